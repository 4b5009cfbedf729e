/*
 * Treats each page-change value as the new voice speed: it stores the value on the reader, applies
 * it, pauses any speech that is playing and saves the speech settings.
 */
package com.obletec.bplusc.reader.paper;

final class PageChangeListener implements com.obletec.bplusc.reader.PageChangeListener
{
    PageChangeListener(MnPaperReader reader)
    {
        this.reader = reader;
    }

    @Override
    public final void onPageChanged(int value)
    {
        reader.voiceSpeed = value;
        reader.setVoiceSpeed(value);
        reader.pauseIfPlaying();
        reader.saveTtsSettings();
    }

    final MnPaperReader reader;
}
