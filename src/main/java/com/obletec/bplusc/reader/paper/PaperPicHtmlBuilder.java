/*
 * Builds a dark full-screen gallery page for one ImgGroupBlock. Each image in the group becomes a
 * slide in a horizontal strip, with its position text and a caption below it. toHtml writes the
 * frame and a close button that calls closePage, and appendImages fills the strip. A script run on
 * window.onload sizes each slide to the window, widens the strip, and only then makes it visible.
 * Any exception while building is printed and yields null.
 */
package com.obletec.bplusc.reader.paper;

import android.text.TextUtils;

import java.util.ArrayList;

public final class PaperPicHtmlBuilder {
    private ImgGroupBlock picGroup;

    private StringBuilder builder = null;

    public PaperPicHtmlBuilder(ImgGroupBlock picGroup) {
        this.picGroup = picGroup;
    }

    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Prefers getImgContent. When that is null, empty, or "null" in any letter case, it uses
     * getImgAlt, which in turn becomes "" when null or "null"; an empty alt stays empty. Text
     * longer than 60 chars is cut to its first 60 plus "……", so a 75-char caption keeps 60 chars.
     */
    private static String pickAltText(ImgBlock img) {
        String content = img.getImgContent();
        if ((null == content) || "null".equalsIgnoreCase(content) || "".equals(content)) {
            content = img.getImgAlt();

            if ((null == content) || "null".equalsIgnoreCase(content)) {
                content = "";
            }
        }

        if (content.length() > 60) {
            content = content.substring(0, 60) + "……";
        }
        return content;
    }

    /**
     * A null or empty image list adds no slides, which leaves the strip empty.
     */
    private void appendImages() {
        ArrayList imgs = picGroup.getImgGroup();
        if (null != imgs) {
            int imgsSize = imgs.size();
            if (imgsSize > 0) {
                ImgBlock imgBlock;
                for (int j = 0; j < imgsSize; j++) {
                    imgBlock = (ImgBlock) imgs.get(j);
                    // src and data-src carry the same escaped URL. The caption is written both as
                    // the alt text and, below, in the picinfo div. Tapping the image calls
                    // toggleZoom.
                    builder.append("<div class=\"nav_content_list\">"
                            + "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"tableBox\">"
                            + "<tr><td align=\"center\" valign=\"center\">" + "\t<img src=\"" + escapeHtml(imgBlock.getImgSrc()) + "\" alt=\""
                            + escapeHtml(pickAltText(imgBlock)) + "\"\t" + "class=\"mw95\" data-src=\"" + escapeHtml(imgBlock.getImgSrc())
                            + "\" name=\"ImgUrlStr\" onclick=\"javascript:toggleZoom()\" />"
                            + "<div class=\"pictitle\">\t<span> " + escapeHtml(imgBlock.getImgPosition()) + "</span>" + "<div class=\"picinfo\">");
                    builder.append(escapeHtml(pickAltText(imgBlock)));
                    builder.append("</div></div></td></tr></table></div>");
                }
            }
        }
    }

    private void closeDiv() {
        builder.append("</div>");
    }

    public final String toHtml() {
        try {
            builder = new StringBuilder();
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">"
                    + "<html xmlns=\"http://www.w3.org/1999/xhtml\">");

            // The page title is the group's alt text. A null alt shows as "null".
            builder.append("<head><title>" + escapeHtml(picGroup.getImgAlt()) + "</title>");
            builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                    + "<meta http-equiv=\"Cache-control\" content=\"no-cache\" />"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=2.0, user-scalable=yes\" />");
            builder.append("</head>");

            builder.append("<body class=\"viewpicbody\">");
            builder.append("<style type=\"text/css\">body { background-color:#191919;}</style>");
            builder.append("<div id=\"bgColor\">");
            builder.append("<div class=\"viewpicback\"><div class=\"bgicon\"><a href=\"javascript:closePage(token);\"></a></div></div>");
            builder.append("<div id=\"content_tj\">");
            // The strip starts hidden, with a zero 3D translate, until the onload script has sized
            // it.
            builder.append("<div id=\"imgs_tj\" style=\"-webkit-transition: 0ms; -webkit-transform: translate3d(0, 0, 0);visibility:hidden;\">");

            appendImages();

            closeDiv(); // imgs_tj
            closeDiv(); // content_tj
            closeDiv(); // bgColor
            builder.append("</body>");

            builder.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>"
                    + "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
            // On load, each slide gets the window width and its title 20px less. The strip gets
            // 100% times the slide count, so four slides give 400% and lie side by side. Tables
            // get the window height minus 40, and images are capped to the window. The strip is
            // then shown, and data-src is copied into src for the first two images.
            builder.append("<script charset=\"utf-8\">\r\n" + "var IMG_WIDTH;\r\n"
                    + "var imgs = document.getElementsByName(\"ImgUrlStr\");\r\n" + "var maxImages = imgs.length;\r\n"
                    + "$(\".picinfo2\").html(maxImages);\r\n" + "window.onload = function() {\r\n"
                    + " IMG_WIDTH = $(window).width();\r\n" + "\t$('#imgs_tj .nav_content_list').css(\"width\", IMG_WIDTH);\r\n"
                    + "\t$('#imgs_tj .pictitle').css(\"width\", IMG_WIDTH - 20);\r\n" + "\tvar winHeight = $(window).height();\r\n"
                    + "\t$('#imgs_tj').width(100 * $(\".nav_content_list\").size() + \"%\");\r\n"
                    + "\t$(\"#bgColor\").addClass(\"viewpicbody\");\r\n" + "\t$(\"#bgColor\").css(\"width\", IMG_WIDTH);\r\n"
                    + "\t$(\"#bgColor\").css(\"height\", winHeight);\r\n" + "\t$(\".tableBox\").css(\"height\", winHeight - 40);\r\n"
                    + " $(\"#imgs_tj img\").css(\"max-width\", IMG_WIDTH);\r\n"
                    + " $(\"#imgs_tj img\").css(\"max-height\", winHeight);\r\n"
                    + "\t$('#imgs_tj').css(\"visibility\", \"visible\");\r\n"
                    + "\tvar imgS = $(\"img[name='ImgUrlStr']\", \".nav_content_list\");\r\n" + "\tfor (t = 0; t < 2; t++) {\r\n"
                    + "\t\timgS.eq(t).attr(\"src\", imgS.eq(t).attr(\"data-src\"));\r\n" + "\t}\r\n" + "}\r\n" + "</script>"

            );

            builder.append("</html>");
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
