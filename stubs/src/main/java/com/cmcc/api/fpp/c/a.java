/*
 * Stand-in for the operator positioning SDK's result class (com.cmcc.api.fpp.c.a), which no
 * registry serves: the city code (d) and city name (f) of a located position.
 */
package com.cmcc.api.fpp.c;

public class a {
	private final String code;
	private final String name;

	public a(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/** The city code, null when the position could not be located. */
	public String d() {
		return code;
	}

	/** The city name. */
	public String f() {
		return name;
	}
}
