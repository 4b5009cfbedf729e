/*
 * A dialog-style activity that offers to resume paused downloads. Confirm resumes each paused item
 * through DownloadStartListener, and Cancel pauses everything through DownloadPauseListener; both
 * then finish this activity. The checkbox and its label set a preference that controls this
 * prompt. The listeners reach into the package-private noPromptCheckBox and database fields, so
 * those must be set up in onCreate before any click.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.solritra.client.R;

public class OfflineDownloadAlert extends CMActivity {

    /**
     * Contents view.
     * */
    private LinearLayout rootView;
    /**
     * Confirm button.
     */
    private Button confirmButton;

    /**
     * Cancel button.
     * */
    private Button cancelButton;

    /**
     *  no more prompt check box.
     * */
    CheckBox noPromptCheckBox;

    /**
     * check box's associative text.
     * */
    private TextView checkboxText;

    /**
     * Layout inflater.
     * */
    private LayoutInflater inflater;

    private LinearLayout.LayoutParams layoutParams;
    /**
     * Opened in onCreate and queried by DownloadStartListener when Confirm is clicked.
     */
    DownloadDao database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load layout
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(this);
        int padding = this.getResources().getDimensionPixelSize(R.dimen.alert_dialog_view_margin);

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // The dialog width is the screen width minus the margin on both sides. For example, 720 px
        // with a 24 px margin gives 672 px.
        int width = dm.widthPixels - padding * 2;
        layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Loaded before any listener can write and commit the remind preference.
        ReaderPreferences.initPreferences(this);
        rootView = (LinearLayout) inflater.inflate(R.layout.offline_download_remind_view, null);
        noPromptCheckBox = (CheckBox) rootView.findViewById(R.id.offline_download_no_prompt);
        checkboxText = (TextView) rootView.findViewById(R.id.offline_download_checkbox_text);
        confirmButton = (Button) rootView.findViewById(R.id.offline_download_remind_confirm);
        cancelButton = (Button) rootView.findViewById(R.id.offline_download_remind_cancel);

        checkboxText.setOnClickListener(new NoPromptToggleListener(this));
        noPromptCheckBox.setOnCheckedChangeListener(new NoPromptCheckListener(this));
        confirmButton.setOnClickListener(new DownloadStartListener(this));
        cancelButton.setOnClickListener(new DownloadPauseListener(this));

        // Created before setContentView, so it already exists before the buttons can be clicked.
        database = new DownloadDao(OfflineDownloadAlert.this);

        setContentView(rootView, layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
