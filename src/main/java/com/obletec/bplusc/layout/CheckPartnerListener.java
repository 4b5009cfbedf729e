/*
 * Links two checkboxes: checking the watched box also checks savePasswordCheck, while unchecking
 * it leaves savePasswordCheck as it was.
 */
package com.obletec.bplusc.layout;

import android.widget.CompoundButton;

final class CheckPartnerListener implements CompoundButton.OnCheckedChangeListener{

    final WLanLogin login;
    
    CheckPartnerListener(WLanLogin login){
        this.login = login;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            login.savePasswordCheck.setChecked(true);
        }
    }

}
