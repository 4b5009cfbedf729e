/*
 * Click handler that opens the layout's sourceUrl in SimpleWebPage, with the same URL and
 * close-tag extras that the collect adapters use for web items.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.SimpleWebPage;

final class OpenWebPageListener implements View.OnClickListener {

    final CommonSecondaryPageLayout layout;

    OpenWebPageListener(CommonSecondaryPageLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        Intent gotoSimplePage = new Intent(this.layout.context, SimpleWebPage.class);
        gotoSimplePage.putExtra("URL", this.layout.sourceUrl);
        gotoSimplePage.putExtra("SIMPLE_PAGE_CLOSE_TAG", "true");
        this.layout.context.startActivity(gotoSimplePage);
    }
}
