package com.obletec.bplusc.view;

/**
 * One account of the authenticate4 reply's account list: its id and display name.
 */
public class AccountEntry {
    public String id;
    public String name;
}
