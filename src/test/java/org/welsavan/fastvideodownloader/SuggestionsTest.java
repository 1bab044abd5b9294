/*
 * Tests the suggestions grid, served by VideoSiteHelper over HTTP from a temporary folder. The
 * first test puts two videos and one PNG in the folder. It checks the titles, sizes and thumbnail,
 * opens a video page with a tap and returns with back. The second checks three cases: the toast
 * for an empty folder, a search whose activity is destroyed before the answer, and a search with
 * the server stopped.
 */
package org.welsavan.fastvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The suggestions screen, opened from the main screen's menu, against the video site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	GridView openSuggestions(MainActivity main) throws InterruptedException {
		shadowOf(main).clickMenuItem(R.id.action_suggestions);
		return grid(main);
	}

	GridView grid(MainActivity main) throws InterruptedException {
		// The grid gets its adapter only once the results arrive, so this polls instead of idling
		// once.
		VideoSiteHelper.waitUntil(() -> main.findViewById(R.id.grid_view) != null
				&& ((GridView) main.findViewById(R.id.grid_view)).getAdapter() != null);
		assertEquals("Suggestions", main.getSupportActionBar().getSubtitle());
		return (GridView) main.findViewById(R.id.grid_view);
	}

	@Test
	public void gridShowsTheSiteVideosAndATapOpensTheVideoPage() throws Exception {
		// Sizes of 2048 and 5000 bytes show as "2 KB" and "5 KB", and 5000 / 1024 is 4.88, so the
		// label is not truncated.
		Files.write(new File(folder.getRoot(), "Cat video.mp4").toPath(), new byte[2048]);
		Files.write(new File(folder.getRoot(), "Dog video.flv").toPath(), new byte[5000]);
		// Only Cat video has a PNG beside it for its thumbnail, and each title drops the file
		// extension.
		try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "Cat video.png"))) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		HttpServer server = VideoSiteHelper.serve(folder.getRoot());
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			GridView grid = openSuggestions(main);
			assertEquals(2, grid.getAdapter().getCount());
			View item = grid.getAdapter().getView(0, null, grid);
			assertEquals("Cat video", ((TextView) item.findViewById(R.id.title)).getText());
			assertEquals("2 KB", ((TextView) item.findViewById(R.id.textView)).getText());
			ImageView image = item.findViewById(R.id.imageView1);
			VideoSiteHelper.waitUntil(() -> image.getDrawable() != null);
			assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
			item = grid.getAdapter().getView(1, null, grid);
			assertEquals("Dog video", ((TextView) item.findViewById(R.id.title)).getText());
			assertEquals("5 KB", ((TextView) item.findViewById(R.id.textView)).getText());

			// Tapping the second item replaces the body with a HomeFragment that loads that
			// video's page.
			grid.performItemClick(item, 1, 1);
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
			assertTrue(shown instanceof HomeFragment);
			assertEquals("http://m.videobash.com/video/show/id/2",
					shadowOf(((HomeFragment) shown).localWebView).getLastLoadedUrl());

			// Back returns to SuggestionsFragment, and grid waits again until the new grid has its
			// adapter.
			main.onBackPressed();
			grid = grid(main);
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SuggestionsFragment);
			assertEquals(2, grid.getAdapter().getCount());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void siteWithNoVideosOrNoAnswerGivesTheNoResultsToastAndALeftScreenNone() throws Exception {
		HttpServer server = VideoSiteHelper.serve(folder.getRoot());
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// A folder with no videos gives an empty grid and the no-results toast.
			assertEquals(0, openSuggestions(main).getAdapter().getCount());
			assertEquals("Sorry ! No search results to display", ShadowToast.getTextOfLatestToast());

			// This activity's search is held and the activity destroyed before release, and the
			// toast count stays at 1, so nothing is shown for it.
			ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
			CountDownLatch searching = VideoSiteHelper.hold();
			shadowOf(left.get()).clickMenuItem(R.id.action_suggestions);
			shadowOf(Looper.getMainLooper()).idle();
			left.pause().stop().destroy();
			VideoSiteHelper.release(searching);
			assertEquals(1, ShadowToast.shownToastCount());
		} finally {
			server.stop(0);
		}
		// With the server stopped, the search still ends in an empty grid and a second toast.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, openSuggestions(main).getAdapter().getCount());
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
