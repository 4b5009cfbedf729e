/*
 * Reader title bar. It inflates its layout and adds it as a child, then wires a single click
 * listener to the bookmark, chapter list and collection controls. Each control is paired with its
 * surrounding layout. A tag on each view tells the listener which ReaderButtonType was chosen.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solritra.client.R;

public class TitleBar extends LinearLayout {
    public ImageView bookmarkButton;
    ToolActionListener actionListener;
    ImageView collectButton;
    private Button listButton;
    private RelativeLayout listLayout;
    private RelativeLayout collectLayout;
    private RelativeLayout bookmarkLayout;
    private TextView bookNameText;
    private boolean collectChecked = false;
    private boolean bookmarkChecked = false;
    /**
     * Created in a field initializer, so it already exists when initViews attaches it to the six
     * clickable views.
     */
    private View.OnClickListener clickListener = new TitleBarClickListener(this);
    private Context context;
    private View rootView;

    /**
     * @param Context
     *            context
     */
    public TitleBar(Context context) {
        super(context);
        // The context is stored before initViews, which uses it to obtain the layout inflater.
        this.context = context;
        initViews(this.context);
    }

    /**
     * @param Context
     *            context
     * @param AttributeSet
     *            attrs
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(this.context);
    }

    /**
     * Initializes views
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then attached with addView, so all view lookups go through
        // rootView rather than this bar.
        rootView = inflater.inflate(R.layout.title_bar, null);
        bookNameText = (TextView) rootView.findViewById(R.id.bookname);
        collectButton = (ImageView) rootView.findViewById(R.id.collect);
        listButton = (Button) rootView.findViewById(R.id.list_index);
        bookmarkButton = (ImageView) rootView.findViewById(R.id.bookmark);
        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_layout);
        collectLayout = (RelativeLayout) rootView
                .findViewById(R.id.collect_layout);
        bookmarkLayout = (RelativeLayout) rootView
                .findViewById(R.id.bookmark_layout);

        addView(rootView);
        // Each action's small view and its enclosing layout share this listener and carry the same
        // tag. A tap anywhere in the area therefore reports the same action.
        bookmarkButton.setOnClickListener(clickListener);
        bookmarkLayout.setOnClickListener(clickListener);
        listButton.setOnClickListener(clickListener);
        listLayout.setOnClickListener(clickListener);
        collectButton.setOnClickListener(clickListener);
        collectLayout.setOnClickListener(clickListener);

        // tags tell the click listener which action was chosen
        bookmarkButton.setTag(ReaderButtonType.ADDBOOKMARK);
        bookmarkLayout.setTag(ReaderButtonType.ADDBOOKMARK);
        listButton.setTag(ReaderButtonType.CHAPTERANDBOOKMARK);
        listLayout.setTag(ReaderButtonType.CHAPTERANDBOOKMARK);
        collectButton.setTag(ReaderButtonType.COLLECTION);
        collectLayout.setTag(ReaderButtonType.COLLECTION);
    }
}
