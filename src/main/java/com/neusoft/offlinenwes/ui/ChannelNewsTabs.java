/*
 * Builds a channel news screen: a horizontally paged strip of channel tabs above a ViewPager of
 * per-channel fragments, with an optional settings button and fade masks at the strip's edges.
 * Call setNavigationId before setCatalogs, because setCatalogs reads navigationId and
 * hasSettingButton to choose the column count and the layout. setCatalogs must run before any
 * method that reads catalogs, tabBar, the masks or pagerAdapter. Tab clicks and swipes both end as
 * pager page changes, which PageChangeListener turns into selectTab calls and broadcasts.
 * UpdateReceiver feeds city names and badge requests back into this view.
 */
package com.neusoft.offlinenwes.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.form.PaperCatalogData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView;
import com.obletec.bplusc.reader.ui.mainscreen.CenteredTitleTextView;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.PagedScrollLayout;
import com.obletec.bplusc.reader.ui.mainscreen.SlidingPanelLayout;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.StringUtils;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** 频道新闻主页面 */
public final class ChannelNewsTabs extends BaseMainScreenView implements UiRefreshable, PageSelectListener {
	
	private PagedScrollLayout tabBar;

	/**
	 * One vertical LinearLayout per catalog, in catalog order, so index i here matches page i of
	 * viewPager and entry i of catalogs; each carries its channel id as its plain tag.
	 */
	private ArrayList tabItems;
	/**
	 * Tab label views, one per catalog; updateUIResource casts each to UiRefreshable.
	 */
	protected List subPages = new ArrayList();
	private SlidingPanelLayout host;
	
	/**
	 * Index of the highlighted tab; only selectTab writes it, and updateUIResource reads tabItems
	 * and the fragment map at this index.
	 */
	private int selectedIndex;
	
	private RelativeLayout tabContainer;
	private View leftMask;
	private View rightMask;
	private View settingBadge;
	private ImageView settingIcon;
	
	private BroadcastReceiver updateReceiver;
	
	/**
	 * Set by setNavigationId even when the id is empty; when true, setCatalogs narrows the tab
	 * strip and adds the settings button beside it.
	 */
	private boolean hasSettingButton = false;
	
	/**
	 * Number of tabs visible at once; setCatalogs picks 4 or 5, and the mask and scroll logic
	 * compare catalogs.size() against it.
	 */
	private int columnCount = 5;

	String navigationId;
	/**
	 * Static, so turning it off stops touch interception in every instance at once.
	 */
	public static boolean touchInterceptEnabled = true;
	
	/**
	 * Key for each tab's label tag; the constructor replaces it with a resource id, because
	 * View.setTag(int, Object) only accepts resource ids as keys.
	 */
	public static int cityNameResId = 0x00000001;
	
	private ChannelPagerAdapter pagerAdapter;
	
	/**
	 * PaperCatalogData entries in tab order; the adapter and the listeners read them by position.
	 */
	List catalogs;
	ChannelNewsViewPager viewPager;
	/**
	 * Screen width minus the settings button width when the button is shown, otherwise
	 * MATCH_PARENT; the mask host uses the same width.
	 */
	private int tabWidth ;
	private View groupView;
	Context context;
	
	public ChannelNewsTabs(SuperAbstractActivity parent, SlidingPanelLayout host) {
		super(parent, parent);
		tabItems = new ArrayList();
		context = parent;
		this.host=host;
		cityNameResId = R.string.city_name;
	}

	/**
	 * Does nothing until setCatalogs has built the settings button; hiding uses INVISIBLE, so the
	 * button keeps its space in the layout.
	 */
	void setSettingBadgeVisible(boolean visible){
		if (null != settingBadge){
			if (visible){
				settingBadge.setVisibility(View.VISIBLE);
			}else{
				settingBadge.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Relabels the tab whose tag is TT002 with the given name, or with the city_name string when
	 * the name is null or empty, and stores the name under the cityNameResId tag. It then
	 * reselects the current tab so the highlight and scroll are reapplied, and requests layout
	 * because the label width may change.
	 */
	void setCityName(String cityName) {
		if(tabItems != null){
			try {
				for (int i = 0; i < tabItems.size(); i++) {
					LinearLayout tabItem = (LinearLayout) tabItems.get(i);
					if ("TT002".equals(tabItem.getTag())){
						LinearLayout child = (LinearLayout) tabItem.getChildAt(0);
						tabItem.setTag(cityNameResId, cityName);
						CenteredTitleTextView text = (CenteredTitleTextView) child.getChildAt(0);
						if( null != cityName && !"".equals(cityName) ){
							text.setText(cityName);
						}else{
							text.setText(getResources().getString(R.string.city_name));
						}
					}
				}
				selectTab(selectedIndex);
				tabBar.requestFocus();
				tabBar.requestLayout();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * 滑动监听
	 */
	@Override
	public final void onPageSelected(int pos) {
		// tabBar calls this with its current page, and the masks signal that more tabs lie past an
		// edge. E.g. with 8 catalogs and 5 columns, pos 3 shows the left mask and, since 3 + 5 >=
		// 8, hides the right one; pos 2 shows both.
		if (catalogs.size() <= columnCount) {
			leftMask.setVisibility(View.INVISIBLE);
			rightMask.setVisibility(View.INVISIBLE);
		}
		if (pos <= 0) {
			leftMask.setVisibility(View.INVISIBLE);
		} else {
			leftMask.setVisibility(View.VISIBLE);
		}
		if (pos + columnCount >= catalogs.size()) {
			rightMask.setVisibility(View.INVISIBLE);
		} else {
			rightMask.setVisibility(View.VISIBLE);
		}
	}

	public final void setNavigationId(String navigationId){
		this.navigationId = navigationId;
		hasSettingButton = true;
		if (this.navigationId != null && !this.navigationId.equals("")){
			// Registers for the channel-update and weather actions only when the id is non-empty;
			// onDestroy unregisters only if this receiver was created.
			IntentFilter filter = new IntentFilter("NAVIGATION_CHANNEL_UPDATE_NEWSPAPER_ETcom.solritra.client");
			filter.addAction("GET_WEATHER_JSONcom.solritra.client");
			updateReceiver = new UpdateReceiver(this);
			mParent.registerReceiver(updateReceiver, filter);
		}
	}
	
	public final void setCatalogs(List catalogs) {
		// Must run once, after setNavigationId; it appends to tabItems without clearing it. On a
		// narrow screen navigation "7" gets four columns: a 600 px wide screen gives 4, a 720 px
		// one gives 5.
		int scrWeight = PaperUtils.getScreenWidth(context);
		//手机或平板加载机型适应
		if("7".equals(navigationId) && scrWeight < 720) {
				columnCount = 4;
		}else{
				columnCount = 5;
		}
		this.catalogs = catalogs;
		// Height of each tab's bottom indicator strip, a fixed fraction of the tab bar height.
		float tabItemTextMarginTop =  getResources().getDimension(
				R.dimen.tab_pager_height)*0.13793103F;
		int viewHeight = (int) getResources().getDimension(R.dimen.tab_pager_height);
		FrameLayout.LayoutParams mViewPaperLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, 1);
		// A top margin of one tab bar height places the pager below the strip, which is added
		// later.
		mViewPaperLayoutParams.setMargins(0,viewHeight,0,0);
		groupView=LayoutInflater.from(context).inflate(R.layout.channelnews_group_layout,null);
		viewPager=(ChannelNewsViewPager) groupView.findViewById(R.id.channel_group_viewpager);
		
		// The context must be a MainScreen here, since its support FragmentManager hosts the page
		// fragments.
		FragmentManager fragmentManager = ((MainScreen)context).getSupportFragmentManager();
		pagerAdapter = new ChannelPagerAdapter(this,fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		viewPager.setCurrentItem(0);
		viewPager.setPageCount(this.catalogs.size());
		// Keeps one page on each side of the current one alive; the state adapter destroys the
		// others and recreates them through getItem.
		viewPager.setOffscreenPageLimit(1);
		
		for (int i = 0; i < catalogs.size(); i++) {
			// 频道ID
			String id = ((PaperCatalogData) catalogs.get(i)).channelId;
			// 频道名称
			String channelName = ((PaperCatalogData) catalogs.get(i)).channelname;
			CenteredTitleTextView text = new CenteredTitleTextView(context);
			text.setText(channelName);
			if("TT002".equals(id) && channelName.length() > 3) {
				text.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
			} else {
				// 设置子频道的宽高
				text.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
			}
			if (null != subPages) {
				subPages.add(text);
			}
			
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// The plain tag holds the channel id, which TabClickListener matches against catalogs
			// and setCityName matches against TT002; the keyed tag keeps the label text.
			layout.setTag(id);
			layout.setTag(cityNameResId, text.getText());
			layout.setOnClickListener(tabClickListener);
			
			LinearLayout innerlayout = new LinearLayout(context);
			innerlayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
			innerlayout.setGravity(Gravity.CENTER);
			innerlayout.addView(text);
			
			LinearLayout tabIndicator = new LinearLayout(context);
			// Empty strip below the label, tabItemTextMarginTop high; the selected background, set
			// on the outer layout, spans both the label and this strip.
			tabIndicator.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)tabItemTextMarginTop));
			layout.addView(innerlayout);
			layout.addView(tabIndicator);
			tabItems.add(layout);
		}

		if (hasSettingButton){
			// Leaves room on the right for the settings button, which is as wide as the
			// setting_channel_btn_latyou_width dimension.
			tabWidth = (int)(PicNewsHelper.getScreenWidth(context) - getResources().getDimension(R.dimen.setting_channel_btn_latyou_width));
		}else{
			tabWidth = LayoutParams.MATCH_PARENT;
		}
		// tabBar reports its page changes to onPageSelected above, which drives the masks.
		tabBar = new PagedScrollLayout(context,columnCount);
		tabBar.setOnPageChangeListener(this);
		tabBar.setLayoutParams(new FrameLayout.LayoutParams(tabWidth,(int)getResources().getDimension(R.dimen.tab_pager_height)));
		tabBar.setPages(tabItems);
		tabBar.setBackgroundResource(R.drawable.tab_pager_background);
		if(hasSettingButton){
			tabContainer = new RelativeLayout(context);
			tabContainer.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.tab_pager_height)));
			RelativeLayout.LayoutParams tabBarLayoutParams = new RelativeLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT);
			tabBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			tabContainer.addView(tabBar,tabBarLayoutParams);
			
			LinearLayout settingButtonLayout = new LinearLayout(context);
			settingButtonLayout.setOrientation(LinearLayout.VERTICAL);
			View settingButton = LayoutInflater.from(context).inflate(R.layout.setting_channel_btn_layout, null);
			settingButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
			settingBadge = settingButton.findViewById(R.id.setting_channel_new);
			settingIcon = (ImageView)settingButton.findViewById(R.id.setting_channel_btn_icon1);
			
			LinearLayout buttonIndicator = new LinearLayout(context);
			buttonIndicator.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)tabItemTextMarginTop));
			
			settingButtonLayout.addView(settingButton);
			settingButtonLayout.addView(buttonIndicator);
			settingButtonLayout.setOnClickListener(new SettingClickListener(this));
			RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.setting_channel_btn_latyou_width), LayoutParams.MATCH_PARENT);
			settingParams.addRule(	RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			tabContainer.addView(settingButtonLayout, settingParams);
			// The badge starts visible only on first launch; SettingClickListener clears that
			// state when the button is tapped.
			setSettingBadgeVisible(((MainScreen)mParent).isFirstLaunch());
		}
		
		//添加左右遮盖层
		RelativeLayout.LayoutParams leftLayoutParams = null;
		RelativeLayout.LayoutParams rightLayoutParams = null;
		leftLayoutParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(
				R.dimen.tab_pager_height), (int)getResources().getDimension(
				R.dimen.tab_pager_height));
		rightLayoutParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(
				R.dimen.tab_pager_height), (int)getResources().getDimension(
				R.dimen.tab_pager_height));
		// The mask host is as wide as the tab strip and holds square masks, one tab bar high, at
		// its two ends; both stay hidden until onPageSelected shows them.
		RelativeLayout hHost = new RelativeLayout(context);
		hHost.setLayoutParams(new RelativeLayout.LayoutParams(tabWidth,
				(int)getResources().getDimension(R.dimen.tab_pager_height)));
		leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		leftMask = new View(context);
		leftMask.setLayoutParams(leftLayoutParams);
		leftMask.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.tab_pager_mask_left, "drawable", "tab_pager_mask_left"));
		leftMask.setVisibility(View.INVISIBLE);
		
		rightMask = new View(context);
		rightMask.setLayoutParams(rightLayoutParams);
		rightMask.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.tab_pager_mask_right, "drawable", "tab_pager_mask_right"));
		rightMask.setVisibility(View.INVISIBLE);
		
		hHost.addView(leftMask);
		hHost.addView(rightMask);
		// Child order sets drawing order: the pager first, then the strip or its container, then
		// the masks on top.
		addView(groupView,mViewPaperLayoutParams);
		
		if (!hasSettingButton){
			addView(tabBar);
		}else {
			addView(tabContainer);
		}
		addView(hHost);
		// Applies the themed resources; catalogs must be non-empty by now, because this reads
		// tabItems at selectedIndex.
		updateUIResource();
	}
	
	/**
	 * 设置频道选中
	 */
	public final void selectTab(int pos) {
		// Highlights only the tab at pos and clears the rest; a pos outside the range clears every
		// tab and leaves selectedIndex unchanged. When the tabs overflow the strip, it then
		// scrolls so the tab stays in view, treating currentPage as the index of the leftmost
		// visible tab.
		for (int i = 0; i < tabItems.size(); i++) {
			if (i == pos) {
				selectedIndex = i;
				((View)tabItems.get(i)).setBackgroundResource(ThemeHelper.getModeResourceId(
						R.drawable.tab_pager_item_selected, "drawable", "tab_pager_item_selected"));
			} else {
				((View)tabItems.get(i)).setBackgroundDrawable(null);
			}
		}
		if (catalogs.size() > columnCount) {
			if (tabBar != null) {
				int currentPage = tabBar.getCurrentPage();
				int pageEndIdx = currentPage + columnCount - 1;
				// The scroll target reduces to pos - 1, which keeps one tab visible to the left.
				// E.g. with 10 catalogs, 5 columns and currentPage 2, pageEndIdx is 6: pos 2
				// scrolls to 1, pos 7 to min(2 + 1 + 1, 5) = 4, and pos 9 to min(6, 5) = 5.
				if (pos <= currentPage) {					
					tabBar.scrollToPage(Math.max(pos - (currentPage - (currentPage -1)), 0));
				} else if (pos >= pageEndIdx){					 
					tabBar.scrollToPage(Math.min(currentPage+1 + (pos - pageEndIdx),
							catalogs.size() - columnCount));
				}
			}
		}
	}

	/**
	 * One listener serves every tab; it reads the clicked view's tag, so it needs no index.
	 */
	private OnClickListener tabClickListener = new TabClickListener(this);

	@Override
	public final boolean handleResult(int requestCode) {
		return false;
	}

	@Override
	public final void onDestroy() {
		// Unregisters the receiver, clears catalogs and the fragment map, and drops references.
		// tabItems becomes null, so setCityName turns into a no-op, and methods such as selectTab
		// must not be called afterwards.
		tabItems.clear();
		tabItems = null;
		if (updateReceiver != null){
			mParent.unregisterReceiver(updateReceiver);
		}
		if (catalogs != null){
			catalogs.clear();
		}
		if (null!=pagerAdapter){
			// Runs after catalogs has been cleared, so the adapter now reports a count of zero.
			pagerAdapter.notifyDataSetChanged();
			if (pagerAdapter.fragments != null){
				pagerAdapter.fragments.clear();
			}
			pagerAdapter=null;
		}
		if (catalogs != null){
			catalogs.clear();
		}
		viewPager=null;
		System.gc();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While the static flag is off, this view never intercepts, so touches always reach
		// children such as the pager.
		if(!touchInterceptEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		hideCancelView();
		// For navigation "7", the TT002 tab label follows the last chosen city stored in
		// ReaderPreferences; an empty stored name keeps the current label.
		if ("7".equals(navigationId)){
			String cityName = ReaderPreferences.getLastSelectedCity();
			if (!"".equals(cityName)){
				setCityName(cityName);
			}
		}
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void sendRequest() {
	}
	
	@Override
	public final void setCurrentPage(String channelId) {
		// Moves the pager to the catalog with this channel id. The last match wins, and an unknown
		// id falls back to page 0. When the target is TT002, it also sends the local-resume
		// broadcast directly.
		if (!StringUtils.isEmpty(channelId)) {
			int find = 0;
			for (int i = 0; i < catalogs.size(); i++) {
				if (channelId.equals(((PaperCatalogData) catalogs.get(i)).channelId)) {
					find = i;
				}
			}
			viewPager.setCurrentItem(find);
			if(((PaperCatalogData) catalogs.get(find)).channelId.equals("TT002")) {
				Intent localNewsIntent = new Intent("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
				localNewsIntent.putExtra("NEWS_CHANNEL_ID", "TT002");
				context.sendBroadcast(localNewsIntent);
			}
		}
	}

	@Override
	public final void updateUIResource() {
		// Reapplies theme-dependent colors and drawables through ThemeHelper.getModeResourceId,
		// then lets the tab labels and the fragments created so far refresh themselves. tabBar,
		// the masks and pagerAdapter come from setCatalogs, so that must have run first.
		setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(
						R.color.background_color_oct, "color", "background_color_oct")));
		((View) tabItems.get(selectedIndex)).setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.tab_pager_item_selected, "drawable", "tab_pager_item_selected"));
		if (hasSettingButton){
			tabContainer.setBackgroundColor(getResources().getColor(
					ThemeHelper.getModeResourceId(
							R.color.background_color_oct, "color", "background_color_oct")));
			tabContainer.setBackgroundResource(
					ThemeHelper.getModeResourceId(
							R.drawable.tab_pager_background, "drawable", "tab_pager_background"));
			settingIcon.setImageResource(
					ThemeHelper.getModeResourceId(
							R.drawable.setting_channel_btn_icon1, "drawable", "setting_channel_btn_icon1"));
		}
		tabBar.setBackgroundResource(
				ThemeHelper.getModeResourceId(
						R.drawable.tab_pager_background, "drawable", "tab_pager_background"));
		leftMask.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.tab_pager_mask_left, "drawable", "tab_pager_mask_left"));
		rightMask.setBackgroundResource(ThemeHelper.getModeResourceId(
				R.drawable.tab_pager_mask_right, "drawable", "tab_pager_mask_right"));
		
		for (UiRefreshable subPage : (List<UiRefreshable>) subPages) {
			if (null != subPage) {
				subPage.updateUIResource();
			}
		}
		// The map may have no fragment yet for selectedIndex; a null fails the instanceof test and
		// is skipped.
		Fragment f = (Fragment) pagerAdapter.fragments.get(selectedIndex);
		if (f instanceof UiRefreshable){
			UiRefreshable temp = (UiRefreshable)f;
			if (temp != null){
				temp.updateUIResource();
			}
		}
		
		for(Fragment fragment: (Collection<Fragment>) pagerAdapter.fragments.values()) {
			if(fragment instanceof UiRefreshable) {
				UiRefreshable frag = (UiRefreshable) fragment;
				if(frag != null) {
					frag.updateUIResource();
				}
			}
		}
	}
}
