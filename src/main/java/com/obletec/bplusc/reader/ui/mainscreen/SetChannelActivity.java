/*
 * Lets the user arrange one navigation's channels across two drag grids, the upper "my" channels
 * and the lower "more" channels, both loaded from PaperCatalogManager for the navigationId in the
 * launching intent. onCreate builds a DragGridView with a ChannelAdapter for each list and passes
 * this activity to the click, long-click and drag listeners. The package-level helpers
 * moveToMoreChannels, clearChannelFlag and onChannelsChanged act on its grids, lists and change
 * flag, and createItemView builds a single cell for either list. Once channelsChanged is set,
 * doItBeforeFinish broadcasts the my-channel list and writes both lists back, while the Back key
 * path only broadcasts before finishing. updateUIResource applies the current theme's colors and
 * backgrounds.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.PaperCatalogManager;
import com.obletec.bplusc.database.form.PaperCatalogData;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

import java.util.ArrayList;

public class SetChannelActivity extends GestureActivity implements
		UiRefreshable {
	/**
	 * myGrid shows myChannels through myAdapter and moreGrid shows moreChannels through
	 * moreAdapter; onCreate fills all four.
	 */
	DragGridView myGrid;
	DragGridView moreGrid;
	ChannelAdapter myAdapter;
	ChannelAdapter moreAdapter;
	// 报纸首页滑动的频道
	ArrayList myChannels;
	// 报纸首页更多的频道
	ArrayList moreChannels;
	Handler handler = new SetChannelHandler(this);
	Vibrator vibrator;
	/**
	 * MY_TYPE and MORE_TYPE tell the adapters, drag callbacks and click listeners which grid they
	 * serve; createItemView applies the fixed-channel styling only for MY_TYPE.
	 */
	private final int MY_TYPE = 0;
	private final int MORE_TYPE = 1;
	private final int MAX_ITEMS = 24;
	/**
	 * Index of the last fixed channel in the my grid: createItemView gives positions 0 through
	 * fixedCount the separate background and moveToMoreChannels refuses them, so with the value 0
	 * only the first channel is fixed; myGrid.setHoverPos receives the same value.
	 */
	int fixedCount = 0;
	int dragDelay = 650;
	View myChannelLayout;
	View moreChannelLayout;
	TextView moreEmptyText;
	
	private String navigationId;
	private LinearLayout rootLayout;
	/**
	 * flag of whether channels is changed
	 */
	boolean channelsChanged = false;
	long lastTouchTime;

	/**
	 * Builds one grid cell for the list element at position. Text color and background are chosen
	 * in this order: a fixed my-grid position, then a tip containing "2" (red text), then the
	 * default. A tip containing "1" then shows the new marker and resets the background to the
	 * plain one. For example, a my-grid channel at position 0 with tip "1" keeps the fixed text
	 * color but ends with the plain background and the new marker.
	 */
	View createItemView(ArrayList list, int position, int type) {
		View view = LayoutInflater.from(this).inflate(R.layout.setting_channel_item, null);
		PaperCatalogData data = (PaperCatalogData) list.get(position);
		TextView text = (TextView) view.findViewById(R.id.setting_channel_text);
		text.setText(data.channelname);
		// 固定在前面的频道使用单独的背景
		if (position <= fixedCount && type == MY_TYPE) {
			text.setTextColor(getResources().getColor(
					ThemeHelper.getModeResourceId(R.color.setting_channel_grid_item_text, "color",
							"setting_channel_grid_item_text")));
			text.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.setting_channel_item_bg1,
					"drawable", "setting_channel_item_bg1"));
		} else if (data.tip != null && data.tip.contains("2")) {
			text.setTextColor(getResources().getColor(R.color.red));
			text.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.setting_channel_item_bg,
					"drawable", "setting_channel_item_bg"));
		} else {
			text.setTextColor(getResources().getColor(
					ThemeHelper.getModeResourceId(R.color.setting_channel_grid_item_text, "color",
							"setting_channel_grid_item_text")));
			text.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.setting_channel_item_bg,
					"drawable", "setting_channel_item_bg"));
		}
		// 新频道标记
		if (data.tip != null && data.tip.contains("1")) {
			view.findViewById(R.id.setting_channel_new).setVisibility(View.VISIBLE);
			text.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.setting_channel_item_bg,
					"drawable", "setting_channel_item_bg"));
		}
		// The data object is kept as the view's tag so it can be read back from the cell view.
		view.setTag(data);
		return view;
	}
	
	/**
	 * Marks the channels as changed, so leaving the screen saves and broadcasts them.
	 */
	static void onChannelsChanged(SetChannelActivity activity) {
		activity.channelsChanged = true;
	}

	/**
	 * Announces the current my-channel list for this navigationId; the list travels as a
	 * parcelable array list extra, so its elements must be Parcelable.
	 */
	final void sendChangedBroadcast() {
		Intent i = new Intent("NEWSCHANNEL_CHANGED_NEWSPAPER_ETcom.solritra.client");
		i.putExtra("navigationId", navigationId);
		i.putParcelableArrayListExtra("myChannelList", myChannels);
		sendBroadcast(i);
	}

	/**
	 * Starts dragging a my-grid cell toward the more grid, but only past the fixed positions; with
	 * fixedCount 0, position 0 is ignored and position 1 starts a drag. The top of the
	 * more-channels layout is given to myGrid before the drag starts, and the dragged index is
	 * marked selected in myAdapter so the grid redraws it.
	 */
	void moveToMoreChannels(int position, View view) {
		if (position > fixedCount) {
			int top = moreChannelLayout.getTop();
			myGrid.setDeleteTop(top);
			myGrid.startDrag(view, position);
			myAdapter.setSelectedIndex(position);
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears a channel's tip to "0" and stores it through PaperCatalogManager; a null tip, or one
	 * that is already "0", causes no database write.
	 */
	void clearChannelFlag(PaperCatalogData data) {
		if (data.tip != null && !"0".equals(data.tip)) {
			data.tip = "0";
			PaperCatalogManager.getInstance(mContext).updateTip(data);
		}
	}
	
	/**
	 * Do some job before finish
	 */
	@Override
	protected void doItBeforeFinish() {
		// Nothing is broadcast or stored unless the channels were marked changed through
		// onChannelsChanged.
		if(channelsChanged) {
			sendChangedBroadcast();
			// The lists are stored only if at least one is non-empty; myChannels is written with
			// "0" and true, moreChannels with "1" and false, both under navigationId.
			if(myChannels.size() != 0 || moreChannels.size() != 0){
				PaperCatalogManager.getInstance(this).insertChannels(myChannels, navigationId, "0", true);
				PaperCatalogManager.getInstance(this).insertChannels(moreChannels, navigationId, "1", false);
			}
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_channel_layout);
		// When extras exist but lack the navigationId key, Bundle.getString returns null, so
		// navigationId can still be null here.
		if (getIntent().getExtras() != null){
			navigationId = getIntent().getExtras().getString("navigationId");
		} 
		else {
			//导航id不应为空
			navigationId = "";
		}		
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		// Both lists are read for navigationId before the adapters are built from them.
		myChannels = PaperCatalogManager.getInstance(SetChannelActivity.this).getMyChannels(navigationId);
		moreChannels = PaperCatalogManager.getInstance(SetChannelActivity.this).getMoreChannels(navigationId);
		
		rootLayout = (LinearLayout) findViewById(R.id.setting_channel_layout);
		
		myGrid = (DragGridView) findViewById(R.id.setting_channel_mygrid);
		// myGrid receives the same fixedCount that createItemView and moveToMoreChannels use for
		// the fixed channels.
		myGrid.setHoverPos(fixedCount);
		// A transparent selector removes the default pressed highlight from both grids.
		myGrid.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		moreGrid = (DragGridView) findViewById(R.id.setting_channel_moregrid);
		moreGrid.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		moreChannelLayout = (LinearLayout)findViewById(R.id.setting_channel_morechannel_layout);
		myChannelLayout = (LinearLayout)findViewById(R.id.setting_channel_mychannel_layout);
		moreEmptyText = (TextView) findViewById(R.id.setting_channel_more_empty);

		myAdapter = new ChannelAdapter(this, myChannels, MY_TYPE);
		moreAdapter = new ChannelAdapter(this, moreChannels, MORE_TYPE);

		// When the more list starts empty, its grid layout is hidden and the empty text is shown;
		// this check runs only here, when the screen is created.
		if (moreChannels.size() == 0) {
			moreEmptyText.setVisibility(View.VISIBLE);
			moreChannelLayout.setVisibility(View.GONE);
		}
		
		myGrid.setAdapter(myAdapter);
		moreGrid.setAdapter(moreAdapter);
		// Only the my grid gets a long-click listener; the more grid reacts to clicks and drags
		// only.
		myGrid.setOnItemLongClickListener(new ChannelItemLongClickListener(this, (byte) 0));
		myGrid.setDragCallback(new ChannelDragCallback(this, MY_TYPE));
		myGrid.setOnItemClickListener(new ChannelItemClickListener(this, MY_TYPE, (byte) 0));
		moreGrid.setDragCallback(new ChannelDragCallback(this, MORE_TYPE));
		moreGrid.setOnItemClickListener(new ChannelItemClickListener(this, MORE_TYPE, (byte) 0));

		// 完成按钮
		View finishButton = findViewById(R.id.secondary_title_back_button);
		finishButton.setOnClickListener(new DoneClickListener(this));
		
		((TextView)findViewById(R.id.secondary_title_text)).setText(getString(R.string.setting_channel_title));
		
		// updateUIResource runs last because it dereferences rootLayout, the two channel layouts
		// and moreEmptyText, all found above.
		updateUIResource();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back on key-up broadcasts the change if there was one and then finishes; other keys go
		// to the superclass.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if(channelsChanged) {
				sendChangedBroadcast();
			}
			finish();
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cancels any drag still in progress when the screen becomes visible again.
		if(myGrid != null) {
			myGrid.cancelDrag();
		}
	}

	/**
	 * Each lookup passes ThemeHelper.getModeResourceId a default resource id together with its
	 * type and name; the two grid layouts and the empty text share one background color.
	 */
	@Override
	public void updateUIResource() {
		
		int drawable;
		// 主布局背景色
		rootLayout.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_channel_layout_bg, "color", 
						"setting_channel_layout_bg")));
		
		moreChannelLayout.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_channel_grid_layout_bg, "color", 
						"setting_channel_grid_layout_bg")));
		
		myChannelLayout.setBackgroundColor(getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.setting_channel_grid_layout_bg, "color", 
								"setting_channel_grid_layout_bg")));
		moreEmptyText.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_channel_grid_layout_bg, "color", 
						"setting_channel_grid_layout_bg")));
		
		// 标题布局背景色
		final View titleLayout = findViewById(R.id.secondary_title_layout);
		// The title bar background is a color resource, applied with setBackgroundResource.
		drawable = ThemeHelper.getModeResourceId(R.color.white_1, "color", 
				"white_1");
		titleLayout.setBackgroundResource(drawable);
		
		// 标题返回按钮
		Button titleButton = (Button) findViewById(R.id.secondary_title_back_button);
		drawable = ThemeHelper.getModeResourceId(R.drawable.channel_titlebar_back_default, "drawable", 
				"channel_titlebar_back_default");
		titleButton.setBackgroundResource(drawable);
		
		// 标题
		TextView title = (TextView) findViewById(R.id.secondary_title_text);
		title.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.wlan_title_text_color_sichuan2, "color", 
						"wlan_title_text_color_sichuan2")));
		
		TextView channelText = (TextView) findViewById(R.id.setting_channel_mychannel);
		channelText.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.setting_title_textColor, "color", 
							"setting_title_textColor")));
		channelText = (TextView) findViewById(R.id.setting_channel_mychannel_subtitle);
		channelText.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.setting_title_textColor, "color", 
							"setting_title_textColor")));
		channelText = (TextView) findViewById(R.id.setting_channel_morechannel);
		channelText.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.setting_title_textColor, "color", 
							"setting_title_textColor")));
		channelText = (TextView) findViewById(R.id.setting_channel_morechannel_subtitle);
		channelText.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.setting_title_textColor, "color", 
							"setting_title_textColor")));
		channelText = (TextView) findViewById(R.id.setting_channel_more_empty);
		channelText.setTextColor(getResources().getColor(
						ThemeHelper.getModeResourceId(R.color.setting_title_textColor, "color", 
							"setting_title_textColor")));
	}
}
