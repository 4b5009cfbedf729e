package com.obletec.bplusc.login;

import android.app.ProgressDialog;
import android.content.Context;

import com.solritra.client.R;

/**
 * The "loading" dialog LoginAlerts shows over the login page while a login runs.
 */
final class LoginProgressDialog extends ProgressDialog {

    LoginProgressDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading_data));
    }
}
