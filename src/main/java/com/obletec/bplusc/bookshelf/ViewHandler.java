/*
 * On any message, places the activity's content frame on screen and then wires the click
 * listeners. It then initializes WifiState with the application context and no handler, and runs
 * the player, search, skin and status setup in that order.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.wifi.connecter.WifiState;

/**
 * Sets up the second part of the bookshelf.
 */
final class ViewHandler extends Handler {
    final LocalMainActivity activity;

    ViewHandler(LocalMainActivity ctx) {
        activity = ctx;
    }

    @Override
    public final void handleMessage(Message message) {

        activity.setContentView(activity.contentFrame);

        activity.setupClickListeners();

        WifiState.init((Context) activity.appContext.getApplicationContext(), (Handler) null);

        activity.initPlayerEngine();
        activity.initSearchEngine();
        activity.initUISkin();
        activity.initUIStatus();
    }
}
