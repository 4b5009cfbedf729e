/*
 * Saves a page picture when it receives a message whose what is 20, reading the source path and
 * file name from the message bundle. The target is the file name appended to
 * StorageUtil.getPaperPicDir(), and the file is copied there through MnPaperPicture.copyFile only
 * if it does not already exist. A toast naming the file and directory appears when the file
 * already exists or when the copy reports success; a failed copy shows nothing.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solritra.client.R;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

/**
 * 图片保存handler
 */
final class ImageSaveHandler extends Handler {

    /** 当前图片所属页面 */
    final MnPaperPicture picture;

    ImageSaveHandler(MnPaperPicture picture) {
        this.picture = picture;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 20) {
            Bundle bundle = msg.getData();
            String originSource = bundle.getString("image_path");
            String picName = bundle.getString("picName");
            String picDescription = bundle.getString("picDescription");
            String picToPath = StorageUtil.getPaperPicDir() + picName;
            String mess = picName + picture.activityContext.getString(R.string.paper_image_save_to)
                    + StorageUtil.getPaperPicDir()
                    + picture.activityContext.getString(R.string.paper_image_save_to_path);
            File dir = new File(picToPath);
            if (!dir.exists()) {
                boolean isCopy = MnPaperPicture.copyFile(originSource, StorageUtil.getPaperPicDir(),
                        picName);
                if (isCopy) {
                    Toast.makeText(picture.activityContext, mess, 0).show();
                }
            } else {
                Toast.makeText(picture.activityContext, mess, 0).show();
            }

        }
    }
}
