/*
 * Parses a welcome-info XML file in the constructor into a list of BookInfo entries plus polling
 * type and interval strings, which the getters expose. PaperUtils rewrites the file first, and the
 * parser then reads it event by event. The root response element hands control to
 * parseNewspaperList, which fills the entry fields and requests a download for each http image,
 * pointing the entry at its expected local file. Parse and I/O errors are printed and swallowed,
 * so callers get whatever was read before the failure.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.view.BookInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 欢迎页面信息解析
 * 
 */
public final class WelcomeInfoParser {
    // 报纸列表
    private ArrayList newspapers;
    
    // 轮询类型
    private String pollingType = null;
    
    // 轮询间隔
    private String pollingTime = null;
    
    /**
     * Used to create a DownloadContentPresenter for each image URL.
     */
    private Context context = null;
    
    /**
     * Passed to each DownloadContentPresenter that is created for an image.
     */
    private Handler handler = null;
    
    public WelcomeInfoParser(Context context2, String filePath, Handler handler2) {
        InputStreamReader inputStreamReader = null;
        FileInputStream fileInputStream = null;
        context = context2;
        handler = handler2;
        
        ReaderPreferences.initPreferences(context);
        
        XmlPullParser xmlPullParser = Xml.newPullParser();
        this.newspapers = new ArrayList();
        try {
            // 预处理XML
            PaperUtils.rewriteXmlFile(filePath);
            fileInputStream = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(fileInputStream);
            xmlPullParser.setInput(inputStreamReader);
            // 1 is XmlPullParser.END_DOCUMENT, so this loop walks the whole file.
            for (int eventType = xmlPullParser.getEventType(); 1 != eventType; eventType = xmlPullParser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName()
                                .equals("GetClientNewsWelcomeInfoRsp")) {
                            parseNewspaperList(xmlPullParser);
                        }
                    default:
                        break;
                }
            }
            
        } catch (Exception e) {
            // Any exception, including one from the rewrite step, leaves newspapers holding only
            // the entries added so far, possibly none.
            e.printStackTrace();
        } finally {
            // Both streams are null-checked, since an exception may come before either is opened.
            try {
                if (null != fileInputStream) {
                    fileInputStream.close();
                }
                if (null != inputStreamReader) {
                    inputStreamReader.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        
    }
    
    /**
     * Starts at the first child of the response element and keeps pollingType and pollingTime as
     * raw text. On NewspaperList an inner loop takes over and builds one BookInfo per
     * NewspaperInfo element.
     */
    private void parseNewspaperList(XmlPullParser xmlPullParser)
            throws IOException, XmlPullParserException {
        BookInfo bookInfo = null;
        
        String tagName = "";
        // 跳过<GetClientNewsWelcomeInfoRsp>
        xmlPullParser.nextTag();
        // 取得下一个事件类型
        for (int eventType = xmlPullParser.getEventType(); 1 != eventType; eventType = xmlPullParser.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tagName = xmlPullParser.getName();
                    if (tagName.equals("pollingType")) { // 轮询类型
                        this.pollingType = xmlPullParser.nextText();
                    } else if (tagName.equals("pollingTime")) { // 轮询间隔
                        this.pollingTime = xmlPullParser.nextText();
                    } else if (tagName.equals("NewspaperList")) { // 报纸列表
                        xmlPullParser.next(); // 取得下一个事件类型
                        
                        // This inner loop stops only at END_DOCUMENT (1), so it reads on to the
                        // end of the file.
                        for (int eventType1 = xmlPullParser.getEventType(); 1 != eventType1; eventType1 = xmlPullParser.next()) {
                            switch (eventType1) {
                                case 2: // START_TAG
                                    tagName = xmlPullParser.getName();
                                    // A new BookInfo starts at each NewspaperInfo start tag, and
                                    // the child tags that follow fill it.
                                    if (tagName.equals("NewspaperInfo")) {
                                        bookInfo = new BookInfo();
                                    } else if (tagName.equals("showType")) { // 显示类型
                                        // Tag-to-field mapping: showType to author, detailUrl to
                                        // bookId, shareText to category, any resourceURL variant
                                        // to title, and the image file path to description.
                                        // buildPages and PaperClickListener read these fields.
                                        bookInfo.author = xmlPullParser
                                                .nextText();
                                    } else if (tagName.equals("detailUrl")) { // 详情URL
                                        bookInfo.bookId = xmlPullParser
                                                .nextText();
                                    } else if (tagName.equals("shareText")) { // 分享文本
                                        bookInfo.category = xmlPullParser
                                                .nextText();
                                    } else if (tagName.equals("resourceURLLow")
                                            || tagName
                                                    .equals("resourceURLMiddle")
                                            || tagName
                                                    .equals("resourceURLHigh")) { // 资源URL
                                        // All three resolutions write title, so the last one in
                                        // the document wins.
                                        String telephoneContentId = xmlPullParser
                                                .nextText();
                                        try {
                                            bookInfo.title = telephoneContentId;
                                        } catch (Exception e) {
                                            bookInfo.title = "";
                                        }
                                    } else if (tagName.equals("imageUrl")) { // 图片URL
                                        try {
                                            String imageUrl = xmlPullParser
                                                    .nextText();
                                            if (imageUrl.startsWith("http://")) {
                                                DownloadContentPresenter downloadContentPresenter = new DownloadContentPresenter(
                                                        context,
                                                        handler,
                                                        DownloadType.DOWNLOAD_IMAGE_HTTP);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("url",
                                                        imageUrl);
                                                downloadContentPresenter
                                                        .sendRequestWithBundle(bundle);
                                                // The path is the images directory plus a hashed
                                                // file name, where the download is expected to land,
                                                // so the file may not exist yet when ImageLoadTask
                                                // first reads it.
                                                bookInfo.description = StorageUtil
                                                        .getImagesDir()
                                                        + StorageUtil
                                                                .getHashedFileName(imageUrl);
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    break;
                                    
                                case XmlPullParser.END_TAG: // END_TAG
                                    if (xmlPullParser.getName().equals(
                                            "NewspaperInfo")) {
                                        // Entries are kept only once their end tag is reached, so
                                        // a NewspaperInfo cut short by an error is dropped.
                                        this.newspapers.add(bookInfo);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equals("NewspaperList")) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Returns the parser's own list, not a copy.
     */
    public final ArrayList getNewspapers() {
        return this.newspapers;
    }
    
    /**
     * Raw text of pollingType, or null if that element was never read.
     */
    public final String getPollingType() {
        return pollingType;
    }
    
    public final String getPollingTime() {
        return pollingTime;
    }
}
