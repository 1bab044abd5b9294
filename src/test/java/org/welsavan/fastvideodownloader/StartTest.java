/*
 * Covers the start of the app as the launcher and a VIEW link reach it. launch resolves an intent,
 * checks that Splash receives it, lets the 500 ms pass and returns the activity Splash starts
 * next. The tests cover a first launch and a later one, each intro page and its button, and
 * MainActivity opened with a url extra.
 */
package org.welsavan.fastvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the intro and the main screen, as the launcher and the user reach them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Context context = RuntimeEnvironment.getApplication();

	Intent launch(Intent intent) {
		// Resolving sets the component the manifest picks for the intent, so the check below shows
		// that Splash receives both launcher and VIEW intents.
		intent.setComponent(intent.resolveActivity(context.getPackageManager()));
		assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
		Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
		// Splash starts nothing until its 500 ms delay has run on the main looper.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Splash finishes itself when it hands over, so it is left off the back stack.
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchOpensIntroAndLaterViewLaunchOpensMainScreenWithTheUrl() {
		Intent next = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		assertEquals(Intro.class.getName(), next.getComponent().getClassName());

		// Coming after the first launch, this VIEW launch skips Intro and passes its URI on as the
		// "url" extra.
		next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/watch"))
				.setPackage(context.getPackageName()));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("https://example.com/watch", next.getStringExtra("url"));
	}

	@Test
	public void introPagesShowTheirOwnTitleAndPictureAndTheButtonOpensMainScreen() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		ViewPager pager = intro.findViewById(R.id.pager);
		Button button = intro.findViewById(R.id.button1);
		String[] titles = { "Lightning fast video downloads", "One-Touch Downloads", "Download Manager",
				"Ready to Go ? " };
		for (int page = 0; page < 4; page++) {
			// Idling after setting the page lets the pager build that page and update the button.
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
			assertEquals(titles[page], ((TextView) fragment.getView().findViewById(R.id.title)).getText());
			assertNotNull(((ImageView) fragment.getView().findViewById(R.id.wel_im)).getDrawable());
			// Of the four pages, only the last labels the button "Start using".
			assertEquals(page == 3, button.getText().toString().startsWith("Start using"));
		}
		button.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		intro.onBackPressed();
		assertTrue(intro.isFinishing());
		// Back finishes Intro with the animation_enter transition.
		assertEquals(R.anim.animation_enter, shadowOf(intro).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void mainScreenHostsTheBrowserWithTheGivenUrl() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(context, MainActivity.class).putExtra("url", "https://example.com/watch")).setup().get();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
		assertTrue(shown instanceof HomeFragment);
		// The url extra is loaded in place of the homepage, and the action bar title is the app
		// name.
		assertEquals("https://example.com/watch", shadowOf(((HomeFragment) shown).localWebView).getLastLoadedUrl());
		assertEquals(context.getString(R.string.app_name), main.getSupportActionBar().getTitle());
	}
}
