/*
 * Row view holder for BookshelfAdapter: the fields cache one subscribed-paper row's views, and the
 * final adapter field keeps the adapter passed at construction.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one subscribed-paper row.
 */
final class ViewHolder {

	final BookshelfAdapter adapter;

	ImageView bigLogoView;
	ImageView logoView;
	ImageView logoNightView;
	RelativeLayout centerLayout;
	TextView chapterNameView;
	TextView info1View;
	TextView info2View;
	TextView info3View;
	TextView publishTimeView;
	TextView newIconView;

	ViewHolder(BookshelfAdapter bookshelfAdapter) {
		adapter = bookshelfAdapter;
	}
}
