/*
 * Builds a vertical LinearLayout holding one inflated secondary-page title bar. The bar has back
 * and bookshelf buttons, a title text, and a source-URL and comment-count area, and each clickable
 * or touchable child is given a listener object constructed with this layout. The constructors
 * look up the views, initialize ThemeHelper and then apply themed colors and drawables through
 * updateUIResource, which can run again later to re-resolve them. Callers configure the bar
 * afterwards with setCallback, setSourceInfo, setSourceUrlVisible and enableEditing. The
 * package-visible fields are the state those listener objects can reach, and dispatchTouchEvent
 * reports every touch as consumed.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.paper.PaperCallback;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

public class CommonSecondaryPageLayout extends LinearLayout implements UiRefreshable {

    Context context;
    private LayoutInflater inflater;
    private View secondaryTitleView; // 共用的二级页面的标题栏
    private Button backButton;
    private Button bookshelfButton;
    private TextView titleText;
    private RelativeLayout sourceUrlLayout;
    private HorizontalScrollView sourceUrlScrollView;
    private RelativeLayout commentLayout;
    /**
     * Package-visible, like context, sourceUrl and editable, so listener classes in this package
     * that receive this layout can reach it.
     */
    EditText sourceUrlText;
    private TextView commentCount;
    private ImageView commentLogo;
    /**
     * Holds the third argument of setSourceInfo, not the text shown in sourceUrlText.
     */
    String sourceUrl;

    /**
     * Stays false until enableEditing is called; nothing in this class sets it back.
     */
    boolean editable = false;

    private PaperCallback paperSource;

    public CommonSecondaryPageLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
        ThemeHelper.init(context);
        updateUIResource();
    }

    public CommonSecondaryPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        ThemeHelper.init(context);
        updateUIResource();
    }

    private void initViews() {
        // The background set here is set again by updateUIResource, which the constructors call
        // after ThemeHelper.init.
        this.setOrientation(VERTICAL);
        // 设置背景色
        this.setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加入共用的二级页面的标题栏
        secondaryTitleView = inflater.inflate(R.layout.common_secondary_title, null);
        // Looked up on the inflated view because that view is not yet a child of this layout.
        LinearLayout separatorLine = (LinearLayout) secondaryTitleView.findViewById(R.id.separator_line);
        separatorLine.setBackgroundDrawable(getResources().getDrawable(
                ThemeHelper.getModeResourceId(R.drawable.setting_divider_icon, "drawable", "setting_divider_icon")));
        // Fills the width and takes its height from the top_title_height dimension.
        LayoutParams lp =
                new LayoutParams(LayoutParams.FILL_PARENT, (int) getResources().getDimension(
                        R.dimen.top_title_height));
        secondaryTitleView.setLayoutParams(lp);
        // Every findViewById below searches this layout's children, so the title's views can only
        // be found after this addView; before it the lookups would return null.
        this.addView(secondaryTitleView);

        sourceUrlLayout = (RelativeLayout) findViewById(R.id.mnpaper_source_url_layout);
        sourceUrlScrollView = (HorizontalScrollView) findViewById(R.id.mnpaper_source_url_scrollview);
        sourceUrlText = (EditText) findViewById(R.id.mnpaper_source_url_textview);
        commentLayout = (RelativeLayout) findViewById(R.id.mnpaper_comment_layout);
        commentCount = (TextView) findViewById(R.id.mnpaper_comment_count);
        commentLogo = (ImageView) findViewById(R.id.mnpaper_comment_logo);

        // Makes the scroll view focusable in touch mode, requests focus for it at construction,
        // and hides its horizontal scrollbar.
        sourceUrlScrollView.setFocusable(true);
        sourceUrlScrollView.setFocusableInTouchMode(true);
        sourceUrlScrollView.requestFocus();
        sourceUrlScrollView.invalidate();
        sourceUrlScrollView.setHorizontalScrollBarEnabled(false);
        sourceUrlScrollView.setOnTouchListener(new GestureBlockListener(this));

        commentLayout.setOnClickListener(new OpenWebPageListener(this));

        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(new FinishActivityListener(this));
        bookshelfButton = (Button) findViewById(R.id.secondary_title_bookshelf_button);
        bookshelfButton.setOnClickListener(new BackToHomeListener(this));
        titleText = (TextView) findViewById(R.id.secondary_title_text);
    }

    public final void enableEditing() {
        editable = true;
    }

    public final void setCallback(PaperCallback paperSource) {
        this.paperSource = paperSource;
    }

    /**
     * The first parameter is the text shown in the URL field, the second is the comment count
     * text, and the third is what ends up in the sourceUrl field.
     */
    public final void setSourceInfo(String sourceUrl, String commentCount, String url) {

        this.commentCount.setText(commentCount);

        // A null count still sizes the layout as if one character were shown.
        int countLength;
        if (null != commentCount) {
            countLength = commentCount.length();
        } else {
            countLength = 1;
        }

        // The cast requires commentLayout to sit in a RelativeLayout; the existing params are
        // edited in place and set back so the new width is laid out.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) commentLayout.getLayoutParams();
        float logoLength = getResources().getDimension(R.dimen.mnpaper_top_comment_imgage_width);
        // The width is three logo widths plus half the count text size per character; for example,
        // a 20 px logo, 16 px text and the count "123" give 20 * 3 + 3 * 8 = 84 px.
        lp.width = (int) (logoLength * 3 + countLength
                * (getResources().getDimension(R.dimen.mnpaper_top_comment_count_textsize) / 2));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        commentLayout.setLayoutParams(lp);

        // With null or empty text none of this runs, so the field keeps whatever text, filter and
        // listeners an earlier call installed.
        if (!TextUtils.isEmpty(sourceUrl)) {
            sourceUrlText.setText(sourceUrl);
            sourceUrlText.setSelectAllOnFocus(true);
            sourceUrlText.setOnLongClickListener(new SelectAllListener(this));
            sourceUrlText.setFilters(new InputFilter[]{new KeepTextInputFilter(this)});
            sourceUrlText.setOnTouchListener(new SelectAllOnTouchListener(this));
            // The search listener gets the shown text, not the third argument.
            sourceUrlText.setOnEditorActionListener(new SearchActionListener(this, sourceUrl));
        }

        // Assigned whether or not the shown text was empty.
        this.sourceUrl = url;
    }

    /**
     * The title text and the URL area are always shown one at a time.
     */
    public final void setSourceUrlVisible(boolean visible) {
        if (visible) {
            titleText.setVisibility(View.GONE);
            sourceUrlLayout.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            sourceUrlLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 事件照常分发给子视图，但始终视为已处理
        @SuppressWarnings("unused") final boolean rv = super.dispatchTouchEvent(ev);

        // Returning true even when no child took the event tells the parent that this view
        // consumed it, so views behind it do not get the touch and the rest of the gesture keeps
        // being dispatched here.
        return true;
    }

    /**
     * Each resource is chosen by ThemeHelper.getModeResourceId from a default id plus its type and
     * name, so calling this again re-resolves every themed color and drawable on the bar.
     */
    @Override
    public void updateUIResource() {
        titleText.setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));

        backButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.back_button_background, "drawable",
                "back_button_background"));

        this.setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.secondary_title_layout);
        rl.setBackgroundDrawable(getResources().getDrawable(
                ThemeHelper.getModeResourceId(R.drawable.title_bar_bg, "drawable", "title_bar_bg")));

        sourceUrlText.setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));

        commentCount.setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));
        commentLogo.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.mnpaper_comment_logo, "drawable",
                "mnpaper_comment_logo"));
    }

}
