package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * One fascicle (volume) of a download, a row of the "fascicle" table.
 */
public class DownloadItemExtra implements Serializable {

    public String contentId;

    /** The fascicle id. */
    public String chapterTitle;

    /** The fascicle name. */
    public String chapterId;

    public String chapterUrl;

    /** The download URL. */
    public String volumeId;

    /** Total size in bytes, as a decimal string. */
    public String extraData;

    public int downloadSize;

    public int chapterDownloadState;

    public String chapterSize;

    public String downloadSpeed;
}
