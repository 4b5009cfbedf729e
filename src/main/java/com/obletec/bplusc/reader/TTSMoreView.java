/*
 * Bottom bar panel for text-to-speech. It inflates its layout into itself and tags each control
 * with a ReaderButtonType, then routes taps to three shared click listeners. The speed seek bar
 * starts from the stored voice speed. Callers drive its state through setters for gender, voice
 * source, playing state and switcher text. Playing state is posted as message codes to a handler
 * created with the view. Sending text and the online loading tip each run on a new thread. Install
 * hints for the two voices depend on the online preference and on which plug-ins are present.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.TTSTextSwitcher;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

public class TTSMoreView extends RelativeLayout {
    ImageButton playButton;
    TTSTextSwitcher textSwitcher;
    protected SeekBar ttsSeekBar;
    protected PageChangeListener controlListener;
    private Context context;
    private RadioButton femaleVoiceButton;
    private RadioButton maleVoiceButton;
    private RadioButton localVoiceButton;
    private RadioButton onlineVoiceButton;
    private TextView slowSpeedText;
    private RelativeLayout playItemLayout;
    private TextView fastSpeedText;
    private TextView speedText;
    private TextView voiceTypeText;
    private TextView onlineVoiceText;
    private TextView playStatusText;
    private ImageView moreImage;
    private LinearLayout moreLayout;

    private TextView maleNoInstallText;
    private TextView femaleNoInstallText;

    /**
     * Stored by setCallback without a null check. This field and the protected controlListener are
     * visible within the package, so helper classes built with this view can reach them.
     */
    BottomBarListener callback;
    /**
     * The three click listeners are created in field initializers. They therefore already exist
     * when the constructor body runs initViews and attaches them.
     */
    private View.OnClickListener voiceClickListener = new TTSMoreViewItemClick(
            this);
    private View.OnClickListener playClickListener = new TTSMoreViewSelectClick(
            this);
    private View.OnClickListener voiceTypeClickListener = new TTSMoreViewActionClick(
            this);

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the view.
     * setPlaying posts its state codes here.
     */
    Handler handler = new TTSMoreViewHandler(this);

    /**
     * @param Context
     *            context
     */
    public TTSMoreView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * @param Context
     *            context
     * @param AttributeSet
     *            attrs
     */
    public TTSMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * @param Context
     *            context
     * @param AttributeSet
     *            attrs
     * @param int defStyle
     */
    public TTSMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Initializes views
     */
    private void initViews(Context context) {
        // The context is stored first because the MnPaperReader check below and
        // setOnlineVoiceChecked both use it.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as the root attaches the layout to this view, which is why the
        // lookups that follow call findViewById on this.
        inflater.inflate(R.layout.bottombar_tts_layout, this);

        playItemLayout = (RelativeLayout) findViewById(R.id.tts_item_playbtn);
        ttsSeekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);

        playButton = (ImageButton) findViewById(R.id.tts_play);
        playStatusText = (TextView) findViewById(R.id.tts_play_status_text);
        textSwitcher = (TTSTextSwitcher) findViewById(R.id.switch_textview);
        // The text switcher is made visible and initialised here only when the host context is an
        // MnPaperReader.
        if (this.context instanceof MnPaperReader) {
            textSwitcher.setVisibility(View.VISIBLE);
            textSwitcher.initSwitcher(this.context);
        }
        femaleVoiceButton = (RadioButton) findViewById(R.id.tts_voice_choise_female);
        maleVoiceButton = (RadioButton) findViewById(R.id.tts_voice_choise_male);

        localVoiceButton = (RadioButton) findViewById(R.id.tts_local_voice);
        onlineVoiceButton = (RadioButton) findViewById(R.id.tts_online_voice);

        slowSpeedText = (TextView) findViewById(R.id.reader_textview_speed_slow);
        fastSpeedText = (TextView) findViewById(R.id.reader_textview_speed_fast);
        speedText = (TextView) findViewById(R.id.tts_textview_speed);

        voiceTypeText = (TextView) findViewById(R.id.reader_textview_voice_type);
        onlineVoiceText = (TextView) findViewById(R.id.reader_textview_voice_online);
        moreImage = (ImageView) findViewById(R.id.reader_tts_more);
        moreLayout = (LinearLayout) findViewById(R.id.reader_tts_more_linearlayout);

        maleNoInstallText = (TextView) findViewById(R.id.setting_tts_male_no_install_text);
        femaleNoInstallText = (TextView) findViewById(R.id.setting_tts_female_no_install_text);

        ttsSeekBar.setMax(80);
        // seek bar progress covers [0, 80]; the stored speed is offset by 10
        int voiceSpeed = ReaderPreferences.getTtsVoiceSpeed() - 10;
        // The max is set before the progress, so the value is clamped to [0, 80]. For example, a
        // stored speed of 50 gives progress 40, while 95 gives 85 and is clamped to 80.
        ttsSeekBar.setProgress(voiceSpeed);

        ttsSeekBar.setMax(80);
        // The listener is attached after the saved progress is set, so restoring the stored speed
        // does not trigger it.
        ttsSeekBar.setOnSeekBarChangeListener(new TTSMoreViewSeekListener(this));
        // Extra horizontal seek bar padding from dimension resources is applied only when the API
        // level is exactly 7.
        if (Build.VERSION.SDK_INT == 7) {
            int paddingLeft = (int) getResources().getDimension(
                    R.dimen.seek_bar_padding_left);
            int paddingRight = (int) getResources().getDimension(
                    R.dimen.seek_bar_padding_right);
            ttsSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);
        }

        // The tags let the shared listeners tell controls apart. The play layout, play button and
        // more image all use playClickListener, and the play layout and play button share
        // TTSPLAYBUTTON.
        femaleVoiceButton.setTag(ReaderButtonType.VOICE_FEMALE);
        maleVoiceButton.setTag(ReaderButtonType.VOICE_MALE);

        localVoiceButton.setTag(ReaderButtonType.TTS_LOCAL);
        onlineVoiceButton.setTag(ReaderButtonType.TTS_ONLINE);
        playItemLayout.setTag(ReaderButtonType.TTSPLAYBUTTON);
        playButton.setTag(ReaderButtonType.TTSPLAYBUTTON);
        moreImage.setTag(ReaderButtonType.TTSMOREBUTTON);
        localVoiceButton.setOnClickListener(voiceTypeClickListener);
        onlineVoiceButton.setOnClickListener(voiceTypeClickListener);
        playItemLayout.setOnClickListener(playClickListener);
        playButton.setOnClickListener(playClickListener);
        moreImage.setOnClickListener(playClickListener);
        femaleVoiceButton.setOnClickListener(voiceClickListener);
        maleVoiceButton.setOnClickListener(voiceClickListener);

        // apply theme colors and drawables
        playStatusText.setTextColor(ThemeHelper
                .getThemeColor(R.color.bookreader_title_color));
        slowSpeedText.setTextColor(ThemeHelper
                .getThemeColor(R.color.tts_text_color));
        fastSpeedText.setTextColor(ThemeHelper
                .getThemeColor(R.color.tts_text_color));
        speedText.setTextColor(ThemeHelper
                .getThemeColor(R.color.tts_text_color));
        voiceTypeText.setTextColor(ThemeHelper
                .getThemeColor(R.color.tts_text_color));
        onlineVoiceText.setTextColor(ThemeHelper
                .getThemeColor(R.color.tts_text_color));
        femaleVoiceButton.setBackgroundDrawable(ThemeHelper
                .getThemeDrawable(R.drawable.tts_radiobtn_female));
        maleVoiceButton.setBackgroundDrawable(ThemeHelper
                .getThemeDrawable(R.drawable.tts_radiobtn_male));
        femaleVoiceButton.setTextColor(ThemeHelper
                .getThemeColor(R.color.bookreader_title_color));
        maleVoiceButton.setTextColor(ThemeHelper
                .getThemeColor(R.color.bookreader_title_color));
        localVoiceButton.setTextColor(ThemeHelper
                .getThemeColor(R.color.bookreader_title_color));
        onlineVoiceButton.setTextColor(ThemeHelper
                .getThemeColor(R.color.bookreader_title_color));
    }

    /**
     * Show more layout.
     */
    public final void showMoreLayout() {
        // Replaces the more icon with the expanded panel. GONE removes the icon from layout, and
        // the install hints are refreshed on every expand.
        moreLayout.setVisibility(View.VISIBLE);
        moreImage.setVisibility(View.GONE);
        updateInstallHints();
    }

    /**
     * Passes a progress value to the text switcher.
     * 
     * @param float textSize
     */
    public final void setTextSize(float textSize) {
        textSwitcher.showByProgress(textSize);
    }

    /**
     * Set call back.
     * 
     * @param BottomBarListener callback Callback.
     */
    public final void setCallback(BottomBarListener callback) {
        this.callback = callback;
    }

    /**
     * @param PageChangeListener
     *            controlListener
     */
    public final void setControlListener(PageChangeListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Set voice gender.
     * 
     * @param ReaderButtonType
     *            type
     */
    public final void setVoiceGender(ReaderButtonType type) {
        // Both are cleared first, so any type other than VOICE_FEMALE or VOICE_MALE leaves neither
        // gender checked.
        femaleVoiceButton.setChecked(false);
        maleVoiceButton.setChecked(false);
        switch (type) {
        case VOICE_FEMALE:
            femaleVoiceButton.setChecked(true);
            break;
        case VOICE_MALE:
            maleVoiceButton.setChecked(true);
            break;
        default:
            break;
        }
    }

    /**
     * Set switch text.
     * 
     * @param String
     *            text
     */
    public final void setSwitchText(String text) {
        textSwitcher.setSourceText(text);
    }

    /**
     * Set online voice checked.
     * 
     * @param boolean isChecked
     */
    public final void setOnlineVoiceChecked(boolean isChecked) {
        if (isChecked) {
            // The monitor instance is obtained with this view's context before the static
            // connectivity check is read.
            NetworkMonitor.getInstance(context);
            if (NetworkMonitor.isNetworkConnected()) {
                onlineVoiceButton.setClickable(true);
                onlineVoiceButton.setChecked(true);
                localVoiceButton.setChecked(false);
            } else {
                // With no connection, the radio buttons are left as they were and only a long
                // toast is shown.
                Toast.makeText(
                        context,
                        R.string.tts_online_voice_disconnect_toast,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Switching online off needs no network check: local becomes checked and clickable,
            // and online is unchecked.
            localVoiceButton.setClickable(true);
            onlineVoiceButton.setChecked(false);
            localVoiceButton.setChecked(true);
        }
    }

    /**
     * Sets playing and on-line.
     * 
     * @param boolean isPlaying
     * @param boolean isOnline
     */
    public final void setPlaying(boolean isPlaying, boolean isOnline) {
        if (isPlaying) {
            // Code 2 is sent when playing and code 1 when not. Both go through the handler, so the
            // handling runs on the handler's thread whatever thread calls setPlaying.
            handler.sendEmptyMessage(2);
            if (isOnline) {
                // Only an online playback start launches a LoadingTipThread, and each such call
                // starts a new thread.
                new LoadingTipThread(this).start();
            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Hide more layout.
     */
    public final void hideMoreLayout() {
        moreLayout.setVisibility(View.GONE);
        moreImage.setVisibility(View.VISIBLE);
        updateInstallHints();
    }

    /**
     * Set voice source button.
     * 
     * @param ReaderButtonType
     *            type
     */
    public final void setVoiceSource(ReaderButtonType type) {
        // Both source buttons are cleared first, so a type other than TTS_LOCAL or TTS_ONLINE
        // leaves neither checked.
        localVoiceButton.setChecked(false);
        onlineVoiceButton.setChecked(false);
        switch (type) {
        case TTS_LOCAL:
            localVoiceButton.setChecked(true);
            break;
        case TTS_ONLINE:
            onlineVoiceButton.setChecked(true);
            break;
        default:
            break;
        }
    }

    /**
     * Handles the text on a background thread.
     * 
     * @param String
     *            text
     */
    public final void speakInBackground(String text) {
        // Each call starts its own SendTextThread, so this view does not serialise successive
        // calls.
        new SendTextThread(this, text).start();
    }

    /**
     * Update the TTS plug-in/voice prompt, check whether or not need prompting
     * the user.
     */
    public final void updateInstallHints() {
        // In online mode both not-installed hints are hidden. INVISIBLE keeps their space, so the
        // layout does not shift when they toggle.
        if (ReaderPreferences.isTtsVoiceOnline()) {
            maleNoInstallText.setVisibility(View.INVISIBLE);
            femaleNoInstallText.setVisibility(View.INVISIBLE);
        } else {
            // In local mode the male hint follows the primary plug-in and the female hint follows
            // the secondary one. Each hint is shown only when its plug-in is absent.
            if (PluginUtils.isPrimaryPluginPresent()) {
                maleNoInstallText.setVisibility(View.INVISIBLE);
            } else {
                maleNoInstallText.setVisibility(View.VISIBLE);
            }

            if (PluginUtils.isSecondaryPluginPresent()) {
                femaleNoInstallText.setVisibility(View.INVISIBLE);
            } else {
                femaleNoInstallText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Show speed related views.
     */
    public final void showSpeedSettings() {
        ((RelativeLayout) findViewById(R.id.textview_speed))
                .setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.tts_speed_layout))
                .setVisibility(View.VISIBLE);
        // The play status text is removed from layout and the text switcher is shown in its place,
        // alongside the two speed views made visible above.
        playStatusText.setVisibility(View.GONE);
        textSwitcher.setVisibility(View.VISIBLE);
    }
}
