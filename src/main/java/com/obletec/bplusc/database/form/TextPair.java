/*
 * A serializable pair of strings, a key and a value, with no behaviour.
 */
package com.obletec.bplusc.database.form;

import java.io.Serializable;

public class TextPair implements Serializable {

    public String pairKey;

    public String pairValue;
}
