/*
 * Checks how TtsContentManager cuts text for speech. findSentences splits a string into Sentence
 * pieces, splitChunks groups those pieces into chunks, and nextChunk and getNextText hand the
 * chunks out. Each test makes these calls in that order, since the chunks come from the pieces of
 * the last findSentences call. getPosition then maps the player's progress back onto the text, so
 * getCurrentText restarts at the piece being read.
 */
package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.html.pagecontent.Sentence;

import java.util.List;

import org.junit.Test;

public class TtsContentManagerTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with a fresh manager.
     */
    private final TtsContentManager manager = new TtsContentManager(null);

    private static String sentence(int n) {
        // Pads "Sentence n" to 98 characters and adds ". ", so each sentence is exactly 100
        // characters long.
        return String.format("%-98s. ", "Sentence " + n);
    }

    @Test
    public void aSentenceEndsAtItsPunctuationAndTheTailStaysOpen() {
        List<Sentence> sentences = manager.findSentences("He said: \u201cNo!\u201d Then left. Yes");
        assertEquals(4, sentences.size());
        // A colon closes a piece much as end punctuation does, and the closing quote stays with
        // the "No!" piece together with its trailing space.
        assertEquals("He said: ", sentences.get(0).content);
        assertEquals("\u201cNo!\u201d ", sentences.get(1).content);
        assertEquals("Then left. ", sentences.get(2).content);
        assertTrue(sentences.get(2).isSentenceEnd);
        assertEquals("Yes", sentences.get(3).content);
        assertFalse(sentences.get(3).isSentenceEnd);
    }

    @Test
    public void sentencesAreGroupedIntoChunksOfAtMost512Characters() {
        StringBuilder text = new StringBuilder();
        for (int n = 1; n <= 6; n++) {
            text.append(sentence(n));
        }
        manager.findSentences(text.toString());
        manager.splitChunks();
        // Five sentences make 500 characters, and adding the sixth would give 600, over the 512
        // limit, so the first chunk stops at 500.
        assertEquals(text.substring(0, 500), manager.nextChunk());
        // getNextText looks at the next chunk without taking it, since the following nextChunk
        // returns the same text.
        assertEquals(sentence(6), manager.getNextText());
        assertEquals(sentence(6), manager.nextChunk());
        assertNull(manager.nextChunk());
    }

    @Test
    public void aSentenceLongerThanAChunkIsCut() {
        String text = "x".repeat(1100);
        manager.findSentences(text);
        manager.splitChunks();
        // A single 1100-character piece with no break in it is cut into 512 + 512 + 76.
        assertEquals(512, manager.nextChunk().length());
        assertEquals(512, manager.nextChunk().length());
        assertEquals(76, manager.nextChunk().length());
    }

    @Test
    public void readingResumesAtTheSentenceBeingRead() {
        manager.setListener(new TtsListener() {
        });
        manager.findSentences("One, two.\nThree, four. Five.");
        manager.splitChunks();
        manager.nextChunk();
        // The player has reached "Three" (its piece began at 12).
        manager.getPosition(50f, 12);
        assertEquals("Three, four. Five.", manager.getCurrentText());
        // Played on from there: its piece "four. " began at 7 of the text handed over.
        manager.getPosition(80f, 7);
        assertEquals("four. Five.", manager.getCurrentText());
    }
}
