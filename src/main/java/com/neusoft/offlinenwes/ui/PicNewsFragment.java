/*
 * Shows one picture in a pager-style reader. newInstance stores the image URL and position in the
 * fragment arguments, and onCreate reads them back. onCreateView inflates the layout and finds the
 * zoomable image view. onActivityCreated, which runs afterwards, asks the hosting PicNewsReader's
 * image loader to fill that view. onDestroy releases the image view and clears its bitmap.
 */
package com.neusoft.offlinenwes.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obletec.bplusc.util.Logger;
import com.neusoft.offlinenwes.image.ImageLoader;
import com.neusoft.offlinenwes.image.ImageViewCleaner;
import com.solritra.client.R;

public final class PicNewsFragment extends Fragment{
	private String imageUrl;
	private int position;
	private PicNewsImageView imageView;
	private ImageLoader imageLoader;
	
	public static PicNewsFragment newInstance(String imageUrl, int pos) {
		PicNewsFragment f = new PicNewsFragment();
		Bundle args = new Bundle();
		// These argument keys must match the ones read in onCreate.
		args.putString("extra_image_data", imageUrl);
		args.putInt("pos", pos);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.verbose("Fragment", "onCreateView " + this.position);
		View view =inflater.inflate(R.layout.picnews_fragment, container, false);
		// The cast requires the layout's imageView element to be a PicNewsImageView.
		imageView = (PicNewsImageView) view.findViewById(R.id.imageView);
		return view;
	}
	
	public final ImageView getImageView() {
		return imageView;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose("Fragment", "onCreate " + this.position);
		imageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
		this.position = getArguments().getInt("pos");
	}
	
	public final void refreshImage() {
		// imageView is null until onCreateView has run, so calling this earlier does nothing.
		if (imageView != null)
			imageView.resetZoom();
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.verbose("Fragment", "onActivityCreated " + this.position);
		
		// The image is requested only when getActivity() returns a PicNewsReader; otherwise imageView stays
		// empty.
		if (PicNewsReader.class.isInstance(getActivity())) {

			imageLoader = ((PicNewsReader) getActivity()).getImageLoader();
				imageLoader.loadImage(imageUrl, imageView);
		}
	}
	
	
	
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		Logger.verbose("Fragment", "onDestroy " + this.position);
		if (imageView != null) {
			
			// The view is released before its bitmap is cleared.
			ImageViewCleaner.release(imageView);
			imageView.setImageBitmap(null);
		}
	}
	
}
