/*
 * Hosts a SettingsView inside the personal settings layout, with a container colour for day or
 * night theme, a title and a back button. Key events and destruction are passed on to the settings
 * view, and doItBeforeFinish saves and closes it.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.settings.SettingsView;
import com.solritra.client.R;

public class PersonalSetActivity extends GestureActivity{
	SettingsView settingsView;
	
	private Button backButton;

	@Override
	protected void doItBeforeFinish() {
		// settingsView is set in onCreate, so this relies on onCreate having run.
		settingsView.saveAndClose();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalset_layout);
		LinearLayout ll = (LinearLayout) findViewById(R.id.personalset_layout);
		settingsView = new SettingsView(this);
		if (!ThemeHelper.isNightMode()) {
			ll.setBackgroundColor(this.getResources().getColor(R.color.setting_title_bgcolor));
		} else {
			ll.setBackgroundColor(this.getResources().getColor(R.color.setting_title_bgcolor_night));
		}
		ll.addView(settingsView);
		
		TextView titleView = (TextView)findViewById(R.id.secondary_title_text);
		titleView.setText(getResources().getString(R.string.mnpaper_channel_setting));		

		backButton = (Button) findViewById(R.id.secondary_title_back_button);	
		PersonalSetClickListener listener = new PersonalSetClickListener(this);
		backButton.setOnClickListener(listener);
		
	}

	protected void onDestroy()
	{
		if(null != settingsView)
			settingsView.onDestroy();
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (null != settingsView) {
			// The settings view's result is ignored, and the activity's default key handling
			// always runs afterward.
			settingsView.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (null != settingsView) {
			settingsView.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}	
}
