/*
 * Top title bar of the main screen, built by inflating R.layout.top_title_view into this
 * FrameLayout. It switches between a normal mode showing a channel title and a weather mode
 * showing weather detail, icon and city, chosen through updateMode. setChannel records the channel
 * and page code and recomputes the title, first from a fixed channel-number table and then from
 * any title held in pageVariables. TopTitleReceiver is registered in the constructor for title and
 * weather broadcasts and pairs with unregisterReceiver. updateUIResource reapplies themed colours
 * and backgrounds.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.R;

import java.util.HashMap;

/**
 * This class represents the top navigation and information bar.
 * It's designed to be used by MainScreen activity.
 */
public class TopTitleView extends FrameLayout implements TextSource,UiRefreshable
{
	private View contentView;
	private LayoutInflater inflater;
	TextView weatherDetailView;
	TextView weatherCityView;
	private TextView titleNameView;
	private Button channelSwitchButton;
	private Button personalSwitchButton;
	ImageView weatherIconView;
	private View weatherModeLayout;
	private View normalModeLayout;
	
	private String cityTitle; // 城市名称
	private String titleText;
	/**
	 * Titles held per channel, keyed by one-entry HashMap objects; see switchChannel.
	 */
	HashMap pageVariables = new HashMap();
	
	Context context;
	
	// member variable for current top title mode
	TopTitleMode titleMode = TopTitleMode.TOP_TITLE_MODE_NORMAL;
	private IntentFilter filter;
	private String pageCode;
	String channelId;
	
	public TopTitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initReceiver();
		initViews();
	}
	
	/**
	 * Unlike the attribute constructor, this one initialises ThemeHelper and adds itself to the
	 * MainScreen skin views, so the context must be a MainScreen or the cast throws
	 * ClassCastException.
	 */
	public TopTitleView(Context context)
	{
		super(context);
		ThemeHelper.init(context);
		updateUIResource();		
		((MainScreen)context).addSkinView(this);
		this.context = context;
		initReceiver();
		initViews();
	}
	String pendingTitle;
	/**
	 * Normal mode hides the weather layout and city label and restores titleText. Weather mode
	 * only swaps visibility and leaves the title text as it was.
	 */
	void updateMode(TopTitleMode newMode)
	{
		switch (newMode)
		{
		case TOP_TITLE_MODE_NORMAL:
			weatherModeLayout.setVisibility(View.INVISIBLE);
			weatherCityView.setVisibility(View.INVISIBLE);
			normalModeLayout.setVisibility(View.VISIBLE);
			titleNameView.setText(titleText);
			break;
		case TOP_TITLE_MODE_WEATHER:
			weatherModeLayout.setVisibility(View.VISIBLE);
			weatherCityView.setVisibility(View.VISIBLE);
			normalModeLayout.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
    /**
     * Field initialisers run after super() and before the constructor body, so these listeners and
     * updateReceiver exist by the time initReceiver and initViews use them.
     */
    private View.OnClickListener clickListener = new TitleSwitchClickListener(this);
    private View.OnClickListener secondaryClickListener = new OpenWebPageClickListener(this);

	@Override
	public String getText()
	{
		// Returns null; this view supplies no text through TextSource.
		return null;
	}
	
	private BroadcastReceiver updateReceiver = new TopTitleReceiver(this);
	
	void switchChannel(String channel)
	{
		// With page code "TT002" the mode and title are left untouched; a null page code goes
		// through like any other code.
		if (pageCode == null || !pageCode.equals("TT002"))
		{
			// switch to normal mode
			updateTitleForChannel(channel);
			titleMode = TopTitleMode.TOP_TITLE_MODE_NORMAL;
			updateMode(titleMode);
			// TopTitleReceiver stores a broadcast title under a one-entry map of the channel.
			final HashMap key = new HashMap();
			// HashMap equality compares entries, so this new map finds a value held under an equal
			// one-entry map, e.g. {CHANNEL_NAVIGATION_VIEW=9} for channel "9".
			key.put("CHANNEL_NAVIGATION_VIEW",channel);
			if (pageVariables.get(key) != null)
			{
				// A held title overrides the table title from updateTitleForChannel. Without one,
				// titleText keeps the table value, or its earlier value for a channel with no
				// case.
				titleText = (String) pageVariables.get(key);
			}
			titleNameView.setText(titleText);
		}
	}
	
	/**
	 * Update the title text based on the channelId
	 * 
	 * @param channelId
	 */
	final void updateTitleForChannel(String channelId)
	{
		// With -1 passed as the fallback, an id that fails to parse lands in case -1, the same as
		// "-1". A number without a case leaves titleText unchanged: "9" sets the periodical
		// string, while "99" keeps the old title.
		switch (StringUtils.parseInt(channelId, -1))
		{
		case 23:
			titleText = this.getResources().getString(R.string.news_information);
			break;
		case 9:
			titleText = this.getResources().getString(R.string.mnpaper_channel_periodical);			
			break;
		case 20:
			titleText = this.getResources().getString(R.string.mnpaper_channel_apply);
			break;
		case 11:
			titleText = this.getResources().getString(R.string.mms_title);
			break;
		case 14:
			titleText = this.getResources().getString(R.string.menu_setting);
			break;
		case 22:
			titleText = this.getResources().getString(R.string.chapterlist_menu_fav);
			break;
		case 12:
			titleText = this.getResources().getString(R.string.mnpaper_channel_member);	//会员中心	
			break;
		case 13:
			titleText = this.getResources().getString(R.string.mnpaper_channel_myspace);
			break;
		case 10:
			titleText = this.getResources().getString(R.string.download_manage_title);
			break;
		case 16:
			titleText = this.getResources().getString(R.string.mnpaper_channel_pic);
			break;
		case 17:
			titleText = this.getResources().getString(R.string.mnpaper_channel_video);	
			break;
		case 7:
			titleText = this.getResources().getString(R.string.mnpaper_channel_jujiao);
			break;
		case 8:
			titleText = this.getResources().getString(R.string.mnpaper_channel_local);
			break;
		case 24:
			titleText = this.getResources().getString(R.string.mnpaper_channel_bianmin);
			break;
		case 25:
			titleText = this.getResources().getString(R.string.mnpaper_channel_huodong);
			break;
		case 19:
			titleText = this.getResources().getString(R.string.mnpaper_channel_mengyu);
			break;
		case -1:
			titleText = this.getResources().getString(R.string.mnpaper_channel_myspace);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Register the receiver of the view and build the city title.
	 */
	private void initReceiver()
	{
		// Only these four actions reach updateReceiver. Registration here pairs with
		// unregisterReceiver.
		filter = new IntentFilter();
		filter.addAction("MAIN_SCREEN_TOP_TITLE_UPDATE_NEWSPAPER_ETcom.solritra.client");
		filter.addAction("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
		filter.addAction("GET_WEATHER_JSONcom.solritra.client");
		filter.addAction("GET_WEATHER_ICONcom.solritra.client");
		this.context.registerReceiver(updateReceiver, filter);
		
		String cityName = ReaderPreferences.getLastSelectedCity();
		// A null or empty saved city falls back to the local subtitle, giving
		// "<city_name>-<subtitle_local>" instead of "<city_name>-<saved city>".
		if (cityName != null && !cityName.equals(""))
		{
			cityTitle = this.getResources().getString(R.string.city_name) + "-" + cityName;
		}
		else
		{
			cityTitle = this.getResources().getString(R.string.city_name) + "-" + this.getResources().getString(R.string.subtitle_local);
		}
	}
	
	/**
	 * Init the main views from xml
	 */
	private void initViews()
	{
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then given MATCH_PARENT params before addView, so it fills
		// this FrameLayout.
		contentView = inflater.inflate(R.layout.top_title_view, null);
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(mainLayoutParams);
        addView(contentView);
		
        // findViewById searches this view's tree, so these ids resolve only once contentView has
        // been added above.
        titleNameView = (TextView)findViewById(R.id.top_title_normal_mode_name_textview);
		weatherDetailView = (TextView) this.findViewById(R.id.top_title_weather_detail);
		weatherIconView = (ImageView) this.findViewById(R.id.top_title_weather_icon);
		weatherModeLayout = this.findViewById(R.id.top_title_weather_mode_layout);
		normalModeLayout = this.findViewById(R.id.top_title_normal_mode_name_layout);
		weatherCityView = (TextView) this.findViewById(R.id.top_title_weather_city);
		weatherCityView.setText(ReaderPreferences.getLastSelectedCity());
		channelSwitchButton = (Button) this.findViewById(R.id.top_title_channel_switch_button);
		personalSwitchButton = (Button) this.findViewById(R.id.top_title_personal_switch_button);
		// The channel button, personal button and city label share the one
		// TitleSwitchClickListener.
		channelSwitchButton.setOnClickListener(clickListener);
		personalSwitchButton.setOnClickListener(clickListener);
		weatherCityView.setOnClickListener(clickListener);
	}

	public final void unregisterReceiver()
	{
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so call this once per registration.
		this.context.unregisterReceiver(updateReceiver);
	}
	
	public final void setChannel(String channelId, String currentPageCode)
	{
		// Both fields are set before switchChannel because it reads pageCode to decide whether to
		// change the title.
		this.channelId = channelId;
		this.pageCode = currentPageCode;
		switchChannel(channelId);
	}
	
	@Override
	public void updateUIResource(){
		// the views do not exist yet when called from the constructor
		if( contentView != null){
			// Each resource id goes through ThemeHelper.getModeResourceId with its type and name,
			// so calling this again reapplies colours and backgrounds for the current theme mode.
			int id = ThemeHelper.getModeResourceId(R.color.white_1, "color", "white_1");
			int color = getResources().getColor(id);
			contentView.setBackgroundColor(color);
			id = ThemeHelper.getModeResourceId(R.color.wlan_title_text_color_sichuan2, "color", "wlan_title_text_color_sichuan2");
			titleNameView.setTextColor(getResources().getColor(id));
			id = ThemeHelper.getModeResourceId(R.drawable.top_title_channel_switch_background, "drawable", "top_title_channel_switch_background");
			channelSwitchButton.setBackgroundResource(id);
			id = ThemeHelper.getModeResourceId(R.drawable.toptitle_location, "drawable", "toptitle_location");
			personalSwitchButton.setBackgroundResource(id);
			
			id = ThemeHelper.getModeResourceId(R.color.wlan_title_text_color_location, "color", "wlan_title_text_color_location");
			color = getResources().getColor(id);
			weatherDetailView.setTextColor(color);
			id = ThemeHelper.getModeResourceId(R.color.wlan_title_text_color_location, "color", "wlan_title_text_color_location");
			weatherCityView.setTextColor(getResources().getColor(id));
			
		}
	}

}
