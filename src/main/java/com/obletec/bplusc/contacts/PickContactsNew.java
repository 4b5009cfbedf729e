package com.obletec.bplusc.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;

/**
 * Contact picker: the user picks a phone number from the contacts, and the activity returns the
 * contact's name and the number as PICKER_CONTACT_NAME and PICKER_CONTACT_NUMBER with RESULT_OK.
 * This one reads the contacts of Android 1.6; PickContactsNew20 those of 2.0 and later.
 */
@SuppressWarnings("deprecation")
public class PickContactsNew extends Activity {

    /** The phone numbers table and its name and number columns. */
    protected Uri mPhones = Contacts.Phones.CONTENT_URI;

    protected String[] mColumns = { Contacts.Phones.NAME, Contacts.Phones.NUMBER };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, mPhones), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Cursor cursor = getContentResolver().query(data.getData(), mColumns, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Intent result = new Intent();
                    result.putExtra("PICKER_CONTACT_NAME", cursor.getString(0));
                    result.putExtra("PICKER_CONTACT_NUMBER", cursor.getString(1));
                    setResult(RESULT_OK, result);
                }
                cursor.close();
            }
        }
        finish();
    }
}
