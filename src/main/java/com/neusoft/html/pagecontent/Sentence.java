package com.neusoft.html.pagecontent;

/**
 * A sentence span of a text read aloud: it starts at startIndex, its ending match starts at
 * tagIndex, and it ends at endIndex. content may be null.
 */
public class Sentence {
    public int startIndex;
    public int tagIndex;
    public int endIndex;
    public int contentCount;
    public String content;
    public boolean isSentenceEnd;

    public Sentence(int startIndex, int tagIndex, int endIndex, boolean isSentenceEnd, String content) {
        this.startIndex = startIndex;
        this.tagIndex = tagIndex;
        this.endIndex = endIndex;
        this.isSentenceEnd = isSentenceEnd;
        this.content = content;
        this.contentCount = endIndex - startIndex;
    }
}
