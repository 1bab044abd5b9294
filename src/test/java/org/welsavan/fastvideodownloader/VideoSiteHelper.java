package org.welsavan.fastvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import videosite.VideoSite;

/** Serves a folder as the video site, which the app reaches as its HTTP proxy. */
class VideoSiteHelper {
	static HttpServer serve(File folder) throws IOException {
		HttpServer server = VideoSite.start(folder, 0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}

	/** Lets the app's background work and what it posts to the main thread run until done. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Holds the app's background work back, as an earlier download still running does. */
	static CountDownLatch hold() {
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		return hold;
	}

	/** Lets the held work run to its end, then what it posted to the main thread. */
	static void release(CountDownLatch hold) throws InterruptedException {
		hold.countDown();
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
