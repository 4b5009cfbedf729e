/*
 * Callbacks for screen on, screen off and user-present (unlock) events.
 */
package com.obletec.bplusc.reader.playmedia;

public interface ScreenStateListener
{
    public abstract void onScreenOn();

    public abstract void onScreenOff();

    public abstract void onUserPresent();
}
