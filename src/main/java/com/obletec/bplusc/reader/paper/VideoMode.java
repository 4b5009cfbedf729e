package com.obletec.bplusc.reader.paper;

import java.io.Serializable;

/**
 * One playable rate of a video block: its URL and quality ("high", "mid" or "low").
 */
public final class VideoMode implements Serializable
{
    public String url;
    public String quality;
}
