package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.record.PcmPlayer;

/**
 * Stand-in for the iFlytek speech SDK's synthesizer player. It makes no sound: the text given to
 * playText is "played" one word or sentence piece at a time on the main looper, reporting play progress
 * (percent of the text, piece start and end) and then onEnd(null). The first words come after a short
 * buffering, as with online synthesis. The pace follows the speed.
 * Text given to appendBufferText is only held as the next text to synthesize.
 */
public final class SynthesizerPlayer {

    private static final String PIECE_END = "，。；：？！…,;:?!. \n";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String text = "";
    private String bufferedText;
    private int position;
    private int speed = 50;
    private String voiceName;
    private PcmPlayer.PLAY_STATE state = PcmPlayer.PLAY_STATE.INIT;
    private SynthesizerPlayerListener listener;
    private final Runnable step = this::playPiece;

    private SynthesizerPlayer() {
    }

    public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
        return new SynthesizerPlayer();
    }

    public void playText(String text, String params, SynthesizerPlayerListener listener) {
        handler.removeCallbacks(step);
        this.text = text == null ? "" : text;
        this.listener = listener;
        position = 0;
        state = PcmPlayer.PLAY_STATE.PLAYING;
        if (listener != null) {
            listener.onPlayBegin();
        }
        handler.postDelayed(step, 300);
    }

    public void appendBufferText(String text, String params) {
        bufferedText = text;
    }

    private void playPiece() {
        if (state != PcmPlayer.PLAY_STATE.PLAYING) {
            return;
        }
        if (position >= text.length()) {
            state = PcmPlayer.PLAY_STATE.STOPED;
            if (listener != null) {
                listener.onEnd(null);
            }
            return;
        }
        int end = position;
        while (end < text.length() && PIECE_END.indexOf(text.charAt(end)) < 0) {
            end++;
        }
        end = Math.min(end + 1, text.length());
        int begin = position;
        position = end;
        if (listener != null) {
            listener.onPlayPercent(end * 100f / text.length(), begin, end);
        }
        handler.postDelayed(step, (end - begin) * 7500L / Math.max(speed, 1));
    }

    public void pause() {
        if (state == PcmPlayer.PLAY_STATE.PLAYING) {
            handler.removeCallbacks(step);
            state = PcmPlayer.PLAY_STATE.PAUSED;
            if (listener != null) {
                listener.onPlayPaused();
            }
        }
    }

    public void resume() {
        if (state == PcmPlayer.PLAY_STATE.PAUSED) {
            state = PcmPlayer.PLAY_STATE.PLAYING;
            if (listener != null) {
                listener.onPlayResumed();
            }
            handler.post(step);
        }
    }

    public void cancel() {
        handler.removeCallbacks(step);
        state = PcmPlayer.PLAY_STATE.STOPED;
    }

    public void destory() {
        cancel();
        listener = null;
    }

    /** Releases the player, waiting at most the given milliseconds (nothing to wait for here). */
    public void destory(int timeoutMillis) {
        destory();
    }

    public PcmPlayer.PLAY_STATE getState() {
        return state;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
