/*
 * WebView for the paper reader that installs its own chrome client, page client and gesture
 * detector, and relays page-script callbacks to a PaperCallback navigator. Each touch goes through
 * the gesture detector before normal dispatch, so swipes become navigation while the page can
 * still scroll. For a next or prev action from the page script, the supplied hash map becomes a
 * BundleBean that goes to the navigator's onLoaded or onFailed together with the current URL.
 * setPageInfo stores the bean that PaperWebViewClient reads in onLoadResource and sets as the
 * reader's current request.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;

import java.util.HashMap;

public class PaperScrollWebView
  extends JSWebView
{
  /**
   * Fraction of the screen width a gesture must travel; e.g. a 1080-pixel-wide display gives 1080
   * × 0.020833 ≈ 22.5, which the int cast in the constructor turns into 22 pixels.
   */
  public static float SWIPE_RATIO = 0.020833F;
  public static float SECONDARY_RATIO = 0.125F;
  private BundleBean pageInfo;
  private Context context;
  /**
   * Time in milliseconds of the last gesture that triggered navigation, read and updated by
   * PaperGestureListener for its 500 ms throttle.
   */
  long lastSwipeTime;
  private PaperWebViewClient webClient;
  private GestureDetector gestureDetector;
  int swipeDistance;
  PaperCallback navigator;
  
  public PaperScrollWebView(Context paramContext, PaperCallback paramPaperCallback, boolean isPreview)
  {
    super(paramContext);
    context = paramContext;
    navigator = paramPaperCallback;
    WebSettings settings = getSettings();
    settings.setDefaultTextEncodingName("UTF-8");
    setScrollbarFadingEnabled(true);
    setVerticalScrollBarEnabled(true);
    setScrollBarStyle(0);
    setWebChromeClient(new PaperChromeClient(this));
    // Non-preview views get a client with no context, which leaves link handling to the default;
    // preview views pass the context, so their links open in a SimpleWebPage instead.
    if (!isPreview) {
      webClient = new PaperWebViewClient(null);
    } else {
      webClient = new PaperWebViewClient(context);
    }
    setWebViewClient(webClient);

    // With a null context this yields a fresh DisplayMetrics whose width is 0, which makes
    // swipeDistance 0.
    DisplayMetrics metrics = PaperUtils.getDisplayMetrics(paramContext);
    swipeDistance = ((int)(metrics.widthPixels * SWIPE_RATIO));
    gestureDetector = new GestureDetector(context, new PaperGestureListener(this));
  }
  
  public final BundleBean getPageInfo()
  {
    return pageInfo;
  }
  
  public final void setPageInfo(BundleBean paramBundleBean)
  {
    pageInfo = paramBundleBean;
  }
  
  @Override
  public void addOnLayoutChangeListener(View.OnLayoutChangeListener paramOnLayoutChangeListener)
  {
    super.addOnLayoutChangeListener(paramOnLayoutChangeListener);
  }
  

  
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    boolean result=true;
    // Without a navigator or a live reader the event is reported as handled but reaches neither
    // the gesture detector nor the WebView.
    if (navigator != null && MnPaperReader.getInstance() != null)
    {
      gestureDetector.onTouchEvent(ev);
      result = super.dispatchTouchEvent(ev);
    }
    return result;
  }
  
  @Override
  public void getCollectContentCallback(String paramString1, String paramString2)
  {
    super.getCollectContentCallback(paramString1, paramString2);
    navigator.onStatus(paramString1, paramString2);
  }
  
  @Override
  public void getNewsContentCallback(String paramString)
  {
    super.getNewsContentCallback(paramString);
    navigator.onMessage(paramString);
  }
  
  @Override
  public void onCallBack(BPlusCWebView.Actions paramActions, HashMap paramHashMap)
  {
    super.onCallBack(paramActions, paramHashMap);
    // Any exception thrown here, such as a ClassCastException when context is not an
    // MnPaperReader, is printed and swallowed.
    try
    {
      switch (paramActions)
      {
      case next: 
      
        String url = (String)paramHashMap.get("URL");
        // The reader appends its extra parameters to the raw URL before the URL is stored in the
        // bean or passed on.
        url = ((MnPaperReader)context).appendParams(url);
        String shareUrl = null;
        // Optional fields that are absent or empty become null in the bean rather than empty
        // strings.
        if ((paramHashMap.get("shareUrl") != null) && (((String)paramHashMap.get("shareUrl")).length() > 0)) {
        	shareUrl = (String)paramHashMap.get("shareUrl");
      	}
        String picUrl = null;
        if ((paramHashMap.get("picUrl") != null) && (((String)paramHashMap.get("picUrl")).length() > 0)) {
        	picUrl = (String)paramHashMap.get("picUrl");
        }
        String sr = null;
        if ((paramHashMap.get("sr") != null) && (((String)paramHashMap.get("sr")).length() > 0)) {
        	sr = (String)paramHashMap.get("sr");
        }
        String ids = null;
        if ((paramHashMap.get("ids") != null) && (((String)paramHashMap.get("ids")).length() > 0)) {
        	ids = (String)paramHashMap.get("ids");
      	}

        BundleBean bean = new BundleBean(url, shareUrl, picUrl, sr, ids);
        // The navigator receives the URL this view currently shows, the appended target URL and
        // the bean.
        navigator.onLoaded(getUrl(), url, bean);
        Logger.info("MnPaperScrollWebView", "next.=" + bean);
        break;
      // prev builds its bean exactly as next does but reports it through onFailed instead of
      // onLoaded.
      case prev: 
        String failUrl = (String)paramHashMap.get("URL");
        failUrl = ((MnPaperReader)context).appendParams(failUrl);
        String failShareUrl = null;
        if ((paramHashMap.get("shareUrl") != null) && (((String)paramHashMap.get("shareUrl")).length() > 0)) {
        	failShareUrl = (String)paramHashMap.get("shareUrl");
      	}
        String failPicUrl = null;
        if ((paramHashMap.get("picUrl") != null) && (((String)paramHashMap.get("picUrl")).length() > 0)) {
        	failPicUrl = (String)paramHashMap.get("picUrl");
        }
        String failSr = null;
        if ((paramHashMap.get("sr") != null) && (((String)paramHashMap.get("sr")).length() > 0)) {
        	failSr = (String)paramHashMap.get("sr");
        }
        String failIds = null;
        if ((paramHashMap.get("ids") != null) && (((String)paramHashMap.get("ids")).length() > 0)) {
        	failIds = (String)paramHashMap.get("ids");
      	}

        BundleBean failBean = new BundleBean(failUrl, failShareUrl, failPicUrl, failSr, failIds);
        navigator.onFailed(getUrl(), failUrl, failBean);
        Logger.info("MnPaperScrollWebView", "prev.=" + failBean);
      	break;

      // Other actions get only the base class handling.
      default:
      	break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
