/*
 * Holds the caption row for the pager: a single-line TextView showing the url field of a BookInfo,
 * plus an index that previous and next step around the list with wrap-around. PaperPagerView reads
 * getIndex to detect the first and last page and calls updateLabel after each move.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.view.BookInfo;
import com.solritra.client.R;

import java.util.List;

public final class PollingTextView extends LinearLayout
{

	public List items;
	private int itemCount = 0;
	private int index = 0;
	private TextView label = null;
	private Context context;

	public final int getCount()
	{
		return itemCount;
	}

	public final void updateLabel(int i)
	{
		// Nothing changes with one item or none; otherwise the caption is set from the url of item
		// i.
		if (itemCount <= 1)
			return;
		for (int j = 0; j < itemCount; j++)
		{
			if (label != null)
				label.setText(((BookInfo) items.get(i)).url);
			invalidate();
		}

	}

	/**
	 * The count is passed separately from the list and drives getCount and wrap-around. With flag
	 * false, a new label is created that shows item 0, so the list must then hold at least one
	 * item; with flag true, no label is made and updateLabel sets no text.
	 */
	public final void setData(List list, int i, boolean flag)
	{
		itemCount = i;
		items = list;
		if (!flag)
		{
			label = new TextView(context);
			addView(label);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutparams.leftMargin = (int) context.getResources().getDimension(R.dimen.ListItem3_Text_shadow_x);
			label.setLayoutParams(layoutparams);
			label.setText(((BookInfo) items.get(0)).url);
			label.setSingleLine(true);
			label.setMaxLines(1);
			label.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			label.setTextColor(context.getResources().getColor(R.color.white));
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.Unite_TextSize_Big));
		}
		setGravity(16);
	}

	public final void resetIndex()
	{
		index = 0;
	}

	public final int getIndex()
	{
		return index;
	}

	/**
	 * With 4 items, previous from 0 gives 3 and next from 3 gives 0.
	 */
	public final void previous()
	{
		if (index == 0)
			index = itemCount - 1;
		else
			index--;
	}

	public final void next()
	{
		if (index == itemCount - 1)
			index = 0;
		else
			index++;
	}

	public PollingTextView(Context context1)
	{
		super(context1);
		itemCount = 0;
		index = 0;
		label = null;
		context = context1;
	}
}
