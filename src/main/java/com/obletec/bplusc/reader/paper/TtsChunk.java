/*
 * One piece of text queued for speech, tied to absolute positions in the whole content through
 * startIndex and endIndex. TtsContentManager.splitChunks creates chunks and may merge a later one
 * in with append2. Each chunk re-splits its own text into sentences. While speaking, advance
 * records how far playback got, and getTextFromOffset restarts from the next sentence boundary
 * after that point.
 */
package com.obletec.bplusc.reader.paper;

import com.neusoft.html.pagecontent.Sentence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TtsChunk {
	
	final TtsContentManager manager;
    
	int endIndex;
    boolean isLast = false;
    int length;
    /**
     * mergedLength, chunkStart and chunkEnd record the chunk last merged by append2.
     */
    private int mergedLength;
    private int chunkStart;
    private int chunkEnd;
    private com.obletec.bplusc.reader.config.ReaderConfig config= null;
    private int offset = 0;
    private int playedOffset = 0;
    String text;
    boolean sentenceEnd;
    private int startIndex;
    private List sentences;

    public TtsChunk(final TtsContentManager manager, final String text, final int startIndex, final int endIndex, final boolean sentenceEnd) {
    	super();
        this.manager = manager;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.text = text;
        if (this.text != null) {
            this.length = this.text.length();
            this.sentences = this.splitSentences();
        }
        this.sentenceEnd = sentenceEnd;
    }
    /**
     * Splits like TtsContentManager.findSentences, but positions are relative to this chunk's
     * text, no sentence text is stored, and it replaces the shared static matcher.
     */
    private List splitSentences() {
    	if (this.sentences == null) {
            this.sentences = new ArrayList();
        }
    	this.sentences.clear();
    	if (this.sentences == null || this.sentences.size() <= 0) {
    		this.sentences = new ArrayList();
    		TtsContentManager.matcher = TtsContentManager.SENTENCE_PATTERN.matcher(this.text);
    		final int length = this.text.length();
    		int n = 0;
    		while (TtsContentManager.matcher.find()) {
    			final int start = TtsContentManager.matcher.start();
    			final int end = TtsContentManager.matcher.end();
    			this.sentences.add(new Sentence(n, start, end, true, null));
    			n = end;
    		}
    			if (n < length) {
    				this.sentences.add(new Sentence(n, length, length, false, null));
    			}
    	}
    	return this.sentences;
    }
    
    /**
     * Maps a 0–100 percentage of the unplayed remainder to an absolute index: with length 200,
     * offset 50, startIndex 1000 and n 40, the result is 150*40/100 + 50 + 1000 = 1110.
     */
    public final int percentToPosition(final float n) {
        return (int)((this.length - this.offset) * n / 100.0f) + this.offset + this.startIndex;
    }
    
    /**
     * n counts characters spoken since offset; the result is an absolute content index.
     */
    public final int advance(final int n) {
        this.playedOffset = this.offset + n;
        return this.playedOffset + this.startIndex;
    }
    
    /**
     * endIndex grows by the other chunk's length, which matches that chunk's end when the two are
     * contiguous; sentences are then recomputed over the joined text.
     */
    public final void append2(final TtsChunk ttsChunk) {
        if (ttsChunk != null) {
            this.text = String.valueOf(this.text) + ttsChunk.text;
            this.length += ttsChunk.length;
            this.endIndex += ttsChunk.length;
            this.sentenceEnd = ttsChunk.sentenceEnd;
            this.mergedLength = ttsChunk.length;
            this.chunkStart = ttsChunk.startIndex;
            this.chunkEnd = ttsChunk.endIndex;
            this.sentences = this.splitSentences();
        }
    }
    
    public final boolean isSentenceEnd() {
        return this.sentenceEnd;
    }
    
    public final void markSentenceEnd() {
        this.sentenceEnd = true;
    }
    
    /**
     * Picks the first sentence whose tagIndex is past playedOffset, or the last sentence if none
     * is, moves offset to its start, and returns the rest with line breaks turned into commas. The
     * text must be non-empty, which guarantees at least one sentence.
     */
    public final String getTextFromOffset() {
        final Iterator<Sentence> iterator = this.sentences.iterator();
        int index;
        while (true) {
            if (!iterator.hasNext()) {
            	index = -1;
            	break;
            }
            final Sentence nextSentence = iterator.next();
            if (nextSentence.tagIndex > this.playedOffset) {
                index = this.sentences.indexOf(nextSentence);
                break;
            }
        }
        final int n = index >= this.sentences.size() || index == -1 ? this.sentences.size() - 1 : index;
        this.offset = ((Sentence) this.sentences.get(n)).startIndex;
        final String replaceAll = this.text.substring(this.offset).replaceAll("[\r\n]", ",");
        return replaceAll;
    }
    
    /**
     * Also clears the manager's sentence list, so findSentences must run again before splitChunks
     * can add chunks.
     */
    public final void release() {
        this.text = null;
        if (this.sentences != null) {
            this.sentences.clear();
            this.sentences = null;
        }
        if (this.manager.sentences != null) {
        	this.manager.sentences.clear();
        	this.manager.sentences = null;
        }
        this.config = null;
    }
}
