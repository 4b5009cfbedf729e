package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * Video (or audio) block of an article: poster, default video URL, its rates, and the terminal
 * media capacities and default rates sent to adapterTerminalMediaCapacity.
 */
public final class VideoBlock extends BaseBlock
{
    String posterUrl;
    String videoUrl;
    final ArrayList videoModes = new ArrayList();
    final ArrayList mediaCapacities = new ArrayList();
    final ArrayList defaultRates = new ArrayList();

    public final String getPosterUrl()
    {
        return posterUrl;
    }

    public final String getVideoUrl()
    {
        return videoUrl;
    }

    public final ArrayList getVideoModes()
    {
        return videoModes;
    }

    public final ArrayList getMediaCapacities()
    {
        return mediaCapacities;
    }

    public final ArrayList getDefaultRates()
    {
        return defaultRates;
    }
}
