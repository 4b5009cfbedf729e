/*
 * Shows a welcome screen. onCreate reads the rows of the local paperwelcome table into BookInfo
 * entries and hands them to a WelcomeBlockView carousel. When the table is empty or cannot be
 * read, it shows a full-screen splash image that a Timer closes after six seconds. finishWelcome
 * is called by that timer, by a touch on the splash after three seconds and by the pager leaving
 * its last page; it broadcasts a close action, sets a cancelled result and finishes. The static
 * instance lets the pager classes reach the activity.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.BookInfo;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class PaperWelcomeActivity extends SuperAbstractActivity
{
	private final int splashDelayMs;
	private final int touchDelayMs;
	private ImageView splashImage;
	private LinearLayout rootLayout;
	private LayoutInflater inflater;
	private WelcomeBlockView carousel;
	private long startTime;
	/**
	 * 1 while the splash is shown and 2 once the carousel is built; onTouchEvent acts only on 1.
	 */
	private int state;
	private long lastBackPressTime;
	private Timer splashTimer;
	/**
	 * Set in onCreate to the newest activity; getInstance returns it to PaperPagerView and
	 * PagerGestureListener.
	 */
	public static PaperWelcomeActivity instance;

	// 显示启动界面，延时6秒自动关闭
	private void showSplash()
	{
		// This guard stops a second call from adding another image. The timer is scheduled again on
		// every call, after the earlier one is cancelled.
		if (splashImage == null)
		{
			state = 1;
			splashImage = new ImageView(this);
			rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			splashImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			splashImage.setScaleType(ScaleType.FIT_XY);
			splashImage.setImageResource(R.drawable.offline_loading_bg);
			rootLayout.addView(splashImage);
		}
		if (splashTimer != null)
			splashTimer.cancel();
		splashTimer = new Timer();
		// The splash closes after splashDelayMs, 6000 ms, unless finishWelcome or onDestroy
		// cancels the timer first.
		splashTimer.schedule(new WelcomeTimerTask(this), splashDelayMs);
	}

	@Override
	protected final void createPage(HashMap hashmap)
	{
	}

	/**
	 * Cancelling the timer first keeps a pending splash task from calling this again after another
	 * path has finished the activity. When the splash delay ends, WelcomeTimerTask calls this from
	 * the Timer's background thread rather than the UI thread.
	 */
	public final void finishWelcome()
	{
		if (splashTimer != null)
			splashTimer.cancel();
		Intent intent = new Intent("MAIN_SCREEN_WELCOMEPAGE_CLOSE_NEWSPAPER_ETcom.solritra.client");
		instance.sendBroadcast(intent);
		getIntent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected final ViewGroup getContentView()
	{
		return null;
	}

	public static PaperWelcomeActivity getInstance()
	{
		return instance;
	}

	/**
	 * A back press shows a hint, and a second press within 2000 ms of it calls finishAll;
	 * back-down events are consumed either way. Presses at 0 ms and 1500 ms exit, while a second
	 * press at 2500 ms only restarts the window.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent)
	{
		boolean bResult = false;
		if ((keyEvent.getKeyCode()) == KeyEvent.KEYCODE_BACK && (keyEvent.getAction()) == KeyEvent.ACTION_DOWN)
		{
			if (System.currentTimeMillis() - lastBackPressTime < 2 * 1000)
				// 用户在2秒钟内连续按两次back键
				finishAll();
			else
			{
				// 显示提示
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(instance, R.string.show_exit_text, Toast.LENGTH_SHORT).show();
			}
			bResult = true;
		}
		else
		{
			bResult = super.dispatchKeyEvent(keyEvent);
		}
		return bResult;
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		// The no-title feature is requested before super.onCreate because window features must be
		// set before content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		startTime = System.currentTimeMillis();
		instance = this;
		inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.paper_welcome_activity, null);
		ArrayList arraylist;
		arraylist = new ArrayList();

		SQLiteDatabase sqLiteDatabase = null;
		DatabaseHelper dataHelper = null;
		Cursor cursor = null;
		try
		{
			dataHelper = new DatabaseHelper(this);
			sqLiteDatabase = dataHelper.getWritableDatabase();
			// A query failure, like any other exception in this block, falls back to the splash.
			cursor = sqLiteDatabase.query("paperwelcome", null, null, null, null, null, null);
			if (cursor == null || cursor.getCount() == 0)
			{// 本地不存在
				showSplash();
			}
			else
			{
				state = 2;
				String str1 = "";
				String str3 = "";
				// Each row's polling_type and polling_time overwrite the previous ones, so the
				// carousel gets the last row's values. Fields are filled by column name, so url,
				// which PollingTextView shows as the caption, holds share_text.
				do
				{
					if (!cursor.moveToNext())
						break;
					BookInfo bookinfo = new BookInfo();
					str3 = cursor.getString(cursor.getColumnIndex("polling_type"));
					str1 = cursor.getString(cursor.getColumnIndex("polling_time"));
					bookinfo.author = cursor.getString(cursor.getColumnIndex("show_type"));
					bookinfo.bookId = cursor.getString(cursor.getColumnIndex("detail_url"));
					bookinfo.description = cursor.getString(cursor.getColumnIndex("image_url"));
					bookinfo.url = cursor.getString(cursor.getColumnIndex("share_text"));
					bookinfo.title = cursor.getString(cursor.getColumnIndex("online_url"));
					arraylist.add(bookinfo);
				}
				while (true);
				carousel = new WelcomeBlockView(this, arraylist, str3, str1);
				carousel.showBlock();
				rootLayout.addView(carousel.getContainer());
			}

		}

		catch (Exception e)
		{
			showSplash();
		}
		finally
		{
			// The cursor, database and helper are closed on every path, in reverse order of
			// opening, after all rows are read into BookInfo objects.
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
			if (sqLiteDatabase != null)
			{
				sqLiteDatabase.close();
				sqLiteDatabase = null;
			}
			if (dataHelper != null)
			{
				dataHelper.close();
				dataHelper = null;
			}
		}

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addContentView(rootLayout, layoutParams);
	}

	@Override
	public void onDestroy()
	{
		// Cancelling the timer keeps a pending task from calling finishWelcome on a destroyed
		// activity; the splash is then removed and the carousel recycled.
		super.onDestroy();
		if (splashTimer != null)
		{
			splashTimer.cancel();
			splashTimer = null;
		}
		if (splashImage != null)
		{
			rootLayout.removeView(splashImage);
			splashImage = null;
		}
		if (carousel != null)
			carousel.recycle2();
		rootLayout = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent)
	{
		// A touch closes the splash only after touchDelayMs, 3000 ms from onCreate. A touch at
		// 2000 ms is ignored, and the timer still closes the splash at 6000 ms.
		if (state == 1 && System.currentTimeMillis() - startTime >= touchDelayMs)
			finishWelcome();
		return super.onTouchEvent(motionevent);
	}

	public PaperWelcomeActivity()
	{
		splashDelayMs = 6000;
		touchDelayMs = 3000;
	}
}
