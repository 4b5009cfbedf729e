/*
 * Builds a popup grid menu from three parallel arrays: for each index i, a TextView tagged with
 * menuTypes[i], titled by titleIds[i] and showing iconIds[i] above its text. The items are given
 * to a MenuItemAdapter for the BlockGridView, and setItemClickListener gives all of them one
 * listener. Nothing here adds the layout to a window; dismiss() removes it through the
 * WindowManager passed to setWindowManager, which must be set first. A touch reaching the layout
 * itself, or a menu or back press and release, dismisses it.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.controls.BlockGridView;
import com.solritra.client.R;

import java.util.ArrayList;

public final class PopupMenuLayout extends RelativeLayout {
    /**
     * Points to the most recently constructed instance until that instance is dismissed. It is set
     * in the constructor.
     */
    private static PopupMenuLayout current = null;

    /**
     * Returns heightPixels in landscape, widthPixels in portrait and 0 for any other orientation
     * value. For a display reported as 800 × 480 in landscape, the result is 480.
     */
    public static int getScreenSize(Context ctx) {
        int size = 0;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            new DisplayMetrics();
            size = ctx.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        }
        else if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            new DisplayMetrics();
            size = ctx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        }
        return size;
    }

    protected LayoutInflater inflater;

    /**
     * A menu or back key-down sets this, and the matching key-up dismisses only when it is true,
     * so an up whose down this view never received does nothing.
     */
    private boolean keyPressed = false;

    private BlockGridView gridView;

    private MenuDismissListener dismissListener;

    private ArrayList menuItems;

    private Integer[] iconIds;

    private Integer[] titleIds;

    private Integer[] menuTypes;

    private Context context;

    private boolean shown;

    private WindowManager windowManager;

    private View.OnTouchListener touchListener = new PassThroughTouchListener(this);

    /**
     * Sets current before the views are built, so a newer instance replaces an older one there
     * even while the older one is shown. initViews loops iconIds.length times, so titleIds and
     * menuTypes need at least that many entries.
     */
    public PopupMenuLayout(Context context, Integer[] iconIds, Integer[] titleIds, Integer[] menuTypes) {
        super(context);
        PopupMenuLayout.current = this;
        this.context = context;
        this.iconIds = iconIds;
        this.titleIds = titleIds;
        this.menuTypes = menuTypes;
        initViews(this.context);
    }

    private void initViews(final Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.book_reader_center_menu, this, true);
        gridView = (BlockGridView)findViewById(R.id.centermenu_gridview);
        gridView.setVisibility(0);
        menuItems = new ArrayList();
        for (int i = 0; i < iconIds.length; i++) {
            TextView item = (TextView)inflater.inflate(R.layout.popup_menu_item2, null);
            item.setTag(menuTypes[i]);
            item.setText(titleIds[i].intValue());
            item.setTextColor(Color.WHITE);
            Drawable icon = getResources().getDrawable(iconIds[i].intValue());
            // Icons are halved on displays narrower than 245 pixels: on a 240-pixel-wide screen, a
            // 64 × 64 icon gets 32 × 32 bounds. If the window service is not a WindowManager, the
            // full size is kept.
            DisplayMetrics metric = new DisplayMetrics();
            Object service = context.getSystemService(Context.WINDOW_SERVICE);
            if (service instanceof WindowManager) {
                WindowManager window = (WindowManager)service;
                window.getDefaultDisplay().getMetrics(metric);
                if (metric.widthPixels < 245) {
                    icon.setBounds(0, 0, icon.getIntrinsicWidth() / 2, icon.getIntrinsicHeight() / 2);
                }
                else {
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
            }
            else {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            // setCompoundDrawables draws with the bounds already set, which is why the bounds are
            // fixed above.
            item.setCompoundDrawables(null, icon, null, null);
            item.setFocusable(false);
            item.setClickable(false);
            item.setBackgroundResource(R.drawable.popup_menu_selector_background);
            menuItems.add(item);
        }
        if (iconIds.length == 1) {
            gridView.setNumColumns(1);
        }
        else {
            gridView.setNumColumns(4);
        }
        gridView.setAdapter(new MenuItemAdapter(menuItems));
        // The background depends on the item count: 1 item uses popup_menu_background_refresh, 2
        // to 4 items use popup_menu_background_one, and 5 or more use popup_menu_background_two.
        if (menuItems.size() == 1) {
            gridView.setBackgroundResource(R.drawable.popup_menu_background_refresh);
        }
        else if (menuItems.size() <= 4) {
            gridView.setBackgroundResource(R.drawable.popup_menu_background_one);
        }
        else {
            gridView.setBackgroundResource(R.drawable.popup_menu_background_two);
        }
        gridView.setOnTouchListener(touchListener);
    }

    /**
     * Needs at least one item; it clears the color filter on a drawable loaded from iconIds[0] and
     * re-enables the first item.
     */
    public final void resetFirstItem() {
        getResources().getDrawable(iconIds[0].intValue()).clearColorFilter();
        ((TextView)menuItems.get(0)).setEnabled(true);
        PopupMenuLayout.this.refreshDrawableState();
    }

    /**
     * Every item gets the same listener, which can tell the items apart by view, for example by
     * the menu type stored as the tag.
     */
    public final void setItemClickListener(OnClickListener listener) {
        int i = 0;
        while (i != menuItems.size()) {
            TextView view = (TextView)menuItems.get(i);
            view.setOnClickListener(listener);
            i++;
        }
    }

    public final void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * While true, a menu or back key-down does not set keyPressed, and the next key-up only clears
     * this flag instead of dismissing.
     */
    private boolean skipNextUp = false;

    /**
     * Clears current only while it still points here, so dismissing an older popup does not
     * unregister a newer one; the view is removed only while it has a parent.
     */
    public final void dismiss() {
        if (PopupMenuLayout.current == this) {
            PopupMenuLayout.current = null;
        }
        if (PopupMenuLayout.this.getParent() != null) {
            shown = false;
            windowManager.removeView(this);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The centre key and the menu/back keys are consumed here; other keys go to the default handling.
        boolean handled = true;
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
            // Trace for back: ACTION_DOWN sets keyPressed, and ACTION_UP while attached clears it
            // and dismisses. Both events return true, so the key never reaches the default
            // handling.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!skipNextUp) {
                    keyPressed = true;
                }
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (skipNextUp) {
                        skipNextUp = false;
                    }
                    else {
                        if (PopupMenuLayout.this.getParent() != null && keyPressed == true) {
                            keyPressed = false;
                            dismiss();
                        }
                    }
                }
            }
            else {
                // Volume keys raise or lower the suggested stream by one step, with the volume UI
                // and vibration, and then still go on to the default dispatch below.
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    if (audiomanager != null) {
                        audiomanager.adjustSuggestedStreamVolume(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? 1
                            : -1, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
                    }
                }
                handled = super.dispatchKeyEvent(event);
            }
        }
        return (handled == true);
    }

    /**
     * Runs only for touches that no child has consumed; each such event, including ACTION_DOWN,
     * dismisses before the default handling.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
