/*
 * Exit confirmation screen. onCreate shows a Wi-Fi reminder when Wi-Fi is enabled, and shows the
 * online section only when the app is not offline. Every click first stores and commits the
 * "electronicbook" search type, then acts on the button and finishes this screen. Quit pauses all
 * downloads, saves recent reading, marks the account offline, resets account and login state,
 * clears the web cache and closes the tracked activities. Feedback asks LoginManager for a login
 * with the comment callback, and cancel only closes.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.web.JSWebView;
import com.solritra.client.R;
import com.renvilia.reader.wifi.connecter.WifiState;

public class ShowQuitAlert extends CMActivity implements View.OnClickListener{
	private TextView           wlanRemindView;			     // 提示Wlan未关闭
	private Button             quitButton;			         // 退出提示
	private Button             cancelButton;		 		     // 取消退出
	private TextView           feedbackView;			 		 // 派出意见按钮
	
	// 生成登陆回调
    private LoginCallback2 loginCallback = new QuitAlertCommentAction(this);
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_quit_alert);
		wlanRemindView = (TextView)findViewById(R.id.showquit_wlan_close_remind);
		quitButton = (Button) findViewById(R.id.quit);
		cancelButton = (Button) findViewById(R.id.cancelquit);
		feedbackView = (TextView)findViewById(R.id.feedback_textview);
		
		// Nothing here hides the reminder again, so it reflects the Wi-Fi state at creation only.
		if (WifiState.isWifiEnabled()) {
			wlanRemindView.setVisibility(View.VISIBLE);
		}
		
		LinearLayout layout_online = (LinearLayout)findViewById(R.id.quit_online_layout);
		LinearLayout layout_quit_vertical = (LinearLayout)findViewById(R.id.blank_layout);
		// When offline, the online section is removed entirely, but the spacer is made INVISIBLE
		// so it still takes up its room in the layout.
		if(!ReaderPreferences.isOffline())
		{
			layout_online.setVisibility(View.VISIBLE);
			layout_quit_vertical.setVisibility(View.VISIBLE);
		}
		else
		{
			layout_online.setVisibility(View.GONE);
			layout_quit_vertical.setVisibility(View.INVISIBLE);
		}
		
		quitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			// Back closes only this screen; Menu is consumed and does nothing.
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			case KeyEvent.KEYCODE_MENU:
				break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
    public void onClick(View v)
    {
		// Written and committed on every click, cancel included, before the switch runs.
		ReaderPreferences.setSearchType("electronicbook");
		ReaderPreferences.commitPrefs();
		switch(v.getId())
		{
			case R.id.quit:
				// Pauses every download through the presenter before any account state is reset.
				DownloadContentPresenter downloadContentPresenter=new DownloadContentPresenter(ShowQuitAlert.this,null,DownloadType.DOWNLOAD_ALL_PAUSE);
				downloadContentPresenter.sendRequestWithBundle((Bundle) null);
								
				ReaderPreferences.setSearchType("electronicbook");
				RecentlyReadManager.save(this);
				// 退出账号重置业务离线标志
				ReaderPreferences.initPreferences(this);
				ReaderPreferences.setOffline(true);
				ReaderPreferences.clearBookMain();
				ReaderPreferences.resetAccountState();
				ReaderPreferences.commitPrefs();
				JSWebView.clearHTTPCache();
				LoginModel.resetLoginState();
				// Closes the tracked activity stacks, then the bookshelf main screen if one
				// exists.
				SuperAbstractActivity.finishAll();
				CMActivity.popAllActivity();
				if(null != LocalMainActivity.getInstance())
				{
					LocalMainActivity.getInstance().finish();
				}
			  	break;
			case R.id.cancelquit:
				break;
			case R.id.feedback_textview:
				LoginManager.requireLogin(this, loginCallback);
				break;
		}
		// Runs after every branch, so feedback leaves this screen even while the login request is
		// still pending.
		finish();
    }	
}
