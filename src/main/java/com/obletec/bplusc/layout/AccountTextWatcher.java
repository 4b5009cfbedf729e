/*
 * Filters the watched text down to ASCII letters and digits. On each change, onTextChanged scans
 * the text and drops every other character, writing the result into the login screen's
 * passwordEdit each time. It then places the cursor where the last character was removed.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountTextWatcher implements TextWatcher{
    
    final WLanLogin login;
    
    AccountTextWatcher(WLanLogin login){
        this.login = login;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String temp = s.toString();
        if (temp.length() > 0) {
            boolean isLegal = true;
            int removedIndex = 0;
            int i = 0;
            // i only advances past a kept character, because after a removal the next character
            // moves into index i; for "a#b", '#' is removed at index 1 and 'b' is then checked at
            // that same index.
            while (i < temp.length()) {
                char b = temp.charAt(i);
                if (b >= '0' && b <= '9' || b >= 'A' && b <= 'Z' || b >= 'a'
                    && b <= 'z') {
                    i++;
                } else {
                    isLegal = false;
                    if (i == 0) {
                        temp = temp.substring(i + 1);
                        login.passwordEdit.setText(temp);
                    } else {
                        temp = temp.substring(0, i)
                            + temp.substring(i + 1);
                        login.passwordEdit.setText(temp);
                    }
                    removedIndex = i;
                }
            }
            if (!isLegal) {
                // removedIndex is at most the shortened text's length, so it is a valid cursor
                // position in the text last written.
                login.passwordEdit.setSelection(removedIndex);
            }
        }
    }
}
