/*
 * Keeps one process-wide manager that asks for music-stream audio focus. On API level 8 and above,
 * building the instance installs a change handler as focusListener. requestAudioFocus then fetches
 * the AudioManager on first use and asks the system for focus, passing that listener. Below that
 * level, focus is reported as granted without any request.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.obletec.bplusc.util.Logger;

/**
 * 音频焦点的管理者
 */
public final class AudioFocusManager
{
    
    Context context;
    
    AudioManager audioManager;
    
    AudioManager.OnAudioFocusChangeListener focusListener;
    
    private static AudioFocusManager instance;
    
    /*
     * 构造私有化
     */
    private AudioFocusManager(Context context)
    {
        this.context = context;
        if (Build.VERSION.SDK_INT > 7)
        {
            new AudioFocusRequest(this, context).registerListener();
        }
    }
    
    /**
     * Only the first call's context is stored; the context passed on later calls is ignored.
     */
    public static AudioFocusManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AudioFocusManager(context);
        }
        return instance;
    }
    
    /**
     * 向系统请求焦点
     * 
     * @return 是否成功获取焦点
     */
    public final boolean requestAudioFocus()
    {
        Logger.info("ListeningBook", "AudioFocusManager requestAudioFocus enter...");
        
        boolean isSuccess;
        if (Build.VERSION.SDK_INT <= 7)
        {
            isSuccess = true;
        }
        else
        {
            // AudioFocusRequest reads audioManager from this object, so it must be set before the
            // request; without it the request returns false.
            if (audioManager == null)
            {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            isSuccess = new AudioFocusRequest(this, context).requestAudioFocus();
        }
        return isSuccess;
    }
}
