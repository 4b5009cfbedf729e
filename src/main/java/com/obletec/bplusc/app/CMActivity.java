/*
 * Base activity for the app's screens, with a shared static list of live instances. Each instance
 * adds itself in onCreate and removes itself in finish or onDestroy, so the static helpers can
 * return the newest one or close many at once. Setting the content view wires an optional title
 * bar whose back button calls onBackButtonClick. Each resume checks whether the process id held in
 * ReaderPreferences still matches the running process, and if not stops MainService and closes the
 * screens. It then snapshots the system brightness and timeout settings, which onPause restores.
 */
package com.obletec.bplusc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.settings.ScreenSettings;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序的统一的Activity
 */
public abstract class CMActivity extends FragmentActivity {

    /**
     * Shared by all instances and created as a Stack in the first onCreate, so it is null until
     * then. The last element is the most recently created activity still registered.
     */
    protected static List activityList = null;
    protected Button mTitleButton;
    protected TextView mTitleTextView;
    protected List mSkinViewList = new ArrayList();
    protected RelativeLayout mTitleLayout;

    public Context mContext;

    /**
     * Each element must implement UiRefreshable or the cast throws. Null entries are skipped.
     */
    public void updateUIResource() {
        if (mSkinViewList != null) {
            for (Iterator iter = mSkinViewList.iterator(); iter.hasNext();) {
                UiRefreshable element = (UiRefreshable) iter.next();
                if (element != null) {
                    element.updateUIResource();
                }
            }
        }
    }

    /**
     * Returns the newest registered activity, or null when none is registered.
     */
    public static Activity getCurrentActivity() {
        if (activityList == null || activityList.isEmpty()) {
            return null;
        }

        return (Activity) activityList.get(activityList.size() - 1);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Runs after the layout is set so that findViewById can locate the title bar.
        initTitleView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleView();
    }

    private void initTitleView() {
        View titleLayout = findViewById(R.id.secondary_title_layout);

        // With a layout that lacks the title bar, the three title fields stay null, so subclasses
        // must check them before use.
        if (titleLayout != null) {
            mTitleLayout = (RelativeLayout) titleLayout;
            mTitleTextView = (TextView) mTitleLayout.findViewById(R.id.secondary_title_text);
            mTitleButton = (Button) mTitleLayout.findViewById(R.id.secondary_title_back_button);
            mTitleButton.setOnClickListener(new BackButtonListener(this));
        }
    }

    protected void onBackButtonClick() {
        finish();
    }

    public static void popAllActivity() {
        if (activityList != null) {
            while (!activityList.isEmpty()) {
                // Removing the activity before finishing it means the removal in finish() finds
                // nothing left to remove.
                Activity activity = (Activity) activityList.remove(0);
                if (activity != null)
                    activity.finish();
            }
        }
    }


    /**
     * Finishes every registered activity except those whose context is the LocalMainActivity or
     * MainScreen instance.
     */
    public static void popAllActivityExceptOne() {
        if (activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                CMActivity cmActivity = (CMActivity) activityList.get(i);
                if (cmActivity != null && cmActivity.mContext != LocalMainActivity.getInstance()
                        && cmActivity.mContext != MainScreen.getInstance()) {
                    // Removing by index before calling finish matters. If finish ran first it
                    // would already remove this object, and remove(i) would then drop the
                    // neighbour that had shifted into slot i.
                    activityList.remove(i);
                    cmActivity.finish();
                    // Later entries shift left, so the index and size step back to recheck slot i.
                    // For example, with [A, B, C] and A removed at i = 0, the next pass looks at i
                    // = 0 again, which now holds B.
                    i--;
                    size--;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are set up first because onResume and subclasses read them.
        ReaderPreferences.initPreferences(this);

        if (null == activityList) {
            activityList = new Stack();
        }
        // Registers this instance. Both finish and onDestroy take it out again.
        activityList.add(this);
        // 初始化Context
        mContext = this;
        Logger.info("Tnb", "---------" + mContext.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        // 进程已被重启：停止服务并关闭所有界面
        if (ReaderPreferences.getMyProgressId() != android.os.Process.myPid()) {
            Logger.info("Rkm", "progress has killed, as progress id from '" + ReaderPreferences.getMyProgressId()
                    + "'change to '" + android.os.Process.myPid() + "'");
            // Stops the background service, finishes every registered activity, and also finishes
            // LocalMainActivity when its instance is set.
            Intent intent = new Intent(this, MainService.class);
            stopService(intent);

            popAllActivity();
            if(null != LocalMainActivity.getInstance())
            LocalMainActivity.getInstance().finish();

        }

        // Saves the current system brightness, brightness mode and screen-off timeout, then
        // commits once for all three.
        ReaderPreferences.setSystemScreenBrightness(ScreenSettings.getBrightness(this));
        ReaderPreferences.setSystemScreenBrightnessMode(ScreenSettings.getBrightnessMode(this));
        ReaderPreferences.setSystemScreenOffTimeout(ScreenSettings.getScreenOffTimeout(this));

        ReaderPreferences.commitPrefs();

        // 设置系统屏幕时间
        ScreenSettings.setScreenOffTimeout(this, ReaderPreferences.getScreenOffTimeout());

        // In the paper reader only, the first entry stores the current system brightness as the
        // night setting and clears the first-in flag. The commit makes sure this happens once.
        if(null != mContext && mContext instanceof MnPaperReader)
        {
            if (ReaderPreferences.isFirstInReader()) {
                ReaderPreferences.setSettingNight(ScreenSettings.getBrightness(this));
                ReaderPreferences.clearFirstInReader();
                ReaderPreferences.commitPrefs();
            }
            Log.i("CMActivity","First in reader  ! lightness = " + ReaderPreferences.getSettingNight());
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        // 退出应用前将亮度、亮度模式以及正常进入阅读器的系统时间值恢复
        ScreenSettings.setBrightness(this, ReaderPreferences.getSystemScreenBrightness());
        // These values come from the snapshot taken in the latest onResume.
        ScreenSettings.setBrightnessMode(this, ReaderPreferences.getSystemScreenBrightnessMode());
        ScreenSettings.setScreenOffTimeout(this, ReaderPreferences.getSystemScreenOffTimeout());
        super.onPause();
    }

    @Override
    public void finish() {

        // Unregistering here keeps getCurrentActivity and the pop helpers from returning an
        // activity that is finishing.
        if (activityList != null && !activityList.isEmpty()) {
            activityList.remove(this);
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Covers destruction that did not go through finish(). Removing an absent element has no
        // effect.
        if (activityList != null) {
            activityList.remove(this);
        }
        super.onDestroy();
    }

    /**
     * Empty hooks for phone ring and idle events, for subclasses to override.
     */
    public void onPhoneRing(){}
    public void onPhoneIdle(){}

}
