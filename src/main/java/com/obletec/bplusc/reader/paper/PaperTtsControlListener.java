/*
 * Maps the reader's bottom-bar TTS buttons on MnPaperReader to player and reader actions: play
 * toggling by the player's PLAY_STATE, finishing TTS, the more panel, local or online mode, and
 * voice selection on long click. When online voice is selected and no network is reported, it
 * opens an AlertDialog2 whose retry and cancel buttons are PaperRetryNetworkListener and
 * PaperCancelListener, each given this listener so they act on the same reader. Both hooks end by
 * saving the TTS settings.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.reader.BottomBarListener;
import com.obletec.bplusc.reader.ReaderButtonType;
import com.obletec.bplusc.reader.TTSMoreView;
import com.obletec.bplusc.reader.book.TtsDisconnectDialog;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.iflytek.record.PcmPlayer.PLAY_STATE;
import com.solritra.client.R;

/**
 * Bottom-bar listener for the TTS controls of {@link MnPaperReader}.
 * A click switches between local and online TTS, toggles play/pause by
 * PLAY_STATE, finishes TTS or opens the more panel; the other hook (voice items)
 * calls {@code reader.switchVoice(buttonType)}. Both save the TTS settings.
 */
final class PaperTtsControlListener implements BottomBarListener {
    /**
     * Shared with the dialog listeners through their owner field, so retry and cancel act on this
     * same reader.
     */
    final MnPaperReader reader;

    /**
     * @param reader the {@link MnPaperReader} whose TTS state this listener drives.
     */
    PaperTtsControlListener(MnPaperReader reader) {
        this.reader = reader;
    }

    /** Dispatches a TTS button click. */
    @Override
    public final void onButtonClick(ReaderButtonType buttonType) {
        switch (buttonType) {
        case TTSPLAYBUTTON:
            if (reader.synthesizerPlayer != null) {
                // The state is read once, before any pause, so a player that was PLAYING is paused
                // here and is not resumed by the PAUSED branch below in the same click.
                PLAY_STATE state = reader.synthesizerPlayer.getState();
                if (PLAY_STATE.PLAYING == state || PLAY_STATE.BUFFERING == state) {
                    reader.synthesizerPlayer.pause();
                    /**刷新按钮状态*/
                    reader.refreshTtsState();
                    reader.ttsPausedByUser = true;
                    if (reader.ttsMoreView != null)
                        reader.ttsMoreView.setPlaying(false, false);
                }

                /* 判断网络状态 */
                if (reader.onlineVoice) {
                    NetworkMonitor.getInstance(MnPaperReader.instance);
                    // This check runs after a possible pause, so with no network the player stays
                    // paused while the alert is shown.
                    if (!NetworkMonitor.isNetworkConnected()) {
                        /* 显示网络提示 */
                        TtsDisconnectDialog ttsDialog = new TtsDisconnectDialog(reader);

                        AlertDialog2 alertDialog = new AlertDialog2(reader, 2);
                        alertDialog.setContent(ttsDialog).setOkButton(R.string.button_retry, new PaperRetryNetworkListener(this, alertDialog))
                                .setCancelButton(R.string.button_cancel, new PaperCancelListener(this, alertDialog));

                        alertDialog.setCancelable(true);
                        alertDialog.show();

                        // Leaves the switch without resuming or restarting playback; the settings
                        // save and install-hint refresh after the switch still run.
                        break;
                    }
                }

                // Example: a PAUSED player resumes and ttsPausedByUser is cleared; a STOPED player
                // gets stopTts and then resumeTts; PLAYING or BUFFERING match neither branch.
                if (PLAY_STATE.PAUSED == state) {
                    reader.synthesizerPlayer.resume();
                    /**刷新按钮状态*/
                    reader.refreshTtsState();
                    reader.ttsPausedByUser = false;
                    if (reader.ttsMoreView != null)
                        reader.ttsMoreView.setPlaying(reader.ttsActive, false);
                } else if (PLAY_STATE.STOPED == state) {
                    reader.stopTts();
                    reader.resumeTts();
                }
            }
            break;
        case TTSMOREBUTTON:
            if (reader.ttsMoreView != null)
                reader.ttsMoreView.showMoreLayout();
            break;
        case TTSFINISHBUTTON:
            reader.stopTts();
            // The toolbar, its popup and the popup's showing state are each checked before
            // dismissing; a hidden toolbar is then shown again.
            if ((reader.toolsBar != null) && (reader.toolsBar.popupWindow != null) && (reader.toolsBar.popupWindow.isShowing())) {
                reader.toolsBar.dismissPopup();
            }
            if ((reader.toolsBar != null) && reader.toolsBar.isHidden())
                reader.toolsBar.switchShowing2();
            break;
        case TTS_LOCAL:
            reader.switchTtsMode(false);
            break;
        case TTS_ONLINE:
            reader.switchTtsMode(true);
            break;

        default:
            break;
        }

        /* 设置改变存储 */
        reader.saveTtsSettings();
        // The more view may be null, so its install hints refresh only when it exists.
        if (reader.ttsMoreView != null)
            reader.ttsMoreView.updateInstallHints();
    }

    /** Passes a voice item to {@code reader.switchVoice} and saves the TTS settings. */
    @Override
    public final void onButtonLongClick(ReaderButtonType buttonType) {
        // The button type itself selects the voice; the settings are saved right after.
        reader.switchVoice(buttonType);
        reader.saveTtsSettings();
    }
}
