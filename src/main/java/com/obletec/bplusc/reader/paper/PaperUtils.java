/*
 * Static helpers for the paper reader, mostly for URL query strings: removing tokenid, jsessionid
 * and fontLevel parts, finding a key in a query, appending parameters and building the play URL
 * for the current server environment. It also checks connectivity, reads screen metrics and a
 * dimension, and trims a saved XML file so that it starts at its declaration. The helpers keep no
 * state and do not depend on each other.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ServerEnvironment;
import com.solritra.client.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PaperUtils
{
  /**
   * Removes tokenid together with the one character before it, up to the next '?' or, failing
   * that, the next '&' or the string's end; e.g. "p?a=1&tokenid=abc&b=2" loses "&tokenid=abc" and
   * becomes "p?a=1&b=2". Null, empty and "null" inputs come back unchanged, and exceptions are
   * printed and the input returned.
   */
  public static String stripTokenId(String paramString)
  {
    String token;
    if ((paramString != null) && (!"".equals(paramString)) && (!"null".equalsIgnoreCase(paramString))) {
      try
      {
        token = "";
        int indexStart = paramString.indexOf("tokenid=");
        if (indexStart != -1)
        {
	      int indexEnd = paramString.indexOf("?", indexStart);
          if (indexEnd == -1) {
        	indexEnd = paramString.indexOf("&", indexStart);
          }
          if (indexEnd == -1) {
        	token = paramString.substring(indexStart - 1, paramString.length());
          } else {
            token = paramString.substring(indexStart - 1, indexEnd);
          }
        }
        if ((token != null) && (!"".equals(token))) {
          paramString = paramString.replace(token, "");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return paramString;
  }
  
  /**
   * Looks for key followed only by optional digits as a whole query item, keeps the last such
   * match and strips one character from each end; e.g. key "id" in "a?x=1&id42&b" matches "&id42&"
   * and returns "id42". Returns an empty string when nothing matches.
   */
  public static String getParamValue(String url, String key)
  {
    String value = "";
    Matcher matcher = Pattern.compile("(^|\\?|&)" + key + "\\d*(&|$)").matcher(url);
    while (matcher.find()) {
      value = matcher.group();
    }
    if ((value != null) && (!"".equals(value))) {
      if (value.endsWith("&")) {
        value = value.substring(1, value.length() - 1);
      } else {
        value = value.substring(1, value.length());
      }
    }
    return value;
  }
  
  /**
   * Wi-Fi being switched on counts as connected even without a link; otherwise the result is true
   * only if some network reports CONNECTED. A null context gives false.
   */
  public static boolean isNetworkConnected(Context paramContext)
  {
    boolean result=false;
    if (paramContext != null)
    {
      if (((WifiManager)paramContext.getSystemService("wifi")).isWifiEnabled()) {
        result = true;
      } else {
	    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
	    if (localConnectivityManager != null)
	    {
	      NetworkInfo[] infos = localConnectivityManager.getAllNetworkInfo();
	      if (infos != null) {
	        for (int i = 0; i < infos.length; i++) {
	        	if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
	        		return true;
	  	        }
	        }
	      }
	    }
      }
    }
    return result;
  }

  /**
   * With a null context the result is a new DisplayMetrics whose sizes are zero, not the
   * application's metrics.
   */
  public static DisplayMetrics getDisplayMetrics(Context paramContext)
  {
	  DisplayMetrics metrics=new DisplayMetrics();
    if (paramContext != null) {
      metrics = paramContext.getApplicationContext().getResources().getDisplayMetrics();
    }
    return metrics;
  }
  
  /**
   * Chooses the formal or the test base address from ErrorMessages.environment, then appends url
   * directly with no separator when url is not blank.
   */
  public static String buildPlayUrl(String url)
  {
    String playUrl = "http://wap.reader.example/bbc/p/fb_pl.jsp?vt=3";
    if (ErrorMessages.environment != ServerEnvironment.FORMAL) {
      playUrl = "http://203.0.113.10:8086/bbc/p/test_ply.jsp?vt=3";
    }
    if ((url != null) && (!"".equals(url.trim()))) {
      playUrl = new StringBuilder(String.valueOf(playUrl)).append(url).toString();
    }
    return playUrl;
  }
  
  /**
   * Adds param after '&', so url is expected to carry a query already; a null or empty param
   * leaves url as it is.
   */
  public static String appendParam(String url, String param)
  {
    if ((param != null) && (!"".equals(param))) {
      url = new StringBuilder(String.valueOf(url)).append("&").append(param).toString();
    }
    return url;
  }
  
  public static int getScreenWidth(Context paramActivity)
  {
    return paramActivity.getResources().getDisplayMetrics().widthPixels;
  }
  
  /**
   * Removes the text from jsessionid= up to the next '?' or, if there is none, the next '&';
   * unlike stripTokenId it keeps the character before it, and replaceAll reads the removed text as
   * a regular expression. E.g. "p;jsessionid=X?a=1" becomes "p;?a=1".
   */
  public static String stripSessionId(String paramString)
  {
    if ((paramString != null) && (!"".equals(paramString)) && (!"null".equalsIgnoreCase(paramString))) {
      try
      {
        int indexStart = paramString.indexOf("jsessionid=");
        if (indexStart != -1)
        {
          String session;
          int indexEnd = paramString.indexOf("?", indexStart);
          if (indexEnd == -1) {
            session = paramString.substring(indexStart, paramString.indexOf("&", indexStart));
          } else {
        	session = paramString.substring(indexStart, indexEnd);
          }
          if ((session != null) && (!"".equals(session))) {
        	paramString = paramString.replaceAll(session, "");
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return paramString;
  }
  
  /**
   * Reads the dimension in pixels and drops the fraction through the int cast.
   */
  public static int getCityNameWidth(Context context)
  {
    return (int)context.getResources().getDimension(R.dimen.mnpaper_long_cityname_width);
  }
  
  /**
   * Cuts the URL just before the character that precedes fontLevel=, so that parameter and
   * everything after it are lost; e.g. "x?a=1&fontLevel=2&b=3" becomes "x?a=1". A match at index 0
   * or 1 leaves the URL whole, and null, blank or "null" input returns an empty string.
   */
  public static String stripFontLevel(String url)
  {
    if ((url != null) && (!"".equals(url.trim())) && (!"null".equals(url.trim())))
    {
      int i = url.indexOf("fontLevel=");
      if ((i != -1) && (i > 1)) {
        url = url.substring(0, i - 1);
      }
    }
    else
    {
      url = "";
    }
    return url;
  }
  
  /**
   * Reads the whole file, keeps the text from the first <?xml onward and writes that text back
   * over the same path; a missing file only prints the error.
   */
  public static void rewriteXmlFile(String path)
  {
    StringBuilder fileBuilder = new StringBuilder();
    List<String> localList = new ArrayList<String>();
    FileReader reader;
    try
    {
      reader = new FileReader(new File(path));
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      return;
    }
    BufferedReader bReader = new BufferedReader(reader);
    try
    {
      String line;
      // readLine drops line separators, so the rewritten file is a single line.
      while ((line = bReader.readLine()) != null) {
        fileBuilder.append(line);
      }
      String fileText = fileBuilder.toString();
      bReader.readLine();
      // Drop everything before the XML declaration
      fileText = fileText.substring(fileText.indexOf("<?xml"), fileText.length());
      localList.add(fileText);
      FileWriter writer = new FileWriter(path);
      try
      {
        writer.write(fileText);
        writer.flush();
      }
      finally
      {
        // The writer closes even when writing fails; the reader closes in the outer finally.
        writer.close();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        bReader.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
}
