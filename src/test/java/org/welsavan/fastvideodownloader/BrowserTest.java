/*
 * Drives the browser hosted by MainActivity through the WebViewClient and WebChromeClient that the
 * WebView shadow records. The tests check the action bar, Tracker log entries, blocked sites and
 * back handling, then the JavaScript confirm dialog, then the rate prompt that is reached by
 * opening the browser again and again from the menu.
 */
package org.welsavan.fastvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The browser's rules and the rating prompt, through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	/** A WebView showing a page with the given title, as the real one reports it. */
	static WebView page(MainActivity main, final String title) {
		// Overriding getTitle hands onPageFinished a title without loading any page.
		return new WebView(main) {
			@Override
			public String getTitle() {
				return title;
			}
		};
	}

	@Test
	public void pagesSetTheSubtitleAreCountedAndFollowTheSiteRules() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body)).localWebView;
		WebViewClient client = shadowOf(web).getWebViewClient();
		// With no url extra, the browser starts on the bundled homepage.
		assertEquals("file:///android_asset/homepage.html", shadowOf(web).getLastLoadedUrl());
		// The homepage keeps the app's own subtitle and is not reported to the tracker.
		client.onPageFinished(page(main, "homepage.html"), "file:///android_asset/homepage.html");
		assertEquals("Video Download Manager", main.getSupportActionBar().getSubtitle());
		assertTrue(ShadowLog.getLogsForTag("Tracker").isEmpty());

		client.onPageFinished(page(main, "Example page"), "http://example.com/page");
		assertEquals("Example page", main.getSupportActionBar().getSubtitle());
		// An outside page is logged once under the Tracker tag, with its URL as the label.
		assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());
		String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
		assertTrue(hit, hit.contains("category=Website visit") && hit.contains("label=http://example.com/page"));

		// Starting a YouTube page loads the bundled error page in its place and clears the action
		// bar title.
		client.onPageStarted(web, "https://m.youtube.com/watch?v=1", null);
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		assertNull(main.getSupportActionBar().getTitle());

		final List<String> stopped = new ArrayList<String>();
		WebView store = new WebView(main) {
			@Override
			public void stopLoading() {
				stopped.add("stopped");
			}
		};
		// The client claims market: links by returning true, and if one starts loading anyway it
		// stops the page exactly once.
		assertTrue(client.shouldOverrideUrlLoading(store, "market://details?id=some.app"));
		client.onPageStarted(store, "market://details?id=some.app", null);
		assertEquals(1, stopped.size());

		// Back goes back in the browser first, then leaves it.
		shadowOf(web).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(main.isFinishing());
		shadowOf(web).setCanGoBack(false);
		main.onBackPressed();
		// The first HomeFragment was not added to the back stack, so with no WebView history back
		// finishes the activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void javascriptConfirmShowsTheDialogOkConfirmsAndBackCancels() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A one-element array lets the anonymous receiver record the answer the dialog delivers.
		final boolean[] answer = { false };
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
				answer[0] = result.getResult();
			}
		});
		WebView web = ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body)).localWebView;
		// Returning true means the client shows its own dialog and completes the JsResult from it.
		assertTrue(shadowOf(web).getWebChromeClient()
				.onJsConfirm(web, "http://example.com", "Leave this page?", result));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Leave this page?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper delivers the button click to the receiver before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(answer[0]);

		// Back or a tap outside the dialog cancels the page's call.
		result = new JsResult(null);
		shadowOf(web).getWebChromeClient()
				.onJsConfirm(web, "http://example.com", "Leave this page?", result);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(result).wasCancelled());
	}

	@Test
	public void eleventhBrowserOpensRateUntilDontShowAgain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// onCreate made the first HomeFragment, so these clicks make creations 2 to 10, and none
		// of them starts Rate.
		for (int creation = 2; creation <= 10; creation++)
			shadowOf(main).clickMenuItem(R.id.action_browser);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(main).clickMenuItem(R.id.action_browser);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Rate.class.getName(), next.getComponent().getClassName());

		Rate rate = Robolectric.buildActivity(Rate.class, next).setup().get();
		rate.findViewById(R.id.rate).performClick();
		Intent store = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=org.welsavan.fastvideodownloader", store.getDataString());
		// The rate button sends the user to the store but leaves Rate open, while no finishes it
		// without setting the preference.
		assertFalse(rate.isFinishing());
		rate.findViewById(R.id.no).performClick();
		assertTrue(rate.isFinishing());
		assertFalse(main.getSharedPreferences("gyan", 0).getBoolean("dontshowagain", false));

		rate = Robolectric.buildActivity(Rate.class, next).setup().get();
		rate.findViewById(R.id.dont).performClick();
		assertTrue(rate.isFinishing());
		// Once dontshowagain is true in the "gyan" preferences, another browser creation starts
		// nothing.
		assertTrue(main.getSharedPreferences("gyan", 0).getBoolean("dontshowagain", false));
		shadowOf(main).clickMenuItem(R.id.action_browser);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
