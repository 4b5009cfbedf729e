/*
 * Contract for a news block view: it returns its View, makes a holder, fills it and binds data.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.view.View;

public interface BlockView {

    public View getView();

    public void initViews(Object o, Object block, View view, int position);

    public Object createHolder();

    public void bindData(Object o, Object block, View view, int position);

}
