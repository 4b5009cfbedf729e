package com.obletec.bplusc.reader.paper;

/**
 * Type of MnPaperReader's dataCache field, which the reader declares and never uses.
 */
final class PaperDataCache
{
}
