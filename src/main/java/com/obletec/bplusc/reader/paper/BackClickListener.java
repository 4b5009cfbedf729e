package com.obletec.bplusc.reader.paper;

import java.util.HashMap;

/**
 * Cache of the picture groups of the local articles read so far, by their cover image source
 * (the key startLocalPicReader passes to the picture viewer).
 */
public final class BackClickListener
{
    private static BackClickListener instance;

    private final HashMap groups = new HashMap();

    public static synchronized BackClickListener getInstance()
    {
        if (instance == null)
        {
            instance = new BackClickListener();
        }
        return instance;
    }

    final void addImageGroup(ImgGroupBlock group)
    {
        groups.put(group.getImgSrc(), group);
    }

    public final ImgGroupBlock getImageGroup(String imgSrc)
    {
        return (ImgGroupBlock) groups.get(imgSrc);
    }
}
