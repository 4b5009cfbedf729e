/*
 * A helper built with a Context that works on its manager's fields. registerListener stores a new
 * change handler as the manager's focusListener. requestAudioFocus uses that handler to ask for
 * lasting music-stream focus.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

/**
 * 音频焦点请求者
 */
final class AudioFocusRequest extends FrameLayout
{
    final AudioFocusManager manager;
    
    /**
     * 构造
     * 
     * @param manager 音频焦点管理者
     * @param c 上下文
     */
    public AudioFocusRequest(AudioFocusManager manager, Context c)
    {
        super(c);
        this.manager = manager;
    }
    
    /**
     * 请求焦点
     * 
     * @return 是否成功获取焦点
     */
    public final boolean requestAudioFocus()
    {
        boolean hasFocus = false;
        // With no AudioManager yet the result is false, and only AUDIOFOCUS_REQUEST_GRANTED counts
        // as success.
        if (manager.audioManager != null)
        {
            int retVal = manager.audioManager.requestAudioFocus(manager.focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (retVal == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            {
                hasFocus = true;
            }
        }
        return hasFocus;
    }
    
    /**
     * 注册监听
     */
    public final void registerListener()
    {
        manager.focusListener = new AudioFocusChangeHandler(this);
    }
}
