/*
 * Serves a fixed list of prebuilt TextViews to a grid. getView ignores convertView and returns the
 * stored view, marked focusable and selected, and an item's id is its view id. Every element must
 * be a TextView, or getItemId and getView throw ClassCastException.
 */
package com.obletec.bplusc.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class MenuItemAdapter extends BaseAdapter {
    private ArrayList items;

    public MenuItemAdapter(final ArrayList objects) {
        items = objects;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return ((TextView)items.get(position)).getId();
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        TextView view = (TextView)items.get(position);
        view.setFocusable(true);
        view.setSelected(true);
        return view;
    }
}
