/*
 * Reacts to message 20 for one image file. It moves the file at the bundled image_path into the
 * Images folder under a hashed name unless the handler's file name already has a common image
 * extension, then sets WXEntryActivity.stopWaiting.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.wxapi.WXEntryActivity;

import java.io.File;

final class ImageFileHandler extends Handler {
	
    final NewsItemParser owner;
    
    private final String fileName;

    ImageFileHandler(final NewsItemParser owner, final String s) {
        super();
        this.owner = owner;
        this.fileName = s;
    }

    @Override
    public final void handleMessage(final Message message) {
        if (message.what == 20) {
            final String string = message.getData().getString("image_path");
            final int lastIndex = this.fileName.lastIndexOf(".");
            // A name with no dot returns early, leaving both the file and stopWaiting untouched.
            if (lastIndex == -1) {
                return;
            }
            final String substring = this.fileName.substring(lastIndex);
            // The check ignores case: "a.JPG" keeps its path, while "a.webp" is renamed under
            // StorageUtil.sdcardPath using StorageUtil's hashed file name.
            if (!".png".equalsIgnoreCase(substring) && !".jpg".equalsIgnoreCase(substring) && !".jpeg".equalsIgnoreCase(substring) && !".gif".equalsIgnoreCase(substring) && !".bmp".equalsIgnoreCase(substring)) {
                new File(string).renameTo(new File(String.valueOf(StorageUtil.sdcardPath) + "com.solritra.client/Images" + "/" + StorageUtil.getHashedFileName(this.fileName)));
            }
            WXEntryActivity.stopWaiting = true;
        }
    }
}
