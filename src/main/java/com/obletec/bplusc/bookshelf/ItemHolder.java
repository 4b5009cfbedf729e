/*
 * Row view holder for PeriodicalDownloadAdapter: the fields cache one issue row's views, and the
 * final adapter field ties the holder to the adapter passed at construction.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one periodical issue row.
 */
final class ItemHolder {

	final PeriodicalDownloadAdapter adapter;

	ImageView cover;
	ImageView logo;
	/**
	 * Night-mode twin of logo.
	 */
	ImageView logoNight;
	ImageView downloadButton;
	ImageView separatorLine;
	ImageView changePic;
	RelativeLayout itemLayout;
	RelativeLayout centerLayout;
	TextView chapterName;
	TextView info1;
	TextView info2;
	TextView info3;
	TextView publishTime;

	ItemHolder(PeriodicalDownloadAdapter periodicalDownloadAdapter) {
		adapter = periodicalDownloadAdapter;
	}
}
