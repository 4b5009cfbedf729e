/*
 * Contract the delete dialog uses to report a confirmed action to its activity.
 */
package com.obletec.bplusc.plugin;

public interface PluginActionListener {
	public void onPluginAction(int actionType);
}
