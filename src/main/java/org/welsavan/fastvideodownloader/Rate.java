/*
 * Offers three choices for rating the app. Later closes the screen, and Rate opens the app's store
 * page while leaving this screen open beneath it. The third button records a dontshowagain flag in
 * the gyan preferences and then closes the screen.
 */
package org.welsavan.fastvideodownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class Rate extends Activity {
	Button later, rate, dont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rate);
		
		later = findViewById(R.id.no);
		rate = findViewById(R.id.rate);
		dont = findViewById(R.id.dont);
		SharedPreferences gyan = getSharedPreferences("gyan", Context.MODE_PRIVATE);
		// The editor is created up front but only the third button's handler uses it.
		SharedPreferences.Editor editor = gyan.edit();
		
		
		
		later.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				        .setData(Uri.parse("market://details?id=org.welsavan.fastvideodownloader"));
				Rate.this.startActivity(goToMarket);
			}
		});
		
		dont.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editor.putBoolean("dontshowagain", true);
				// commit writes synchronously, so the flag is stored before finish runs.
				editor.commit();
				finish();	
			}
		});
		
	}

	
}
