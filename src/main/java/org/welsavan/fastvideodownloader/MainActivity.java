package org.welsavan.fastvideodownloader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Hosts the browser, the suggestions and the two download lists in container_body.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			Fragment fragment = new HomeFragment();
			// HomeFragment reads "url" from any bundle it is given, so one is set only with a URL.
			String url = getIntent().getStringExtra("url");
			if (url != null) {
				Bundle args = new Bundle();
				args.putString("url", url);
				fragment.setArguments(args);
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container_body, fragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Fragment fragment;
		switch (item.getItemId()) {
		case R.id.action_browser:
			fragment = new HomeFragment();
			break;
		case R.id.action_suggestions:
			fragment = new SuggestionsFragment();
			break;
		case R.id.action_download_manager:
			fragment = DownloadsFragment.newInstance(true);
			break;
		case R.id.action_downloads:
			fragment = DownloadsFragment.newInstance(false);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container_body, fragment).addToBackStack(null)
				.commit();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back steps through the browser's history before it leaves the browser.
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container_body);
		if (shown instanceof HomeFragment && ((HomeFragment) shown).localWebView.canGoBack()) {
			((HomeFragment) shown).localWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
