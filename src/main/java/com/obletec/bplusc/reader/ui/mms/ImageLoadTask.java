/*
 * Worker-pool job that decodes one MMS part into a bitmap, caches it under the part id as a soft
 * reference, then posts a BitmapDisplayTask to the loader's handler so the view is updated on that
 * handler's thread.
 */
package com.obletec.bplusc.reader.ui.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

final  class ImageLoadTask implements Runnable {
    ImageView view;
    Context context;
    String partId;
    final MmsImageLoader owner;

    public ImageLoadTask(MmsImageLoader owner, ImageView view, Context context, String string) {
    	this.owner = owner;
    	this.view = view;
    	this.context = context;
    	this.partId = string;
    }

    public final void run() {
            Bitmap bitmap = MmsImageLoader.loadBitmap(context, partId);
            SoftReference ref = new SoftReference(bitmap);
            owner.cache.put(partId, ref);
            owner.handler.post(new BitmapDisplayTask(this, bitmap));
    }
}
