/*
 * Tests the download flow and the two download lists. The first test serves a folder over HTTP
 * through VideoSiteHelper. It feeds links to the browser's WebViewClient and DownloadListener,
 * then checks the download button, the DBHelper rows, the saved file, the toasts and the
 * completion notification. The second writes rows straight into DBHelper with chosen sizes and
 * start times. It opens each list from the menu and reads the texts, progress bars and thumbnails
 * the adapters put on the rows.
 */
package org.welsavan.fastvideodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** A download started from the browser, and the two download lists of the menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void videoLinkShowsTheButtonAndItsClickDownloadsTheFile() throws Exception {
		// 300000 random bytes from a fixed seed, so the downloaded copy can be compared byte for
		// byte.
		byte[] video = new byte[300000];
		new Random(1).nextBytes(video);
		Files.write(new File(folder.getRoot(), "clip.mp4").toPath(), video);
		HttpServer server = VideoSiteHelper.serve(folder.getRoot());
		CountDownLatch running = null;
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			WebView web = ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body)).localWebView;
			WebViewClient client = shadowOf(web).getWebViewClient();
			Button button = main.findViewById(R.id.button);
			DBHelper mydb = new DBHelper(main);

			// An .mp3 resource does not count as a video, so the button stays hidden.
			client.onLoadResource(web, "http://www.videobash.com/clip.mp3");
			assertEquals(View.GONE, button.getVisibility());

			// Two downloads queued behind one still running: each fetches its own link, an error
			// ends its row too, and it is not reported for the next download.
			running = VideoSiteHelper.hold();
			shadowOf(web).getDownloadListener().onDownloadStart("http://www.videobash.com/gone.flv", "", "", "", 0);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			// The click adds a row with status 0 to the downloading table at once.
			assertEquals(0, mydb.getAllDownloading().get(0).getStatus());

			client.onPageStarted(web, "http://www.videobash.com/", null);
			// Starting a page hides the button again, so each detected link needs its own click.
			assertEquals(View.GONE, button.getVisibility());
			// The button clicked next downloads clip.mp4, so a query string after the extension
			// still matches.
			client.shouldOverrideUrlLoading(web, "http://www.videobash.com/clip.mp4?start=0");
			button.performClick();
			VideoSiteHelper.release(running);
			// Both downloads end in the finished list, the failed one as well as the complete one.
			assertEquals(2, mydb.getAllDownloaded().size());
			// The folder holds no gone.flv, so that download ends with the error toast.
			assertTrue(ShadowToast.showedToast("Download was cancelled due to an error : http://www.videobash.com/gone.flv"));
			Downloads_data row = mydb.getAllDownloaded().get(0);
			// The file is named after the homepage URL the WebView last loaded, with each '/'
			// turned into '_' and .mp4 appended.
			assertEquals(Environment.getExternalStorageDirectory().getPath()
					+ "/videos_downloaded/file:___android_asset_homepage.html.mp4", row.getLocal_uri());
			assertArrayEquals(video, Files.readAllBytes(new File(row.getLocal_uri()).toPath()));
			// Both size columns hold the byte count as a decimal string.
			assertEquals("300000", row.getFile_size());
			assertEquals("300000", row.getDownloaded_size());
			assertNotEquals(0, row.getEnd_time());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download complete"));
			Notification notification = shadowOf((NotificationManager) main
					.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
			assertEquals("Download complete", notification.extras.getString(Notification.EXTRA_TEXT));
		} finally {
			// Counting the latch down here frees anything still waiting on it even when an
			// assertion failed, before the server stops.
			if (running != null)
				running.countDown();
			server.stop(0);
		}
	}

	/**
	 * Builds a fresh view for the position and returns the text of each given TextView id, in
	 * order.
	 */
	String[] row(ListView list, int position, int... ids) {
		View view = list.getAdapter().getView(position, null, list);
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			texts[i] = ((TextView) view.findViewById(ids[i])).getText().toString();
		return texts;
	}

	@Test
	public void menuListsShowTheRowsWithTheirSizesSpeedsAndThumbnails() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DBHelper mydb = new DBHelper(main);
		long now = System.currentTimeMillis();
		String file = folder.newFile("slow.mp4").getPath();
		Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
		ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
		ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
		ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
		ShadowMediaMetadataRetriever.addFrame(file, 0, frame);
		// Elapsed times are picked so that a few seconds more still give the same figures.
		mydb.insertDownload("slow", "", "26214400", "13178600", "2", "10", now - 1000200, 0, file);
		mydb.insertDownload("fast", "", "32899000", "32768000", "2", "10", now - 100200, 0, "");
		mydb.updateEndTime((int) mydb.insertDownload("done slowly", "", "13107200", "13107200", "2", "10",
				now - 200500, 1, file), now);
		mydb.updateEndTime((int) mydb.insertDownload("done fast", "", "13107200", "13107200", "2", "10",
				now - 50500, 1, ""), now);
		int[] ids = { R.id.textView1, R.id.fileSize, R.id.textView, R.id.textView2, R.id.textView3 };

		shadowOf(main).clickMenuItem(R.id.action_download_manager);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = main.findViewById(R.id.downloadsList);
		assertEquals(2, list.getAdapter().getCount());
		assertArrayEquals(new String[] { "fast", "File Size 250MB", "2.0", "MBPS", "Remaining 0 min, 0 sec" },
				row(list, 0, ids));
		assertArrayEquals(new String[] { "slow", "File Size 200MB", "100.0", "KBPS", "Remaining 16 min, 35 sec" },
				row(list, 1, ids));
		// 32768000 of 32899000 bytes is 99.6%, and the bar shows 99.
		assertEquals(99, ((ProgressBar) list.getAdapter().getView(0, null, list).findViewById(R.id.progressBar2))
				.getProgress());
		// The shown rows move with the database, redrawn each second.
		ProgressBar shown = list.getChildAt(1).findViewById(R.id.progressBar2);
		// 13178600 of 26214400 bytes is 50.27%, shown as 50.
		assertEquals(50, shown.getProgress());
		mydb.updateDownloadedSize(1, "19660800");
		// One second of main-looper time runs the redraw once, and the row now reads 19660800 of
		// 26214400 bytes, exactly 75%.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(75, shown.getProgress());
		// Row 1 has the local file whose frame was registered above, and ImageLoader makes the
		// thumbnail on its own thread, so the test waits for it.
		ImageView image = list.getAdapter().getView(1, null, list).findViewById(R.id.imageView1);
		VideoSiteHelper.waitUntil(() -> image.getDrawable() != null);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

		shadowOf(main).clickMenuItem(R.id.action_downloads);
		shadowOf(Looper.getMainLooper()).idle();
		list = main.findViewById(R.id.downloadsList);
		assertEquals(2, list.getAdapter().getCount());
		ids = new int[] { R.id.textView1, R.id.fileSize, R.id.textView, R.id.textView2 };
		// The finished list has no remaining-time column, and its speeds are shown without a
		// decimal.
		assertArrayEquals(new String[] { "done fast", "File Size 100MB", "2", "MBPS" }, row(list, 0, ids));
		assertArrayEquals(new String[] { "done slowly", "File Size 100MB", "500", "KBPS" }, row(list, 1, ids));
		ImageView thumbnail = list.getAdapter().getView(1, null, list).findViewById(R.id.imageView1);
		VideoSiteHelper.waitUntil(() -> thumbnail.getDrawable() != null);
		assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
	}
}
