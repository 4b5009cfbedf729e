/*
 * Ties registerButton's clickability to the agreement checkbox: checking the box makes the button
 * clickable, and unchecking makes it unclickable.
 */
package com.obletec.bplusc.layout;

import android.widget.CompoundButton;

final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener{
    final WLanRegister register;
    
    AgreementCheckListener(WLanRegister register){
        this.register = register;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Only clickability changes here; the button's look is left as it is.
        if (isChecked) {
            register.registerButton.setClickable(true);
        } else {
            register.registerButton.setClickable(false);
        }
    }
}
