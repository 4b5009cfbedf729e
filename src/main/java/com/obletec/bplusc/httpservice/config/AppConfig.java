/*
 * Holds one process-wide mutable string, null until some code assigns it.
 */
package com.obletec.bplusc.httpservice.config;

public final class AppConfig {
    
    public static String value = null;
}
