/*
 * Base class for list section headers. The constructor lets a subclass fill in content through
 * initContent. For a non-empty title, it then inflates a separator row whose layout depends on
 * viewType, writes the title into it, optionally reveals the more text and icon, and inserts the
 * row first in the container. recycle2 drops the held references.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solritra.client.R;

public abstract class BaseSeparatorView {
	public String title;
	public boolean showMore;
	public String viewType;
	public Context context;
	protected String tag;
	protected String subtitle;
	public ListAdapter listAdapter = null;

	public LinearLayout moreContainer;
	protected LayoutInflater inflater;
	protected boolean visible;
	protected LinearLayout container;
	protected View separatorView;
	protected TextView separatorTitle;
	protected BaseAdapter adapter;
	protected String extra;

	private boolean simpleStyle = false;
	
	/**
	 * Runs inside the constructor before the separator is built, so the values it assigns to
	 * showMore and container decide the more controls and where the row goes. Subclass field
	 * initializers have not run yet at that point.
	 */
	protected abstract void initContent();
	
	public BaseSeparatorView(Context context, String text, String viewType) {
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		title = text;
		showMore = false;
		visible = true;
		tag = null;
		subtitle = null;
		this.viewType = viewType;
		extra = null;
		initContent();
		
		// A null or empty title skips the whole separator, leaving separatorView null.
		if (this.title != null && this.title.length() != 0) {
			if ("CHAPTER_LIST_VIEW".equals(viewType)) {
				separatorView = (LinearLayout)inflater.inflate(R.layout.booklist_item_separator_more, null);
			} else if ("CHAPTER_LIST_VIEW_FROM_BOOKABS".equals(viewType)) {
				separatorView = (LinearLayout)inflater.inflate(R.layout.booklist_item_separator_more, null);
				LinearLayout internalLine = (LinearLayout) separatorView.findViewById(R.id.interal_line);
				internalLine.setBackgroundDrawable(new ColorDrawable(0xFFE3E3E3));
			} else if (simpleStyle != true) {
				separatorView = (LinearLayout)inflater.inflate(R.layout.block_item_separator_more, null);
			}

	        if (separatorView != null) {
				separatorTitle = (TextView)separatorView.findViewById(R.id.block_separator_comm);
				separatorTitle.setText(title);
	        }

			if (showMore) {
				moreContainer = (LinearLayout)inflater.inflate(R.layout.block_item_separator_more, null);
				TextView more = (TextView)separatorView.findViewById(R.id.more);
				more.setVisibility(View.VISIBLE);
				more.setFocusable(false);
				more.setOnClickListener(moreClickListener);
				ImageView moreImage = (ImageView)separatorView.findViewById(R.id.more_image);
				moreImage.setVisibility(View.VISIBLE);
			}

			// Index 0 puts the separator above whatever initContent already added.
			if (container != null && separatorView != null) {
				container.addView(separatorView, 0);
			}
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * more text is wired.
	 */
	private View.OnClickListener moreClickListener = new BaseSeparatorClickListener(this);
	
	/**
	 * Clears the context, views, adapters and strings, so getContainer returns null afterwards.
	 * showMore, visible and separatorTitle keep their values.
	 */
	public void recycle2() {
		context = null;
		inflater = null;
		tag = null;
		subtitle = null;
		title = null;
		listAdapter = null;
		viewType = null;
		separatorView = null;
		moreContainer = null;
		container = null;
		adapter = null;
		extra = null;
	}

	public final View getContainer() {
		return container;
	}
}
