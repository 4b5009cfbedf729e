/*
 * Acts on a click on a page cover by reading the String[] tag that buildPages set on it. Index 4
 * holds the show type and index 5 the detail URL.
 */
package com.obletec.bplusc.httpservice.block;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;

final class PaperClickListener implements View.OnClickListener {
    final WelcomeBlockView block;
    
    PaperClickListener(WelcomeBlockView welcomeBlockView) {
        block = welcomeBlockView;
    }
    
    @Override
    public final void onClick(View view) {
        String[] tag = (String[]) view.getTag();
        int i;
        try {
            // A missing or non-numeric show type becomes -1, which matches no case, so only type 0
            // does anything.
            i = Integer.parseInt(tag[4]);
        } catch (Exception e) {
            e.printStackTrace();
            i = -1;
        }
        switch (i) {
            case 0:
                // Auto-advance is paused before the web page starts. block.context must be an
                // Activity, because it is finished after the launch.
                block.pageSwitcher.pauseAutoAdvance();
                Intent intent = new Intent(block.context, CommonWebPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("URL", tag[5]);
                intent.putExtra("MN_PAPER_FROM_C", true);
                block.context.startActivity(intent);
                ((Activity) block.context).finish();
                break;
        }
    }
}
