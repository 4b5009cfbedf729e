/*
 * Reader panel that inflates screen_light_adjust_view, sizes it to the screen's shorter side and
 * seeds its brightness seek bar and night-mode button from ReaderPreferences. The button is wired
 * to NightModeToggleListener, which flips nightMode and calls updateNightModeText, so the flag and
 * the label change together.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.solritra.client.R;

public final class LightAdjustView extends RelativeLayout {
	private Context context = null;
	private View contentView = null;
	public SeekBar brightnessSeekBar = null;
	public final int mode = 1;
	private Button nightModeButton = null;
	private int    brightness =20;
	/**
	 * Package-private so that NightModeToggleListener can flip it. It starts from
	 * ReaderPreferences.isSettingReaderMode() in the constructor.
	 */
	boolean nightMode=false;
	private SeekBar.OnSeekBarChangeListener mSeekBarListener = null;
	int nightBackup =ReaderPreferences.getSettingNight();
	public LightAdjustView(Context context) {
		super(context);

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater
				.inflate(R.layout.screen_light_adjust_view, null);

		// the panel is as wide as the shorter side of the screen
		int screenWidth = 0;
		int screenHeight = 0;
		// Landscape swaps the metrics to get that result. An orientation that is neither landscape
		// nor portrait leaves both sizes at 0, so the panel is added with width 0.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext()
					.getResources().getDisplayMetrics();
			screenHeight = dm.widthPixels;
			screenWidth = dm.heightPixels;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext()
					.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(screenWidth,
				WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_DITHER,
				PixelFormat.TRANSPARENT);

		//set the default value
		brightnessSeekBar = (SeekBar)contentView.findViewById(R.id.readermodeseekbar);
		brightness = ReaderPreferences.getSettingNight();
		// Maps the stored 30..255 range onto the bar's 0..255 scale: 30 gives 0, 255 gives 255,
		// and 142 gives round(112 / 225 * 255) = 127. Stored values below 30 give a negative
		// result, which SeekBar clamps to 0.
		brightness = Math.round((brightness - 30)/ 225F * 255F);
		// The max must be 255 before setProgress is called, or progress would be clamped against
		// the default max of 100.
		brightnessSeekBar.setMax(255);
		brightnessSeekBar.setProgress(brightness);

		nightModeButton = (Button)contentView.findViewById(R.id.nightmode);
		nightMode = ReaderPreferences.isSettingReaderMode();
        updateNightModeText(nightMode);
		nightModeButton.setOnClickListener(new NightModeToggleListener(this));
		
		addView(contentView, lp);
	}

	

	/**
	 * Shows settingpref_off_buton while isNightMode is true and settingpref_open_buton while it is
	 * false. It only changes the text and does not touch the nightMode field.
	 */
	public final void updateNightModeText(boolean isNightMode) {
		if (isNightMode) {
			nightModeButton.setText(context.getString(R.string.settingpref_off_buton));
		} else {
			nightModeButton.setText(context.getString(R.string.settingpref_open_buton));
		}
	}
}
