/*
 * Shows one help text in a scrolling TextView, chosen by the intent's page index, under a title
 * bar titled from the page_name extra. buildPages reads the extras and assembles ten texts from
 * string resources in a fixed order, so position i of pages is the text for page i. bindViews then
 * sets the title, the back listener and the selected text on the help_page layout. onCreate and
 * onConfigurationChanged call them in that order, after the layout exists. The back key finishes
 * the activity on key-up after its key-down is consumed, and the menu key is swallowed.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.solritra.client.R;

import java.util.ArrayList;

/**
 * Help Screen
 * 
 */
public class HelpPage extends CMActivity {

    /**
     * Parent of contentView, captured in bindViews.
     */
    protected ViewGroup contentContainer;
    /**
     * Two full-width spaces prefixed to indented lines; some pages repeat it up to five times to
     * push closing lines to the right.
     */
    private String indent = "　　";
    /**
     * Raw list of the ten page texts as Strings, indexed by pageIndex.
     */
    private ArrayList pages;
    /**
     * Taken from the page extra, defaulting to 0; a value outside 0 to 9 makes pages.get in
     * bindViews throw IndexOutOfBoundsException.
     */
    private int pageIndex;
    private String pageName;
    private TextView contentView;

    /**
     * Rereads the page and page_name extras and creates a new pages list, so calling it again
     * replaces earlier texts instead of appending to them.
     */
    private void buildPages() {

        Intent intent = getIntent();
        pageIndex = intent.getIntExtra("page", 0);
        pageName = intent.getStringExtra("page_name");

        pages = new ArrayList();
        StringBuilder sb = new StringBuilder(500);
        // Page 0: two paragraphs separated by blank lines, then six single-spaced lines, every
        // line indented.
        sb.append(indent).append(getString(R.string.helppage_text_1))
            .append("\n\n")
            .append(indent).append(getString(R.string.helppage_text_1_1))
            .append("\n\n")
            .append(indent).append(getString(R.string.helppage_text_1_2))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_1_2_1))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_1_2_2))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_1_2_3))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_1_2_4))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_1_2_5));
        // toString copies the current contents into a new String, so clearing sb afterwards leaves
        // the stored page intact.
        pages.add(sb.toString());

        sb.delete(0, sb.length());
        // Page 1: three indented paragraphs, then seven single-spaced indented lines; it is the
        // only page that ends with two newlines.
        sb.append(indent).append(getString(R.string.helppage_text_2))
            .append("\n\n")
            .append(indent).append(getString(R.string.helppage_text_3))
            .append("\n\n")
            .append(indent).append(getString(R.string.helppage_text_100))
            .append("\n\n")
            .append(indent).append(getString(R.string.helppage_text_101))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_102))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_103))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_104))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_105))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_106))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_107))
            .append("\n\n");
        pages.add(sb.toString());

        sb.delete(0, sb.length());
        // Page 2: eleven pairs, each an unindented line followed by one indented line, with a
        // blank line between pairs.
        sb.append(getString(R.string.helppage_text_4_1))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_1_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_2))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_2_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_3))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_3_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_4))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_4_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_5))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_5_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_6))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_6_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_7))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_7_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_8))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_8_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_9))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_9_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_10))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_10_1))
            .append("\n\n")
            .append(getString(R.string.helppage_text_4_11))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_4_11_1));
        pages.add(sb.toString());

        sb.delete(0, sb.length());
        // Page 3: the same pair layout with four pairs.
        sb.append(getString(R.string.helppage_text_95))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_96))
            .append("\n\n")
            .append(getString(R.string.helppage_text_14))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_15))
            .append("\n\n")
            .append(getString(R.string.helppage_text_16))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_17))
            .append("\n\n")
            .append(getString(R.string.helppage_text_18))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_19));
        pages.add(sb.toString());

        sb.delete(0, sb.length());
        // Page 4: two pairs in the same layout.
        sb.append(getString(R.string.helppage_text_20))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_21))
            .append("\n\n")
            .append(getString(R.string.helppage_text_22))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_23));
        pages.add(sb.toString());

        sb.delete(0, sb.length());
        // Page 5: two unindented lines, the first followed by two indented lines and the second by
        // three.
        sb.append(getString(R.string.helppage_text_108))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_109))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_110))
            .append("\n\n")
            .append(getString(R.string.helppage_text_111))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_112))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_113))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_114));
        pages.add(sb.toString());

        sb.delete(0, sb.length());
        // Page 6: five sections, each an unindented line over five, four, five, three and one
        // indented lines. Two blank lines then lead to two closing lines pushed right, the first
        // by five indents and the second by four indents plus three ASCII spaces.
        sb.append(getString(R.string.helppage_text_24))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_25))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_26))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_27))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_28))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_29))
            .append("\n\n")
            .append(getString(R.string.helppage_text_30))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_31))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_32))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_33))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_34))
            .append("\n\n")
            .append(getString(R.string.helppage_text_35))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_36))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_37))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_38))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_39))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_40))
            .append("\n\n")
            .append(getString(R.string.helppage_text_41))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_42))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_43))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_44))
            .append("\n\n")
            .append(getString(R.string.helppage_text_45))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_46))
            .append("\n\n\n")
            .append(indent).append(indent).append(indent).append(indent).append(indent)
            .append(getString(R.string.helppage_text_47))
            .append("\n")
            .append(indent).append(indent).append(indent).append(indent).append("   ")
            .append(getString(R.string.helppage_text_48));
        pages.add(sb.toString());

        sb.delete(0, sb.length());
        // Page 7: three indented paragraphs, two indented single-spaced lines after a double
        // blank, then the same two right-pushed closing lines as page 6.
        sb.append(indent).append(getString(R.string.helppage_text_49))
            .append("\n\n")
            .append(indent)
            .append(getString(R.string.helppage_text_50))
            .append("\n\n")
            .append(indent)
            .append(getString(R.string.helppage_text_51))
            .append("\n\n\n")
            .append(indent)
            .append(getString(R.string.helppage_text_52))
            .append("\n")
            .append(indent)
            .append(getString(R.string.helppage_text_53))
            .append("\n\n\n")
            .append(indent).append(indent).append(indent).append(indent).append(indent)
            .append(getString(R.string.helppage_text_54))
            .append("\n")
            .append(indent).append(indent).append(indent).append(indent).append("   ")
            .append(getString(R.string.helppage_text_55));
        pages.add(sb.toString());
        
        sb.delete(0, sb.length());
        // Page 8: an indented first paragraph, then five single-spaced lines, all unindented
        // except the fourth, which gets two indents.
        sb.append(indent).append(getString(R.string.helppage_text_85))
        .append("\n\n")
        .append(getString(R.string.helppage_text_86))
        .append("\n")
        .append(getString(R.string.helppage_text_87))
        .append("\n")
        .append(getString(R.string.helppage_text_88))
        .append("\n")
        .append(indent).append(indent)
        .append(getString(R.string.helppage_text_89))
        .append("\n")
        .append(getString(R.string.helppage_text_90));
        pages.add(sb.toString());
        
        sb.delete(0, sb.length());
        // Page 9: an indented opening, then three unindented lines over one, six and one indented
        // lines, then the two right-pushed closing lines.
        sb.append(indent).append(getString(R.string.helppage_text_56))
            .append("\n\n")
            .append(getString(R.string.helppage_text_57))
            .append("\n")
            .append(indent).append(getString(R.string.helppage_text_58))
            .append("\n\n")
            .append(getString(R.string.helppage_text_59))
            .append("\n")
            .append(indent)
            .append(getString(R.string.helppage_text_60))
            .append("\n")
            .append(indent)
            .append(getString(R.string.helppage_text_61))
            .append("\n")
            .append(indent)
            .append(getString(R.string.helppage_text_62))
            .append("\n")
            .append(indent)
            .append(getString(R.string.helppage_text_63))
            .append("\n")
            .append(indent)
            .append(getString(R.string.helppage_text_64))
            .append("\n")
            .append(indent)
            .append(getString(R.string.helppage_text_65))
            .append("\n\n")
            .append(getString(R.string.helppage_text_66))
            .append("\n")
            .append(indent)
            .append(getString(R.string.helppage_text_67))
            .append("\n\n\n")
            .append(indent).append(indent).append(indent).append(indent).append(indent)
            .append(getString(R.string.helppage_text_68))
            .append("\n")
            .append(indent).append(indent).append(indent).append(indent).append("   ")
            .append(getString(R.string.helppage_text_69));
        // Ten pages in all, indices 0 to 9; inserting or reordering one shifts the index of every
        // later page that callers pass as the page extra.
        pages.add(sb.toString());

    }

    /**
     * Needs setContentView and buildPages first, because it looks up views in the help_page layout
     * and reads pages at pageIndex.
     */
    private void bindViews() {
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.secondary_title_text)).setText(pageName);
        ((Button) findViewById(R.id.secondary_title_back_button)).setOnClickListener(new HelpPageCloseListener(this));

        contentView = (TextView) findViewById(R.id.help_content);
        // The raw list returns Object, hence the cast to CharSequence.
        contentView.setText((CharSequence) pages.get(pageIndex));
        contentContainer = (ViewGroup) contentView.getParent();
        ScrollView scrollView = (ScrollView) findViewById(R.id.help_scroll);
        // A fixed colour resource, not one resolved through ThemeHelper as on the about screen.
        scrollView.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
    }

    /**
     * When a configuration change is delivered here instead of recreating the activity, the texts
     * are rebuilt with getString against the current resources. They are rebound to the existing
     * views with the same intent extras.
     */
    public void onConfigurationChanged(Configuration newconfig) {
        super.onConfigurationChanged(newconfig);
        buildPages();
        bindViews();

    }

    public void onCreate(Bundle savedInstanceState) {
        // 1 is the value of Window.FEATURE_NO_TITLE, and it must be requested before
        // setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_page);
        // buildPages must come first because bindViews reads pages.
        buildPages();
        bindViews();
    }

    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed, so nothing acts until onKeyUp finishes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any back event returns true, but only ACTION_UP finishes; every other key goes to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish();
                return true;
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    protected void onResume() {

        super.onResume();

    }
}
