/*
 * Turns system audio-focus changes into app broadcasts. A transient loss, with or without ducking,
 * and a permanent loss both send the lose-focus action, and a gain sends the get-focus action. The
 * handler reaches a context through its request's manager, and when that context is null it skips
 * the broadcast. Any other focus code is ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.media.AudioManager;

import com.obletec.bplusc.util.Logger;

/**
 * 音频焦点状态变化处理类
 */
final class AudioFocusChangeHandler implements AudioManager.OnAudioFocusChangeListener
{
    
    /**
     * The request that built this handler; its manager holds the context used for each broadcast.
     */
    final AudioFocusRequest manager;
    
    /**
     * 构造
     * @param request 焦点请求者
     */
    AudioFocusChangeHandler(AudioFocusRequest request)
    {
        manager = request;
    }
    
    /**
     * 音频焦点变化回调处理类
     * @param focusChange 焦点变化类型
     */
    @Override
    public final void onAudioFocusChange(int focusChange)
    {
        // No volume ducking is done here; a can-duck loss is handled like any other transient
        // loss.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        {
            Logger.info("ListeningBook", "AudioFocusManager  AUDIOFOCUS_LOSS temp");
            
            Intent it = new Intent("com.solritra.client.linsteningbook.audiofocusManager.losefocus");
            if (manager.manager.context != null)
            {
                manager.manager.context.sendBroadcast(it);
            }
        }
        else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
        {
            Logger.info("ListeningBook", "AudioFocusManager  regain focus");
            
            Intent it = new Intent("com.solritra.client.linsteningbook.audiofocusManager.getfocus");
            if (manager.manager.context != null)
            {
                manager.manager.context.sendBroadcast(it);
            }
        }
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
        {
            Logger.info("ListeningBook", "AudioFocusManager  AUDIOFOCUS_LOSS permanent");
            
            Intent it = new Intent("com.solritra.client.linsteningbook.audiofocusManager.losefocus");
            if (manager.manager.context != null)
            {
                manager.manager.context.sendBroadcast(it);
            }
        }
    }
}
