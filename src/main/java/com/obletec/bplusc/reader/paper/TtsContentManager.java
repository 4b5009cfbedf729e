/*
 * Prepares text for speech and hands it out chunk by chunk. findSentences splits the content with
 * SENTENCE_PATTERN, and splitChunks packs the sentences into TtsChunk objects of at most 512
 * characters. nextChunk, getCurrentText and getPosition then walk that list through currentIndex
 * and currentChunk. reset releases every chunk, and releasing a chunk also drops the sentence
 * list, so the sequence starts again at findSentences. Chunk access is synchronized on the
 * manager; findSentences is not.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.bplusc.util.Logger;
import com.neusoft.html.pagecontent.Sentence;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TtsContentManager
{
	/**
	 * When null, hasNextChunk always reports true and getPosition returns 0.
	 */
	private TtsListener listener; 
    public String content;
    private Context context;
    private List chunks;
    private TtsChunk currentChunk;
    /**
     * Index of the chunk last returned by nextChunk; -1 before the first call.
     */
    private int currentIndex;
    /**
     * A sentence ends at a run of line breaks, at dots that end the text, at a run of the listed
     * full-width or ASCII punctuation with any closing brackets, quotes or spaces after it, or at
     * dots followed by at least one such closing mark.
     */
    protected static final Pattern SENTENCE_PATTERN = Pattern.compile("([\r\n]+)|((\\.)+$)|([，。；：？！…～—,;:?!．]+[）}】」～’》”\\)〉｝>］\" \t\f]*([\r\n]+)?)|(\\.+[）}】」～’》”\\)〉｝>］\" \t\f]+([\r\n]+)?)");
    /**
     * Shared by every instance and by TtsChunk.splitSentences; each split replaces it.
     */
    protected static Matcher matcher;
    public com.obletec.bplusc.reader.config.ReaderConfig readerConfig;
    List sentences;
    
    public TtsContentManager(final Context context) {
        super();
        this.currentIndex = -1;
        this.currentChunk = null;
        this.chunks = new ArrayList();
        this.sentences = null;
        this.context = context;
    }
    
    /**
     * Removes chunks from the front and releases each one; i must not exceed the list size.
     */
    private synchronized void releaseChunks(int i) {
    	for (int n = 0; n < i; n++) {
            final TtsChunk chunk = (TtsChunk) this.chunks.get(0);
            this.chunks.remove(chunk);
            chunk.release();
        }
    }
    
    /**
     * True when the next chunk exists and is sentence-ended, or whenever no listener is set.
     */
    private synchronized boolean hasNextChunk() {
    	final int n = this.currentIndex + 1;
        boolean b;
        if (this.chunks.size() > 0 && n < this.chunks.size() && ((TtsChunk) this.chunks.get(n)).isSentenceEnd() || this.listener == null) {
        	b = true;
        } else {
        	try {
        		b = false;
        	} catch (Exception e) {
        		e.printStackTrace();
        		b = false;
        	}
        }
        return b;
    }
    
    /**
     * Returns the absolute index reached after n2 characters of the current chunk, or 0 when there
     * is no listener or no current chunk.
     */
    public final synchronized int getPosition(final float n, final int n2) {
        int advance = 0;
        if (this.listener != null && this.currentChunk != null) {
        	advance = this.currentChunk.advance(n2);
        	this.currentChunk.percentToPosition(n);
        }
        return advance;
    }
    
    /**
     * Rebuilds the sentence list for new content, and null content returns null. Example: "Hi,
     * you." yields one sentence ending after ", " at 4 and one from 4 ending at the final dot at
     * 8, each carrying its text.
     */
    public final List findSentences(final String content) {
    	Logger.info("TTSContentManager", "findSentence(...) content = " + this.content);
    	if (content == null) {
    		return null;
    	} 
    	this.content = content;
    	
    	if (this.sentences == null) {
    		this.sentences = new ArrayList();
    	}
    	this.sentences.clear(); 
    	
    	if (this.sentences == null || this.sentences.size() <= 0) {
	    	this.sentences = new ArrayList();
	        TtsContentManager.matcher = TtsContentManager.SENTENCE_PATTERN.matcher(this.content);
	        
	        final int length = this.content.length();
	        int n = 0;
			while (TtsContentManager.matcher.find()) {
				final int start = TtsContentManager.matcher.start();
				final int end = TtsContentManager.matcher.end();
				this.sentences.add(new Sentence(n, start, end, true, this.content.substring(n, end)));
				n = end;
			}
			// Text after the last match becomes a final sentence marked as not ended.
			if (n < length) {
				this.sentences.add(new Sentence(n, length, length, false, this.content.substring(n, length)));
			}
    	}
    	return this.sentences;
    }
    
    /**
     * Leaves the listener in place; the next nextChunk call starts again at index 0.
     */
    public final synchronized void reset() {
    	if (this.chunks != null && this.chunks.size() > 0) {
    		this.releaseChunks(this.chunks.size());
    	}
        this.currentChunk = null;
        this.currentIndex = -1;
        this.readerConfig = null;
    }
    
    public final void setListener(final TtsListener ttsListener) {
        this.listener = ttsListener;
    }
    
    public final synchronized String getCurrentText() {
        String textFromOffset = null;
        if (this.currentChunk != null) {
        	textFromOffset = this.currentChunk.getTextFromOffset();
        }
        return textFromOffset;
    }
    
    /**
     * Peeks at the next chunk's text without moving currentIndex; null when that chunk is missing
     * or not ready.
     */
    public final synchronized String getNextText() {
        String text = null;
        if (this.hasNextChunk() && this.currentIndex + 1 < this.chunks.size()) {
        	text = ((TtsChunk)this.chunks.get(this.currentIndex + 1)).text;
        }
        return text;
    }
    
    // Groups the sentences into chunks of at most 512 characters; longer sentences are cut into pieces.
    public final synchronized void splitChunks() {
    	if (this.sentences != null && this.sentences.size() > 0) {
    		final int n = 512;
    		boolean lastFlag = false;
    		TtsChunk curElem = null;
    		int len = 0;
    		// An unfinished last chunk from an earlier call is continued.
    		if (this.chunks != null && this.currentIndex < this.chunks.size() - 1) {
    			curElem = (TtsChunk) this.chunks.get(this.chunks.size() - 1);
    			if (curElem.isSentenceEnd()) {
    				curElem = null;
    			}
    		}
    		if (curElem != null) {
    			len = curElem.length;
    			lastFlag = true;
    		}
    		final int sentenceCount = this.sentences.size();
    		TtsChunk elem = null;
    		String combineStr = "";
    		int combinePos = 0;
    		int chunkCount = 0;
            for (int i = 0; i < sentenceCount; i++) {
            	final Sentence curSentence = (Sentence) this.sentences.get(i); 
            	// A sentence of 512 or more characters closes any continued chunk and is cut into
            	// ended chunks. For 1100 characters the pieces are 0–512, 512–1024 and then the
            	// remainder 1024–1100.
            	if (curSentence.contentCount >= n) {
                	if (curElem != null) {
                		curElem.markSentenceEnd();
                		curElem = null;
                    }
                	int sentenceOffset = 0;
                	while (true) {
                		int textIndex = sentenceOffset + n;
                		// Once a full step would overshoot, only a non-empty remainder is added,
                		// so a length of exactly 1024 adds nothing more.
                		if (textIndex > curSentence.contentCount) {
                			if (sentenceOffset < curSentence.contentCount) {
                				final String substring = curSentence.content.substring(sentenceOffset, curSentence.contentCount);
                				final int n5 = curSentence.startIndex + sentenceOffset;
                				curElem = new TtsChunk(this, substring, n5, curSentence.contentCount + curSentence.startIndex, true);
                				this.chunks.add(curElem);
                			}
                			lastFlag = false;
                			elem = null;
                			len = 0;
                			combineStr = "";
                			break;
                		}
                		if (textIndex > curSentence.contentCount) {
                			textIndex = curSentence.contentCount;
                		}
                		final String substring = curSentence.content.substring(sentenceOffset, textIndex);
                		final int textOffset = curSentence.startIndex + sentenceOffset;
                		final int textEnd = curSentence.startIndex + textIndex;
                		this.chunks.add(new TtsChunk(this, substring, textOffset, textEnd, true));
                		sentenceOffset = textIndex;
                	}
                } else {
                	// Shorter sentences accumulate in combineStr until the next one would pass
                	// 512. With 300, 200 and 100 characters, 500 fits but 600 would not, so the
                	// first two form one chunk and the final sentence forms its own.
                	int newLen = len + curSentence.contentCount;
                	if (newLen <= n) {
                		combineStr = String.valueOf(combineStr) + curSentence.content;
                		if (i < sentenceCount - 1) {
                			final Sentence nextSentence = (Sentence) this.sentences.get(i + 1);
                			// The second-to-last sentence also closes a chunk when the last one
                			// has no ending punctuation, so that trailing fragment goes alone.
                			if (nextSentence.contentCount + newLen > n || i == sentenceCount - 2 && !nextSentence.isSentenceEnd) {
                				elem = new TtsChunk(this, combineStr, combinePos, curSentence.endIndex, curSentence.isSentenceEnd);
                			}
                		} else {
                			// If no chunk was combined earlier in this call, the final chunk
                			// counts as ended; otherwise it takes the sentence's own flag.
                			final boolean sentenceEnd = chunkCount == 0 ? true : curSentence.isSentenceEnd;
                			elem = new TtsChunk(this, combineStr, combinePos, curSentence.endIndex, sentenceEnd);
                		}
                	} else {
                		newLen = len;
                	}
                	// A continued chunk absorbs the new piece instead of a new entry being added.
                	if (elem != null) {
                		if (curElem != null) {
                			curElem.append2(elem);
                			curElem.markSentenceEnd();
                			curElem.isLast = lastFlag;
                			curElem = null;
                		} else {
                			this.chunks.add(elem);
                		}
                		// An added chunk is then marked ended whatever its last sentence said, and
                		// combinePos moves to its end for the next chunk.
                		if (!elem.sentenceEnd) {
                			elem.sentenceEnd = true;
                		}
                		combinePos = elem.endIndex;
                		elem = null;
                		len = 0;
                		combineStr = "";
                		chunkCount++;
                	} else {
                		len = newLen;
                	}
                }
            }
        }
    }
    
    /**
     * Advances and returns the next chunk's text; past the end, the failed get yields null, but
     * currentIndex still moves on.
     */
    public final synchronized String nextChunk() {
        String text;
        try {
            ++this.currentIndex;
            this.currentChunk = (TtsChunk)this.chunks.get(this.currentIndex);
            text = this.currentChunk.text;
        }
        catch (Exception e) {
        	e.printStackTrace();
        	text = null;
        }
        return text;
    }
}
