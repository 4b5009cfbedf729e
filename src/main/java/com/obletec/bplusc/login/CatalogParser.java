/*
 * Parses a saved XML file with a pull parser, entirely inside the constructor, so the getters only
 * return what that single pass collected. A Newspaper start tag opens a new PaperCatalogDetail,
 * and the child tags after it fill that object's fields. The Newspaper end tag appends the object
 * to the list. The resultCode, resultMessage and totalPageCount tags are read only while no
 * Newspaper is open. Any exception stops the parse, and whatever was gathered before it is kept.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.util.Xml;

import com.obletec.bplusc.database.PaperCatalogDetail;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a saved getSubscribedNewspapers.jsp reply:
 * resultCode (0 ok, -100 no subscription, 9009), resultMessage, totalPageCount, and one Newspaper
 * element per subscribed paper whose children breedId, breedName, periodicalId, periodicalName,
 * timestamp and url fill the PaperCatalogDetail fields of the same names. A file that cannot be
 * read leaves resultCode -1 and an empty list.
 */
public final class CatalogParser {
    /**
     * Papers in document order; each entry's order field equals its index here.
     */
    private List catalogList = new ArrayList();
    /**
     * Stays -1 if the file cannot be opened or the parse stops before a resultCode element is
     * reached.
     */
    private int resultCode = -1;
    private String resultMessage;
    /**
     * 0 when the reply has no totalPageCount element.
     */
    private int totalPageCount;

    public CatalogParser(Context context, String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            PaperCatalogDetail paper = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The end tag is checked before the START_TAG filter below, because that filter's
                // continue would otherwise skip every END_TAG event.
                if (event == XmlPullParser.END_TAG && "Newspaper".equals(parser.getName())) {
                    catalogList.add(paper);
                    paper = null;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("Newspaper".equals(name)) {
                    paper = new PaperCatalogDetail();
                    // Order is the number of papers already added, so the first Newspaper gets 0
                    // and the third gets 2.
                    paper.order = catalogList.size();
                } else if (paper != null) {
                    // nextText reads through the child's end tag, so the loop's next() resumes
                    // after that child; unknown children are consumed the same way and ignored.
                    String value = parser.nextText();
                    if ("breedId".equals(name)) {
                        paper.breedId = value;
                    } else if ("breedName".equals(name)) {
                        paper.breedName = value;
                    } else if ("periodicalId".equals(name)) {
                        paper.periodicalId = value;
                    } else if ("periodicalName".equals(name)) {
                        paper.periodicalName = value;
                    } else if ("timestamp".equals(name)) {
                        paper.timestamp = value;
                    } else if ("url".equals(name)) {
                        paper.url = value;
                    }
                } else if ("resultCode".equals(name)) {
                    // A non-numeric value throws NumberFormatException into the catch below,
                    // leaving any papers added so far in the list.
                    resultCode = Integer.parseInt(parser.nextText().trim());
                } else if ("resultMessage".equals(name)) {
                    resultMessage = parser.nextText();
                } else if ("totalPageCount".equals(name)) {
                    totalPageCount = Integer.parseInt(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether the parse finished or threw.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List getCatalogList() {
        return catalogList;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
