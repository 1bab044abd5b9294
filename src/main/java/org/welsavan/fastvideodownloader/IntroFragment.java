/*
 * Displays one intro page: a title, a message and an image read from the app's assets. The pager
 * supplies a page index, title and message through the constructor. onCreateView turns the index
 * into an asset file name, inflates the layout, fills both text views and decodes the asset into
 * the image view.
 */
package org.welsavan.fastvideodownloader;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("ValidFragment")
public class IntroFragment extends Fragment {
	/**
	 * Page index, used only to choose the asset image in onCreateView.
	 */
	int cat_id;
	String msg, titl;

	/**
	 * Default asset, kept for any index that matches no case.
	 */
	String image = "welcome_1.png";

	public IntroFragment(int id, String titl, String msg) {
		cat_id = id;
		this.titl = titl;
		this.msg = msg;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle("Catalogue");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		switch (cat_id) {
		case 0:
			image = "welcome_1.png";
			break;
		case 1:
			image = "welcome_2.png";
			break;
		case 2:
			image = "welcome_3.png";
			break;
		case 3:
			image = "welcome_4.png";
			break;
		case 4:
			image = "welcome_1.png";
			break;
		case 5:
			image = "welcome_1.png";
			break;
		}
		View view = inflater.inflate(R.layout.intro_fragment, container, false);
		TextView tit = view.findViewById(R.id.title);
		TextView ms = view.findViewById(R.id.msgg);
		tit.setText(titl);
		ms.setText(msg);
		// If the asset cannot be opened, the IOException is swallowed and the page shows its text
		// with no image.
		try {

			// get input stream
			InputStream ims = getActivity().getAssets().open(image);
			// load image as Drawable
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			// set image to ImageView
			ImageView mImage = view.findViewById(R.id.wel_im);
			mImage.setImageDrawable(d);
		} catch (IOException ex) {
		}
		return view;
	}

}  // end class IntroFragment
