/*
 * Links two checkboxes: unchecking the watched box also unchecks autoLoginCheck, while checking it
 * changes nothing else.
 */
package com.obletec.bplusc.layout;

import android.widget.CompoundButton;

final class UncheckPartnerListener implements CompoundButton.OnCheckedChangeListener{

    final WLanLogin login;
    
    UncheckPartnerListener(WLanLogin login){
        this.login = login;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            login.autoLoginCheck.setChecked(false);
        }
    }

}
