package com.neusoft.layout.custom;

/**
 * Builds a paragraph as a document builder would: its text and content length, with the top
 * margin, first-line indent and left-aligned last line of a paragraph that starts on the page.
 */
public final class Paragraphs {
    public static TextLayoutElement of(String text) {
        TextLayoutElement paragraph = new TextLayoutElement();
        paragraph.text = text;
        paragraph.setContentLength(text.length());
        paragraph.blockTopMargin = true;
        paragraph.blockLeftAlign = true;
        return paragraph;
    }
}
