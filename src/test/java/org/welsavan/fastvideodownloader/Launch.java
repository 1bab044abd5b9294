package org.welsavan.fastvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the phone: `mvn test -Dtest=Launch [-Durl=...] [-Dlaunches=N]`.
 * It starts Splash as the launcher does (or with a VIEW intent for -Durl), lets the splash page's
 * 500 ms pass, starts each activity that is then asked for, and prints the screen it lands on.
 * -Dlaunches launches the app that many times in a row, so later launches can be seen too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() {
		Context context = RuntimeEnvironment.getApplication();
		for (int n = Integer.getInteger("launches", 1); n > 0; n--) {
			String url = System.getProperty("url");
			Intent intent = url == null
					? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
					: new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
			Activity activity = null;
			while (intent != null) {
				intent.setComponent(intent.resolveActivity(context.getPackageManager()));
				activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				intent = shadowOf(activity).getNextStartedActivity();
			}
			print(activity);
		}
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		if (activity instanceof AppCompatActivity) {
			ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
			System.out.println("action bar: " + bar.getTitle() + " / " + bar.getSubtitle());
		}
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		// A page of a ViewPager beside the current one is shown, but off the screen.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()) && !(view instanceof WebView))
			return;
		if (view instanceof WebView)
			System.out.println("page: " + shadowOf((WebView) view).getLastLoadedUrl());
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("text: " + ((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
