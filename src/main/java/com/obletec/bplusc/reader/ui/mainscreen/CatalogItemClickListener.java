/*
 * Handles taps on a SubscribeMainView's catalog list. A tap on the row just past the last entry
 * starts loading the next page. A tap on an entry opens PeriodicalActivity for that periodical.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.PaperCatalogDetail;
import com.obletec.bplusc.reader.paper.PeriodicalActivity;

final class CatalogItemClickListener implements AdapterView.OnItemClickListener {
    final SubscribeMainView owner;

    CatalogItemClickListener(SubscribeMainView mainView) {
        this.owner = mainView;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
            // Taps are ignored until the first catalog page has set catalogList.
            if (this.owner.catalogList!=null) {
				// The row after the last catalog entry is the "load more" footer
				if (i == this.owner.catalogList.size()) {
					// loadMore reads the footer's loading widgets, so the tapped view is stored
					// before it is called.
					owner.footerView = view;
					owner.loadMore();
				} else {
						Intent intent = new Intent(owner.activity,
								PeriodicalActivity.class);
						if (owner.catalogList.size() > i) {
							intent.putExtra("PPID", ((PaperCatalogDetail) owner.catalogList
									.get(i)).breedId);
							intent.putExtra("BREEDNAME", ((PaperCatalogDetail) owner.catalogList
									.get(i)).breedName);
							owner.activity.startActivity(intent);
						}
				}
            }
        }
}
