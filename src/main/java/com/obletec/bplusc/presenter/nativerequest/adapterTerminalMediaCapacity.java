/*
 * Reads two lists from a bundle and turns them into the query string of the
 * adapterTerminalMediaCapacity request.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.List;

/**
 * adapterTerminalMediaCapacity: the paper's video media capacities and default rates, one pair per
 * list element.
 */
public class adapterTerminalMediaCapacity extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public List adapterTerminalMediaCapacity;
	public List defaultRate;

	@Override
	public void setRequestParams(Bundle params) {
		adapterTerminalMediaCapacity = (List) params.getSerializable("adapterTerminalMediaCapacity");
		defaultRate = (List) params.getSerializable("defaultRate");
	}

	@Override
	public String getRequestURL() {
		// Each list element becomes its own pair, with all capacities first: [a, b] and [r] give
		// "?adapterTerminalMediaCapacity=a&adapterTerminalMediaCapacity=b&defaultRate=r". A null
		// list adds nothing.
		return query("adapterTerminalMediaCapacity", adapterTerminalMediaCapacity,
				"defaultRate", defaultRate);
	}
}
