/*
 * TtsListener implementation that only holds the reader passed to its constructor.
 */
package com.obletec.bplusc.reader.paper;

final class PaperReaderRef implements TtsListener
{
    PaperReaderRef(MnPaperReader reader)
    {
        this.reader = reader;
    }

    final MnPaperReader reader;
}
