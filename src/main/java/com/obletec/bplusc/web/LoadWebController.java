/*
 * Keeps one shared controller that loads a list of InnerWebPage objects lazily, by tab focus.
 * setContent stores the list and calls loadingWeb, which marks every index as unloaded, starts
 * page 0 and registers receiver for focus-change and load-completed broadcasts. Each broadcast
 * names a page index in its "num" extra. A completion removes that index from mUnLoadWebIndexs,
 * and a focus change starts the focused page only while it is still unloaded. destory unregisters
 * the receiver, and the constructor decodes the hint bitmap that getHintBitMap returns.
 */
package com.obletec.bplusc.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.solritra.client.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeSet;

public class LoadWebController {
	private static LoadWebController instance;
	/**
	 * Holds InnerWebPage objects; a page's position in this list is the index carried in the
	 * broadcasts' "num" extra.
	 */
	ArrayList mPageContents;
	/**
	 * private constructor
	 */
	private LoadWebController(Context context) {
		mContext = context;
		Resources r = mContext.getResources();
		InputStream in = r.openRawResource(R.drawable.logion_flip);
		try {
			hintBitmap = BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created on the first call only, so later calls return the same object and their context
	 * argument is ignored.
	 */
	public static LoadWebController instance(Context context) {
		if (instance == null) {
			instance = new LoadWebController(context);
		}
		return instance;
	}

	/**
	 * The exception is caught because the receiver may never have been registered, for example
	 * when loadingWeb returned early on an empty list.
	 */
	public void destory() {
		try {
			mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * indexes of the pages that have not been loaded yet
	 */
	TreeSet mUnLoadWebIndexs;
	private Bitmap hintBitmap;
	
	private Context mContext;
	
	/**
	 * Index of the page whose load was started last; used to skip a focus broadcast for the page
	 * already loading.
	 */
	int mCurLoading;
	private final boolean PRE_LOAD = false;
	public Bitmap getHintBitMap(int flag) {
		return hintBitmap;
	}
	
	public void loadingWeb() {
		// With a null or empty list nothing is loaded and no receiver is registered.
		if (mPageContents == null || mPageContents.size() == 0) {
			return;
		}
		Log.v("Chw", "init LoadWebThreads");
		// A TreeSet keeps the indexes sorted, so first() always gives the lowest page not yet
		// loaded.
		mUnLoadWebIndexs = new TreeSet();
		for (int i = 0; i < mPageContents.size(); i++) {
			mUnLoadWebIndexs.add(i);
		}
		// Only page 0 loads at once. The rest load when their tab gains focus. mCurLoading is reset
		// to 0, which matches this page.
		mCurLoading = 0;
		InnerWebPage inner = (InnerWebPage) mPageContents.get(0);
		inner.loadUrlFirst();
		IntentFilter filter = new IntentFilter();
		filter.addAction("INNERPAGER_FOCUSEDTAB_CHANGED");
		filter.addAction("LoadCompleted");
		mContext.registerReceiver(receiver, filter);
	}
	
	/**
	 * loads the page of the focused tab if it has not been loaded yet
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int index = intent.getIntExtra("num", -1);
			// A broadcast without "num" gets -1 and is ignored.
			if (index == -1) return;
			
			InnerWebPage newPage;
			Log.v("Chw", "UnLoadedTab " + mUnLoadWebIndexs.toString());
			if (action.equals("LoadCompleted")) {
				mUnLoadWebIndexs.remove(index);
			} else if (action.equals("INNERPAGER_FOCUSEDTAB_CHANGED")) {
				// Example with pages 0 to 3: page 0 is loading and tab 2 gains focus, so page 2
				// starts and mCurLoading becomes 2. A later focus on page 0 starts it again only
				// if it has not yet reported LoadCompleted.
				if (mCurLoading != index  && mUnLoadWebIndexs.contains(index)) {
					mCurLoading = index;
					Log.v("Chw", "LoadWeb  FocusTab Changed " + mCurLoading);
					newPage = (InnerWebPage) mPageContents.get(mCurLoading);
					newPage.loadUrlFirst();
				}
			}
		}
	};
	
	/**
	 * loads the remaining pages one after another (not registered)
	 */
	private BroadcastReceiver preReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int index = intent.getIntExtra("num", -1);
			if (index == -1) return;
			
			InnerWebPage newPage;
			if (action.equals("LoadCompleted")) {
				mUnLoadWebIndexs.remove(index);
				if (mUnLoadWebIndexs.size() == 0)
					return;
				// No next page is started once the completed index is one of the last two; with 5
				// pages, index 3 or 4 returns here.
				if (index >= mPageContents.size() - 2) return;
				index ++;
				Log.v("Chw", "LoadWeb  LoadCompleted " + index);
				// The next page is the lowest unloaded index, not necessarily the one after the
				// completed page.
				mCurLoading = (Integer) mUnLoadWebIndexs.first();
				newPage = (InnerWebPage) mPageContents.get(mCurLoading);
				newPage.loadUrlFirst();
			} else if (action.equals("INNERPAGER_FOCUSEDTAB_CHANGED")) {
				if (mCurLoading != index  && mUnLoadWebIndexs.contains(index)) {
					((InnerWebPage) mPageContents.get(mCurLoading)).stopLoading();
					mCurLoading = index;
					newPage = (InnerWebPage) mPageContents.get(mCurLoading);
					Log.v("Chw", "LoadWeb  FocusTab Changed " + mCurLoading);
					newPage.loadUrlFirst();
				} else {
					if (mUnLoadWebIndexs.size() == 0) return;
					// Otherwise loading resumes with the lowest index still unloaded.
					mCurLoading = (Integer) mUnLoadWebIndexs.first();
					newPage = (InnerWebPage) mPageContents.get(mCurLoading);
					Log.v("Chw", "LoadWeb  FocusTab Changed " + mCurLoading);
					newPage.loadUrlFirst();
				}
			}
		}
	};
	
	/**
	 * Replaces the page list and restarts the staged loading from page 0.
	 */
	public void setContent(ArrayList pageContents) {
		mPageContents = pageContents;
		loadingWeb();
	}
}
