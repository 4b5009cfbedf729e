/*
 * Turns a downloaded body into a NewsResponse; NewsLoader picks the implementation by NewsType.
 */
package com.neusoft.offlinenwes;

public abstract interface NewsParser {
    public abstract NewsResponse parse(String s);
}
