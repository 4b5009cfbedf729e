package com.huawei.PEPlayerInterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video player SDK (com.huawei.PEPlayerInterface): the player. It decodes
 * nothing: it fetches the stream over HTTP and plays it on a clock, a stream of n bytes lasting n
 * ms. It reports on the main thread the events the app waits for: media info with the duration,
 * buffering with the milliseconds fetched, ready to play, the position each second while playing,
 * the end, and errors (the stream cannot be fetched).
 */
public class PEPlayer {

    private static final int EVENT_READY = 205587672;
    private static final int EVENT_BUFFERING = 205649550;
    private static final int EVENT_ERROR = 259114588;
    private static final int EVENT_END = 442041560;
    private static final int EVENT_MEDIA_INFO = 443610766;
    private static final int EVENT_POSITION = 443864209;

    private static final int INFO_BUFFERED = 209520535;
    private static final int INFO_DURATION = 243122910;
    private static final int INFO_POSITION = 442120087;
    private static final int INFO_VIDEO_TRACKS = 210077655;
    private static final int INFO_AUDIO_TRACKS = 192514007;
    private static final int INFO_SUBTITLE_TRACKS = 494716439;

    private static final int ERROR_NETWORK = 325386966;

    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int READY = 2;
    private static final int PLAYING = 3;
    private static final int PAUSED = 4;
    private static final int STOPPED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Object> params = new HashMap<Integer, Object>();
    private OnPEPlayerEventListener listener;
    private String url;
    private int state = IDLE;
    private int duration;
    private int buffered;
    private int position;
    private PEError lastError;

    private final Runnable tick = new Runnable() {
        public void run() {
            position = Math.min(position + 1000, duration);
            report(EVENT_POSITION);
            if (position >= duration) {
                report(EVENT_END);
            } else if (state == PLAYING) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** 0 when the player's library is in libDir. */
    public int PEPlayer_Init(Context context, OnPEPlayerEventListener listener, String libDir) {
        this.listener = listener;
        return new File(libDir, "libPEHttpBase.so").exists() ? 0 : -1;
    }

    public int PEPlayer_SetParam(int key, Object value) {
        params.put(key, value);
        return 0;
    }

    public int PEPlayer_SetUrl(String url) {
        this.url = url;
        return 0;
    }

    /** Starts fetching the stream on its own thread. */
    public int PEPlayer_Start() {
        state = PREPARING;
        new Thread() {
            public void run() {
                load();
            }
        }.start();
        return 0;
    }

    private void load() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            final int length = connection.getContentLength();
            post(new Runnable() {
                public void run() {
                    duration = Math.max(length, 0);
                    report(EVENT_MEDIA_INFO);
                }
            });
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            int total = 0;
            for (int count; (count = in.read(buffer)) != -1;) {
                total += count;
                final int fetched = total;
                post(new Runnable() {
                    public void run() {
                        buffered = fetched;
                        duration = Math.max(duration, fetched);
                        report(EVENT_BUFFERING);
                    }
                });
            }
            in.close();
            post(new Runnable() {
                public void run() {
                    if (state == PREPARING) {
                        state = READY;
                    }
                    report(EVENT_READY);
                }
            });
        } catch (final Exception e) {
            post(new Runnable() {
                public void run() {
                    lastError = new PEError();
                    lastError.code = ERROR_NETWORK;
                    lastError.spec = String.valueOf(e);
                    report(EVENT_ERROR);
                }
            });
        }
    }

    /** Runs r on the main thread unless the player has been released by then. */
    private void post(final Runnable r) {
        handler.post(new Runnable() {
            public void run() {
                if (state != IDLE) {
                    r.run();
                }
            }
        });
    }

    private void report(int event) {
        if (listener != null) {
            listener.OnPEPlayerEvent(event);
        }
    }

    public int PEPlayer_Play() {
        if (state == IDLE || state == STOPPED) {
            return -1;
        }
        if (state != PLAYING) {
            state = PLAYING;
            handler.postDelayed(tick, 1000);
        }
        return 0;
    }

    public int PEPlayer_Pause() {
        if (state == IDLE || state == STOPPED) {
            return -1;
        }
        state = PAUSED;
        handler.removeCallbacks(tick);
        return 0;
    }

    /** Moves to ms; a stopped player gets ready again and reports what it has buffered. */
    public int PEPlayer_SeekTo(int ms) {
        if (state == IDLE || ms < 0 || ms > duration) {
            return -1;
        }
        position = ms;
        if (state == STOPPED) {
            state = READY;
        }
        post(new Runnable() {
            public void run() {
                report(EVENT_BUFFERING);
            }
        });
        return 0;
    }

    public int PEPlayer_Stop() {
        state = STOPPED;
        handler.removeCallbacks(tick);
        return 0;
    }

    public int PEPlayer_Release() {
        state = IDLE;
        handler.removeCallbacks(tick);
        return 0;
    }

    public int PEPlayer_GetState() {
        return state;
    }

    /** The buffered ms, duration, position, track counts (none), or a parameter set earlier. */
    public Object PEPlayer_GetInfo(int key) {
        switch (key) {
        case INFO_BUFFERED:
            return buffered;
        case INFO_DURATION:
            return duration;
        case INFO_POSITION:
            return position;
        case INFO_VIDEO_TRACKS:
        case INFO_AUDIO_TRACKS:
        case INFO_SUBTITLE_TRACKS:
            return 0;
        default:
            return params.get(key);
        }
    }

    public PEError PEPlayer_GetLastError() {
        return lastError;
    }

    /** Nothing is drawn. */
    public int PEPlayer_RedrawFrame() {
        return 0;
    }

    public int PEPlayer_Do(int key, Object value) {
        params.put(key, value);
        return 0;
    }

    /** The stream has no tracks to switch between. */
    public int PEPlayer_Switch(int key, Object value) {
        return -1;
    }
}
