/*
 * Click handler that returns to the main screen: it starts MainScreen from the layout's context,
 * then calls CMActivity.popAllActivityExceptOne.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.app.CMActivity;

final class BackToHomeListener implements View.OnClickListener {

    final CommonSecondaryPageLayout layout;

    BackToHomeListener(CommonSecondaryPageLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.layout.context, MainScreen.class);
        // REORDER_TO_FRONT brings an existing MainScreen in the task forward instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.layout.context.startActivity(intent);
        CMActivity.popAllActivityExceptOne();
    }

}
