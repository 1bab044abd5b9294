/*
 * Shows an in-app web browser that watches for direct video links and downloads them to external
 * storage in the background. onCreate reads an optional start URL from the fragment arguments and
 * counts launches for a rating prompt. In onCreateView, the download listener, the navigation hook
 * and the resource hook all run the same URL test, and a match reveals a blinking button. Clicking
 * it copies the URL into d_link and starts a DownloadFileFromURL task, which inserts a DBHelper
 * row with status 0, streams the file while updating the row and a notification, and finally sets
 * status 1.
 */
package org.welsavan.fastvideodownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

public class HomeFragment extends Fragment {
	WebView localWebView;
	NotificationCompat.Builder mBuilder;
	NotificationManager mNotifyManager;
	int dwnld = 0;
	int error = 0;
	private Tracker mTracker;
	Bundle bundle;
	String d_link;
	String err_msg;
	DBHelper mydb;
	String title="";
	/**
	 * Stays empty unless the arguments carry a url, in which case onCreateView opens that address
	 * instead of the bundled home page.
	 */
	String intent_url="";
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		AnalyticsApplication application = (AnalyticsApplication)getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		bundle = this.getArguments();
		if (bundle != null) {
			  intent_url=bundle.getString("url");
		}
		mydb = new DBHelper(getActivity());

		///rating
		SharedPreferences gyan = getActivity().getSharedPreferences
				("gyan", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = gyan.edit();
		// Counts creations of this fragment. commit writes synchronously, so the check below reads
		// the new count.
		editor.putInt("launches", gyan.getInt("launches", 0) + 1);
		editor.commit();

		Boolean rate = gyan.getBoolean("dontshowagain", false);
		if (!rate) {
			// The prompt opens from the 11th creation on (count 11 > 10) and keeps opening on each
			// later one until the dontshowagain flag is true.
			if ((gyan.getInt("launches", 0))>10){
				Intent i=new Intent(getActivity().getApplication(),Rate.class);
				startActivity(i);
			}
		}
		///rating

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
			final View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		getActivity().setProgressBarIndeterminateVisibility(true);
			localWebView = rootView.findViewById(R.id.webView);
			final ProgressBar progress = rootView.findViewById(R.id.progressBar);
			final Button downloadButton = rootView.findViewById(R.id.button);

			final AlphaAnimation           blinkanimation= new AlphaAnimation(  1 , 0.4f ); // Change alpha from fully visible to partly transparent
			blinkanimation.setDuration(300); // duration - 300 ms
			blinkanimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
			blinkanimation.setRepeatCount(1000); // Repeat animation 1000 times
			blinkanimation.setRepeatMode( Animation.REVERSE );         //Reverses each alternate iteration so that the Button/text  will fade in and fade out.

			// Hidden until a video URL is detected; onPageStarted hides it again for every new
			// page.
			downloadButton.setVisibility(View.GONE);
			progress.setMax(100);
			WebSettings webSettings = localWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			localWebView.getSettings().setUseWideViewPort(true);
			localWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			localWebView.getSettings().setAllowFileAccess(true);
			localWebView.getSettings().setSupportZoom(true);
			localWebView.getSettings().setBuiltInZoomControls(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				localWebView.getSettings().setDisplayZoomControls(false);
			}
			localWebView.getSettings().setDomStorageEnabled(true);
			localWebView.getSettings().setAppCacheEnabled(true);
			localWebView.getSettings().setSupportMultipleWindows(false);
			localWebView.requestFocus(View.FOCUS_DOWN);
			if (!intent_url.equals(""))
				localWebView.loadUrl(intent_url);
			else
			 localWebView.loadUrl("file:///android_asset/homepage.html");

			localWebView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
											String contentDisposition, String mimetype,
											long contentLength) {
					if (url.startsWith("http") && (url.contains(".mp4?") || url.endsWith(".mp4") || url.contains(".flv?")
							|| url.endsWith(".flv") || url.contains(".wmv?") || url.endsWith(".wmv"))) {

						downloadButton.setVisibility(View.VISIBLE);
						downloadButton.startAnimation(blinkanimation);

						// Each detection replaces the click listener, so the button always
						// downloads the most recently matched URL.
						downloadButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Toast.makeText(getActivity(), "The video has been added to download queue", Toast.LENGTH_LONG).show();
								// d_link must be set before the task is constructed, because the
								// task's link field copies it during construction.
								d_link = url;
								new DownloadFileFromURL(localWebView.getTitle()).execute();
							}
						});
					}
					Log.i("st",url);

				}
			});

			localWebView.setWebViewClient(new WebViewClient() { //When you click on a link in WebView, the URL is opened in internal WebView browser not in default WebBrowser.

				@Override
				public boolean shouldOverrideUrlLoading(final WebView wView, String url) { //Force links to be opened inside WebView and not in Default Browser

					Log.i("s", url);
					// A video link is not navigated to; it only reveals the button. Any other URL
					// is loaded in this same WebView, and returning true tells WebView the app
					// handled the navigation.
					if (url.startsWith("http") && (url.contains(".mp4?") || url.endsWith(".mp4") || url.contains(".flv?")
							|| url.endsWith(".flv") || url.contains(".wmv?") || url.endsWith(".wmv"))) {
						downloadButton.setVisibility(View.VISIBLE);
						downloadButton.startAnimation(blinkanimation);

						downloadButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Toast.makeText(getActivity(), "The video has been added to download queue", Toast.LENGTH_LONG).show();
								d_link = url;
								new DownloadFileFromURL(localWebView.getTitle()).execute();
							}
						});
					}

					else
					wView.loadUrl(url);
					return true;
				}



				@Override
				public void onLoadResource(WebView view, final String url) {
					// Catches video URLs fetched as page resources, which do not pass through
					// shouldOverrideUrlLoading.
					if (url.startsWith("http") && (url.contains(".mp4?") || url.endsWith(".mp4") || url.contains(".flv?")
							|| url.endsWith(".flv") || url.contains(".wmv?") || url.endsWith(".wmv"))) {

						downloadButton.setVisibility(View.VISIBLE);
						downloadButton.startAnimation(blinkanimation);

						downloadButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Toast.makeText(getActivity(), "The video has been added to download queue", Toast.LENGTH_LONG).show();
								d_link = url;
								new DownloadFileFromURL(localWebView.getTitle()).execute();
							}
						});
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					title=view.getTitle();
					try {


						// The bundled home page gets a fixed subtitle and sends no event. Other
						// pages show their title and send an analytics event with the URL. The
						// catch ignores failures such as a host activity that is not MainActivity.
						if (view.getTitle().equals("homepage.html")) {
							((MainActivity) getActivity()).getSupportActionBar()
									.setSubtitle("Video Download Manager");
						} else {
							((MainActivity) getActivity())
									.getSupportActionBar().setSubtitle(view.getTitle());
							mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Website visit")
									.setAction("Visited")
									.setLabel(url).build());
						}
	} catch (Exception e) {

	}
	progress.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		downloadButton.setVisibility(View.GONE);
		// Store links are halted rather than opened. Any URL containing youtube is replaced by the
		// bundled error page, whose own URL does not match, so the redirect does not repeat.
		if (url.contains("market://details?")) {
			view.stopLoading();
		}
		if (url.contains("youtube")) {
		view.loadUrl("file:///android_asset/error.html");
	}
				try {
					((MainActivity) getActivity()).getSupportActionBar()
							.setTitle(null);
				} catch (Exception e) {
		e.printStackTrace();
	}
	progress.setVisibility(View.VISIBLE);
	}
});
			localWebView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					progress.setProgress(newProgress);
					super.onProgressChanged(view, newProgress);
					}
					@Override
				public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
					{

						// Replaces the JavaScript confirm box with a native dialog. OK, Cancel and
						// dismissal each resolve the JsResult, and returning true tells WebView
						// the dialog is handled here.
						new AlertDialog.Builder(getActivity())
								.setTitle("vBolt")
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which) {
										result.confirm();
									}
								})
								.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which) {
										result.cancel();
									}
								})
								.setOnCancelListener(new DialogInterface.OnCancelListener()
								{
									public void onCancel(DialogInterface dialog) {
										result.cancel();
									}
								})
								.create()
										.show();						return true;
					}
			});

		return rootView;

	}

 @Override
public void onAttach(Activity activity) {
  	super.onAttach(activity);
}

@Override
public void onDetach() {
  	super.onDetach();
    }



public static String getDomainName(String url){
			URI uri = null;
			try {
				uri = new URI(url);
			} catch (URISyntaxException e) {
				return null;
			}
			String domain = uri.getHost();
			return domain;
		}


	/**
	 * Reports the back key as handled by showing a toast and returning true; every other key
	 * returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Toast.makeText(getActivity(), "back", Toast.LENGTH_LONG).show();
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

		/**
		 * Runs one download. onPreExecute runs on the UI thread and records the row and builds the
		 * notification, doInBackground copies the stream on a worker thread, and onPostExecute
		 * closes out the row. An AsyncTask instance can execute only once.
		 */
		class DownloadFileFromURL extends AsyncTask<String, String, String> {
			/**
			 * Creation time in milliseconds; doInBackground measures its five-second intervals
			 * from this value.
			 */
			long hash=System.currentTimeMillis();
			String title;
			int  id;
			String local_uri;
			// A later click changes the fragment's link and starts another task, so each task keeps
			// its own link, builder and error.
			String link=d_link;
			NotificationCompat.Builder mBuilder;
			int error=0;
			String err_msg;
			public DownloadFileFromURL(String title) {
				this.title = title;
			}

			private ProgressDialog pDialog;

			/**
			 * Before starting background thread:
			 * record the download and prepare its notification
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Builds the target path on external storage from the page title, with spaces
				// removed and slash, backslash and NUL turned into underscores. For example, the
				// title My Clip/2 gives .../videos_downloaded/MyClip_2.mp4.
				local_uri=Environment.getExternalStorageDirectory().getPath() + "/videos_downloaded/" +title.replace(" ","").replace('/', '_').replace('\\', '_').replace('\0', '_') +".mp4";
				// Inserting with status 0 puts the row in the downloading list. The returned row
				// id is cast to int and used by every later update of this download.
				id=(int) mydb.insertDownload(title,d_link,"1","1","2","10",hash,0,local_uri);
				mNotifyManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder = new NotificationCompat.Builder(
						getActivity());
				mBuilder.setContentTitle("Video download")
						.setContentText(title)
						.setSmallIcon(R.drawable.white);
				Intent i = new Intent(getActivity(), MainActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
				mBuilder.setContentIntent(contentIntent);
				dwnld=1;
		}

			/**
			 * Downloading file in background thread
			 * */
			@Override
			protected String doInBackground(String... f_url) {
				int count;
				try {
					URL url = new URL(link);
					URLConnection conection = url.openConnection();
					conection.connect();
					// this will be useful so that you can show a tipical 0-100% progress bar
					final int lenghtOfFile = conection.getContentLength();

					mydb.updateFileSize(id,lenghtOfFile+"");
					// The stored hash is replaced by the time the connection opened, while the
					// in-memory hash used for intervals keeps the task's creation time.
					mydb.updateHash(id,System.currentTimeMillis());
					// download the file
					InputStream input = new BufferedInputStream(url.openStream(),
							8192);
					// Output stream
					File dir=new File(Environment.getExternalStorageDirectory().getPath()+ "/videos_downloaded/");
					if(!dir.exists()) {
						dir.mkdirs();}

					// An existing file at the same path is truncated and overwritten.
					OutputStream output = new FileOutputStream(local_uri);

					byte data[] = new byte[1024];

					long total = 0;
					long last_frame=0;
					int last_second=-1;
					while ((count = input.read(data)) != -1) {
						total += count;
						last_frame+=count;

						// every fifth second since start, store the bytes read since the last store
						int second=(int)((System.currentTimeMillis()-hash)/1000);
						// For example, a read at 0.3 s gives second 0, which differs from -1, so
						// the bytes so far are stored. Reads at 1 to 4 s are skipped, and the
						// first read at 5.x s stores and resets again, while later reads in that
						// same second fail the last_second check. If no read lands in a
						// multiple-of-five second, the store waits for the next one.
						if(second%5==0 && second!=last_second) {
							mydb.updateDownloadedSize_Last(id,last_frame+ "");
							last_frame=0;
							last_second=second;

						}
						// The running total is written to the row on every chunk, so readers of
						// the row see progress while the copy runs.
						mydb.updateDownloadedSize(id,total+ "");
						// Percent done uses integer division: 5,000,000 of 20,000,000 bytes gives
						// 500,000,000 / 20,000,000 = 25.
						int progress_current=(int)((total * 100) / lenghtOfFile);
						mBuilder.setProgress(100,progress_current, false);
						mBuilder.setContentInfo((total / 131072) + "MB /" + lenghtOfFile / 131072 + "MB");
						// Every task posts under notification id 1, so with two downloads running,
						// the latest update replaces the other's.
						mNotifyManager.notify(1, mBuilder.build());

						// writing data to file
						output.write(data, 0, count);
					}

					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();

				} catch (Exception e) {
					// Any failure while connecting, reading or writing ends the transfer, and
					// error and err_msg carry it to onPostExecute.
					Log.e("Error: ", e.getMessage());
					err_msg= e.getMessage();
					error =1;
				}

				return null;
			}

			/**
			 * Updating progress bar
			 * */
			@Override
			protected void onProgressUpdate(String... progress) {
				// setting progress percentage
				pDialog.setProgress(Integer.parseInt(progress[0]));

			}

			/**
			 * After completing background task:
			 * finish the notification and mark the download as done
			 * **/
			@Override
			protected void onPostExecute(String file_url) {
				mBuilder.setContentText("Download complete")
						// Removes the progress bar
						.setProgress(0, 0, false);
				mNotifyManager.notify(1, mBuilder.build());

				// Runs after success and after failure alike: the row gets an end time and status
				// 1 in both cases, which moves it to the downloaded list, and only the toast tells
				// the outcome.
				mydb.updateEndTime(id,System.currentTimeMillis());
				mydb.updateStatus(id,1);
				dwnld=0;
				try {
					if(error ==0)
						Toast.makeText(getActivity(),"Download complete ! click on play now button to play the music file",
								Toast.LENGTH_LONG).show();
					else
					Toast.makeText(getActivity(),"Download was cancelled due to an error : " +err_msg, Toast.LENGTH_LONG).show();
				}
				catch (Exception e)
				{

				}
			}

		}

	}
