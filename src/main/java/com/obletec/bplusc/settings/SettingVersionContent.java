/*
 * Shows and edits the four server fields of one versiondata row. The "position" extra picks an
 * entry in the static contentValuesList that OptionVersionType filled. onCreate turns type,
 * address, drm_address and number into title/content list items. VersionItemClickListener and
 * VersionConfirmListener edit that entry in memory through the shared fields below and set
 * changed. A key press then writes the entry back to the database.
 */
package com.obletec.bplusc.settings;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.DatabaseHelper;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingVersionContent extends CMActivity {

    private BlockListView contentListView;

    private List dataList;

    private HashMap itemMap;

    /**
     * store the values of version databases
     */
    public static ArrayList contentValuesList;

    /**
     * to mark the position of the selected version database
     */
    int position;

    /**
     * These fields are set by VersionItemClickListener for the row being edited and read by
     * VersionConfirmListener when the new value is confirmed.
     */
    View alertView;

    EditText editMessage;

    TextView titleView;

    TextView contentView;

    /**
     * original value of the item (before entering a new value)
     */
    String originalValue;

    /**
     * current field key of the value to be modified
     */
    String fieldKey;
    
    /**
     * Set once any field has been edited; it makes onKeyDown write the row to versiondata.
     */
    boolean changed;

    private AdapterView.OnItemClickListener itemClickListener = new VersionItemClickListener(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_version_content);

        contentListView = (BlockListView) findViewById(R.id.version_list);
        position = this.getIntent().getExtras().getInt("position");

        dataList = new ArrayList();

        itemMap = new HashMap();
        itemMap.put("title", getString(R.string.server_type));

        // Type 0 is shown as "true" and type 1 as "false"; any other value leaves the content key
        // unset, so SimpleAdapter shows empty text.
        if (((ContentValues) contentValuesList.get(position)).getAsInteger("type") == 0) {
            itemMap.put("content", String.valueOf(true));
        } else if (((ContentValues) contentValuesList.get(position)).getAsInteger("type") == 1) {
            itemMap.put("content", String.valueOf(false));
        }

        dataList.add(itemMap);

        itemMap = new HashMap();
        itemMap.put("title", getString(R.string.server_add));
        // String.valueOf turns a missing column into the text "null", which is then shown and
        // edited as such.
        itemMap.put("content", String.valueOf(((ContentValues) contentValuesList.get(position)).getAsString("address")));
        dataList.add(itemMap);

        itemMap = new HashMap();
        itemMap.put("title", getString(R.string.server_drm));
        itemMap.put("content", String.valueOf(((ContentValues) contentValuesList.get(position)).getAsString("drm_address")));
        dataList.add(itemMap);

        itemMap = new HashMap();
        itemMap.put("title", getString(R.string.server_number));
        itemMap.put("content", String.valueOf(((ContentValues) contentValuesList.get(position)).getAsString("number")));

        dataList.add(itemMap);

        // The item order must match the position switch in VersionItemClickListener: 0 type, 1
        // address, 2 drm_address, 3 number.
        SimpleAdapter adapter = new SimpleAdapter(this, dataList, R.layout.content_item, new String[]{"title",
                "content"
        }, new int[]{
                R.id.content_title, R.id.content_message
        });

        contentListView.setAdapter(adapter);
        contentListView.setOnItemClickListener(itemClickListener);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // The row is written only after a confirmed edit, and the update sends the whole
                // in-memory entry for _id = position.
                if (changed) {
                    DatabaseHelper dbHelper = new DatabaseHelper(this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.update("versiondata", (ContentValues) contentValuesList.get(position), "_id = ? ", new String[]{String
                            .valueOf(position)});
                    dbHelper.close();
                    db.close();
                }

                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
