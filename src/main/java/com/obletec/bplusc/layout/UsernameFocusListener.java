/*
 * Starts a user name check when the register screen's name field loses focus, but only while
 * phoneNumberLayout is GONE.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.solritra.client.R;

final class UsernameFocusListener implements View.OnFocusChangeListener{
    final WLanRegister register;
    
    UsernameFocusListener(WLanRegister register){
        this.register = register;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (register.phoneNumberLayout.getVisibility() == View.GONE) {
                // errorText shows the pending-check message in red first; NameTestHandler later
                // replaces both text and color with the result.
                register.errorText
                .setText(R.string.register_name_test);
        register.errorText.setTextColor(register.getResources()
                .getColor(R.color.Unite_Red_Text));
        String username = register.usernameEdit.getText()
                .toString().trim();
        WLanRegister.checkAccountName(register, username);
            }
            
        }
    }
}
