/*
 * Text switcher that shows a source text in chunks sized to the screen width, with fade
 * transitions, moving to the next chunk once speech progress reaches the share of text already
 * shown. initSwitcher must run first to size the chunks and install the view factory, and
 * setSourceText restarts from the beginning.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;

import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

/**
 * MnPaperReader页面自定义控件，用来显示tts朗读的进度
 */

public class TTSTextSwitcher extends TextSwitcher {
    private String text;
    /**
     * 10 until initSwitcher recomputes it from the screen width.
     */
    private int charsPerChunk = 10;   // 每次显示多少个字
    private int offset = 0;

    public TTSTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按tts的朗读字数，显示文字
     * @param playPercent tts的current_percent
     */
    public final void showByProgress(float playPercent) {
        // 朗读进度达到已显示文字的比例时，显示下一段文字
        if (playPercent >= ((1.0f * offset) / text.length()) * 100 ) {
            String s = "";
            if (text != null && !text.equals("")) {
                if (offset <= text.length()) {
                    // The end is clamped to the text length, so the last chunk may be short; once
                    // offset equals the length, an empty string is shown.
                    int tmpOffset = Math.min(offset + charsPerChunk, text.length());
                    s = text.substring(offset, tmpOffset);
                    offset = tmpOffset;
                    Logger.info("zc","s="+s);
                }
            }
            setText(s);
        }
    }

    public final void initSwitcher(Context context) {
        int sw = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // Characters that fit across the screen, less 2. Example: a 1080 px width and a 40 px text
        // size give 27 - 2 = 25.
        charsPerChunk = (int) (sw / getResources().getDimension(R.dimen.tts_text_textsize)) - 2;

        Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

        setInAnimation(fadeIn);
        setOutAnimation(fadeOut);

        TextViewFactory factory = new TextViewFactory(this, context);
        setFactory(factory);
    }

    public final void setSourceText(String text) {
        offset = 0;
        this.text = text;
    }

    public final void showText(String text) {
        setText(text);
    }
}
