package com.obletec.bplusc.database.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the "download" table with its fascicles. The field names do not match their
 * columns: DownloadDao holds the field-to-column pairs.
 */
public class DownloadItem implements Serializable, Cloneable {

    public int position;

    public String bookName;

    public int downloadState;

    /** Total size in bytes, as a decimal string. */
    public String categoryName;

    public String subtitle;

    /** The content id. */
    public String iconUrl;

    /** The title shown. */
    public String imagePath;

    public long totalBytes;

    /** The local file. */
    public String summary;

    /** The download URL. */
    public String contentId;

    public int downloadProgress;

    public String publisher;

    public String language;

    public int status;

    public String localPath;

    public String md5;

    public String checksum;

    public String speed;

    public int errorCode;

    public String tag;

    public String genre;

    public String savePath;

    public String coverUrl;

    public long updateTime;

    public String introduction;

    public String bookType;

    public String version;

    public String downloadUrl;

    /** Only carried through an old table's migration, into update_order. */
    public long fileSize;

    public String fileName;

    public String pageUrl;

    public boolean isSelected;

    public boolean isDownloadable;

    public boolean sizeCalculated;

    public int totalProgress;

    public int pluginType;

    public List<DownloadItemExtra> chapters = new ArrayList<DownloadItemExtra>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
