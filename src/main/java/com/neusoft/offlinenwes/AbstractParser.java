/*
 * Holds the request a parser subclass reads and the payload its parse fills.
 */
package com.neusoft.offlinenwes;

public abstract class AbstractParser implements NewsParser {
    protected NewsRequest request;
    protected NewsPayload payload;

    protected AbstractParser(NewsRequest request) {
        this.request = request;
    }
}
