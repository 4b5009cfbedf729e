/*
 * Feeds OptionVersionType's list of version types. Each row shows the type name from its map and a
 * radio button that is checked only at the owner's selectedIndex. All buttons share one
 * RadioClickListener, which gets the row index from the tag set here.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solritra.client.R;

import java.util.HashMap;
import java.util.List;

public final class VersionTypeAdapter extends BaseAdapter {

    private List items;

    private Context context;

    private int itemLayout;

    private String[] keys;

    private View.OnClickListener checkListener = new RadioClickListener(this);
    final OptionVersionType owner;

    private TextView titleView;

    private RadioButton checkBox;

    public VersionTypeAdapter(OptionVersionType paramOptionVersionType1, Context paramContext, List items, String[] keys) {
        super();
        this.owner = paramOptionVersionType1;
        this.context = paramContext;
        this.items = items;
        this.itemLayout = R.layout.version_content_item;
        this.keys = keys;
    }

    public final int getCount() {
        return items.size();
    }

    /**
     * Rows are built straight from items, so getItem and getItemId return fixed values of null and
     * 0.
     */
    public final Object getItem(int paramInt) {
        return null;
    }

    public final long getItemId(int paramInt) {
        return 0L;
    }

    public final View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
        // A new row is inflated on every call and convertView is not used, so each row's tag, text
        // and radio state are set fresh.
        View contentView = LayoutInflater.from(context).inflate(itemLayout, null);
        // The tag holds the row index as an Integer; RadioClickListener reads it back from the
        // button's parent by parsing its text.
        contentView.setTag(Integer.valueOf(paramInt));
        this.titleView = ((TextView) contentView.findViewById(R.id.version_type));
        this.checkBox = ((RadioButton) contentView.findViewById(R.id.check_flag));
        titleView.setText(((HashMap) items.get(paramInt)).get(keys[0]).toString());
        if (paramInt == owner.selectedIndex) {
            this.checkBox.setChecked(true);
        } else {
            this.checkBox.setChecked(false);
        }

        this.checkBox.setOnClickListener(checkListener);
        return contentView;
    }

}
