/*
 * Runnable posted by ActivityResultHandler that makes the activity's question form visible.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

final class ShowLayoutTask implements Runnable
{
    final ActivityResultHandler owner;
    
    
    ShowLayoutTask(ActivityResultHandler resultHandler)
    {
        owner = resultHandler;
    }
    
    @Override
    public final void run()
    {
        owner.owner.securityLayout.setVisibility(View.VISIBLE);
    }
}
