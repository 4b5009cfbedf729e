/*
 * JSWebView for PeriodicalActivity. When the network is connected, refreshView detaches the
 * activity's current web view, starts the timeout, and reloads through initAndLoad. Offline, it
 * does nothing.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.web.JSWebView;

final class PeriodicalWebView extends JSWebView {
    final PeriodicalActivity activity;

    PeriodicalWebView(PeriodicalActivity v, Context context) {
      super(context);
      activity = v;
    }

    @Override
    protected final void refreshView() {
      if (NetworkMonitor.isNetworkConnected()) {

          if (activity.webView != null) {
              activity.container.removeView(activity.webView);
          }

        activity.startTimeout();

        activity.initAndLoad();
      }

    }
  }
