package com.obletec.bplusc.reader.paper;

/**
 * Type of MnPaperReader's paperEventListener field; the reader creates it and never uses it.
 */
final class PaperEventHandler
{
    final MnPaperReader reader;

    PaperEventHandler(MnPaperReader reader)
    {
        this.reader = reader;
    }
}
