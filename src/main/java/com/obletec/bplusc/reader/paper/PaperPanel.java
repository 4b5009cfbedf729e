package com.obletec.bplusc.reader.paper;

/**
 * Type of MnPaperReader's paperPanel field, which the reader declares and never uses.
 */
final class PaperPanel
{
}
