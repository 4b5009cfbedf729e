/*
 * Holds a logo's width, height and path.
 */
package com.obletec.bplusc.download.meb;

public final class MebLogo {
    public int width;
    public int height;
    public String path;
}
