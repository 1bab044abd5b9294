/*
 * Shows a four-page swipeable introduction with an underline indicator and a button that opens
 * MainActivity. onCreate gives a MyAdapter over the support fragment manager to the ViewPager and
 * then binds the indicator to that pager. The indicator's page listener relabels the button when
 * the last page is selected. Back closes this screen with a custom transition.
 */
package org.welsavan.fastvideodownloader;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.viewpagerindicator.UnderlinePageIndicator;

public class Intro extends FragmentActivity {
	Button skip;
	private MyAdapter mAdapter;

	private ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_intro);
		skip = findViewById(R.id.button1);
		skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Intro is not finished here, so it stays on the back stack beneath MainActivity.
				Intent i = new Intent(Intro.this, MainActivity.class);
				startActivity(i);
			}
		});

		mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		UnderlinePageIndicator titleIndicator = findViewById(R.id.titles);
		// The listener is set on the indicator rather than the pager, because setViewPager makes
		// the indicator the pager's page-change listener and it forwards those events to this one.
		titleIndicator.setViewPager(mPager);
		titleIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int p) {
						// The last page offers to start the app instead of skipping
						if(p==3)
							skip.setText("Start using vBolt !");
						else skip.setText("Skip Intro");
					}
				});
	}

	@Override
	public void onBackPressed() {
		// finish runs first so that the enter and leave animations apply to this closing
		// transition.
		finish();
		overridePendingTransition(R.anim.animation_enter,
				R.anim.animation_leave);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Below API level 5 the framework does not send the Back key to onBackPressed, so here the
		// first key-down (repeat count 0) calls it directly; the event still goes on to super.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}

	public static class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The fixed count limits the pager to positions 0 to 3, which is why onPageSelected
			// treats 3 as the last page.
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			// Each position passes its own index to IntroFragment, which turns it into an asset
			// image; positions without a case return null.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new IntroFragment(
						0,
						"Lightning fast video downloads",
						"Browse using our web browser and download videos whenever available.");

				break;
			case 1:
				fragment = new IntroFragment(
						1,
						"One-Touch Downloads",
						"vBold icon appears whenever downloadable videos are available !");
				break;

			case 2:
				fragment = new IntroFragment(
						2,
						"Download Manager",
						"Watch your videos being downloaded , including the transfer rate and ETA.");
				break;
			case 3:
				fragment = new IntroFragment(
						3,
						"Ready to Go ? ",
						"Send your suggestions and complaints to improve vBolt !");

			}
			return fragment;
		}

		@Override
		public String getPageTitle(int position) {
			// Positions without a case return null.
			String title = null;
			switch (position) {
			case 0:
				title = "Food";
				break;

			case 1:
				title = "Movies";
				break;
			case 2:
				title = "Entertainment";
				break;
			case 3:
				title = "Kids";
				break;
			case 4:
				title = "Documentary";
				break;
			case 5:
				title = "Lifestyle";
				break;
			case 6:
				title = "Music";
				break;
			case 7:
				title = "News & Business";
				break;
			case 8:
				title = "Spiritual";
				break;
			case 9:
				title = "Sports";
				break;
			case 10:
				title = "Comedy";
				break;
			}
			return title;
		}
	}
}
