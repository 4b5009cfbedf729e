package com.obletec.bplusc.util;

import java.io.File;

/**
 * File checks for cover images.
 */
public final class FileUtil {

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /** Whether the image is in the backup image folder. */
    public static boolean backupImageExists(String fileName) {
        return fileExists("/data/data/com.solritra.client/bak_image/" + fileName);
    }
}
