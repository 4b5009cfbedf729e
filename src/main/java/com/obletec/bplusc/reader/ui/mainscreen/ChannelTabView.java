/*
 * Builds the channel screen: a strip of tab titles (a PagedScrollLayout showing four or five at a
 * time), an optional channel-setting button beside it, edge masks hinting at hidden tabs, and a
 * HorizontalPagerView below holding one page per channel. The lists tabTitles, tabIds,
 * tabItemViews and pages are matched by index, and focusedIndex points into all of them.
 * setNavigationId must run before setChannels, because it enables the setting button and registers
 * the city and channel receiver. setChannels must run before any method that touches tabBar,
 * tabPager or the masks. Title clicks, the setting button and broadcasts go to TabClickListener,
 * SettingClickListener and CityWeatherReceiver, which read and write this view's package-private
 * fields.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.StringUtils;
import com.neusoft.offlinenwes.ui.PageSelectListener;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道页tab入口
 *
 */
public final class ChannelTabView extends BaseMainScreenView implements UiRefreshable, PageSelectListener {
	/**
	 * Index of the highlighted tab, shared by tabItemViews and pages; it starts at 0 by Java
	 * default and is changed through setFocusedTab.
	 */
	int focusedIndex;
	
	/**
	 * Id passed to setNavigationId; "7" selects the four-tab layout on narrow screens, and
	 * SettingClickListener forwards it to SetChannelActivity.
	 */
	String navigationId;
	
	private ImageView settingIcon;
	private BroadcastReceiver cityReceiver;
	/**
	 * City shown on the "TT002" local tab; read from preferences in the constructor and
	 * overwritten by CityWeatherReceiver.
	 */
	String localCityName;
	
	private RelativeLayout pagerLayout;
	/**
	 * Scrollable title strip; its page changes are reported to onPageSelected.
	 */
	PagedScrollLayout tabPager;
	/**
	 * Container showing one channel page per tab, placed below the title strip.
	 */
	HorizontalPagerView tabBar;
	private View newBadge;
	
	private View leftMask;
	private View rightMask;
	
	Context activity;
	private SlidingPanelLayout dataSource;
	
	/**
	 * These constants hold resource ids, not pixel sizes; getDimension turns them into pixels
	 * wherever they are used.
	 */
	private static final int SETTING_WIDTH = R.dimen.setting_channel_btn_latyou_width;
	/**
	 * Used as the key of a second view tag on each title bar, which holds the title text currently
	 * shown.
	 */
	public static int cityNameResId = R.string.city_name;
	private static final int HEIGHT = R.dimen.tab_pager_height;
	
	/**
	 * Number of tabs the strip shows at once; setChannels sets it to 4 or 5.
	 */
	private int visibleTabCount = 5;
	/**
	 * Either the screen width minus the setting-button width in pixels, or MATCH_PARENT when there
	 * is no button; it also sizes the mask layout.
	 */
	private int tabPagerWidth;
	
	//栏目view
	protected List<CenteredTitleTextView> tabViews = new ArrayList<CenteredTitleTextView>();
	private ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Channel ids in tab order; "TT002" marks the local-news tab whose title follows the selected
	 * city. TabClickListener and setCurrentPage search this list to turn an id into a page index.
	 */
	ArrayList<String> tabIds = new ArrayList<String>();
	/**
	 * One vertical LinearLayout per tab: a centered title container, then a thin bottom strip. Its
	 * plain tag holds the channel id.
	 */
	ArrayList<View> tabItemViews = new ArrayList<View>();
	private ArrayList<PageLifecycle> pages = new ArrayList<PageLifecycle>();
	
	/**
	 * Turned on by setNavigationId; in setChannels it decides whether the strip gets the setting
	 * button and a RelativeLayout wrapper.
	 */
	private boolean hasSettingButton = false;
	
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	
	/**
	 * The activity is passed to the base view for both of its arguments and is the context for
	 * every child view built later.
	 */
	public ChannelTabView(SuperAbstractActivity activity,SlidingPanelLayout dataSource) {
		super(activity,activity);
		this.activity=activity;
		this.dataSource=dataSource;
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// 读取保存的城市名
		ReaderPreferences.initPreferences(this.activity);
		localCityName = ReaderPreferences.getLastSelectedCity();
	}
	
	
	/**
	 * 更换本地城市名
	 */
	void updateCityName(String cityName) {
		// Searches the title bars for the one tagged "TT002". Its first child is the centered
		// container, whose first child is the title text view, as built in setChannels; every
		// other tab is left untouched.
		ArrayList<View> views = tabItemViews;
		try {
			if(views != null) {
				for(int i=0; i<views.size(); i++) {
					View item = views.get(i);
					LinearLayout view = (LinearLayout) item;
					if("TT002".equals(view.getTag())) {
						LinearLayout layout = (LinearLayout) view.getChildAt(0);
						// Keeps the title tag in step with the shown city, even when the city is
						// empty.
						view.setTag(cityNameResId,cityName);
						
						//改变view中标题值
						CenteredTitleTextView cityNameView = (CenteredTitleTextView) layout.getChildAt(0);
						// A null or empty city falls back to the city_name string resource.
						if(cityName!=null && !"".equals(cityName)){
							cityNameView.setText(cityName);
						}else{
							cityNameView.setText(getResources().getString(com.solritra.client.R.string.city_name));
						}
					}
				}
				// Reapplies the highlight to the current tab, then relayouts the strip so the
				// changed title is measured again.
				setFocusedTab(focusedIndex);
				tabPager.requestFocus();
				tabPager.requestLayout();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取HorizontalPagerView实例
	 * 
	 * @return HorizontalPagerView
	 */
	public final HorizontalPagerView getTabBar() {
		return tabBar;
	}
	
	/**
	 * Builds the whole tab UI from three lists that must have the same length and order: titles,
	 * page objects and channel ids. The lists are kept by reference, not copied.
	 */
	public final void setChannels(ArrayList<String> channels,ArrayList<PageLifecycle> pages,ArrayList<String> ids) {
		int px720 = 720;
		int displayWidth = PaperUtils.getScreenWidth(this.activity);
		// Narrow screens under navigation "7" get four visible tabs, all others five; e.g. a 600
		// px wide screen with id "7" shows 4, and a 1080 px screen shows 5.
		if ("7".equals(navigationId) && displayWidth < px720) {
			visibleTabCount = 4;
		} else {
			visibleTabCount = 5;
		}
		
		tabTitles = channels;
		this.pages = pages;
		tabIds = ids;
		float height = getResources().getDimension(HEIGHT);
    	// Height of the thin strip under each title and under the setting button, as a fraction of
    	// the strip height; e.g. a 54 px strip gives 54 × 0.074074075 = 4 px.
    	float percent = height * 0.074074075F;
    	
		// tab pages
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1);
		// The page container gets a top margin equal to the strip height, so the pages start just
		// below the titles.
		int px62 = (int)getResources().getDimension(HEIGHT);
		layout.setMargins(0, px62, 0, 0);
		tabBar = new HorizontalPagerView(this.activity,this,dataSource);
		tabBar.setLayoutParams(layout);
		tabBar.setViews(this.pages);
		
		// tab titles
		for(int i=0; i<tabTitles.size(); i++) {
			// title text
			CenteredTitleTextView titleName = new CenteredTitleTextView(this.activity);
			// The local tab shows the saved city, or the subtitle_local string when none is saved;
			// other tabs show their given title.
			if("TT002".equals(tabIds.get(i))) {//本地新闻显示保存的城市名
				if(localCityName!=null && !"".equals(localCityName)){
					titleName.setText(localCityName);
				}else{
					titleName.setText(R.string.subtitle_local);	
				}
			} else {
				titleName.setText(tabTitles.get(i));
			}
			
			if("TT002".equals(tabIds.get(i)) 
					&& tabTitles.get(i).length() > 3) {
				titleName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			} else {
				// tabview的title tab_title_name
				titleName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			if (tabViews != null) {
				tabViews.add(titleName);
			}
			
			LinearLayout titleBar = new LinearLayout(this.activity);
			titleBar.setOrientation(LinearLayout.VERTICAL);
			// 加tag以便点击时滚动到对应的板块中
			titleBar.setTag(tabIds.get(i));
			//设置头标题tag为当前titlename值
			titleBar.setTag(cityNameResId,titleName.getText());
			// Clicks go to the title bar rather than the text view; TabClickListener reads the
			// bar's channel-id tag.
			titleBar.setOnClickListener(tabClickListener);
			
			//标题view
			View labelView = new LinearLayout(this.activity);
			labelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			((LinearLayout)labelView).setGravity(Gravity.CENTER);
			((LinearLayout)labelView).addView(titleName);

			// 底部box
			LinearLayout bottom = new LinearLayout(this.activity);
			bottom.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)percent));
			
			titleBar.addView(labelView);
			titleBar.addView(bottom);
			tabItemViews.add(titleBar);
		}
			
		// 拖动滑动条
		if (hasSettingButton) {
			// With the setting button, the strip width is the screen width minus the button width;
			// e.g. a 1080 px screen and a 144 px button give 936 px.
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			float px96 = getResources().getDimension(SETTING_WIDTH);
			tabPagerWidth = (int) (screenWidth - px96);
		} else {
			tabPagerWidth = FrameLayout.LayoutParams.MATCH_PARENT;
		}
		
		// The strip pages through tabItemViews, visibleTabCount at a time, and reports page
		// changes to onPageSelected.
		tabPager = new PagedScrollLayout(this.activity,visibleTabCount);
		tabPager.setLayoutParams(new FrameLayout.LayoutParams(tabPagerWidth,(int)getResources().getDimension(HEIGHT)));
		tabPager.setPages(tabItemViews);
		tabPager.setOnPageChangeListener(this);
		tabPager.setBackgroundResource(R.drawable.tab_pager_background);
		
		// 设置按钮
		if (hasSettingButton) {
			pagerLayout = new RelativeLayout(this.activity);
			pagerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(HEIGHT)));
			RelativeLayout.LayoutParams pagerLp = new RelativeLayout.LayoutParams(tabPagerWidth,RelativeLayout.LayoutParams.MATCH_PARENT); 
			pagerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,pagerLayout.getId()); 
			
			pagerLayout.addView(tabPager, pagerLp);
			
			LinearLayout settingChannel = new LinearLayout(this.activity);
			settingChannel.setOrientation(LinearLayout.VERTICAL);
			View view = LayoutInflater.from(this.activity).inflate(R.layout.setting_channel_btn_layout, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			newBadge = view.findViewById(R.id.setting_channel_new);
			settingIcon = (ImageView) view.findViewById(R.id.setting_channel_btn_icon1);
			
			// 设置按钮下方分割线
			View bottomTitle = new LinearLayout(this.activity);
			bottomTitle.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)percent));
			
			settingChannel.addView(view);
			settingChannel.addView(bottomTitle);
			settingChannel.setOnClickListener(new SettingClickListener(this));
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int)getResources().getDimension(SETTING_WIDTH),
					RelativeLayout.LayoutParams.MATCH_PARENT); 
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					pagerLayout.getId());

			pagerLayout.addView(settingChannel, layoutParams);
			
			// The new-item badge is shown only when the MainScreen parent reports a first launch;
			// this cast needs mParent to be a MainScreen.
			setNewBadgeVisible(((MainScreen)mParent).isFirstLaunch());
		}
		
		// Two square masks, as wide and high as the strip, are pinned to the strip's left and
		// right ends and start hidden. onPageSelected shows a mask when tabs lie off screen on
		// that side.
		RelativeLayout maskLayout = new RelativeLayout(this.activity);
		maskLayout.setLayoutParams(new RelativeLayout.LayoutParams(tabPagerWidth, (int)getResources().getDimension(HEIGHT)));
		RelativeLayout.LayoutParams maskLeftLayout = new RelativeLayout.LayoutParams((int)getResources().getDimension(HEIGHT),(int)getResources().getDimension(HEIGHT));
		RelativeLayout.LayoutParams maskRightLayout = new RelativeLayout.LayoutParams((int)getResources().getDimension(HEIGHT),(int)getResources().getDimension(HEIGHT));
		maskLeftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		maskRightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		leftMask = new View(this.activity);
		leftMask.setLayoutParams(maskLeftLayout);
		leftMask.setBackgroundResource(com.obletec.bplusc.reader.ui.ThemeHelper.getModeResourceId(R.drawable.tab_pager_mask_left, "drawable", "tab_pager_mask_left"));
		leftMask.setVisibility(View.INVISIBLE);
		rightMask = new View(this.activity);
		rightMask.setLayoutParams(maskRightLayout);
		rightMask.setBackgroundResource(com.obletec.bplusc.reader.ui.ThemeHelper.getModeResourceId(R.drawable.tab_pager_mask_right, "drawable", "tab_pager_mask_right"));
		rightMask.setVisibility(View.INVISIBLE);
		maskLayout.addView(leftMask);
		maskLayout.addView(rightMask);
		
		// Children are added as page container, then strip or its wrapper, then masks, so in the
		// default drawing order the masks sit above the strip.
		this.addView(tabBar);
		if (!hasSettingButton) {
			this.addView(tabPager);
		} else {
			this.addView(pagerLayout);
		}
		this.addView(maskLayout);
		
		// Applies the current theme to everything just built; tabItemViews and pages must each
		// hold more than focusedIndex entries, and every page must implement UiRefreshable.
		updateUIResource();
	}
	
	public final int getFocusedIndex() {
		return focusedIndex;
	}

	/**
	 * Highlights the tab at the given index and clears every other tab's background. An index out
	 * of range clears all tabs and leaves focusedIndex unchanged.
	 */
	public final void setFocusedTab(int focusedIndex) {
		for (int i = 0; i < tabItemViews.size(); i++) {
			if (i == focusedIndex) {
				this.focusedIndex = i;
				tabItemViews.get(i).setBackgroundResource(com.obletec.bplusc.reader.ui.ThemeHelper.getModeResourceId(R.drawable.tab_pager_item_selected, "drawable", "tab_pager_item_selected"));
            } else {       
            	tabItemViews.get(i).setBackgroundDrawable(null);                     
            } 			
		}

		// Scrolls only when there are more tabs than fit, keeping one neighbour visible on the
		// focused tab's side.
		if (tabTitles.size() > visibleTabCount) {
			int left = tabPager.getCurrentPage();
			int right = left + visibleTabCount - 1;
			if (focusedIndex <= left) {
				// Focus at or left of the first visible tab scrolls so that tab becomes second
				// from the left, clamped at 0; e.g. left 3 and focus 2 scroll to page max(1, 0) =
				// 1.
				tabPager.scrollToPage(Math.max(left - 1 + focusedIndex - left, 0));
			} else if (focusedIndex >= right) {
				// Focus at or right of the last visible tab scrolls so it becomes second from the
				// right, clamped to the last valid start; e.g. 8 tabs, 5 visible, left 0 and focus
				// 4 scroll to min(1, 3) = 1.
				tabPager.scrollToPage(Math.min(left + 1 + focusedIndex - right, tabTitles.size() - visibleTabCount));
			}
		}
	}
	
	/**
	 * This view handles no result flags and always reports false.
	 */
	@Override
	public final boolean handleResult(int callFlag) {
		
		return false;
	}
	
	/**
	 * Releases the tab lists and destroys every page; afterwards the lists are null, so any method
	 * that reads them would throw.
	 */
	@Override
	public final void onDestroy() {
		tabTitles.clear();
		tabTitles = null;
    	
		tabIds.clear();
		tabIds = null;
    	
		tabItemViews.clear();
		tabItemViews = null;
    	
    	if (null != pages) {
			for (int i = 0; i < pages.size(); i++) {
				pages.get(i).onDestroy();
			}
    		pages.clear();
    		pages = null;
    	}
	
		// reset() is static, so it acts on state held by the HorizontalPagerView class rather than
		// on tabBar alone.
		HorizontalPagerView.reset();
		
    	// The receiver exists only if setNavigationId registered it, so the null check avoids
    	// unregistering one that never was.
    	if (null != cityReceiver) {
    		mParent.unregisterReceiver(cityReceiver);
    	}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// 通知当前页数据刷新
		try{
			// Only the focused page is resumed; any exception, such as a missing page or a null
			// list, is printed and ignored so the screen still resumes.
			pages.get(focusedIndex).onResume();
		 }catch(Exception e) {
		  e.printStackTrace();
		 }
		hideCancelView();
	}

	@Override
	public final void onStop() {
		
	}

	@Override
	public final void setCurrentPage(String navigate_id) {
		setCurrentPage(null, navigate_id);
	}

	/**
	 * Scrolls the pager to the tab whose id equals navigate_id. With several matches the last
	 * wins, with none it goes to tab 0, and an empty id does nothing. Choosing the "TT002" local
	 * tab also broadcasts a refresh carrying the channel id and subscribetype, which is null when
	 * called through the one-argument overload.
	 */
	@Override
	public final void setCurrentPage(String subscribetype, String navigate_id) {
		int position = 0;
		if (!StringUtils.isEmpty(navigate_id)) {
			for (int i = 0; i < tabIds.size(); i++) {
				if (navigate_id.equals (tabIds.get(i))) {
					position = i;
				}
			}
			tabBar.scrollToPage(position);
			
			//本地刷新
			if(tabIds.get(position).equals("TT002")) {
				Intent mIntent3 = new Intent("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
				mIntent3.putExtra("NEWS_CHANNEL_ID", "TT002");
				mIntent3.putExtra("CHANNEL_TAG", subscribetype);
				activity.sendBroadcast(mIntent3);
			}
		}
	}

	@Override
	public final void sendRequest() {
		
	}

	/**
	 * Reapplies theme-dependent colours and drawables, each looked up through
	 * ThemeHelper.getModeResourceId, then asks the focused page, every title view and every page
	 * to refresh. Pages and title views must implement UiRefreshable, or the casts throw
	 * ClassCastException.
	 */
	@Override
	public final void updateUIResource() {
		this.setBackgroundColor(getResources().getColor(com.obletec.bplusc.reader.ui.ThemeHelper.getModeResourceId(R.color.block_background_color, "color", "block_background_color")));
		// Only the focused tab's background is set here; the others keep whatever setFocusedTab
		// left.
		tabItemViews.get(focusedIndex).setBackgroundResource(com.obletec.bplusc.reader.ui.ThemeHelper.getModeResourceId(R.drawable.tab_pager_item_selected, "drawable", "tab_pager_item_selected"));
		if (hasSettingButton) {
			pagerLayout.setBackgroundResource(com.obletec.bplusc.reader.ui.ThemeHelper.getModeResourceId(R.drawable.tab_pager_background, "drawable", "tab_pager_background"));
			settingIcon.setImageResource(ThemeHelper.getModeResourceId(R.drawable.setting_channel_btn_icon1, "drawable", "setting_channel_btn_icon1"));
		}
		tabPager.setBackgroundResource(com.obletec.bplusc.reader.ui.ThemeHelper.getModeResourceId(R.drawable.tab_pager_background, "drawable", "tab_pager_background"));
		
		leftMask.setBackgroundResource(com.obletec.bplusc.reader.ui.ThemeHelper.getModeResourceId(R.drawable.tab_pager_mask_left, "drawable", "tab_pager_mask_left"));
		rightMask.setBackgroundResource(com.obletec.bplusc.reader.ui.ThemeHelper.getModeResourceId(R.drawable.tab_pager_mask_right, "drawable", "tab_pager_mask_right"));
        Log.v("UIRE", "FocusTab = " + focusedIndex);
    	((UiRefreshable)pages.get(focusedIndex)).updateUIResource();
		// 各个tab页面设置主题
		for (Object pageView : tabViews) {
			if (pageView != null) {
				((UiRefreshable) pageView).updateUIResource();
			}
		}
		for (Object page : pages) {
			if (page != null) {
				((UiRefreshable) page).updateUIResource();
			}
		}
	}

	/**
	 * Both listener setters forward to tabBar, so they must follow setChannels.
	 */
	public final void setItemListener(ViewRecycleListener viewRecycleListener) {
		tabBar.setRecycleListener(viewRecycleListener);
	}

	public final void setPageListener(ScrollChangeListener scrollChangeListener) {
		tabBar.setScrollListener(scrollChangeListener);
	}

	/**
	 * Stores the id and enables the setting button whatever the id is. A non-empty id also
	 * registers CityWeatherReceiver for channel-update and weather broadcasts, which onDestroy
	 * unregisters. Must run before setChannels to affect the layout.
	 */
	public final void setNavigationId(String navigationId) {
		this.navigationId = navigationId;
		
		hasSettingButton = true;
		// 拖动栏目的广播。
		if (null != this.navigationId && !this.navigationId.equals("")) {
			// 注册接收器，有数据更新时更新头标题
			IntentFilter newsTabLocalIntentFilter = new IntentFilter();
			newsTabLocalIntentFilter
					.addAction("NAVIGATION_CHANNEL_UPDATE_NEWSPAPER_ETcom.solritra.client");
			newsTabLocalIntentFilter.addAction("GET_WEATHER_JSONcom.solritra.client");
			cityReceiver = new CityWeatherReceiver(this);
			mParent.registerReceiver(cityReceiver,
					newsTabLocalIntentFilter);
		}
	}
	
	/**
	 * 新用户首次登录闪光点，editFlag=true闪光
	 * @param editFlag
	 */
	void setNewBadgeVisible(boolean editFlag) {
		// Before setChannels, or without the setting button, there is no badge view and the call
		// does nothing.
		if(newBadge != null) {
			if(editFlag) {
				newBadge.setVisibility(View.VISIBLE);
			} else {
				newBadge.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Treats i as the first visible tab: the left mask shows once the strip is past tab 0, and the
	 * right mask shows while tabs remain beyond the visible ones. For example, with 8 tabs, 5
	 * visible and i = 3, the left mask shows and, since 3 + 5 >= 8, the right mask hides. With i =
	 * 0, only the right mask shows.
	 */
	@Override
	public final void onPageSelected(int i) {
		if (tabTitles.size() <= visibleTabCount) {
			leftMask.setVisibility(View.INVISIBLE);
			rightMask.setVisibility(View.INVISIBLE);
		}
		if (i <= 0) {
			leftMask.setVisibility(View.INVISIBLE);
		} else {
			leftMask.setVisibility(View.VISIBLE);
		}
		if (i + visibleTabCount >= tabTitles.size()) {
			rightMask.setVisibility(View.INVISIBLE);
		} else {
			rightMask.setVisibility(View.VISIBLE);	
		}
	}

}
