package com.neusoft.offlinenwes.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;

/**
 * Hosts one ChannelNewsView built from the channelID, url and position arguments.
 */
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
		fragment.e(args);
		return fragment;
	}

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container) {
		newsView = new ChannelNewsView(j(), channelId, url,
				j().getWindow());
		return newsView;
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// Without arguments, channelId and url stay null and position is 0.
		channelId = i() != null ? i().getString(
				"channelID") : null;
		url = i() != null ? i().getString("url") : null;
		position = i() != null ? i().getInt("position")
				: 0;

	}

	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
	}

	@Override
	public final void f() {
		Log.v("Fragment", "Fragment onDestroyView " + channelId);
		super.f();
	}

	@Override
	public final void r() {
		Log.v("Fragment", "Fragment onResume " + channelId);
		super.r();
		newsView.onResume();
		if (position == 0) {
			newsView.onResume();
		}

	}

	/**
	 * Unregisters the view's receivers through onDestroy. Because newsView is cleared, a later
	 * updateUIResource does nothing.
	 */
	@Override
	public final void t() {
		super.t();
		 if (newsView != null) {
			 newsView.onDestroy();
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
