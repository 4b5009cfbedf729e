/*
 * Hosts one ChannelNewsView in a support Fragment. newInstance packs the channel id, URL and
 * position into arguments, onCreate reads them back, and onCreateView builds the view from them,
 * so onCreate must run first. Resume and theme updates are forwarded to the view, and onDestroy
 * releases it.
 */
package com.neusoft.offlinenwes.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;

public final class ChannelNewsFragment extends Fragment implements UiRefreshable {
	private ChannelNewsView newsView;
	private String channelId;
	private String url;
	private int position;

	public static ChannelNewsFragment newInstance(String channelId, String url,
			int pos) {
		ChannelNewsFragment fragment = new ChannelNewsFragment();
		Bundle args = new Bundle();
		args.putString("channelID", channelId);
		args.putString("url", url);
		args.putInt("position", pos);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		newsView = new ChannelNewsView(getActivity(), channelId, url,
				getActivity().getWindow());
		return newsView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the channel id and URL stay null and position is 0.
		channelId = getArguments() != null ? getArguments().getString(
				"channelID") : null;
		url = getArguments() != null ? getArguments().getString("url") : null;
		position = getArguments() != null ? getArguments().getInt("position")
				: 0;

	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onDestroyView() {
		Log.v("Fragment", "Fragment onDestroyView " + channelId);
		super.onDestroyView();
	}

	@Override
	public final void onResume() {
		Log.v("Fragment", "Fragment onResume " + channelId);
		super.onResume();
		// Forwarding resume makes the view broadcast its channel and start a cache or network
		// load.
		newsView.onResume();

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		 if (newsView != null) {
			 newsView.onDestroy();
			 // Clearing the field makes a later theme update, or a repeated destroy, skip the
			 // released view.
			 newsView = null;
			 System.gc();
			}
	}

	@Override
	public final void updateUIResource() {
		if (newsView != null) {
			newsView.updateUIResource();
		}

	}

}
