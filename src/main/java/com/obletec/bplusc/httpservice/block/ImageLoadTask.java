/*
 * Loads one page image from a local file path onto its holder's ImageView, reusing a scaled bitmap
 * from the owner's soft-reference cache if it is still alive. Otherwise it measures the file,
 * decodes it, stretches it to screen width by content height, caches it and shows it. The unscaled
 * decode goes into the owner's bitmaps list so that recycle2 can free it.
 */
package com.obletec.bplusc.httpservice.block;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.lang.ref.SoftReference;

final class ImageLoadTask implements Runnable {
    final WelcomeBlockView owner;
    String url;
    ImageHolder holder = null;
    
    public ImageLoadTask(final WelcomeBlockView owner, String path,
            ImageHolder imageHolder) {
        this.owner = owner;
        url = path;
        holder = imageHolder;
    }
    
    @Override
    public final void run() {
        // recycle2 sets loadCancelled, so a task still queued when the view is torn down does
        // nothing.
        if (!this.owner.loadCancelled) {
            Bitmap bitmap = null;
            if (this.owner.imageCache.containsKey(url)) {
                bitmap = (Bitmap) ((SoftReference) this.owner.imageCache
                        .get(url)).get();
            }
            if (bitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, options);
                int i = options.outWidth;
                int i2 = options.outHeight;
                // A file that is missing or not yet written gives no size, so the task returns and
                // leaves loadState at 0 for ImageHandler to retry.
                if (i <= 0 || i2 <= 0) {
                    bitmap = null;
                } else {
                    Matrix createScaleMatrix = this.owner.createScaleMatrix(i,
                            i2, this.owner.getScreenWidth());
                    options.inJustDecodeBounds = false;
                    Bitmap decodeFile = BitmapFactory.decodeFile(url);
                    if (decodeFile == null) {
                        bitmap = null;
                    } else {
                        // Example: a 600x400 file with screen width 1080 and content height 1800
                        // is scaled by 1.8 and 4.5 to 1080x1800.
                        bitmap = Bitmap.createBitmap(decodeFile, 0, 0, i, i2,
                                createScaleMatrix, true);
                        this.owner.bitmaps.add(decodeFile);
                    }
                }
                if (bitmap != null) {
                    this.owner.imageCache.put(url, new SoftReference(bitmap));
                } else {
                    return;
                }
            }
            holder.loadState = 1;
            holder.imageView.setImageBitmap(bitmap);
        }
    }
}
