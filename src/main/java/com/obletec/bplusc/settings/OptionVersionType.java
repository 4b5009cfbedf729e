/*
 * Shows the version types as radio rows and remembers which one is selected. onCreate loads the
 * stored selection and makes sure the versiondata table has one row for each type name. It fills
 * SettingVersionContent.contentValuesList with those rows, then binds a VersionTypeAdapter whose
 * RadioClickListener updates selectedIndex. Tapping a row opens SettingVersionContent for that
 * row, and a key press saves selectedIndex to the preferences.
 */
package com.obletec.bplusc.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.AdapterView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptionVersionType extends CMActivity {

    private BlockListView versionListView;

    private List versionItems;

    private HashMap versionItem;

    VersionTypeAdapter adapter;

    private String[] typeNames;

    /**
     * Index of the checked radio row; VersionTypeAdapter reads it and RadioClickListener writes
     * it.
     */
    int selectedIndex;
    
    private AdapterView.OnItemClickListener itemClickListener = new OptionItemClickListener(this);

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_version_content);
        ReaderPreferences.initPreferences(this);

        // A stored -1 means no selection has been saved yet, so the first type is checked.
        if (ReaderPreferences.getTypeVersionPosition() == -1) {
            selectedIndex = 0;
        } else {
            selectedIndex = ReaderPreferences.getTypeVersionPosition();
        }

        typeNames = getResources().getStringArray(R.array.type_item);
        versionItems = new ArrayList();

        // SettingVersionContent edits these: the versiondata row of each type, _id = position. A
        // type without a row gets one, so its edits have a row to update.
        SettingVersionContent.contentValuesList = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (int i = 0; i < typeNames.length; i++) {
            ContentValues values = new ContentValues();
            Cursor cursor = db.query("versiondata", null, "_id = ? ", new String[]{String.valueOf(i)}, null, null, null);
            // An existing row is copied whole into values, so a later update from
            // SettingVersionContent writes every column back.
            if (cursor.moveToFirst()) {
                DatabaseUtils.cursorRowToContentValues(cursor, values);
            } else {
                values.put("_id", i);
                // A new row starts with type 0, which SettingVersionContent displays as "true".
                values.put("type", 0);
                db.insert("versiondata", null, values);
            }
            cursor.close();
            SettingVersionContent.contentValuesList.add(values);
        }
        dbHelper.close();

        // Each map holds one type name under "VersionType", the key the adapter reads through
        // keys[0].
        for (int i = 0; i < typeNames.length; i++) {
            versionItem = new HashMap();
            versionItem.put("VersionType", typeNames[i]);
            versionItems.add(versionItem);
        }

        versionListView = (BlockListView) findViewById(R.id.version_list);

        adapter = new VersionTypeAdapter(this, this, versionItems, new String[]{"VersionType"});

        versionListView.setAdapter(adapter);
        versionListView.setOnItemClickListener(itemClickListener);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs on any key press, not only back, so the selection is saved before the default key
        // handling, such as finishing on back.
        ReaderPreferences.setTypeVersionPosition(selectedIndex);
        ReaderPreferences.commitPrefs();
        return super.onKeyDown(keyCode, event);
    }

}
