/*
 * Opens a contact picker from the present page and waits for its result. Only on API level 4
 * (DONUT) does it start PickContactsNew with request code 1; every other level starts
 * PickContactsNew20 with request code 2, so the code returned with the result tells the page which
 * picker replied.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;

/**
 * 跳转到联系人界面
 * 
 * 
 */
final class PickContactsClickListener implements View.OnClickListener {
    /** 赠送界面引用 **/
    final PresentBook presentBook;

    /**
     * 构造方法
     * 
     * @param presentBook
     *            赠送界面引用
     */
    PickContactsClickListener(PresentBook presentBook) {
        this.presentBook = presentBook;
    }

    @Override
    public final void onClick(View v) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT) {
            Intent intent = new Intent(presentBook, PickContactsNew.class);
            presentBook.startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(presentBook, PickContactsNew20.class);
            presentBook.startActivityForResult(intent, 2);
        }
    }

}
