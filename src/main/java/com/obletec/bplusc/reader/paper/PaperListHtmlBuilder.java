/*
 * Builds an XHTML list page of ContentEntry items for a WebView, loading jQuery and a paper script
 * from the app's assets. toHtml recreates the StringBuilder, writes the head and the opening body
 * tag, then calls appendItems. appendItems writes one tappable row per entry and closes the body.
 * The lastSubtitle field carries over from entry to entry, so a heading is written only when
 * fileName changes. Any exception during the build is printed and makes toHtml return null.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.download.meb.ContentEntry;
import com.obletec.bplusc.util.ErrorMessages;

import java.util.ArrayList;

public final class PaperListHtmlBuilder {

    /**
     * Holds ContentEntry objects. appendItems casts each element, so any other type throws
     * ClassCastException, which toHtml turns into a null result.
     */
    private ArrayList items = null;
    private StringBuilder builder = null;
    private Context context;

    /**
     * The last fileName written as a heading. Consecutive entries with the same fileName share one
     * heading: names A, A, B give the headings A and B.
     */
    private String lastSubtitle;
    private String title;

    private boolean nightMode;

    public PaperListHtmlBuilder(ArrayList items, Context context, String title, boolean nightMode) {
        this.items = items;
        this.context = context;
        this.title = title;
        this.nightMode = nightMode;
    }

    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '%' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                out.append("\\u");
                // Pads the hex to four digits: "22" gets two leading zeros. A char is at most
                // 0xFFFF, so four digits always suffice.
                for (int k = hex.length(); k < 4; k++) {
                    out.append('0');
                }
                out.append(hex);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private void appendItems() {
        builder.append("<ul class=\"tw_list4\">");
        for (int i = 0, size = items.size(); i < size; i++) {
            ContentEntry item = (ContentEntry) items.get(i);
            String subTitle = item.fileName;
            // No heading for a null or empty fileName, or for the literal text "null" (compared
            // case-sensitively here).
            if (null != subTitle && !"null".equals(subTitle) && !"".equals(subTitle) && !subTitle.equals(lastSubtitle)) {
                builder.append("<div class=\"subTitle\"><div class=\"Title\">" + escapeHtml(subTitle) + "</div></div>");
                lastSubtitle = subTitle;
            }
            // Tapping the row calls startNewsReader with "content_id:" plus the escaped bookName,
            // the current page URL, and the token from ErrorMessages.getTokenId().
            builder.append("<a onclick='startNewsReader(\"content_id:" + escapeJs(item.bookName)
                    + "\",\"content\",window.location.href,\"\",\"share paper\",[\"cid\", \"bid\"],[0, 0],\"\",\""
                    + ErrorMessages.getTokenId() + "\")'>");
            builder.append("<li>");

            builder.append("<div class=\"twtitle\">" + escapeHtml(item.category) + "</div>");
            builder.append("<div class=\"twbox\">");

            // A null language gives an empty intro.
            String intro = new String(item.language == null ? "" : item.language);

            builder.append("<div class=\"twimg\" style=\"position:relative;\">");

            String imageUri = item.mimeType;
            if (null != imageUri && !"".equals(imageUri)) {
                builder.append("<img src=\"" + escapeHtml(imageUri) + "\" alt=\"\">");
            }
            builder.append("</div>");
            // Without an image, the empty twimg div is still written, and the text column gets a
            // 10px left margin instead.
            if (null != imageUri && !"".equals(imageUri)) {
                builder.append("<div class=\"twcon\">");
            } else {
                builder.append("<div class=\"twcon\" style=\"margin-left:10px;\">");
            }
            builder.append("<div class=\"intro\">");
            // The intro is XML text cut from the article (MebParser): its entities stay as they
            // are, only markup is neutralised.
            builder.append(intro.replace("<", "&lt;"));
            builder.append("</div>");
            builder.append("</div>");
            builder.append("</div>");
            builder.append("</li>");
            builder.append("</a>");
        }
        builder.append("</ul>");
        builder.append("</body>");
    }

    public final String toHtml() {
        try {
            builder = new StringBuilder();
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">"
                    + "<html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
            builder.append("<head>");
            builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                    + "<meta http-equiv=\"Cache-Control\" content=\"no-cache\" />"
                    + "<meta name=\"viewport\" content=\"width=device-width, " + "inital-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");
            builder.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>"
                    + "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
            // A null title, or the text "null" in any letter case, becomes an empty title. The
            // field itself is overwritten.
            title = (null != title && !"null".equalsIgnoreCase(title)) ? title : "";
            builder.append("<title>" + escapeHtml(title) + "</title>");
            builder.append("</head>");

            if (nightMode) {
                builder.append("<body class='night'>");
            } else {
                builder.append("<body>");
            }
            // appendItems writes the closing body tag itself, so only the closing html tag follows
            // it.
            appendItems();
            builder.append("</html>");
            builder.toString();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
