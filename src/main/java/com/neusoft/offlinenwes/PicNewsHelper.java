/*
 * Static helpers for a news reader: string tweaks for text and URLs, a map of user and device
 * details, cookie headers for a fixed server path, intents that start the reader screens, and log
 * files on external storage. The open methods copy fields of a NewsBlock item or a key-value map
 * into Intent extras. openPicNewsAt builds such a map and passes it to openPicNews, and the three
 * paper methods all go through openMnPaperReader. useWebTitle is shared static state:
 * enableWebTitle sets it, and the next openWebPage reads it and clears it, so one call applies to
 * one page only.
 */
package com.neusoft.offlinenwes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ServerEnvironment;
import com.obletec.bplusc.web.SimpleWebPage;
import com.neusoft.offlinenwes.ui.PicNewsReader;
import com.solritra.client.R;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.http.conn.util.InetAddressUtils;

public final class PicNewsHelper {
	
	/**
	 * One-shot flag that openWebPage reads into its intent and then resets.
	 */
	private static boolean useWebTitle = false;
	
	/**
	 * 获取屏幕宽度
	 * 
	 * @param pContext
	 * @return
	 */
	public static int getScreenWidth(Context pContext) {
		return pContext.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * 将HTML字符转换为排版用引号
	 * 
	 * @param str
	 * @return
	 */
	public static String toTypographicQuotes(String str) {
		// Entities are decoded first, and &amp; comes after &lt; and &gt;, so "&amp;lt;" becomes
		// the text "&lt;" rather than "<".
		String result = str;
		String[] part = null;
		// 先处理HTML转义
		result = result.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		// 将双引号替换为排版用引号
		StringBuffer stringBuffer = new StringBuffer();
		// String.split drops trailing empty parts, so "a&quot;b&quot;" gives ["a","b"] and
		// "a&quot;b&quot;c" gives ["a","b","c"].
		part = result.split("&quot;");
		// Because &amp; was decoded above, an input "&amp;quot;" is also split here and becomes a
		// curly quote.
		int totalQuotes = part.length;
		for (int i = 0; i < part.length; i++) {
			stringBuffer.append(part[i]);
			// A quote follows every part but the last. It also follows the last part when the
			// index is odd, which puts back a quote lost by a trailing split. "a&quot;b&quot;c"
			// gives a“b”c, and "a&quot;b&quot;" gives a“b”.
			if (i != totalQuotes - 1 || (i == totalQuotes - 1 && (totalQuotes - 1) % 2 != 0)) {
				// Even indexes get an opening mark and odd ones a closing mark, so quotes
				// alternate open, close, open, and so on.
				if (i % 2 == 0) {
					stringBuffer.append("“");
				} else {
					stringBuffer.append("”");
				}
			}
		}
		// 将单引号替换为排版用引号
		StringBuffer stringBufferSingle = new StringBuffer();
		// Runs on the output of the double-quote pass with the same odd/even rule, so "&apos;"
		// pairs become ‘ and ’.
		part = stringBuffer.toString().split("&apos;");
		totalQuotes = part.length;
		for (int i = 0; i < part.length; i++) {
			stringBufferSingle.append(part[i]);
			if (i != totalQuotes - 1 || (i == totalQuotes - 1 && (totalQuotes - 1) % 2 != 0)) {
				if (i % 2 == 0) {
					stringBufferSingle.append("‘");
				} else {
					stringBufferSingle.append("’");
				}
			}
		}
		result = stringBufferSingle.toString();
		return result;
	}
	
	/**
	 * 删除指定url参数
	 * 
	 * @param defUrl
	 * @param key
	 * @return
	 * @note 默认key为最后一个
	 */
	public static String removeUrlParam(String defUrl, String key) {
		String result = defUrl;
		// Cuts from "&key=" to the end of the string, so any parameters after the key are dropped
		// as well: "p?x=1&k=2&y=3" with key k gives "p?x=1". A key that directly follows '?' does
		// not match.
		if (defUrl.contains("&" + key + "=")) {
			result = defUrl.substring(0, defUrl.indexOf("&" + key + "="));
		}
		return result;
	}
	
	public static String setUrlParamInt(String defUrl, String key, int val) {
		// The int is turned into its decimal text, so the same no-op cases as setUrlParam apply.
		return setUrlParam(defUrl, key, val + "");
	}
	
	/**
	 * Finds the first match of "key=" that starts a parameter, meaning it comes right after '?' or
	 * '&'. This skips matches inside a longer key. For "p?bk=1&k=2" and "k=", the match at 3
	 * follows 'b' and is skipped, and the match at 7 follows '&' and is returned. A match at
	 * position 0 is accepted, and -1 means no match.
	 */
	private static int indexOfParam(String url, String param) {
		int i = url.indexOf(param);
		while (i > 0 && url.charAt(i - 1) != '?' && url.charAt(i - 1) != '&') {
			i = url.indexOf(param, i + 1);
		}
		return i;
	}
	
	/**
	 * 设置或修改URL参数
	 * 
	 * @param defUrl
	 * @param key
	 * @param val
	 * @return
	 */
	public static String setUrlParam(String defUrl, String key, String val) {
		String result = defUrl;
		// Returns the URL unchanged when the key or value is empty, and also when the cm code is
		// null or empty.
		if(val == null || val.equals("") || key == null || key.equals("") 
				|| AppInfo.getCmCode() == null || AppInfo.getCmCode().equalsIgnoreCase("")) return result;
		String param = key + "=";
		String pair = param + val;
		int start = indexOfParam(result, param);
		// The existing value is replaced up to the next '&', so "p?k=1&x=2" with k=5 gives
		// "p?k=5&x=2".
		if (start != -1) {
			int end = result.indexOf("&", start);
			result = result.substring(0, start) + pair + ((end == -1) ? "" : result.substring(end));
		} else {
			// A URL with no '?' gains one, a URL ending in '?' needs no separator, and any other
			// URL gets '&': "p" gives "p?k=5", and "p?x=2" gives "p?x=2&k=5".
			if (!result.contains("?")) {
				result = result + "?";
			} else if(!result.endsWith("?")){
				result = result + "&";
			}
			result = result + pair;
		}
		return result;
	}
	
	/**
	 * 设备信息
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public static HashMap buildDeviceInfo(Context pContext, Window pWindow) {
		HashMap deviceInfo = new HashMap();
		String userId = null;
		// 用户号码
		if(LoginModel.getInstance().getLoginType() == 4){
			userId = "00001"; // 游客
		}else {
			userId = ReaderPreferences.getUserId();
		}
		
		deviceInfo.put("user-id", userId);
		// 用户MSISDN
		String msisdn = null;
		if(LoginModel.getInstance().getLoginType() == 4){ 
			msisdn = ReaderPreferences.getGuestId();
		}else {
			msisdn = LoginModel.getInstance().getEncodedAccount();
		}
		
		// A missing or empty msisdn is replaced by a fixed placeholder, so the key never holds
		// null or "".
		if(msisdn == null || msisdn.equals("")) msisdn = "90000000000";
		deviceInfo.put("msisdn", msisdn);
		// 用户Token
		deviceInfo.put("tokenid", ErrorMessages.getTokenId());
		// 客户端区号
		deviceInfo.put("region_code", ReaderPreferences.getLocationCityCode());
		// 本机IPv4地址
		deviceInfo.put("ip", getLocalIpAddress());
		// 终端唯一ID
		deviceInfo.put("openudid", Settings.Secure.getString(pContext.getContentResolver(),Settings.Secure.ANDROID_ID));
		// 网卡MAC地址
		WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddr = wifiInfo.getMacAddress();
		deviceInfo.put("mc", macAddr);
		
		// 客户端操作系统
		deviceInfo.put("os", "Android");
		// 客户端操作系统版本
		deviceInfo.put("os_version", Build.VERSION.RELEASE);
		// API Level
		deviceInfo.put("os_api", Build.VERSION.SDK_INT + "");
		// 客户端设备模型
		deviceInfo.put("device_model", Build.MODEL);
		// 屏幕分辨率
		DisplayMetrics dm = pContext.getResources().getDisplayMetrics();
		// Height comes first, so a portrait screen 1080 wide and 1920 tall gives "1920x1080".
		deviceInfo.put("resolution", dm.heightPixels + "x" + dm.widthPixels);
		// 客户端屏幕密度
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = pWindow.getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		String densityDpiStr = "";
		// Only four densities are mapped. Any other density, for example 480 dpi, leaves
		// display_density as "".
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			densityDpiStr = "ldpi";  //120  QVGA=240*320
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			densityDpiStr = "mdpi"; //160  320*480
			break;
		case DisplayMetrics.DENSITY_HIGH:
			densityDpiStr = "hdpi"; //240  WVGA=480*800
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			densityDpiStr = "xhdpi"; //  1280 *720 
			break;
		default:
			//没包含的值 全取默认值
			break;
		}
		deviceInfo.put("display_density", densityDpiStr);
		// 运营商
		deviceInfo.put("carrier", "3");
		// 语言
		Configuration config = pContext.getResources().getConfiguration();
		
		// The locale name is given in that locale's own language.
		deviceInfo.put("language", config.locale.getDisplayName(config.locale));
		
		// 测试LOG，只输出字段名
		Log.v("DeviceInfo", deviceInfo.keySet().toString());
		
		return deviceInfo;
	}
	
	/**
	 * 启用WebView标题
	 */
	public static void enableWebTitle() {
		useWebTitle = true;
	}
	
	/**
	 * 打开报纸阅读器
	 */
	private static void openMnPaperReader(NewsBlock block, int index, Context context, boolean forResult, int requestCode) {
		// Nothing happens when the item has no detail URL.
		if (block.getDetailUrl(index) != null && block.getDetailUrl(index).length() > 0) {
			Intent intent = new Intent(context, MnPaperReader.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 已存在则移到前台
			intent.putExtra("URL", block.getDetailUrl(index));
			intent.putExtra("SHARE_CONTENT_SHARE_URL",block.getShareUrl(index));//分享
			intent.putExtra("COMMENT_CONTENT_COMMENT_URL",block.getCommentUrl(index));//微评
			intent.putExtra("COMMONLIST_URL",block.getCommentListUrl(index));//微评列表
			intent.putExtra("NEWSSOURCE_URL",block.getSourceUrl(index));//源文
			intent.putExtra("contentId",block.getNewsId(index));//新闻id
			intent.putExtra("COMMONT_COUNT", block.getCommentCount(index));// 评论数量
			if ("toutiao".equals(block.getMcp())) {
				intent.putExtra("TOUTIAO_NEWS", true);
			}
			intent.putExtra("NEWS_TYPE", block.getType());//新闻类型
			intent.putExtra("NEWS_TIP",block.getTip());
			// A result is only requested when the context is an Activity. Otherwise the reader is
			// started normally, requestCode is ignored, and no result comes back.
			if (forResult && context instanceof Activity) {
				((Activity)context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * 打开图片新闻阅读器
	 */
	public static void openPicNews(HashMap picNews, Context context) {
		// 判断非空
		if (picNews.get("detail_url") != null && ((String) picNews.get("detail_url")).length() > 0) {
			String detail_url = (String) picNews.get("detail_url");
			Intent intent = new Intent(context, PicNewsReader.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 已存在则移到前台
			intent.putExtra("detail_url", detail_url);
			intent.putExtra("newsid", (String)picNews.get("newsid"));
			intent.putExtra("comment_list_url", (String)picNews.get("comment_list_url"));
			intent.putExtra("comment_count", (String)picNews.get("comment_count"));
			if ("toutiao".equals(picNews.get("mcp"))) {
				intent.putExtra("TOUTIAO_NEWS", true);
			}
			intent.putExtra("pic_index", (String)picNews.get("pic_index")); // 第几张图片
			context.startActivity(intent);
		} else if (picNews.get("pic_islocal") != null && "true".equals(picNews.get("pic_islocal"))) {
			String pic_json = (String) picNews.get("pic_json");
			Intent intent = new Intent(context, PicNewsReader.class);
			intent.putExtra("pic_json", pic_json);
			intent.putExtra("pic_islocal", true);
			intent.putExtra("pic_index", (String)picNews.get("pic_index")); // 第几张图片
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 打开图片新闻阅读器
	 */
	public static void openPicNewsAt(NewsBlock block, Context context, int index) {
		// The map has no mcp or pic_index entries, so the reader gets no tag flag and a null
		// pic_index.
		if (block.getDetailUrl(index) != null && block.getDetailUrl(index).length() > 0) {
			HashMap picNews = new HashMap();
			picNews.put("detail_url", block.getDetailUrl(index));
			picNews.put("newsid", block.getNewsId(index));
			picNews.put("comment_list_url", block.getCommentListUrl(index));
			picNews.put("comment_count", block.getCommentCount(index));
			PicNewsHelper.openPicNews(picNews, context);
		}
	}
	
	/**
	 * 获取本地IP地址
	 */
	private static String getLocalIpAddress() {   
        // Returns the first IPv4 address that is not loopback, in interface enumeration order. It
        // returns null when no address qualifies or when a SocketException occurs.
        try {   
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {   
                NetworkInterface intf = en.nextElement();   
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {   
                    InetAddress inetAddress = enumIpAddr.nextElement();   
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {   
                        return inetAddress.getHostAddress().toString();   
                    }   
                }   
            }   
        } catch (SocketException ex) {   
            ex.printStackTrace();
        }   
        return null;   
    }
	
	public static HashMap getCookieHeaders(Context context) {
        HashMap cookieHeaders = new HashMap();
        String netUrl;
        //注意这里的CookieSyncManager一定要创建，否则这个cookie将无法获取。
        CookieSyncManager.createInstance(context);
        // The server base is chosen by the environment setting, and "bbc/" is then added to form
        // the cookie path.
        if (ServerEnvironment.FORMAL == ErrorMessages.environment) {
                netUrl = "http://" + "wap.newsreader.example" + "/";
        }
        else{
                netUrl = "http://" + "203.0.113.10:8086/";
        }
        netUrl += "bbc/";
        String cookie = CookieManager.getInstance().getCookie(netUrl);
        // With no cookie the map stays empty, so callers can add its entries without a check.
        if (cookie != null && !"".equals(cookie)) {
                cookieHeaders.put("Cookie", cookie);
        }
        return cookieHeaders;
	}
	
	/**
	 * 打开首位报纸
	 */
	public static void openFirstPaper(NewsBlock block, Context context){
		PicNewsHelper.openMnPaperReader(block, 0, context, false, 0);
	}
	
	public static void openPaperAt(NewsBlock block, Context context, int index){
		PicNewsHelper.openMnPaperReader(block, index, context, false, 0);
	}
	
	public static void openPaperForResult(NewsBlock block, Context context){
		// Starts item 0 with request code 1, which the calling Activity can match in its result
		// handler.
		PicNewsHelper.openMnPaperReader(block, 0, context, true, 1);
	}
	
	public static void openFirstWebPage(NewsBlock block, Context context){
		// This goes through openPicNewsAt, so item 0 opens in the picture reader only when it has
		// a detail URL.
		PicNewsHelper.openPicNewsAt(block, context, 0);
	}
	
	public static void openWebPage(NewsBlock block, Context context, int index){
		Intent intent = new Intent(context, SimpleWebPage.class);
		intent.putExtra("URL", block.getDetailUrl(index));
		intent.putExtra("SIMPLE_PAGE_CLOSE_TAG", "true");
		intent.putExtra("USE_WEB_TITLE", useWebTitle);
		// The flag is cleared after it is copied into the intent, so a later call uses the default
		// again unless enableWebTitle is called first.
		useWebTitle = false;
		context.startActivity(intent);
	}
	
	/**
     * 应用打开时动画
     * @param activity 打开应用的Activity
     */
    public static void applyOpenTransition(Activity activity) {
    	// The new screen slides in from the right while the old one stays still.
    	// overridePendingTransition only takes effect when it is called right after startActivity
    	// or finish.
    	activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_no_anim);
    }
    
    /**
     * 在本地文件写LOG
     * 
     * @param name
     * @param log
     * @param isFirst
     * @note 写到SD卡指定目录
     */
    public static void writeLog(String name, String log, boolean isFirst) {
    	String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NewspaperLog/";
    	File pathDir = new File(path);
    	if (!pathDir.exists()) {
    		pathDir.mkdirs();
    	}
    	File file = new File(path + name + ".txt");
    	Date date = new Date();
    	DateFormat dateformat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    	String timeStr = dateformat.format(date);
		// When isFirst is true, an existing file is deleted and the writer below opens in
		// overwrite mode. Otherwise the entry is appended.
		if (file.exists() && isFirst) {
			file.delete();
			file = new File(path + name + ".txt");
		}
    	try {
			FileWriter fw = new FileWriter(file, !isFirst);  
			try {
				// No line break is added, so entries run together unless the log text ends with
				// one. Any write failure is ignored.
				fw.write(timeStr + "  \t" + log);  
			} finally {
				fw.close();
			}
		} catch (Exception e) {
			// 写日志失败时忽略
		}
    }
}
