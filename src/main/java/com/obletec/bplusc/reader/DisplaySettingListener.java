/*
 * Callback through which the display settings view reports a chosen ReaderButtonType, either for a
 * general setting or for the light.
 */
package com.obletec.bplusc.reader;

public abstract interface DisplaySettingListener {
    public abstract void onSettingChanged(ReaderButtonType btype);

    public abstract void onLightChanged(ReaderButtonType btype);
}
