package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * One article to show as a paper page: its heading (title, creator, publisher date, author) and
 * its body blocks in order. Built by PaperParser (local periodical), MmsManager and
 * MmsPaperParser (MMS), read by PaperPageHtmlBuilder.
 */
public final class PaperDocument
{
    private String id;
    private String title;
    private String creator;
    private String publisherDate;
    private String author;
    private final ArrayList blocks = new ArrayList();

    public final void setId(String id)
    {
        this.id = id;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setCreator(String creator)
    {
        this.creator = creator;
    }

    public final void setPublisherDate(String publisherDate)
    {
        this.publisherDate = publisherDate;
    }

    public final void setAuthor(String author)
    {
        this.author = author;
    }

    public final String getTitle()
    {
        return title;
    }

    /** The big heading line. */
    public final String getNewsName()
    {
        return title;
    }

    /** The byline: author followed by the creator. */
    public final String getNewsTab()
    {
        return (author == null ? "" : author) + (creator == null ? "" : creator);
    }

    /** The right-hand tab: the publisher date. */
    public final String getNewsTabLocal()
    {
        return publisherDate == null ? "" : publisherDate;
    }

    public final void addBlock(BaseBlock block)
    {
        blocks.add(block);
    }

    public final ArrayList getBlocks()
    {
        return blocks;
    }
}
