package com.obletec.bplusc.reader.recentlyread;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps only ASCII letters and digits in its password field, as the login page does, with the
 * cursor at the end after a removal.
 */
final class PasswordTextWatcher implements TextWatcher
{
    private final EditText input;

    PasswordTextWatcher(EditText input)
    {
        this.input = input;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        String text = s.toString();
        String legal = text.replaceAll("[^0-9A-Za-z]", "");
        if (!legal.equals(text))
        {
            input.setText(legal);
            input.setSelection(legal.length());
        }
    }
}
