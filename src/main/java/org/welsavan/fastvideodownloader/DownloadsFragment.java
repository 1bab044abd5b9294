/*
 * Shows one list of download rows from DBHelper, picked by the "downloading" flag that newInstance
 * stores in the arguments: running downloads go to downloadManagerAdapter, finished ones to
 * downloadsAdapter. While the running list is showing, onResume starts a redraw that posts itself
 * again each second until onPause removes it.
 */
package org.welsavan.fastvideodownloader;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Lists the downloads in progress (the download manager) or the finished ones.
 */
public class DownloadsFragment extends Fragment {
	ListView list;
	/**
	 * Set in onCreateView from the arguments and read again in onResume to decide whether the
	 * redraw runs.
	 */
	boolean downloading;
	Handler handler = new Handler();

	/**
	 * downloadManagerAdapter reloads its rows in getView, so redrawing each second moves the
	 * progress, speed and time left.
	 */
	Runnable redraw = new Runnable() {
		@Override
		public void run() {
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			handler.postDelayed(this, 1000);
		}
	};

	public static DownloadsFragment newInstance(boolean downloading) {
		DownloadsFragment fragment = new DownloadsFragment();
		Bundle args = new Bundle();
		args.putBoolean("downloading", downloading);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_downloads, container, false);
		list = rootView.findViewById(R.id.downloadsList);
		// The fragment must be made through newInstance, since getArguments() returns null when no
		// bundle was set.
		downloading = getArguments().getBoolean("downloading");
		DBHelper mydb = new DBHelper(getActivity());
		if (downloading)
			list.setAdapter(new downloadManagerAdapter(getActivity(), mydb.getAllDownloading()));
		else
			list.setAdapter(new downloadsAdapter(getActivity(), mydb.getAllDownloaded()));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (downloading)
			handler.postDelayed(redraw, 1000);
	}

	@Override
	public void onPause() {
		// Without this the redraw keeps posting itself and touches the list after the fragment has
		// left the screen.
		handler.removeCallbacks(redraw);
		super.onPause();
	}
}
