/*
 * Share sheet offering four targets in a grid, themed for day or night. The constructor stores the
 * book and share data in package-private fields, and the helper classes read them back through
 * their dialog reference. It also creates the touch listener and the two login callbacks. onCreate
 * builds the view: colours chosen by ThemeHelper.isNightMode, one grid cell per icon and text, and
 * the item and cancel handlers.
 */
package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShareListDialog extends Dialog
{
	Context context;
    /**
     * smsMode switches RecommendOrSmsTask between the recommend screen and SMS, and decides
     * whether WebPageTask adds the book name.
     */
    Boolean smsMode = false;
    String contentId;
    String shareText;
    String chapterId;
    String shareTitle;
    String shareImageUrl;
    String bookName;
    String webUrl;
	
	//为分享做的处理
    private String shareSource;
	/**
	 * The last grid item writes this field again before its network check.
	 */
	String shareType = "2";
	
    /**
     * Icons double as action keys: ShareItemClickListener switches on itemIcons[position], so this
     * order must match itemTexts and the switch cases.
     */
    int [] itemIcons = null;
    private String [] itemTexts = null;
    /**
     * Fixed number of grid cells; both arrays built in onCreate hold exactly this many entries.
     */
    private final int itemCount = 4;
    
    /**
     * Null until onCreate runs; ShareItemTouchListener unboxes it.
     */
    Boolean nightMode;
    
    View.OnTouchListener itemTouchListener;
    LoginCallback2 smsLoginCallback;
    LoginCallback2 webPageCallback;
    
    public ShareListDialog(Context context, Boolean smsMode, String contentId, String shareText, String bookName,
			String chapterId, String shareTitle, String shareSource,
			String shareImageUrl, String webUrl) 
    {
        super(context, R.style.fontsize_dialog);
        // Helpers get this dialog rather than its field values, so they read whatever the fields
        // hold when they run.
        itemTouchListener = new ShareItemTouchListener(this);
        smsLoginCallback = new RecommendOrSmsTask(this);
        webPageCallback = new WebPageTask(this);
        this.context = context;
        this.smsMode = smsMode;
        this.contentId = contentId;
        this.shareText = shareText;
        this.bookName = bookName;
        this.chapterId = chapterId;
        this.shareTitle = shareTitle;
        this.shareSource = shareSource;
        this.shareImageUrl = shareImageUrl;
        this.webUrl = webUrl;
    }
    
    protected void onCreate(Bundle savedInstanceState)
	{	
		View v = LayoutInflater.from(getContext()).inflate(R.layout.mnpaper_share_list_dialog, null);
		setContentView(v);
		// Read once here; every colour and layout choice below follows this value.
		nightMode = ThemeHelper.isNightMode();
		Button cancelButton = (Button)v.findViewById(R.id.button_cancel);

		int titleTextColor;
		//判断是否是夜间模式
		//如果是夜间模式，设置夜间模式所需的各项参数
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.share_list_item, null);
		if (!nightMode)
		{
			titleTextColor = ThemeHelper.getThemeColor(R.color.share_list_dialog_title_textcolor);
			((LinearLayout)v.findViewById(R.id.share_title_layout)).setBackgroundColor(context.getResources().getColor(R.color.share_list_dialog_title_background));
			((LinearLayout)v.findViewById(R.id.content_layout)).setBackgroundColor(context.getResources().getColor(R.color.share_list_dialog_content_background));
			((LinearLayout)v.findViewById(R.id.bottom_layout)).setBackgroundColor(context.getResources().getColor(R.color.share_list_dialog_content_background));
			cancelButton.setTextColor(ThemeHelper.getThemeColor(R.color.share_list_dialog_button_textcolor));
			cancelButton.setBackgroundColor(context.getResources().getColor(R.color.share_list_dialog_button_background));

		} 
		else
		{
			titleTextColor = ThemeHelper.getThemeColor(R.color.share_list_dialog_title_textcolor_night);
			((LinearLayout)v.findViewById(R.id.share_title_layout)).setBackgroundColor(context.getResources().getColor(R.color.share_list_dialog_title_background_night));
			((LinearLayout)v.findViewById(R.id.content_layout)).setBackgroundColor(context.getResources().getColor(R.color.share_list_dialog_content_background_night));
			((LinearLayout)v.findViewById(R.id.bottom_layout)).setBackgroundColor(context.getResources().getColor(R.color.share_list_dialog_content_background_night));
			cancelButton.setTextColor(ThemeHelper.getThemeColor(R.color.share_list_dialog_button_textcolor_night));
			// The cancel background uses the day colour in both modes; only its text colour
			// changes.
			cancelButton.setBackgroundColor(context.getResources().getColor(R.color.share_list_dialog_button_background));

		}
		((TextView)v.findViewById(R.id.title_text)).setTextColor(titleTextColor);
		((TextView)itemView.findViewById(R.id.share_item_text)).setTextColor(titleTextColor);
		
        Resources mResources = context.getResources();
		// Positions 0 to 3 pair an icon with its label; e.g. position 1 pairs share_wx_friend with
		// share_to_wx.
		this.itemIcons = new int []{R.drawable.share_sms_click,           R.drawable.share_wx_friend,       R.drawable.share_wx_crowd,                R.drawable.share_weibo_sina};
		this.itemTexts = new String []{mResources.getString(R.string.recom_by_message), mResources.getString(R.string.share_to_wx), mResources.getString(R.string.share_to_wx_crowd), mResources.getString(R.string.myspace_per_sina_wibo)};
				
		
        GridView gv = (GridView)v.findViewById(R.id.gv_content_layout);
		ArrayList<HashMap<String,Object>> items = new ArrayList<HashMap<String,Object>>();
		// Each cell is a map whose two keys SimpleAdapter binds to the image view and text view of
		// the row layout.
		for(int i=0;i<itemCount; i++)
		{
			HashMap<String,Object> item = new HashMap<String, Object>();
			item.put("share_item_image",itemIcons[i]);
			item.put("share_item_text", itemTexts[i]);
			items.add(item);
		}
		SimpleAdapter itemAdapter;
		// Night mode swaps only the cell layout; the keys and view ids stay the same.
		if(nightMode == false)
		{
			itemAdapter = new SimpleAdapter(context,items,R.layout.share_list_item, new String []{"share_item_image", "share_item_text"}, 
					new int[]{R.id.share_item_image, R.id.share_item_text});
		}else
		{
			itemAdapter = new SimpleAdapter(context,items,R.layout.share_list_item_night, new String []{"share_item_image", "share_item_text"}, 
					new int[]{R.id.share_item_image, R.id.share_item_text});
		}
		gv.setAdapter(itemAdapter);
		// Item taps go to ShareItemClickListener, which dismisses this dialog after a known
		// target.
		gv.setOnItemClickListener(new ShareItemClickListener(this));
		super.onCreate(savedInstanceState);
		cancelButton.setOnClickListener(new DismissClickListener(this));
	}
}
