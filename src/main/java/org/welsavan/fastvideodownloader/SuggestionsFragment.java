/*
 * Fetches a video search results page, scrapes each result tile into a User_data entry and shows
 * the entries in a grid. Tapping a tile opens HomeFragment on that video's mobile page.
 * onCreateView sets the search URL and starts the search task. doInBackground downloads the HTML
 * into data and parses it into doc. onPostExecute then runs on the UI thread, fills legendList
 * from the tiles and sets a new LazyImageLoadAdapter on the grid. The click handler reads
 * legendList by grid position, so the list and the adapter must keep the same order.
 */
package org.welsavan.fastvideodownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SuggestionsFragment extends Fragment {

	GridView gridView;

	String data = "", url = "";
	Document doc;
	LazyImageLoadAdapter adapter;
	/**
	 * This field is static, so one stream is shared by every instance of this fragment.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	JSONArray user_data = null;
	List<org.welsavan.fastvideodownloader.User_data> legendList = new ArrayList<org.welsavan.fastvideodownloader.User_data>();
	/**
	 * pgNo is appended as the page parameter of each request. loading is 1 while a search runs and
	 * 0 once it finishes.
	 */
	int pgNo = 1, prevtot = 0, loading = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle("Suggestions");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_suggestions,
				container, false);

		

		url = "http://www.videobash.com/search?search=new";
		// The task starts before gridView is assigned, which works because onPostExecute runs on
		// the UI thread only after onCreateView has returned.
		new search().execute();
		gridView = rootView.findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Log.i("Clicked", legendList.get(position).getId() + "lcik");
				Fragment fragment = new HomeFragment();
				Bundle args = new Bundle();
				args.putString("url", "http://m.videobash.com/video/show/id/"
						+ legendList.get(position).getId());
				fragment.setArguments(args);
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// Adding the transaction to the back stack lets Back undo the replace and return
				// to this grid.
				fragmentTransaction.addToBackStack(null);

				fragmentTransaction.replace(R.id.container_body, fragment);
				fragmentTransaction.commit();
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

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Only a view with the downloadsList id gets a menu, with one item per lis_menu string;
		// each item's id and order equal its index.
		if (v.getId() == R.id.downloadsList) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			String[] menuItems = getResources().getStringArray(
					R.array.lis_menu);
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// Every selection is reported as handled.
		return true;
	}

	private class search extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("loc", "pre execute");
			loading = 1;
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Searching for videos....");
			pDialog.setIndeterminate(false);
			// Back cannot close the dialog. The Cancel button only dismisses it, and the task
			// keeps running and still fills the grid.
			pDialog.setCancelable(false);
			pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			try {
				// With pgNo at 1, the request is the search URL plus &page=1.
				URL urll = new URL(url + "&page=" + pgNo);
				
				HttpURLConnection c = (HttpURLConnection) urll.openConnection();
				is = c.getInputStream();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// If the connection failed, is holds null or an earlier stream, so reading throws and
			// the error is logged. data then keeps its previous value, and the parse below works
			// on that value.
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine drops line breaks, so the HTML is joined into one line before it is
				// parsed.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				is.close();
				data = sb.toString();
			} catch (Exception e) {
				Log.e("Buffer Error",
						"Error converting result " + e.toString());
			}
			doc = Jsoup.parse(data, url);
			// The result reaches onPostExecute through the doc field, not through the return
			// value.
			return null;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected void onPostExecute(JSONObject json) {
			// The screen was left while the search ran.
			if (getActivity() == null)
				return;
			pDialog.dismiss();
			loading = 0;
			Log.i("reached", "post exe");

			// This matches only elements whose whole class attribute equals this string, so a tile
			// with any extra class is not matched.
			Elements desc = doc.body().getElementsByAttributeValue("class",
					"thumbs-video-wrapper");
			String[] d;
			// The search runs again when the view is made again (Back from a video), and fetches
			// the same page.
			legendList.clear();
			if (desc.size() > 0) {
				for (int i = 0; i < desc.size(); i++) {

					// The video id is the last dash-separated part of the link
					d = desc.get(i).getElementsByAttribute("href")
							.attr("href").split("-");
					// For example, a link ending in some-video-123 gives the id 123.
					String id = d[(d.length - 1)];
					String image = desc.get(i).getElementsByAttribute("src")
							.attr("src");
					String title = desc.get(i).getElementsByAttribute("alt")
							.attr("alt");
					// text() is empty when no element carries exactly this class.
					String dur = desc.get(i).getElementsByAttributeValue(
							"class", "video-duration absolute bottom right")
							.text();
					Log.i("dur", dur);
					Log.i("id", id);
					Log.i("image", image);
					// One fixed default thumbnail URL is swapped for a different image.
					if (image.equals("http://img.food.com/fdc/img/recipe/fdc-default.jpg"))
						image = "http://i61.tinypic.com/de1uuf.png";
					 legendList.add(new org.welsavan.fastvideodownloader.User_data(title, image, id, dur));
				}

				
			}
			else
				Toast.makeText(getActivity(),"Sorry ! No search results to display",Toast.LENGTH_LONG).show();

			// A new adapter is built after every search, even when no tiles matched and the list
			// is empty.
			adapter = new LazyImageLoadAdapter(getActivity(), legendList);
			gridView.setAdapter(adapter);

		}

	}
}
