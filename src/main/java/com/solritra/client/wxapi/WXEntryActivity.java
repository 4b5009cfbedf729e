/*
 * Shares a web page through the Tencent WeChat SDK, using intent extras. onCreate reads the app id
 * from manifest meta-data, obtains wxApi and hands it the launching intent with this activity as
 * listener. When share_to_wx is true, it looks for a local thumbnail of big_logo and falls back to
 * a bundled drawable. It then builds either an app share or a content share, and shareWebpage
 * scales, encodes and sends the request. a(b) turns response codes into toasts and finishes.
 */
package com.solritra.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.R;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.openapi.n;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXEntryActivity extends Activity implements f
{

    private e wxApi;

    private final String wapBaseUrl = "http://wap.reader.example/r/l/v.jsp?bid=";

    /**
     * Manifest meta-data key read by getAppId.
     */
    private final String appIdMetaDataKey = "wx_app_id";

    /**
     * 微信id
     */
    private String appId;

    public static String bookNameKey = "book_name";

    public static String contentIdKey = "content_id";// 内容ID

    public static String bigLogoKey = "big_logo";// 大图标

    public static String shareTypeKey = "share_type";// 微信分享的方式

    public static String shareToWxKey = "share_to_wx";// 分享到微信

    public static String shareKeyWordKey = "share_key_word";// 推广词

    public static String shareTitleKey = "share_title";// 内容标题

    public static String shareDescriptionKey = "share_description";

    public static String shareUrlKey = "share_url";

    public static String shareAppKey = "share_app";

    private String shareApp = "";

    private String shareTitle = "";

    private String shareDescription = "";

    private String shareUrl = "";

    private String extraText = "";

    private String contentId = "";

    private String keyWord = "";

    private String bigLogo = "";

    /**
     * These three static directories are reassigned in every onCreate before the thumbnail lookup
     * uses them.
     */
    private static String imageDirPrefix;

    private static String dataImageDir;

    private static String backupImageDir;

    /**
     * Polled by the thumbnail wait in onCreate and never reset in this class, so once true, later
     * shares skip the wait.
     */
    public static boolean stopWaiting = false;

    /**
     * Returns "" when the package lookup fails or there is no meta-data bundle. It returns null
     * when the bundle lacks the wx_app_id key.
     */
    private String getAppId()
    {
        String name = getPackageName();
        String appId = "";
        try
        {
            ApplicationInfo info = getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);
            if (info.metaData != null)
            {
                appId = info.metaData.getString(appIdMetaDataKey);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return appId;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDirPrefix = StorageUtil.sdcardPath + "com.solritra.client/Images/";
        dataImageDir = "/data/data/com.solritra.client/com.solritra.client/Images/";
        backupImageDir = "/data/data/com.solritra.client/bak_image/";
        Intent intent = getIntent();

        appId = getAppId();
        wxApi = n.a(this, appId);

        // When wxApi.a() returns false, the not-installed toast is shown and the activity closes
        // before the app id is registered.
        if (!wxApi.a())
        {
            Toast.makeText(this, getResources().getString(R.string.wx_is_not_installed), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        else
        {
            // 向微信平台注册appId
            Boolean registered = wxApi.a(appId);
        }

        wxApi.a(getIntent(), this);

        // Any launch without share_to_wx=true ends here, after its intent has already been passed
        // to wxApi.
        if (!intent.getBooleanExtra(shareToWxKey, false))
        {
            finish();
            return;
        }

        shareApp = intent.getStringExtra(shareAppKey);

        // A missing extra yields null, which shareWebpage sends as 1, the same as SHARE_TO_CROWD.
        ShareTarget shareType = (ShareTarget)intent.getSerializableExtra(shareTypeKey);

        bigLogo = intent.getStringExtra(bigLogoKey);

        Bitmap shareBmp = null;

        String iconPath = null;

        // 最多等待约1秒，等到stopWaiting后再查找大图标的本地文件
        if (bigLogo != null && !bigLogo.equals(""))
        {
            // Ten checks 100 ms apart. If stopWaiting never turns true, iconPath stays null and
            // the default drawable is used.
            for (int count = 0; count < 10; count++)
            {
                if (stopWaiting)
                {
                    String url = bigLogo;
                    if (!StringUtils.isEmpty(url))
                    {
                        // For an http URL with hashed file name H, the lookup tries the SD-card
                        // prefix+H, then dataImageDir+H, then backupImageDir+H, and becomes null
                        // if none exists. Any other value is treated as a local file path.
                        if (url.startsWith("http://"))
                        {
                            iconPath = imageDirPrefix + StorageUtil.getHashedFileName(url);
                            String iconHttpPath = dataImageDir + StorageUtil.getHashedFileName(url);
                            String backupHttpPath = backupImageDir + StorageUtil.getHashedFileName(url);

                            if (!FileUtil.fileExists(iconPath))
                            {
                                if (FileUtil.fileExists(iconHttpPath))
                                {
                                    iconPath = iconHttpPath;
                                }
                                else if (FileUtil.fileExists(backupHttpPath))
                                {
                                    iconPath = backupHttpPath;
                                }
                                else
                                {
                                    iconPath = null;
                                }
                            }
                        }
                        else if (FileUtil.fileExists(url))
                        {
                            iconPath = url;
                        }
                    }
                    break;
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // BitmapFactory.decodeFile returns null for a file it cannot decode, so shareBmp can still
        // be null after the else branch.
        if (iconPath == null || "".equals(iconPath))
        {
            shareBmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_share_log);
        }
        else
        {
            try
            {
                File file = new File(iconPath);
                if (file.exists()) shareBmp = BitmapFactory.decodeFile(iconPath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The value is compared against the key constant itself. The app-share path runs only when
        // the share_app extra equals "share_app".
        if (shareApp != null && shareAppKey.equals(shareApp))
        {
            this.shareTitle = intent.getStringExtra(shareTitleKey);
            this.shareDescription = intent.getStringExtra(shareDescriptionKey);
            this.shareUrl = intent.getStringExtra(shareUrlKey);

            String shareUrl = this.shareUrl;
            // Only the title is required here; a null bitmap just leaves the thumbnail out.
            if (shareTitle == null)
            {
                Toast.makeText(this, getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            shareWebpage(shareTitle, shareDescription, shareBmp, shareUrl, shareType);

        }
        else
        {

            this.shareTitle = intent.getStringExtra(shareTitleKey);
            this.contentId = intent.getStringExtra(contentIdKey);
            this.keyWord = intent.getStringExtra(shareKeyWordKey);
            this.shareUrl = intent.getStringExtra(shareUrlKey);

            String shareUrl = this.shareUrl;

            // Content shares also need contentId and a bitmap, and the keyword extra is used as
            // the description.
            if (shareTitle == null || contentId == null || shareBmp == null)
            {
                Toast.makeText(this, getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
                shareWebpage(shareTitle, keyWord, shareBmp, shareUrl, shareType);
            }
        }

    }

    /**
     * Scales to 150x150 before encoding. The original is recycled only when createScaledBitmap
     * returned a different object, so the bitmap being used is never freed early.
     */
    private void shareWebpage(String title, String description, Bitmap bitmap, String webpageUrl, ShareTarget shareType)
    {
        if (bitmap != null)
        {
            Bitmap resizeBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            if (resizeBmp != bitmap)
            {
                bitmap.recycle();
            }
            bitmap = resizeBmp;
        }

        // 初始化一个WXWebpageObject对象
        WXWebpageObject wxWebpage = new WXWebpageObject();
        wxWebpage.webpageUrl = webpageUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxWebpage;
        msg.title = title;
        msg.description = description;
        if (bitmap != null)
        {
            // bitmapToBytes recycles the scaled bitmap, so it must not be used after this line.
            msg.thumbData = bitmapToBytes(bitmap);
        }
        // 构造一个Req
        j req = new j();
        req.a = String.valueOf(System.currentTimeMillis());
        req.b = msg;
        // SHARE_TO_FRIEND gives 0; SHARE_TO_CROWD or a null shareType gives 1.
        req.c_3 = (shareType == ShareTarget.SHARE_TO_FRIEND ? 0 : 1);
        // 调用api接口发送数据
        if (!wxApi.a(req))
        {
            Toast.makeText(this, getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Encodes as JPEG at quality 100 and recycles the input, so the caller gives up the bitmap.
     */
    private static byte[] bitmapToBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bitmap.recycle();
        byte[] result = baos.toByteArray();
        try
        {
            baos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps resp.a to a toast: 0 means success, -2 cancel, -1, -3 and -4 failure, and -5
     * unsupported. Other codes show nothing. The activity finishes in every case.
     */
    @Override
    public final void a(b resp)
    {
        switch (resp.a)
        {
            case 0:
                Toast.makeText(this, getResources().getString(R.string.wx_share_success), Toast.LENGTH_SHORT).show();
                break;
            case -2:
                Toast.makeText(this, getResources().getString(R.string.wx_share_cancel), Toast.LENGTH_SHORT).show();
                break;
            case -4:
            case -3:
            case -1:
                Toast.makeText(this, getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
                break;
            case -5:
                Toast.makeText(this, getResources().getString(R.string.wx_is_unspport), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * Stores the new intent so later getIntent calls return it. The share logic in onCreate does
     * not run again for it.
     */
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
    }

}
