package com.obletec.bplusc.reader.config;

/**
 * Type of the readerConfig fields of TtsContentManager and TtsChunk, which only clear them.
 */
public final class ReaderConfig
{
}
