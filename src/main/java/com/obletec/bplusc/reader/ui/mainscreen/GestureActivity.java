/*
 * Base activity that first offers each touch to a GestureDetector driven by SwipeBackListener
 * while mParentGestureEnable is true. It closes when the back key is released and sets the
 * transition animations when starting and finishing activities. finish() calls the subclass hook
 * doItBeforeFinish before closing. onCreate creates the detector and registers a receiver for two
 * broadcast actions, and onDestroy unregisters it.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.solritra.client.R;

public abstract class GestureActivity extends CMActivity {
    // 父窗口的手势是否生效
    protected boolean mParentGestureEnable = true;

    /** 手势监听 */
    private GestureDetector mDetector;

    /** 广播监听手势开关 */
    private BroadcastReceiver mReceiver = new GestureToggleReceiver(this);

    WindowManager mWindowManager;

    ImageView mWindowView;

    boolean mNeedShowIndex = false;

    /**
     * Adds a 0.6-alpha image as a separate window pinned to the top-left, with full width and zero
     * height; only onResume calls this.
     */
    private void addWindowIndexPic() {

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowView = new ImageView(this);
        mWindowView.setImageResource(R.drawable.offline_loading_bg);
        
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = 0;
        params.x = 0;
        params.y = 0;
        params.alpha = 0.6f;

        mWindowManager.addView(mWindowView, params);
    }

    /**
     * When the detector reports the event as handled, super is skipped and no view in the activity
     * receives it; otherwise dispatch proceeds normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean returnValue = false;

        if (mParentGestureEnable && mDetector.onTouchEvent(ev)) {
            returnValue = true;
        } else {
            return super.dispatchTouchEvent(ev);
        }

        return returnValue;
    }

    /**
     * 返回关闭的处理
     */
    protected abstract void doItBeforeFinish();

    @Override
    public void finish() {
        doItBeforeFinish();
        int animType = 0;
        if (null != getIntent().getExtras()) {
            animType = getIntent().getExtras().getInt("AnimType");
        }
        // The exit pair is set right after super.finish() so that it applies to this activity's
        // closing transition.
        super.finish();
        overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set, so subclasses have to set
        // their content only after calling this onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDetector = new GestureDetector(this, new SwipeBackListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("ABANDON_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("RECOVER_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean returnValue = false;
        // The back key is handled on release, not press, and returns true so the key is not passed
        // on.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            finish();
            returnValue = true;
        } else {
            returnValue = super.onKeyUp(keyCode, event);
        }

        return returnValue;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mNeedShowIndex = ReaderPreferences.isSettingMnpaperReaderFirstIn();
        // 不显示索引提示
        mNeedShowIndex = false;
        // When the flag is set, the overlay is added, and the first-in preference is cleared and
        // committed so the overlay shows once.
        if (mNeedShowIndex) {
            addWindowIndexPic();
            // 更新状态
            ReaderPreferences.initPreferences(this);
            ReaderPreferences.clearSettingMnpaperReaderFirstIn();
            ReaderPreferences.commitPrefs();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Tags the started activity with AnimType 1 and plays the right-in entry animation.
        intent.putExtra("AnimType", 1);
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_no_anim);
    }

    public void startActivity(Intent intent, int animType) {
        // Stores the caller's animType but plays the same no-anim and right-exit pair that
        // finish() uses.
        intent.putExtra("AnimType", animType);
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_right_exit);
    }
}
