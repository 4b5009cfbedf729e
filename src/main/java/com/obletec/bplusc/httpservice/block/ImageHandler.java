/*
 * Runs on the main thread and handles only messages whose obj is the string "changeimageview". For
 * each such message it posts the load again for every page image still pending and counts the ones
 * already loaded. Once every holder is loaded, it recycles the shared placeholder bitmap. It then
 * hands the pager the page list again, and it ignores all messages after the owning view is
 * destroyed.
 */
package com.obletec.bplusc.httpservice.block;

import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {
    final WelcomeBlockView owner;
    
    public ImageHandler(final WelcomeBlockView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message message) {
        // recycle2 sets destroyed before it nulls imageHolders and pageViews, so this check keeps
        // the loop away from those lists.
        if (!this.owner.destroyed) {
            int i = 0;
            String str = "";
            if ("changeimageview".equals(message.obj)) {
                int i2 = 0;
                while (i < this.owner.imageHolders.size()) {
                    // loadState 0 means the ImageView still shows the placeholder. Tag index 0 is
                    // the local image path set by buildPages, and an absent or empty path skips
                    // the retry.
                    if (((ImageHolder) this.owner.imageHolders.get(i)).loadState == 0) {
                        String[] strArr = (String[]) ((ImageHolder) this.owner.imageHolders
                                .get(i)).imageView.getTag();
                        str = "";
                        if (strArr != null) {
                            str = strArr[0];
                        }
                        if (!"".equals(str)) {
                            this.owner.loadImage(str,
                                    (ImageHolder) this.owner.imageHolders.get(i));
                        }
                    } else if (((ImageHolder) this.owner.imageHolders.get(i)).loadState == 1) {
                        i2++;
                    }
                    i++;
                }
                // The placeholder is recycled only when the loaded count equals the holder count.
                // With no holders, 0 equals 0, so it is recycled as well.
                if (i2 == this.owner.imageHolders.size()
                        && this.owner.backgroundBitmap != null
                        && !this.owner.backgroundBitmap.isRecycled()) {
                    this.owner.backgroundBitmap.recycle();
                    this.owner.backgroundBitmap = null;
                    i = 0;
                    while (i < this.owner.imageHolders.size()) {
                        ((ImageHolder) this.owner.imageHolders
                                .get(i)).imageView.getDrawable();
                        i++;
                    }
                }
                if (this.owner.pageSwitcher != null
                        && this.owner.pageViews != null) {
                    this.owner.pageSwitcher.setItems(this.owner.pageViews);
                }
            }
        }
    }
}
