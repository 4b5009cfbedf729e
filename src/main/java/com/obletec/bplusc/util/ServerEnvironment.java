package com.obletec.bplusc.util;

/**
 * Server the client talks to; ErrorMessages.environment holds the current one.
 */
public enum ServerEnvironment {
    FORMAL
}
