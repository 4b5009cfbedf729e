/*
 * Wraps one subtitle line as a TextView added to a RelativeLayout, with start and end times read
 * by SubtitleScheduler. create builds the hidden view and empty text, showText appends styled text
 * and applies layout rules, show and hide toggle visibility, and destroy removes the view from its
 * parent. Methods that touch the view check for null, so calls before a successful create or after
 * destroy do nothing.
 */
package com.obletec.bplusc.reader.playmedia;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SubtitleView
{
	private Activity activity;
	private RelativeLayout parent;
	private RelativeLayout.LayoutParams layoutParams;
	private TextView textView;
	private SpannableStringBuilder text;
	private int startTime;
	private int endTime;

	public SubtitleView()
	{
		activity = null;
		parent = null;
		layoutParams = null;
		textView = null;
		text = null;
		startTime = 0;
		endTime = 0;
	}

	public final boolean create(PEPlayerActivity peplayeractivity, RelativeLayout relativelayout)
	{
		// Returns false and leaves everything null when either argument is missing.
		if (peplayeractivity == null || relativelayout == null)
		{
			return false;
		} 
		activity = peplayeractivity;
		parent = relativelayout;
		// The TextView starts hidden and holds an empty builder, so showText can append to it and
		// show reveals it.
		layoutParams = new RelativeLayout.LayoutParams(-2, -2);
		textView = new TextView(activity);
		textView.setVisibility(8);
		textView.setLayoutParams(layoutParams);
		parent.addView(textView);
		text = new SpannableStringBuilder("");
		textView.setText(text);
		Log.d("SubtitleView", "Create");
		
		return true;
	}

	public final void destroy()
	{
		// Only a fully created view is removed; parent is kept, and the timing fields are left as
		// set.
		if (layoutParams != null && text != null && textView != null)
		{
			parent.removeView(textView);
			textView = null;
			layoutParams = null;
			text = null;
			Log.d("SubtitleView", "SubtitleView Destroy");
		}
	}

	public final void show()
	{
		if (textView != null)
		{
			textView.setVisibility(0);
		}
	}

	public final void hide()
	{
		if (textView != null)
		{
			textView.setVisibility(8);
		}
	}

	public final int getStartTime()
	{
		return startTime;
	}

	public final void setStartTime(int i)
	{
		startTime = i;
	}

	public final int getEndTime()
	{
		return endTime;
	}

	public final void setEndTime(int i)
	{
		endTime = i;
	}

	public final void clearText()
	{
		if (text != null && textView != null)
		{
			// Empties both the builder and the TextView; the view stays attached and keeps its
			// visibility.
			text.clear();
			textView.setText(null);
		}
	}

	public final void showText(CharSequence charsequence, SubtitleStyle subtitlestyle)
	{
		if (!(text == null || textView == null))
		{
			// Every span covers the whole line. Background and foreground colours are applied only
			// for the listed values; any other colour value leaves that span off.
			SpannableString spannablestring = new SpannableString(charsequence);
			switch (subtitlestyle.backgroundColor)
			{
			case Color.WHITE:
				spannablestring.setSpan(new BackgroundColorSpan(Color.WHITE), 0, spannablestring.length(), 33);
				break;
			case Color.BLACK:
				spannablestring.setSpan(new BackgroundColorSpan(Color.BLACK), 0, spannablestring.length(), 33);
				break;
			case Color.RED:
				spannablestring.setSpan(new BackgroundColorSpan(Color.RED), 0, spannablestring.length(), 33);
				break;
			case -16744448:
				spannablestring.setSpan(new BackgroundColorSpan(Color.GREEN), 0, spannablestring.length(), 33);
				break;
			case Color.BLUE:
				spannablestring.setSpan(new BackgroundColorSpan(Color.BLUE), 0, spannablestring.length(), 33);
				break;
			}
			switch (subtitlestyle.foregroundColor)
			{
			case Color.WHITE:
				spannablestring.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannablestring.length(), 33);
				break;
			case Color.BLACK:
				spannablestring.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannablestring.length(), 33);
				break;
			case Color.RED:
				spannablestring.setSpan(new ForegroundColorSpan(Color.RED), 0, spannablestring.length(), 33);
				break;
			case -16744448:
				spannablestring.setSpan(new ForegroundColorSpan(Color.GREEN), 0, spannablestring.length(), 33);
				break;
			case Color.BLUE:
				spannablestring.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannablestring.length(), 33);
				break;
			}
			if (subtitlestyle.underline != 0)
			{
				spannablestring.setSpan(new UnderlineSpan(), 0, spannablestring.length(), 33);
			}
			if (subtitlestyle.strikethrough != 0)
			{
				spannablestring.setSpan(new StrikethroughSpan(), 0, spannablestring.length(), 33);
			}
			// Bold and italic pick one combined StyleSpan; with neither set, no style span is
			// added.
			if (subtitlestyle.bold != 0 && subtitlestyle.italic != 0)
			{
				spannablestring.setSpan(new StyleSpan(3), 0, spannablestring.length(), 33);
			}
			else
			if (subtitlestyle.bold == 0 && subtitlestyle.italic != 0)
			{
				spannablestring.setSpan(new StyleSpan(2), 0, spannablestring.length(), 33);
			}
			else
			if (subtitlestyle.bold != 0 && subtitlestyle.italic == 0)
			{
				spannablestring.setSpan(new StyleSpan(1), 0, spannablestring.length(), 33);
			}
			// Subscript or superscript applies only when exactly one of them is set; both set, or
			// neither, adds nothing.
			if (subtitlestyle.subscript != 0 && subtitlestyle.superscript == 0)
			{
				spannablestring.setSpan(new SubscriptSpan(), 0, spannablestring.length(), 33);
			}
			else
			if (subtitlestyle.subscript == 0 && subtitlestyle.superscript != 0)
			{
				spannablestring.setSpan(new SuperscriptSpan(), 0, spannablestring.length(), 33);
			}
			// Typeface values 1, 2 and 3 choose monospace, serif and sans-serif; other values keep
			// the default face.
			switch (subtitlestyle.typeface)
			{
			case 1:
				spannablestring.setSpan(new TypefaceSpan("monospace"), 0, spannablestring.length(), 33);
				break;
			case 2:
				spannablestring.setSpan(new TypefaceSpan("serif"), 0, spannablestring.length(), 33);
				break;
			case 3:
				spannablestring.setSpan(new TypefaceSpan("sans-serif"), 0, spannablestring.length(), 33);
				break;
			}
			// relativeSize scales the text against its normal size, so 1.0 leaves it unchanged and
			// 1.5 makes it half again as large.
			spannablestring.setSpan(new RelativeSizeSpan(subtitlestyle.relativeSize), 0, spannablestring.length(), 33);
			if (layoutParams != null)
			{
				// Horizontal codes 1, 2 and 3 centre, align left and align right. The left margin
				// is the parent width times horizontalMargin over 100, so 20 on a parent 1000 wide
				// gives 200.
				switch (subtitlestyle.alignment.horizontal)
				{
				case 1:
					layoutParams.addRule(14, -1); // RelativeLayout.CENTER_HORIZONTAL
					break;
				case 2:
					layoutParams.addRule(9,  -1); // RelativeLayout.ALIGN_PARENT_LEFT
					layoutParams.leftMargin = (parent.getWidth() * subtitlestyle.horizontalMargin) / 100;
					break;
				case 3:
					layoutParams.addRule(11, -1); // RelativeLayout.ALIGN_PARENT_RIGHT
					layoutParams.rightMargin = (parent.getWidth() * -1 * subtitlestyle.horizontalMargin) / 100;
					break;
				}
				// Vertical codes 1, 4 and 5 centre, align top and align bottom. The top margin is
				// the parent height times verticalMargin over 100, so 10 on a height of 600 gives
				// 60.
				switch (subtitlestyle.alignment.vertical)
				{
				case 1:
					layoutParams.addRule(15, -1); // RelativeLayout.CENTER_VERTICAL
					break;
				case 4:
					layoutParams.addRule(10, -1); // RelativeLayout.ALIGN_PARENT_TOP
					layoutParams.topMargin = (parent.getHeight() * subtitlestyle.verticalMargin) / 100;
					break;
				case 5:
					layoutParams.addRule(12, -1); // RelativeLayout.ALIGN_PARENT_BOTTOM
					layoutParams.bottomMargin = (parent.getHeight() * -1 * subtitlestyle.verticalMargin) / 100;
					break;
				}
				textView.setLayoutParams(layoutParams);
			}
			// New text is appended to the builder, so repeated calls build up lines until
			// clearText empties it.
			text.append(spannablestring);
			textView.setText(text);
		}
	}
}
