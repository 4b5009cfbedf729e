/*
 * A thread that fetches DRM certificates for one URL, or for each non-empty URL in an array, and
 * registers itself as the listener. Both constructors set state to 2, so run takes the certificate
 * branch.
 */
package com.obletec.bplusc.download;

import android.content.Context;

import com.obletec.bplusc.download.callback.DownloadListener;
import com.obletec.bplusc.drm.DrmCertManager;
import com.obletec.bplusc.drm.RegCodeService;
import com.obletec.bplusc.util.StringUtils;

public final class DownloadTask extends Thread implements DownloadListener {
    private Context context = null;
    private int state = 0;
    private String url = null;

    private String[] urls = null;

    public DownloadTask(String l, String u, String productType, Context ctx) {
        super();
        // A non-numeric type parses as -1. Types 1 and 3 use the first URL and 2 and 6 use the
        // second. Any other type leaves url null and urls unset, so run fetches nothing.
        switch (StringUtils.parseInt(productType, -1)) {
        case 3:
        case 1:
            url = l;
            break;
        case 6:
        case 2:
            url = u;
            break;
        case 4:
        case 5:
        default:
            break;
        }
        context = ctx;
        state = 2;
    }

    public DownloadTask(String[] us, Context ctx) {
        super();
        urls = us;
        context = ctx;
        state = 2;
    }

    @Override
    public final void onComplete() {
    }

    public final void destroy() {
        context = null;
    }

    @Override
    public final void run() {
        switch (state) {
        case 1:
            try {
                RegCodeService.getInstance(context).getRegCode(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case 2:
            // A single URL takes precedence over the array; null or empty array entries are
            // skipped one by one.
            if (!StringUtils.isEmpty(url)) {
                DrmCertManager.getInstance(context).getCertificate(url, this);
            } else if (urls != null) {
                String[] all = urls;
                int count = all.length;
                for (int index = 0; index < count; index++) {
                    String u = all[index];
                    if (!StringUtils.isEmpty(u)) {
                        DrmCertManager.getInstance(context).getCertificate(u, this);
                    }
                }
            }
            break;
        }
        super.run();
    }
}
