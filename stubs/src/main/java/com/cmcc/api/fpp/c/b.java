/*
 * Stand-in for the operator positioning SDK's client option class (com.cmcc.api.fpp.c.b), which
 * no registry serves. It keeps the options LocationHelper sets.
 */
package com.cmcc.api.fpp.c;

public class b {
	/** Whether the GPS provider is asked as well as the network one. */
	public boolean gps;
	/** The location mode. */
	public String mode;
	/** The application id. */
	public String appId;

	public void a(boolean gps) {
		this.gps = gps;
	}

	public void b(String mode) {
		this.mode = mode;
	}

	public void a(String appId) {
		this.appId = appId;
	}
}
