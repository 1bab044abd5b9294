/*
 * Shows a splash page from a bundled HTML asset and after half a second moves on to the next
 * screen. Each onCreate increments a launch counter in the tv_mobio preferences. The delayed
 * handler message then reads that counter to open the intro on the first launch and MainActivity
 * otherwise, passing on any URL the app was opened with.
 */
package org.welsavan.fastvideodownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.WebView;

public class Splash extends Activity {
	private Handler mHandler;
	/**
	 * The what code of the delayed message; the handler ignores any other code.
	 */
	private final int CANCEL_DIALOG = 1;
	SharedPreferences mobio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		
		Intent intent = getIntent();
		
		final String action = intent.getAction();
		

		mobio = getSharedPreferences("tv_mobio", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mobio.edit();
		editor.putInt("launches", mobio.getInt("launches", 0) + 1);
		// commit is synchronous, so the handler later reads the incremented count, which is 1 on a
		// fresh install.
		editor.commit();
		WebView n1 = findViewById(R.id.webView2);
		n1.loadUrl("file:///android_asset/splash.html");

		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == CANCEL_DIALOG) {
					// First launch shows the intro, later launches go straight to the main screen
					if (mobio.getInt("launches", 0) == 1) {
						Intent explicitIntent = new Intent(Splash.this,
								Intro.class);
						startActivity(explicitIntent);
						finish();
					} else {
						Intent explicitIntent = new Intent(Splash.this,
								MainActivity.class);
						// Only a VIEW intent carrying a data URI passes its URL on as the url
						// extra.
						if (Intent.ACTION_VIEW.equals(action)
								&& getIntent().getDataString() != null) {
							explicitIntent.putExtra("url", getIntent()
									.getDataString());

						}
						startActivity(explicitIntent);
						finish();
					}
				}
				return false;
			}

		});
		mHandler.sendEmptyMessageDelayed(CANCEL_DIALOG, 500);
	}

	void handleSendText(Intent intent) {
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
	}
}
