/*
 * Speech synthesizer callbacks that keep the reader's speech state and its speech panel in step
 * with playback. onPlayPercent updates progress and maps the play position to a text segment for
 * highlighting. onEnd either goes on to the next text or, on error, retries online speech,
 * switches to local speech, checks the licence or reports the error code. onEnd, onPlayPaused and
 * onPlayResumed use ttsMoreView without a null check, so it must be set before playback.
 */
package com.obletec.bplusc.reader.paper;

import android.content.res.Resources;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderButtonType;
import com.obletec.bplusc.reader.TTSMoreView;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.DialogManager;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.solritra.client.R;

final class TtsSynthListener implements SynthesizerPlayerListener
{
    TtsSynthListener(MnPaperReader reader)
    {
        this.reader = reader;
    }

    @Override
    public final void onBufferPercent(int ppercent, int beginPos, int endPos, String info)
    {
    }

    @Override
    public final void onEnd(SpeechError error)
    {
        // -1 means no segment is being spoken, so the next progress callback always sees a new
        // index.
        reader.spokenIndex = -1;
        Logger.debug("TTSPlayer", "mSynListener.onEnd(), entered");
        MnPaperReader.onSpeechEnd(reader);

        reader.ttsMoreView.setPlaying(false, false);

        // Once speech has been turned off, the end of playback starts nothing more.
        if (!reader.ttsActive)
        {
            Logger.debug("TTSPlayer", "mSynListener.onEnd(), stoped");
            return;
        }

        if (error == null)
        {
            Logger.debug("TTSPlayer", "mSynListener.onEnd(), nextPage");
            // With no error, the char offset is reset and the next text from getContentText(false)
            // is spoken, then appendTtsBuffer is called.
            reader.ttsCharOffset = 0;
            reader.speakText(reader.getContentText(false));
            reader.appendTtsBuffer();
            return;
        }


        if (reader.onlineVoice)
        {
            Logger.debug("TTSPlayer", "mSynListener.onEnd(), onlineVoice, error="
                    + error.getErrorCode() + ", " + error.getErrorDesc());
            // For the two codes named here, the plugin check below applies; for any other code, a
            // reconnected network with code 10503 restarts online speech.
            if ((error.getErrorCode() != 10204) && (error.getErrorCode() != 10202))
            {
                NetworkMonitor.updateNetworkState();
                if ((NetworkMonitor.isNetworkConnected()) && (error.getErrorCode() == 10503))
                {
                    reader.ttsMoreView.setVoiceSource(ReaderButtonType.TTS_ONLINE);
                    reader.restartTts(true);
                    return;
                }
            }
            else if (PluginUtils.hasAnyPlugin())
            {
                Toast.makeText(reader, R.string.tts_turn_to_local_text, 0).show();
                reader.switchTtsMode(false);
                return;
            }

            try
            {
                // Reached for every online error not handled above. The dialog is built on the
                // static reader instance, shown and the error sent only when connected, and
                // otherwise just dismissed.
                reader.loadingDialog = new DialogManager(MnPaperReader.instance);
                NetworkMonitor.updateNetworkState();
                if (NetworkMonitor.isNetworkConnected())
                {
                    reader.loadingDialog.show();
                    reader.sendTtsError(error.getErrorCode());
                }
                else
                {
                    reader.loadingDialog.dismiss();
                }
            }
            catch (Resources.NotFoundException ex)
            {
                ex.printStackTrace();
            }
            return;
        }

        Logger.debug("TTSPlayer", "mSynListener.onEnd(), localVoice, error="
                + error.getErrorCode() + ", " + error.getErrorDesc());
        // On local speech, this one code leads to a licence check instead of an error report.
        if ((error != null) && (error.getErrorCode() == 11202))
        {
            reader.checkSpeechLicence();
            return;
        }

        reader.sendTtsError(error.getErrorCode());
    }

    @Override
    public final void onPlayBegin()
    {
        Logger.debug("TTSPlayer", "mSynListener.onPlayBegin(), entered");
    }

    @Override
    public final void onPlayPaused()
    {
        Logger.debug("TTSPlayer", "mSynListener.onPlayPaused(), entered");

        reader.ttsMoreView.setPlaying(false, false);
    }

    @Override
    public final void onPlayPercent(float percent, int beginPos, int endPos)
    {
        // Runs before the speaking check, so the panel gets each percentage even when paused state
        // is shown.
        if (reader.ttsMoreView != null)
            reader.ttsMoreView.setTextSize(percent);
        try
        {
            if ((reader.ttsMoreView != null) && (reader.ttsSpeaking))
            {
                MnPaperReader.onSpeechProgress(reader);
                reader.ttsMoreView.setPlaying(true, reader.ttsSpeaking);
            }
            int segIdx;
            if (reader.ttsTextSource != null)
            {
                // Maps the percentage and begin position to a segment index; the highlight
                // refreshes only while textPending is set.
                segIdx = reader.ttsTextSource.getPosition(percent, beginPos);
                if ((reader.spokenIndex != segIdx) || (reader.textPending))
                {
                    reader.spokenIndex = segIdx;
                    if (reader.textPending)
                        MnPaperReader.refreshTtsHighlight(reader);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure here is printed and swallowed, so one bad progress update does not stop
            // later callbacks.
            ex.printStackTrace();
        }
    }

    @Override
    public final void onPlayResumed()
    {
        reader.ttsMoreView.setPlaying(true, false);
    }

    final MnPaperReader reader;
}
