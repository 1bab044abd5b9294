/*
 * Turns DBHelper's list of downloading entries into download manager rows. Each getView call
 * reloads that list from the database and then fills a new or recycled row with the file name and
 * size. For entries with status 0 it also fills progress, thumbnail, speed and remaining time. Any
 * exception while a row is filled is swallowed, and the row keeps the fields set so far.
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
import java.util.concurrent.TimeUnit;

public class downloadManagerAdapter extends BaseAdapter {

	private Activity activity;

	private List<Downloads_data> data;

	/**
	 * The inflater is static, so each new adapter replaces the one every instance uses.
	 */
	private static LayoutInflater inflater = null;

	int done = 0;

	public downloadManagerAdapter(Activity a, List<Downloads_data> d) {
		activity = a;

		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Counts the list loaded last: the constructor's list until the first getView replaces it.
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		done = 0;
		DBHelper mydb = new DBHelper(activity);
		// The list is reloaded for every row, so each row reads the database's current state.
		data = mydb.getAllDownloading();
		View vi = convertView;

		try {
			ViewHolder holder;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.download_manager_item, null);
				holder = new ViewHolder();
				holder.text = vi.findViewById(R.id.textView1);
				holder.file_size = vi.findViewById(R.id.fileSize);
				holder.speed2 = vi.findViewById(R.id.textView2);
				holder.speed = vi.findViewById(R.id.textView);
				holder.time_taken = vi.findViewById(R.id.textView3);
				holder.pb = vi.findViewById(R.id.progressBar2);
				holder.image = vi.findViewById(R.id.imageView1);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			holder.text.setText(data.get(position).getFile_name());
			// Integer division by 131072, so a size of 1310720 shows as 10MB.
			holder.file_size.setText("File Size "
					+ Integer.parseInt(data.get(position).getFile_size())
					/ (128 * 1024) + "MB");

			if (data.get(position).getStatus() == 0) {
				holder.pb.setVisibility(View.VISIBLE);

				// Multiplying before dividing keeps the percentage, so 512 of 2048 gives 25. The
				// product is a long, as a downloaded size above about 21 million overflows an int.
				int progress = (int) ((Integer
						.parseInt(data.get(position).getDownloaded_size()) * 100L)
						/ ((Integer
								.parseInt(data.get(position).getFile_size()))));
				if (progress > 10) {
					
				
				ImageLoader imageLoader = new ImageLoader(activity);
				imageLoader.DisplayImage(data.get(position).getLocal_uri(),
						holder.image);
				}
				holder.pb.setProgress(progress);

				// Whole-number arithmetic: the downloaded size divided by 131 is divided by the
				// elapsed seconds. Elapsed seconds are the int-truncated clock minus getHash(),
				// divided by 1000. With 131000 downloaded after 10 seconds, 1000 / 10 gives 100.
				// Under one elapsed second the divisor is 0, and the exception ends the row early.
				float speed = ((Integer.parseInt(data.get(position)
						.getDownloaded_size())) / 131)
						/ (((int) System.currentTimeMillis() - data.get(position)
								.getHash()) / 1000);
				int to_download = ((Integer.parseInt(data.get(position)
						.getFile_size())) - (Integer.parseInt(data.get(position)
						.getDownloaded_size()))) / 131;
				// The remaining units divided by the rate give milliseconds, so 2000 units left at
				// 100 per second gives 20000.
				int eta = (int) ((to_download * 1000L) / speed);
				// Above 1000 the rate is recomputed with the 131072 divisor and labelled MBPS.
				if (speed > 1000) {
					speed = ((Integer.parseInt(data.get(position)
							.getDownloaded_size())) / (1024 * 128))
							/ (((int) System.currentTimeMillis() - data.get(position)
									.getHash()) / 1000);
					holder.speed.setText(speed + "");
					holder.speed2.setText("MBPS");
				} else {
					holder.speed.setText(speed + "");
					holder.speed2.setText("KBPS");
				}

				// Splits eta into whole minutes and leftover seconds, so 125000 ms gives 2 min, 5
				// sec.
				String timeFor = String.format(
						"%d min, %d sec",
						TimeUnit.MILLISECONDS.toMinutes(eta),
						TimeUnit.MILLISECONDS.toSeconds(eta)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(eta)));
				holder.time_taken.setText("Remaining " + timeFor);
			}

		} catch (Exception e) {
		}
		return vi;
	}

	public static class ViewHolder {
		public TextView text, file_size, speed, time_taken, dur, textWide,
				speed2;

		public ProgressBar pb;

		public ImageView image;
		public TextView text1;
	}
}
