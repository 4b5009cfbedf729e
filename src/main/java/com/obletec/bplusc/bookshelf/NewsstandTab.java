/*
 * Shows the newsstand page: the NewsstandWebPage is built once, then resumed on later calls.
 * onDismiss resets the tabs.
 */
package com.obletec.bplusc.bookshelf;

import android.view.ViewGroup;

import com.obletec.bplusc.web.NewsstandWebPage;

/**
 * newsstand页签
 */
final class NewsstandTab implements BookshelfCallback {

	final LocalMainActivity activity;

	NewsstandTab(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}

	/**
	 * 实现继续
	 */
	@Override
	public final void onProceed() {
		if (activity.webPage == null) {
			activity.webPage = new NewsstandWebPage(activity.appContext, activity, LoginFlowManager
					.getInstance(activity.appContext).getSubscriptionValue(
							"pub_subscription_magazine_news_id"));
		} else {
			activity.webPage.onResume();
		}

		// addView throws if webPage still has a parent, so it must be removed from the container,
		// as removeAllViews does, before each onProceed.
		activity.tabContainer.addView(activity.webPage, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * 实现dismiss
	 */
	@Override
	public final void onDismiss() {
		activity.resetTabs();
	}

}
