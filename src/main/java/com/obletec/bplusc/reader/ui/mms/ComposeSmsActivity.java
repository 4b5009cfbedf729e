/*
 * Shows a title-less full-screen hint page for SMS whose back button closes the activity through
 * BackClickListener.
 */
package com.obletec.bplusc.reader.ui.mms;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.solritra.client.R;

/**
 * @ClassName: ComposeSmsActivity
 * @Package com.obletec.bplusc.reader.ui.mms
 * @Description: 短信提示页面Activity
 */
public class ComposeSmsActivity extends Activity {

    /**
     * @Fields backButton : 返回按钮
     */
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sms_hint);
        backButton = (Button) findViewById(R.id.sms_hint_back);
        backButton.setOnClickListener(new BackClickListener(this));
    }
}
