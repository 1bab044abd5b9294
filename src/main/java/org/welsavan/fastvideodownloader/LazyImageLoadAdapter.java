/*
 * Binds a list of User_data to grid items inflated from suggestion_item, reusing the recycled view
 * when one is passed in, and gives each item's small image to an ImageLoader that fills the
 * ImageView later.
 */
package org.welsavan.fastvideodownloader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The suggestions grid: each item shows the thumbnail, the title and the duration.
 */
public class LazyImageLoadAdapter extends BaseAdapter {
	private Activity activity;
	private List<User_data> data;
	private ImageLoader imageLoader;

	public LazyImageLoadAdapter(Activity a, List<User_data> d) {
		activity = a;
		data = d;
		imageLoader = new ImageLoader(a);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the User_data, so a caller that needs the entry must index data
	 * itself.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = activity.getLayoutInflater().inflate(R.layout.suggestion_item, parent, false);
		((TextView) vi.findViewById(R.id.title)).setText(data.get(position).getTitle());
		((TextView) vi.findViewById(R.id.textView)).setText(data.get(position).getDuration());
		// ImageLoader tags the view with this URL, so a recycled item ends up showing only the
		// picture asked for last.
		imageLoader.DisplayImage(data.get(position).getSmallImage(),
				vi.findViewById(R.id.imageView1));
		return vi;
	}
}
