/*
 * Screen for writing a share post to a platform chosen by an intent extra. onCreate reads the book
 * name, content id, text, platform flag and style from the intent, picks the logo and description,
 * fills the editor, then wires the send and close listeners and applies theme colors.
 * sendShareRequest shows a blocking progress dialog and hands a bundle to the presenter together
 * with uiHandler, and dismissProgressDialog closes that dialog. A static instance field holds the
 * live screen: a newly created one finishes the one before it, and onDestroy clears the slot.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.ShareContentWiboPresenter;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class ShareWeiboActivity
  extends CMActivity
{
  /**
   * Set in onCreate and cleared in onDestroy only while it still points to the same activity, so a
   * late destroy of an older screen cannot clear a newer one.
   */
  static ShareWeiboActivity instance = null;
  
  /**
   * Read from the "style" extra, defaulting to 0; style 1 puts the passed content into the hint
   * instead of the text.
   */
  int style = 0;
  
  private Context context;
  
  EditText contentEdit;

  private LinearLayout rootLayout;

  private ImageView logoView;

  private TextView descView;
  
  TextView wordShareView;
  
  private Button sendButton;
  
  private ImageButton titleButton;
  
  Dialog progressDialog;
  
  private int activeFlag=0;
  
  String contentId;
  
  String bookName;
  
  String content;
  
  private View.OnClickListener sendListener;
  
  Handler uiHandler;
  
  final int maxLength = 100;
  
  int counter = 0;
  
  /**
   * Platform flag sent with the request. The "2" default is replaced in onCreate by the
   * WEIBO_LIST_TAG extra, which becomes null when the intent lacks it.
   */
  String weiboList = "2";
  
  /**
   * The listener and handler are built in the constructor, before onCreate, so they already exist
   * when the views are wired.
   */
  public ShareWeiboActivity()
  {
    sendListener = new ShareSubmitListener(this);
    uiHandler = new ShareResultHandler(this);
  }
  
  public static ShareWeiboActivity getInstance()
  {
    return instance;
  }
  
  /**
   * Maps the ids "1" to "5" to their platform-name string resources, ignoring case; any other id
   * yields an empty string.
   */
  public static String getPlatformName(Context c,  String platform_id)
  {
    String platformName = "";
    if ((platform_id).equalsIgnoreCase("1"))
    {
      platformName = c.getString(R.string.platform_china_mobile_web);
    }
    else if((platform_id).equalsIgnoreCase("2"))
    {
      platformName = c.getString(R.string.platform_sina_wibo);
    }
    else if((platform_id).equalsIgnoreCase("3"))
    {
      platformName = c.getString(R.string.platform_tencent_wibo);
    }
    else if((platform_id).equalsIgnoreCase("4"))
    {
      platformName = c.getString(R.string.platform_kaixin_web);
    }
    else if((platform_id).equalsIgnoreCase("5"))
    {
      platformName = c.getString(R.string.platform_renren_web);
    }
    
    return platformName;
  }
  
  // Shows a non-cancelable progress dialog and sends the share request
  static void sendShareRequest(ShareWeiboActivity activity)
  {
    // Made non-cancelable right after it is shown, so the back key cannot close it while the
    // request runs; it stays up until dismissProgressDialog is called.
    activity.progressDialog = DialogManager.showDialog(activity, activity.getString(R.string.boutique_reserve_progress_info), true);
    activity.progressDialog.setCancelable(false);
    Bundle bundle = new Bundle();
    ShareContentWiboPresenter presenter = new ShareContentWiboPresenter(instance, activity.uiHandler);
    // These bundle keys carry the current field values taken from the intent; a value is null when
    // its extra was missing.
    bundle.putString("contentID", activity.contentId);
    bundle.putString("content", activity.content);
    bundle.putString("weiboList", activity.weiboList);
    presenter.sendRequestWithBundle(bundle);
  }
  
  /**
   * Accepts a null field, dismisses the dialog only if it is showing, and always nulls the field,
   * so a second call does nothing.
   */
  static void dismissProgressDialog(ShareWeiboActivity activity)
  {
    if (activity.progressDialog != null)
    {
      if (activity.progressDialog.isShowing())
      {
        activity.progressDialog.dismiss();
      }
      activity.progressDialog = null;
    }
  }
  
  /**
   * Collects name/value pairs from every Parameter node under the response path. Null nodes and
   * pairs with a null name or value are skipped, and a repeated name keeps the last value. An
   * absent or empty list returns the empty table.
   */
  protected final Hashtable parseUserInfo(ResponseData d)
  {
  	Hashtable userInfo = null;
  	try
  	{
  		 userInfo = new Hashtable();
  		 ArrayList<MessageNode> ParameterList = d.getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
       	 if(ParameterList != null)
       	 {
       		 int List_Size = ParameterList.size();
       		 if( List_Size > 0)
       		 {
       			String key = null;
       			String value = null;
 	       		 for(int i=0;i< List_Size;i++)
 	       		 {
 	       			 MessageNode item_node = ParameterList.get(i);
 	       			 if(item_node != null)
 	       			 {
 	       				// Expects each parameter to have a name child and a value child; a node
 	       				// lacking them raises an exception that the catch below handles.
 	       				key = item_node.getChildren("name").get(0).getValue();
 	       				value = item_node.getChildren("value").get(0).getValue();
 	       				if(key != null && value != null)
 	       				{
 	       					userInfo.put(key,value );
 	       				}
 	       			 }
 	       		 }
 	       		 return userInfo;
       		 }
       	 }
  	}
  	catch (Exception e)
  	{
  		// On failure the toast is shown and the table filled so far is returned, not null.
  		e.printStackTrace();
  		Toast toast = Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG);
      toast.show();
  	}
    return userInfo;
  }

  public final Handler getHandler()
  {
    return uiHandler;
  }
  
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // Requested before any content is set, which the no-title feature requires.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    context = this;
    
    // Finishes an older share screen so that only the newest one stays in the static slot.
    if ((instance != null) && (instance != this))
    {
      instance.finish();
      instance = null;
    }
    instance = this;
    activeFlag = 1;
    
    bookName = getIntent().getStringExtra("BOOKNAME_TAG");
    contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
    content = getIntent().getStringExtra("CONTENT_TAG");
    weiboList = getIntent().getStringExtra("WEIBO_LIST_TAG");
    style = getIntent().getIntExtra("style", 0);
    Logger.verbose("sn", "ShareWeiboActivity mWeiboList = "+weiboList);
    Logger.verbose("sn", "ShareWeiboActivity initView() here !");
    rootLayout = ((LinearLayout)getLayoutInflater().inflate(R.layout.share_sina_wibo, null));
    setContentView(rootLayout);
    
    
    logoView = ((ImageView)findViewById(R.id.share_wibo_logo));
    descView = ((TextView)findViewById(R.id.share_wibo_desc));
    // An unknown or null flag matches none of these branches and leaves the layout's own logo and
    // description.
    if("1".equals(weiboList))
    {
    	logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_shuoke));
      descView.setText(getString(R.string.share_shuoke_desc));
    }
    else if("2".equals(weiboList))
    {
      logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_weibo_sina));
      descView.setText(getString(R.string.share_wibo_sina_desc));
    }
    else if("3".equals(weiboList))
    {
      logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_weibo_tencent));
      descView.setText(getString(R.string.share_wibo_tencent_desc));
    }
    else if("5".equals(weiboList))
    {
      logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_weibo_renren));
      descView.setText(getString(R.string.share_wibo_renren_desc));
    }
    else if("4".equals(weiboList))
    {
      logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_weibo_kaixin));
      descView.setText(getString(R.string.share_wibo_kaixin_desc));
    }
    
    
    wordShareView = ((TextView)findViewById(R.id.word_share));
    
    contentEdit = ((EditText)findViewById(R.id.share_wibo_content));
    contentEdit.addTextChangedListener(new ShareContentWatcher(this));
    // A book name takes priority: the hint is built as the hint prefix, the left string, the name
    // and then the right string, and the content extra is not placed in the editor.
    if ((bookName != null) && (!"".equals(bookName)))
    {
      Logger.verbose("sn", "ShareWeiboActivity initView() mBookName: " + bookName);
      contentEdit.setHint(getResources().getString(R.string.share_wibo_hint)+getResources().getString(R.string.share_wibo_hint_left) + bookName +getResources().getString(R.string.share_wibo_hint_right));
    }
    else
    {
      if ((content != null) && (!"".equals(content)))
      {
        Logger.verbose("sn", "ShareWeiboActivity initView() mContent: " + content);
        // Style 1 shows the content only as a hint and leaves the editor empty; any other style
        // prefills it as editable text.
        if (style == 1) {
          contentEdit.setHint(content);
        } else {
          contentEdit.setText(content);
        }
      }
    }
    contentEdit.setSelection(contentEdit.getText().length());
    sendButton = ((Button)findViewById(R.id.share_wibo_send));
    sendButton.setOnClickListener(sendListener);
    
    titleButton = ((ImageButton)findViewById(R.id.title_button));
    titleButton.setOnClickListener(new ShareCloseListener(this));
    
    // Runs last because it looks up views inside rootLayout, which setContentView has just
    // attached.
    updateUIResource();
  }

  public void onDestroy()
  {
    super.onDestroy();
    activeFlag = 0;
    if (instance == this)
    {
      instance = null;
    }
  }
  
  /**
   * Back always consumes the key. With non-blank trimmed text it asks for confirmation in a
   * two-button dialog; otherwise it finishes at once. Other keys go to the superclass.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean ret = true;
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_BACK: 
			// This local shadows the content field and holds the editor's text, not the intent
			// extra.
			String content = contentEdit.getText().toString().trim();
			if(content!=null && content.length()>0)
			{
	      // Ask whether to leave while there is unsent text
				AlertDialog2 dialog = new AlertDialog2(this, AlertDialog2.BUTTON_MODE_TWO_BUTTONS);
				dialog.showTitle(R.string.alert_quit_sharewibo).setOkButton(R.string.button_confirm, new ShareDialogCloseListener(this, dialog)).setCancelButton(R.string.button_cancel, new ShareDialogCancelListener(this, dialog));
	      dialog.show();
			}
			else
			{
				finish();
			}
      
      break;
    default: 
      ret = super.onKeyDown(keyCode, event);
    }
    return ret;
  }
  
  
  protected void onPause()
  {
    super.onPause();
    // Fetches the input method service and hides the soft keyboard tied to the editor's window
    // when the screen pauses.
    InputMethodManager imm = (InputMethodManager)getSystemService("input_method");

    imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 2);
    imm.hideSoftInputFromInputMethod(contentEdit.getWindowToken(), 2);
  }
  
  /**
   * Re-applies theme colors and drawables to the root, title bar, buttons, labels and editor. Each
   * default resource id is passed through ThemeHelper.getModeResourceId with its type and name, so
   * the helper decides the resource actually used. It needs rootLayout set, so it only works after
   * onCreate has attached the layout.
   */
  public void updateUIResource()
  {
  	super.updateUIResource();
  	rootLayout.setBackgroundColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
  	RelativeLayout title = (RelativeLayout)rootLayout.findViewById(R.id.share_wibo_title_layout);
  	title.setBackgroundDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.title_bar_bg, "drawable", "title_bar_bg")));
  	
  	ImageButton btnBack = (ImageButton)title.findViewById(R.id.title_button);
  	btnBack.setBackgroundDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.back_button_background, "drawable", "back_button_background")));
  	Button btnSend= (Button)title.findViewById(R.id.share_wibo_send);
  	btnSend.setBackgroundDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.issue_button_background, "drawable", "issue_button_background")));
  	btnSend.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.share_list_dialog_button_textcolor, "color", "share_list_dialog_button_textcolor")));
  	TextView titleLabel = (TextView)rootLayout.findViewById(R.id.share_wibo_title);
  	titleLabel.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.black, "color", "black")));
  	
  	LinearLayout shareLayout = (LinearLayout)rootLayout.findViewById(R.id.share_weibo_lable_layout);
  	shareLayout.setBackgroundColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
  	
  	TextView shareContentTitle = (TextView)rootLayout.findViewById(R.id.share_wibo_desc);
  	TextView shareContentCounter = (TextView)rootLayout.findViewById(R.id.word_share);
  	shareContentTitle.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color", "Unite_Black_Text")));
  	shareContentCounter.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color", "Unite_Black_Text")));
  	EditText contentInput = (EditText)rootLayout.findViewById(R.id.share_wibo_content);
  	contentInput.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color", "Unite_Black_Text")));
  	contentInput.setBackgroundDrawable(ThemeHelper.getThemeDrawable(ThemeHelper.getModeResourceId(R.drawable.search_block_editview_style, "drawable", "search_block_editview_style")));	
  }
  
}
