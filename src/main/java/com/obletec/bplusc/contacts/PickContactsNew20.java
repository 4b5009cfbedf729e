package com.obletec.bplusc.contacts;

import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * The contact picker of Android 2.0 and later: PickContactsNew on the ContactsContract phones.
 */
public class PickContactsNew20 extends PickContactsNew {

    public PickContactsNew20() {
        mPhones = Phone.CONTENT_URI;
        mColumns = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
    }
}
