/*
 * Handles one tapped bottom-bar button per call, switching on its ReaderButtonType. The state it
 * reads and changes belongs to the reader: collected, cancelCollect, contentId and the popup
 * views. Most cases delegate to reader methods.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.database.CollectDatabase;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ReaderButtonType;
import com.obletec.bplusc.reader.ToolActionListener;
import com.obletec.bplusc.reader.book.TtsFirstReadDialog;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

/**
 * The reader's bottom-bar buttons: display settings and read-aloud popups (the first read-aloud
 * asks first), share and collect through the page's JS, comments after login. Its dialog buttons
 * (PaperDismissListener, PaperToolbarCloseListener) act on {@link #reader}.
 */
final class ToolActionHandler implements ToolActionListener
{
    final MnPaperReader reader;

    ToolActionHandler(MnPaperReader reader)
    {
        this.reader = reader;
    }

    @Override
    public final void onToolAction(ReaderButtonType tag)
    {
        switch (tag)
        {
            case DISPLAYBUTTON:
                // The popup is shown first, then its brightness buttons are brought up to date.
                reader.toolsBar.showPopup(reader.displaySettingView, tag);
                reader.updateBrightnessButtons();
                break;
            case TTSBUTTON:
                if (ReaderPreferences.isTtsFirstRead())
                {
                    // The first-read flag is cleared and committed before the dialog shows. The
                    // dialog therefore appears at most once, whichever button the user picks.
                    ReaderPreferences.clearTtsFirstRead();
                    ReaderPreferences.commitPrefs();
                    AlertDialog2 dialog = new AlertDialog2(reader, 2);
                    dialog.setContent(new TtsFirstReadDialog(reader))
                        .setOkButton(R.string.button_confirm, new PaperDismissListener(this, dialog))
                        .setCancelButton(R.string.tts_manage_title, new PaperToolbarCloseListener(this, dialog));
                    dialog.show();
                }
                else
                {
                    reader.showTtsMore();
                }
                break;
            case SHAREBUTTON:
                // Share and collect send the same request; "1" marks a share and "2" a collect.
                reader.requestCollectContent("1");
                break;
            case COLLECTBUTTON:
                // Un-collecting happens locally: the row for this content id is deleted, both
                // flags change, and the button is redrawn. No request is sent.
                if (reader.collected)
                {
                    CollectDatabase.getInstance(reader).removeByContentId(reader.contentId);
                    reader.collected = false;
                    reader.cancelCollect = true;
                    reader.updateCollectButton();
                }
                else
                {
                    reader.requestCollectContent("2");
                }
                break;
            case DAYMODEBUTTON:
                // Flips the stored mode string ("true" when leaving day mode) and commits it. It
                // then applies the stored value and recreates the activity so every view is
                // rebuilt with the new theme.
                ReaderPreferences.setNightMode(ThemeHelper.isNightMode() ? "false" : "true");
                ReaderPreferences.commitPrefs();
                ThemeHelper.setNightMode(ReaderPreferences.getNightMode());
                reader.recreate();
                break;
            case COMMENTBUTTON:
                // The comment button only asks for a login, with the reader's logoutCallback as
                // the callback.
                LoginManager.requireLogin(reader, reader.logoutCallback);
                break;
            default:
                break;
        }
    }
}
