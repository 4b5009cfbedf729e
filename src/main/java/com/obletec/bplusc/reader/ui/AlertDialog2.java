/*
 * Builds a custom dialog from one inflated layout. The constructor hides the title, divider line,
 * message, content area and buttons, so a caller reveals only what it fills through chained
 * setters and then calls show. The button setters read the mode fixed at construction to decide
 * whether the paired buttons or the lone single button get the label and listener. show adds the
 * divider only when a title sits above a message or content, and onCreate attaches the layout at a
 * width derived from the screen. The static current field tracks the most recently built dialog
 * until it is dismissed or released.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solritra.client.R;

/**
 * Dialog whose parts all start hidden; each setter reveals only what it fills. Setters return
 * this dialog for chaining.
 */
public class AlertDialog2 extends Dialog {
    /**
     * Mode values passed to the constructor and switched on by setOkButton and setCancelButton.
     * Any other value leaves only buttonsLayout visible, with ok, cancel and retry still hidden.
     */
    public static final int BUTTON_MODE_ONE_BUTTON = 1;

    public static final int BUTTON_MODE_TWO_BUTTONS = 2;
    
    public static final int BUTTON_MODE_THREE_BUTTONS = 3;

    /**
     * Holds the mode given to this dialog's constructor and drives its setters.
     */
    private int buttonMode = BUTTON_MODE_TWO_BUTTONS;

    /**
     * Set by each constructor and cleared by release or dismiss of that dialog. It refers to the
     * most recently created dialog.
     */
    public static AlertDialog2 current = null;

    /**
     * Width is the screen width minus the margin dimension on each side, and height wraps the
     * content. onCreate uses these params when it attaches rootLayout.
     */
    private LinearLayout.LayoutParams layoutParams = null;

    private LinearLayout rootLayout = null;

    private LinearLayout titleLayout = null;
    
    private ImageView titleIcon = null;

    private TextView titleView = null;
    
    private LinearLayout lineLayout = null;

    private TextView messageView = null;

    private LinearLayout contentLayout = null;

    private LinearLayout buttonsLayout = null;

    private Button okButton = null;

    private Button cancelButton = null;

    private Button retryButton = null;

    private LinearLayout singleButtonLayout = null;

    private Button singleOkButton = null;

    private Context context = null;

    private LayoutInflater inflater = null;

    /**
     * Fixes the button mode for the dialog's whole life and registers this dialog as current
     * before any view work.
     */
    public AlertDialog2(Context context, int modeOfButtons) {
        super(context, R.style.dialog);
        current = this;
        this.context = context;
        buttonMode = modeOfButtons;

        inflater = LayoutInflater.from(this.context);

        int paddingPiexl = this.context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_view_margin);
        // Example: a 1080-pixel-wide screen and a 24-pixel margin dimension give 1080 - 2 * 24 =
        // 1032 pixels of dialog width.
        final int width = this.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels - (paddingPiexl * 2);
        layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Inflated with no parent so that onCreate can attach it with its own layoutParams.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.cm_reader_dialog, null);

        titleLayout = (LinearLayout) rootLayout.findViewById(R.id.title_layout);
        titleIcon = (ImageView) rootLayout.findViewById(R.id.title_icon);
        titleView = (TextView) rootLayout.findViewById(R.id.title);
        
        lineLayout= (LinearLayout) rootLayout.findViewById(R.id.line_layout);
        
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
        
        buttonsLayout = (LinearLayout) rootLayout.findViewById(R.id.buttons_layout);

        singleButtonLayout = (LinearLayout) rootLayout.findViewById(R.id.singlebtn_layout);
        messageView = (TextView) rootLayout.findViewById(R.id.message);
        okButton = (Button) rootLayout.findViewById(R.id.button_ok);
        cancelButton = (Button) rootLayout.findViewById(R.id.button_cancel);
        retryButton = (Button) rootLayout.findViewById(R.id.retry);
        singleOkButton = (Button) rootLayout.findViewById(R.id.single_btn_ok);

        // buttonsLayout and singleOkButton are not hidden here; the button setters decide their
        // visibility according to the mode.
        titleLayout.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        lineLayout.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        singleButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Drops the view references and the current registration. Any setter or show called afterwards
     * dereferences a null field and throws NullPointerException, so release belongs after the
     * dialog is done. current is cleared only when it still points at this dialog, so releasing an
     * older dialog leaves a newer one registered.
     */
    public final void release() {
        rootLayout = null;
        layoutParams = null;
        titleLayout = null;
        titleIcon = null;
        titleView = null;
        lineLayout = null;
        messageView = null;
        contentLayout = null;
        buttonsLayout = null;
        okButton = null;
        cancelButton = null;
        retryButton = null;
        singleButtonLayout = null;
        singleOkButton = null;
        if (current == this) {
            current = null;
        }
    }

    /**
     * Reveals the title row and its text; the icon stays hidden because no method in this class
     * makes it visible.
     */
    public final AlertDialog2 showTitleText(String title) {
    	titleLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public final AlertDialog2 showTitle(int titleResId) {
    	titleLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleResId);
        	
        return this;
    }

    /**
     * Inserts the view at index 0 of the title row, ahead of any children already there. It does
     * not show titleView, so a title given only this way has no text row.
     */
    public final AlertDialog2 addTitleView(View view) {
    	titleLayout.setVisibility(View.VISIBLE);
    	titleLayout.addView(view, 0);
    	
        return this;
    }

    public final AlertDialog2 setMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        return this;
    }

    public final AlertDialog2 setMessage(int messageResId) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(messageResId);
        return this;
    }

    /**
     * Removing first lets the same view be passed again without being added twice. Earlier,
     * different views stay in place, so repeated calls with new views stack them. A view that
     * belongs to another parent still makes addView throw IllegalStateException.
     */
    public final AlertDialog2 setContent(View contentView) {
    	contentLayout.setVisibility(View.VISIBLE);
    	contentLayout.removeView(contentView);
    	contentLayout.addView(contentView);
        return this;
    }
    
    /**
     * A null or empty label falls back to the confirm string resource. In one-button mode the
     * label and listener go to singleOkButton and buttonsLayout is hidden again. In two- and
     * three-button modes okButton gets them, and cancel (plus retry in three-button mode) is made
     * visible with whatever text and listener it already has.
     */
    public final AlertDialog2 setOkButton(String button, View.OnClickListener listener) {
    	String s = button;
    	if (button == null || "".equals(button)) {
    		s = context.getResources().getString(R.string.button_confirm);
    	}
    	buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode) {
        case BUTTON_MODE_ONE_BUTTON:
        	singleButtonLayout.setVisibility(View.VISIBLE);
        	
            singleOkButton.setText(s);
            singleOkButton.setOnClickListener(listener);

            buttonsLayout.setVisibility(View.GONE);
            break;
        case BUTTON_MODE_TWO_BUTTONS:
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(s);
            okButton.setOnClickListener(listener);

            singleButtonLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            break;
        case BUTTON_MODE_THREE_BUTTONS:
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(s);
            okButton.setOnClickListener(listener);

            singleButtonLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }

        return this;
    }

    /**
     * Follows the same visibility rules as the String overload, but uses the resource id as given,
     * with no fallback.
     */
    public final AlertDialog2 setOkButton(int buttonResId, View.OnClickListener listener) {
    	buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode) {
        case BUTTON_MODE_ONE_BUTTON:
        	singleButtonLayout.setVisibility(View.VISIBLE);
        	
            singleOkButton.setText(buttonResId);
            singleOkButton.setOnClickListener(listener);

            buttonsLayout.setVisibility(View.GONE);
            break;
        case BUTTON_MODE_TWO_BUTTONS:
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(buttonResId);
            okButton.setOnClickListener(listener);

            singleButtonLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            break;
        case BUTTON_MODE_THREE_BUTTONS:
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(buttonResId);
            okButton.setOnClickListener(listener);

            singleButtonLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        return this;
    }

    /**
     * Mirrors setOkButton for the cancel slot, with the cancel string resource as fallback. In
     * one-button mode both setters write singleOkButton, so whichever runs last wins. For example,
     * setOkButton("OK", a) followed by setCancelButton(null, b) leaves the cancel string and
     * listener b.
     */
    public final AlertDialog2 setCancelButton(String button, View.OnClickListener listener) {
    	String s = button;
    	if (button == null || "".equals(button)) {
    		s = context.getResources().getString(R.string.button_cancel);
    	}
    	buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode) {
        case BUTTON_MODE_ONE_BUTTON:
        	singleButtonLayout.setVisibility(View.VISIBLE);
            singleOkButton.setText(s);
            singleOkButton.setOnClickListener(listener);

            buttonsLayout.setVisibility(View.GONE);
            break;
        case BUTTON_MODE_TWO_BUTTONS:
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(s);
            cancelButton.setOnClickListener(listener);

            singleButtonLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            break;
        case BUTTON_MODE_THREE_BUTTONS:
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(s);
            cancelButton.setOnClickListener(listener);

            singleButtonLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        return this;
    }
    
    /**
     * Resource-id twin of the String overload, with no fallback for a missing label.
     */
    public final AlertDialog2 setCancelButton(int buttonResId, View.OnClickListener listener) {
    	buttonsLayout.setVisibility(View.VISIBLE);

        switch (buttonMode) {
        case BUTTON_MODE_ONE_BUTTON:
        	singleButtonLayout.setVisibility(View.VISIBLE);

            singleOkButton.setText(buttonResId);
            singleOkButton.setOnClickListener(listener);

            buttonsLayout.setVisibility(View.GONE);
            break;
        case BUTTON_MODE_TWO_BUTTONS:
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(buttonResId);
            cancelButton.setOnClickListener(listener);

            singleButtonLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            break;
        case BUTTON_MODE_THREE_BUTTONS:
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(buttonResId);
            cancelButton.setOnClickListener(listener);

            singleButtonLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        return this;
    }
    
    /**
     * Shows singleButtonLayout and fills singleOkButton. Unlike the other setters, it leaves
     * buttonsLayout untouched and returns nothing, so it cannot be chained.
     */
    public final void setSingleButton(String buttonStr, View.OnClickListener listener) {
    	singleButtonLayout.setVisibility(View.VISIBLE);
        singleOkButton.setText(buttonStr);
        singleOkButton.setOnClickListener(listener);
        
    }

    /**
     * Clears current only if it still refers to this dialog, then runs the normal dismissal.
     */
    @Override
    public void dismiss() {
        if (current == this) {
            current = null;
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to come before setContentView, because the window rejects feature
        // requests once content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootLayout, layoutParams);
    }
    
    @Override
    public void show() {
    	// The divider appears only when a title is visible together with a message or content. For
    	// example, a title plus a message shows it, while a message alone does not.
    	if ((titleLayout.getVisibility() == View.VISIBLE) && (messageView.getVisibility() == View.VISIBLE || contentLayout.getVisibility() == View.VISIBLE)) {
    		lineLayout.setVisibility(View.VISIBLE);
    	}
    	super.show();
    }
}
