package com.obletec.bplusc.plugin.model;

import android.content.Context;

/**
 * Describes one plugin; PluginUtils loads the subclass Plugin<id> by name.
 */
public abstract class AbsPluginBuilder {

    /** The plugin as it stands on this device. */
    public abstract PluginInfoData build(Context context);
}
