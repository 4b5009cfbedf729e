/*
 * Renders one PaperDocument as an XHTML article page: a header with the news name and tabs, then
 * each block in order, then the page scripts. toHtml drives the build. appendItems dispatches each
 * block through the cached typeOrdinals table to inline text, an image, an image group, or one of
 * two video layouts. Both video layouts use appendVideoMode for their quality choices. String
 * resources from the Context label image groups and video qualities, and fontLevel is passed to
 * the page's setFontLevel script. Any exception is printed and makes toHtml return null.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.text.TextUtils;

import com.solritra.client.R;

import java.util.ArrayList;

public final class PaperPageHtmlBuilder {

    /**
     * A lazily filled cache shared by all instances and indexed by BlockType ordinal. It is filled
     * by typeOrdinals().
     */
    private static int[] typeOrdinals;

    private PaperDocument paper;
    private int fontLevel;
    private Context context;
    private boolean nightMode;

    private StringBuilder builder = null;
    /**
     * Set from paper.getBlocks() at the start of each appendItems call. Each element must be the
     * BaseBlock subclass that matches its bodyTag, or the cast throws.
     */
    private ArrayList items = null;

    public PaperPageHtmlBuilder(PaperDocument paper, int fontLevel, Context context, boolean night) {
        this.paper = paper;
        this.fontLevel = fontLevel;
        this.context = context;
        this.nightMode = night;
    }

    /**
     * Keeps the element ids of different video blocks apart. Order number 3 gives "v3_", so that
     * block's play link has the id "v3_videoUrl".
     */
    private static String videoPrefix(int index) {
        return "v" + index + "_";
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

    /**
     * Writes a poster image with a play link that calls startNewsVideoPlayer on the block's main
     * URL. Then comes a slcTag list with one radio entry per VideoMode, numbered from 1. The play
     * link's id is the same id that each mode's changeUrl call names.
     */
    private void appendSpBoxVideo(BaseBlock baseBlock) {
        VideoBlock img_video = (VideoBlock) baseBlock;

        ArrayList videoModeList = img_video.getVideoModes();
        builder.append("<div><img src=\"" + escapeHtml(img_video.getPosterUrl()) + "\"><a href=\"javascript:startNewsVideoPlayer('" + escapeJs(img_video.getVideoUrl())
                + "',token)\" id=\"" + videoPrefix(baseBlock.getOrderNum()) + "videoUrl\" class=\"play\"></a></div>");
        builder.append("<ul class=\"slcTag\">");

        for (int i = 0; i < videoModeList.size(); i++) {
            VideoMode videoMode = (VideoMode) videoModeList.get(i);
            appendVideoMode(videoMode, i + 1, baseBlock.getOrderNum(), img_video.getVideoUrl());
        }

        closeList();
    }

    /**
     * Writes one radio item. order is the 1-based position in the mode list and preOrder is the
     * block's order number. Together they form the ids: the second mode of block 3 gets input
     * v3_radio_input_2 and label v3_radio_2.
     */
    private void appendVideoMode(VideoMode videoMode, int order, int preOrder, String videoUrl) {
        String checkedstr = "";
        String url = videoMode.url;
        String modeContent;
        // Quality "high" and "mid" pick their own labels. Any other quality, null included, gets
        // the low label.
        if ("high".equals(videoMode.quality)) {
            modeContent = context.getResources().getString(R.string.video_high);
        } else if ("mid".equals(videoMode.quality)) {
            modeContent = context.getResources().getString(R.string.video_mid);
        } else {
            modeContent = context.getResources().getString(R.string.video_low);
        }
        String onclass = "";
        // The mode whose URL equals the block's main video URL is marked checked and on. A null
        // main URL throws here and ends with toHtml returning null.
        if (videoUrl.equals(url)) {
            checkedstr = " class=\"checked\"";
            onclass = " class=\"on\"";
        }
        // Appends the quality after an ampersand, after the comparison above: url "x" with quality
        // "mid" gives "x&mid", which is then JS-escaped for the changeUrl call.
        url += "&" + videoMode.quality;
        String line = "<li" + onclass + "><input name=\"video_mode\" type=\"radio\" value=\"" + modeContent + "\" id=\""
                + videoPrefix(preOrder) + "radio_input_" + order + "\" class=\"checkbox\" >" + "<label id=\""
                + videoPrefix(preOrder) + "radio_" + order + "\" for=\"" + videoPrefix(preOrder) + "radio_input_" + order + "\""
                + checkedstr + " onclick='changeRadio(\"" + videoPrefix(preOrder) + "\", " + order + ",4);changeUrl(\""
                + videoPrefix(preOrder) + "videoUrl\", \"" + escapeJs(url) + "\")'>" + modeContent + "</label></li> ";
        builder.append(line);
    }

    private void appendItems() {
        this.items = this.paper.getBlocks();
        int size = items.size();
        String description;
        for (int i = 0; i < size; i++) {
            BaseBlock baseBlock = (BaseBlock) items.get(i);
            // Looks up the block's case number. Types missing from the table map to 0, match no
            // case and add nothing to the page.
            switch (typeOrdinals()[baseBlock.bodyTag.ordinal()]) {
            case 1:
                TextBlock tb = (TextBlock) baseBlock;

                builder.append("<div class=\"ztCon\" id=\"con\">");
                String[] paragrahs = tb.getParagraphs();
                // Each paragraph is inserted as markup exactly as it stands, indented with four
                // non-breaking spaces and ended with a line break.
                for (int j = 0; j < paragrahs.length; j++) {
                    builder.append("&nbsp;&nbsp;&nbsp;&nbsp;" + paragrahs[j] + "<br/>");
                }
                closeDiv();
                break;

            case 2:
                ImgBlock imgBlock = (ImgBlock) baseBlock;
                builder.append("<div class=\"read_img\"><img src=\"" + escapeHtml(imgBlock.getImgSrc()) + "\" alt=\"" + escapeHtml(imgBlock.getImgAlt())
                        + "\" class=\"blockcenter\" /></a></div>");
                break;

            case 3:
                // Image groups take their caption from the img_group string resource. Tapping one
                // calls startLocalPicReader with the group's image source.
                description = context.getResources().getString(R.string.img_group);
                ImgGroupBlock igb = (ImgGroupBlock) baseBlock;

                builder.append("<div class=\"read_imggrp\" ><a href=\"javascript:startLocalPicReader('" + escapeJs(igb.getImgSrc())
                        + "', token, true)\">" + "<img src=\"" + escapeHtml(igb.getImgSrc()) + "\" alt=\"" + escapeHtml(igb.getImgAlt())
                        + "\" class=\"w330\" /><span class=\"read_tab01\">" + description + "</span></a>");

                closeDiv();
                break;

            case 4:
                // Video blocks get the spBox layout. Audio blocks (case 5) use the read_video
                // layout below, with no outer div.
                builder.append("<div class=\"spBox\">");
                appendSpBoxVideo(baseBlock);
                closeDiv();

                break;

            case 5:
                appendReadVideo(baseBlock);
                break;
            }
        }
        // The body closes here, so the scripts that toHtml adds afterwards come after the body.
        builder.append("</body>");

    }

    /**
     * Same structure as appendSpBoxVideo, with three differences: the poster is a CSS background
     * of the read_video div, the link calls startVideoPlayer, and the mode list uses the
     * read_videomode class.
     */
    private void appendReadVideo(BaseBlock baseBlock) {
        VideoBlock img_video = (VideoBlock) baseBlock;

        ArrayList videoModeList = img_video.getVideoModes();
        builder.append("<div class=\"read_video\" style=\"background:url(" + escapeHtml(img_video.getPosterUrl())
                + ") no-repeat center;\"><a href=\"javascript:startVideoPlayer('" + escapeJs(img_video.getVideoUrl()) + "',token)\" id=\""
                + videoPrefix(baseBlock.getOrderNum()) + "videoUrl\" class=\"play\"></a></div>");
        builder.append("<ul class=\"read_videomode\">");

        for (int i = 0; i < videoModeList.size(); i++) {
            VideoMode videoMode = (VideoMode) videoModeList.get(i);
            appendVideoMode(videoMode, i + 1, baseBlock.getOrderNum(), img_video.getVideoUrl());
        }

        closeList();
    }

    private void closeList() {
        builder.append("</ul>");
    }

    private void closeDiv() {
        builder.append("</div>");
    }

    // Maps each block type's ordinal to its case number in appendItems()
    private static int[] typeOrdinals() {
        // Builds the table once and stores it in the static field. NoSuchFieldError is caught for
        // each constant separately, so a BlockType constant absent at runtime leaves its slot at 0
        // while the others are still filled. For example, audio's slot gets 5, so an audio block
        // takes the read_video path.
        int[] ret = typeOrdinals;
        if (ret == null) {
            int size = BlockType.values().length;
            ret = new int[size];
            try {
                ret[BlockType.paragraph.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                // empty
            }
            try {
                ret[BlockType.img.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                // empty
            }
            try {
                ret[BlockType.imggroup.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                // empty
            }
            try {
                ret[BlockType.video.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
                // empty
            }
            try {
                ret[BlockType.audio.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
                // empty
            }
            typeOrdinals = ret;
        }
        return ret;
    }

    public final String toHtml() {
        try {
            builder = new StringBuilder();
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">"
                    + "<html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");

            // A null title shows as "null" through String.valueOf.
            builder.append("<title>" + escapeHtml(this.paper.getTitle()) + "</title>");
            builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                    + "<meta http-equiv=\"Cache-Control\" content=\"no-cache\" />"
                    + "<meta name=\"viewport\" content=\"width=device-width, " + "inital-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");
            if (this.nightMode) {
                builder.append("<body class='night'>");
            } else {
                builder.append("<body>");
            }
            // The header holds the news name, the tab and the local tab, each HTML-escaped.
            builder.append("<div class=\"newstop\"><div class=\"newsname\">" + escapeHtml(this.paper.getNewsName()) + "</div><div><span class=\"newstab\">"
                    + escapeHtml(this.paper.getNewsTab()) + "</span><span class=\"newstablocal01 fr\">" + escapeHtml(this.paper.getNewsTabLocal()) + "</span></div></div>");
            appendItems();
            // The scripts come after the blocks, so every img element already exists when the
            // width script below runs immediately.
            builder.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>");
            builder.append("<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
            // When any image is tapped, the script collects each img's src in document order with
            // 1-based indexes and finds the tapped image's index by matching src. It then calls
            // startPicNewsReader with the JSON list; with three images and the second one tapped,
            // the index is 2. If several images share a src, the last match wins. The second
            // script caps read_imggrp and read_img images at window width minus 20px, so a 360px
            // window gives 340px.
            builder.append("<script>                    \t\t\t\t\t\t\t\t\t"
                    + "$(function()                                    \t\t\t\t"
                    + "{                                                \t\t\t\t"
                    + "    $('img').bind('click', function()                          "
                    + "    {                             \t\t\t                \t"
                    + "       var imgs = [];                             \t\t\t\t"
                    + "       var index = 1;                            \t\t\t\t"
                    + "       var url = $(this).attr('src');             \t\t\t\t"
                    + "       $('img').each(function(idx)                             "
                    + "       {                            \t\t\t\t            "
                    + "         imgs.push({index:idx + 1, src: $(this).attr('src')}); "
                    + "         if(url == $(this).attr('src')) index = idx + 1;\t\t"
                    + "       });\t\t\t\t\t\t\t\t\t\t\t\t\t\t"
                    + "      var json = JSON.stringify(imgs);    \t\t\t\t    \t"
                    + "      console.log('startPicNewsReader()' + index );  \t\t    "
                    + "      startPicNewsReader(json,token,true, index);\t\t\t\t"
                    + "    });\t \t\t\t\t\t\t\t\t\t\t\t\t\t"
                    + "});\t \t\t\t\t\t\t\t\t\t\t\t\t\t\t"
                    + "</script>\t\t\t\t\t\t\t\t\t\t\t\t\t\t"
                    + "<script charset=\"utf-8\">\r\n" + "\tvar winWidth = $(window).width();\r\n"
                    + "\t$(\".read_imggrp img\").css(\"max-width\", winWidth - 20);\r\n"
                    + "\t$(\".read_img img\").css(\"max-width\", winWidth - 20);\r\n" + "</script>\r\n");

            // The font level is passed as a quoted string.
            builder.append("<script charset=\"utf-8\">setFontLevel('" + this.fontLevel + "')</script>");

            builder.append("</html>");
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
