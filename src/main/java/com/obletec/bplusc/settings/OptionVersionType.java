package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.AdapterView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick one entry of the type_item string array. The choice lives in selectedIndex
 * and is saved to preferences on any key event.
 */
public class OptionVersionType extends CMActivity {

    private BlockListView versionListView;

    private List versionItems;

    private HashMap versionItem;

    VersionTypeAdapter adapter;

    private String[] typeNames;

    int selectedIndex;
    
    private AdapterView.OnItemClickListener itemClickListener = new OptionItemClickListener(this);

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_version_content);
        // Preferences must be initialised before the stored position is read below.
        ReaderPreferences.initPreferences(this);

        // A stored -1 means nothing was saved yet, so the first entry is preselected.
        if (ReaderPreferences.getTypeVersionPosition() == -1) {
            selectedIndex = 0;
        } else {
            selectedIndex = ReaderPreferences.getTypeVersionPosition();
        }

        typeNames = getResources().getStringArray(R.array.type_item);
        versionItems = new ArrayList();

        for (int i = 0; i < typeNames.length; i++) {
            versionItem = new HashMap();
            // The "VersionType" key must match the key array given to the adapter.
            versionItem.put("VersionType", typeNames[i]);
            versionItems.add(versionItem);
        }

        versionListView = (BlockListView) findViewById(R.id.version_list);

        adapter = new VersionTypeAdapter(this, this, versionItems, new String[]{"VersionType"});

        versionListView.setAdapter(adapter);
        versionListView.setOnItemClickListener(itemClickListener);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This saves on every key event, not only on back, so the last radio choice is always
        // stored.
        ReaderPreferences.setTypeVersionPosition(selectedIndex);
        ReaderPreferences.commitPrefs();
        return super.onKeyDown(keyCode, event);
    }

}
