/*
 * An enum with one constant, COMMON, and no fields or methods.
 */
package com.neusoft.text;

public enum FontMode {
	COMMON
}
