/*
 * Toggles whether the register password field shows its text. Checked switches passwordEdit to
 * visible-password input, and unchecked switches it back to masked password input; each change is
 * logged under the register screen's tag.
 */
package com.obletec.bplusc.layout;

import android.text.InputType;
import android.widget.CompoundButton;

import com.obletec.bplusc.util.Logger;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener{
    final WLanRegister register;
    
    PasswordVisibilityListener(WLanRegister register){
        this.register = register;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.info(register.tag, "isChecked: " + isChecked);
        if (isChecked) {
            // Both input types keep TYPE_CLASS_TEXT; only the variation flag differs.
            register.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            register.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
