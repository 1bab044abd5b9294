/*
 * Feeds a list view with one row per Downloads_data entry, showing its name, a size, a transfer
 * speed and an image loaded from its local URI. getView builds or reuses a row, keeps its child
 * views in a ViewHolder tag, then works out size and speed with integer arithmetic from the
 * entry's size string and timestamps.
 */
package org.welsavan.fastvideodownloader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class downloadsAdapter extends BaseAdapter {
	private Activity activity;
	private List<Downloads_data> data;
	/**
	 * Static, so each new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;

	public downloadsAdapter(Activity a, List<Downloads_data> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Downloads_data entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {
			ViewHolder holder;
			// Only a fresh row is inflated and searched; recycled rows reuse the holder kept in
			// their tag.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.downloads_item, null);
				holder = new ViewHolder();
				holder.text = vi.findViewById(R.id.textView1);
				holder.file_size = vi.findViewById(R.id.fileSize);
				holder.speed2 = vi.findViewById(R.id.textView2);
				holder.speed = vi.findViewById(R.id.textView);
				holder.pb = vi.findViewById(R.id.progressBar2);
				holder.image = vi.findViewById(R.id.imageView1);

				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			holder.text.setText(data.get(position).getFile_name());
			// Integer division: a size of "1310720" shows 10 MB, and over 5 elapsed seconds gives
			// a speed of 2.
			int speed;
			holder.file_size.setText("File Size "
					+ ((Integer.parseInt(data.get(position).getFile_size()) / 131072))+"MB");
			// Elapsed seconds are end time minus the start time stored in the hash field
			speed = ((Integer.parseInt(data.get(position).getFile_size()) / 131072) / (((data
					.get(position).getEnd_time() - data.get(position).getHash()) / 1000)));

			// Size 131072 over 2 seconds gives 0, so it switches to 131072/131 = 1000, halved to
			// 500 KBPS.
			if (speed == 0) {
				speed = (Integer.parseInt(data.get(position).getFile_size()) / 131)
						/ (((data.get(position).getEnd_time() - data.get(
								position).getHash()) / 1000));
				holder.speed.setText(""
						+ speed);
				holder.speed2.setText("KBPS");
			} else {
				holder.speed.setText(""
						+ speed);
				holder.speed2.setText("MBPS");
			}

			ImageLoader imageLoader = new ImageLoader(this.activity);
			imageLoader.DisplayImage(data.get(position).getLocal_uri(), holder.image);
		} catch (Exception e) {

		}

		// Any exception while filling the row is ignored, and the row is returned with whatever
		// fields were already set.
		return vi;
	}

	public static class ViewHolder {
		public TextView text;
		public TextView dur;
		public TextView text1;
		public TextView textWide;
		public ImageView image;
		public ProgressBar pb;
		public TextView speed2;
		public TextView file_size;
		public TextView speed;
		public TextView time_taken;

	}
}
