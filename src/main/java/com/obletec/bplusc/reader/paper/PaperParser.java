/*
 * Reads the article file with a pull parser in one pass and fills a new PaperDocument, which it
 * returns, or null on any failure. Each parse call keeps its own local state. group and video hold
 * the open imggroup or video/audio element, so child elements attach to it. order numbers the
 * top-level blocks from 1 in document order. The instance keeps nothing between calls.
 */
package com.obletec.bplusc.reader.paper;

import android.text.TextUtils;
import android.util.Xml;

import com.obletec.bplusc.util.Logger;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a local periodical article (the chapter XML of a .meb file) into a PaperDocument. The
 * body elements are named after BlockType: paragraph (text, one paragraph a line), img (src, alt,
 * width, height, title, position, class), imggroup (src, alt, count, source, with img children),
 * and video/audio (poster, src, with mode children {quality, url} and capacity/rate texts).
 */
public final class PaperParser
{
    private static PaperParser instance;

    /**
     * Created on the first call and reused after that.
     */
    public static PaperParser getInstance()
    {
        if (instance == null)
        {
            instance = new PaperParser();
        }
        return instance;
    }

    /**
     * Any exception, such as a missing file, malformed XML or a tag BlockType.valueOf rejects,
     * logs the error and returns null. The partly built document is dropped.
     */
    public final PaperDocument parse(String path)
    {
        PaperDocument paper = new PaperDocument();
        ImgGroupBlock group = null;
        VideoBlock video = null;
        int order = 0;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path), "utf-8"))
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                // getName is null for text events, so each tag test puts the literal first.
                String tag = parser.getName();
                // Only the closing tags of imggroup, video and audio matter: they end the
                // container, and later children are no longer attached to it.
                if (event == XmlPullParser.END_TAG)
                {
                    if ("imggroup".equals(tag))
                    {
                        group = null;
                    }
                    else if ("video".equals(tag) || "audio".equals(tag))
                    {
                        video = null;
                    }
                    continue;
                }
                if (event != XmlPullParser.START_TAG)
                {
                    continue;
                }
                if ("title".equals(tag))
                {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the loop never sees that end tag.
                    paper.setTitle(parser.nextText());
                }
                else if ("paragraph".equals(tag))
                {
                    TextBlock block = new TextBlock();
                    // The builder inserts paragraphs as HTML (MMS text comes encoded and linkified),
                    // so the decoded XML text is encoded here.
                    block.setParagraphs(TextUtils.htmlEncode(parser.nextText().trim()).split("\r?\n"));
                    // The counter is pre-incremented, so the first block gets order 1.
                    add(paper, block, BlockType.paragraph, ++order);
                }
                else if ("img".equals(tag))
                {
                    ImgBlock img = new ImgBlock();
                    img.setImgSrc(parser.getAttributeValue(null, "src"));
                    img.setImgAlt(parser.getAttributeValue(null, "alt"));
                    img.setImgWidth(parser.getAttributeValue(null, "width"));
                    img.setImgHeight(parser.getAttributeValue(null, "height"));
                    img.setImgTitle(parser.getAttributeValue(null, "title"));
                    img.setImgPosition(parser.getAttributeValue(null, "position"));
                    img.setImgClass(parser.getAttributeValue(null, "class"));
                    img.setBodyTag(BlockType.img);
                    // An img inside an open imggroup goes only to the group. It gets its body tag
                    // but no order number, and it is not added to the document's block list.
                    if (group != null)
                    {
                        group.addImg(img);
                    }
                    else
                    {
                        add(paper, img, BlockType.img, ++order);
                    }
                }
                else if ("imggroup".equals(tag))
                {
                    group = new ImgGroupBlock();
                    group.setImgSrc(parser.getAttributeValue(null, "src"));
                    group.setImgAlt(parser.getAttributeValue(null, "alt"));
                    group.setGroupCount(parser.getAttributeValue(null, "count"));
                    group.setImgGroupSource(parser.getAttributeValue(null, "source"));
                    // The group is added before its children are read. Images added later through
                    // addImg reach the document through the same object.
                    add(paper, group, BlockType.imggroup, ++order);
                    // Cached by its src. A later group with the same src replaces it in the cache.
                    BackClickListener.getInstance().addImageGroup(group);
                }
                else if ("video".equals(tag) || "audio".equals(tag))
                {
                    // Video and audio share VideoBlock. The tag name itself picks the BlockType.
                    video = new VideoBlock();
                    video.posterUrl = parser.getAttributeValue(null, "poster");
                    video.videoUrl = parser.getAttributeValue(null, "src");
                    add(paper, video, BlockType.valueOf(tag), ++order);
                }
                else if (video != null && "mode".equals(tag))
                {
                    VideoMode mode = new VideoMode();
                    mode.quality = parser.getAttributeValue(null, "quality");
                    mode.url = parser.getAttributeValue(null, "url");
                    video.videoModes.add(mode);
                }
                else if (video != null && "capacity".equals(tag))
                {
                    video.mediaCapacities.add(parser.nextText());
                }
                else if (video != null && "rate".equals(tag))
                {
                    video.defaultRates.add(parser.nextText());
                }
            }
            reader.close();
        }
        catch (Exception e)
        {
            Logger.error("PaperParser", "parse " + path + ": " + e);
            return null;
        }
        return paper;
    }

    /**
     * Sets the body tag and order, then appends. Only top-level blocks go through here.
     */
    private static void add(PaperDocument paper, BaseBlock block, BlockType type, int order)
    {
        block.setBodyTag(type);
        block.setOrderNum(order);
        paper.addBlock(block);
    }
}
