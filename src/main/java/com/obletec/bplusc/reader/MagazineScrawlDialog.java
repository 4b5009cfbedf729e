/*
 * Shows the magazine scrawl layout as a full-screen dialog over the current window and closes on a
 * touch or a full back-key press. Closing goes through releaseAndDismiss, which detaches and
 * recycles the image view's bitmap before dismissing.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solritra.client.R;

public final class MagazineScrawlDialog extends Dialog {

	private static ContentValues contentValues = new ContentValues();

	public static String VALUE_ON = "1";

	public static String VALUE_OFF = "0";
	
	private Bitmap background;
	/**
	 * Set on a back press seen by this dialog and cleared on its release, so only a press and
	 * release both delivered here close it.
	 */
	private boolean backKeyPressed = false;


	public MagazineScrawlDialog (final Context context) {
		super(context, R.style.Dialog);

		setContentView(R.layout.magzine_scrawl);

		final ImageView imgView = (ImageView)findViewById(R.id.magzine_scrawl_background);


		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565; 

		imgView.setImageBitmap(background);
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		// With dimAmount 0 the dim flag leaves the content behind fully visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.TOP;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.dimAmount = 0.0f;

		getWindow().setAttributes(params);

	}

	/**
	 * Assumes the image view holds a BitmapDrawable or nothing; any other drawable would make the
	 * cast fail.
	 */
	private void releaseAndDismiss() {
		final ImageView imgView = (ImageView)findViewById(R.id.magzine_scrawl_background);
		if (imgView != null) {
			final BitmapDrawable bmpDraw = (BitmapDrawable) imgView.getDrawable();
			// The drawable is removed from the view before its bitmap is recycled, so the view
			// never draws a recycled bitmap; an already recycled bitmap is skipped.
			imgView.setImageDrawable(null);
			if (bmpDraw != null) {
				final Bitmap bitmap = bmpDraw.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		dismiss();
	}

	
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back is always consumed, so the default Dialog back handling never runs; other keys go
		// to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backKeyPressed = true;
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// A release with no matching press is swallowed without closing the dialog.
				if ( backKeyPressed == true ) {
					backKeyPressed = false;
					releaseAndDismiss();
				}
			}

			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	


	@Override
	public final boolean onTouchEvent(final MotionEvent evt) {
		// Any touch action, including the first down, closes the dialog before the superclass sees
		// the event.
		releaseAndDismiss();
		return super.onTouchEvent(evt);
	}

}
