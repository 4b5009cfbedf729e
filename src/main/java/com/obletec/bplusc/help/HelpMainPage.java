/*
 * Shows ten help topic titles from string resources in a BlockListView through a HelpItemAdapter.
 * The title bar's back button uses HelpMainPageCloseListener, and list taps go to
 * HelpMainPageItemListener. A static field keeps the latest instance, so a newly created page
 * finishes the previous one. Key dispatch finishes the activity on back key-down and consumes the
 * menu key.
 */
package com.obletec.bplusc.help;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

import java.util.ArrayList;

/**
 * 帮助列表界面
 * 
 */
public class HelpMainPage extends CMActivity {
    
    /**
     * Most recently created HelpMainPage, replaced in onCreate.
     */
    private static HelpMainPage instance; //对象实例
    private BlockListView listView;
    private HelpItemAdapter adapter; //条目适配
    ArrayList helpItems;
    
    /** to dispatch touch key event */
    public boolean dispatchKeyEvent(KeyEvent event) {
        //menu is not used in this activity
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Finishing does not end dispatch here: the back event still reaches
            // super.dispatchKeyEvent below, since only MENU returns early.
            finish();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /** to dispatch touch screen event */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void onCreate(Bundle savedInstanceState) {
        //设置为无标题即隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        ReaderPreferences.initPreferences(this);
        setContentView(R.layout.help_main);
        /* save the current activity instance */
        if (instance != null) {
            // Finishes and drops a different earlier instance before this one registers; the same
            // instance is left running.
            if (instance != this) {
                instance.finish();
                instance = null;
            }
        }
        instance = this;
        
        // The add order fixes list positions 0 to 9; HelpPage likewise builds ten pages, indexed 0
        // to 9.
        helpItems = new ArrayList();
        helpItems.add(getString(R.string.help_software));
        helpItems.add(getString(R.string.help_opreate));
        helpItems.add(getString(R.string.help_set));
        helpItems.add(getString(R.string.help_personal));
        helpItems.add(getString(R.string.help_paid));
        helpItems.add(getString(R.string.help_payway));
        helpItems.add(getString(R.string.help_protocal));
        helpItems.add(getString(R.string.help_copright));
        helpItems.add(getString(R.string.help_complain));
        helpItems.add(getString(R.string.help_private));
        adapter = new HelpItemAdapter(this, helpItems);
        
        //隐藏书架按钮
        Logger.error("HelpMainPage", "4");
        // INVISIBLE hides the bookshelf button but keeps its space in the title bar.
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        //设置标题栏
        ((TextView) findViewById(R.id.secondary_title_text)).setText(R.string.title_help);
        ((Button) findViewById(R.id.secondary_title_back_button)).setOnClickListener(new HelpMainPageCloseListener(this)); //返回按钮
        listView = (BlockListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HelpMainPageItemListener(this));
    }

    protected void onResume() {
        super.onResume();
    }
}
