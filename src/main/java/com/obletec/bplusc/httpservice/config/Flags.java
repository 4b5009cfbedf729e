/*
 * Boxed Boolean constants giving named true and false values.
 */
package com.obletec.bplusc.httpservice.config;

public final class Flags {
    
    public static final Boolean ENABLED = true;
    public static final Boolean DISABLED = false;
}
