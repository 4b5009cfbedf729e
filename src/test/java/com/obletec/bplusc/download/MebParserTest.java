/*
 * Checks MebParser and MebFileReader on an issue file served once TestEnv is started. The parse
 * helper writes the bytes to a temp file and builds a parser whose callback appends each reported
 * entry to results. The first test reads the metadata, the item table and then each article by
 * name. The second checks that reopening a reader releases its earlier file handle, and the third
 * feeds a truncated file.
 */
package com.obletec.bplusc.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.download.meb.ContentEntry;
import com.obletec.bplusc.download.meb.MebMetaInf;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MebParser on the stand-in's periodical files (issue p1-2: "Harbour festival", billed "Interview"). */
@RunWith(RobolectricTestRunner.class)
public class MebParserTest {
    /**
     * JUnit builds a new test instance per test, so this list starts empty each time. Entries
     * arrive in the order the parser invokes the callback.
     */
    private final List<ContentEntry> results = new ArrayList<>();

    /**
     * Each call writes a new temp file, so the parser reads exactly the bytes given here.
     */
    private MebParser parse(byte[] data) throws Exception {
        File file = File.createTempFile("issue", ".meb");
        Files.write(file.toPath(), data);
        return new MebParser(file.getPath(), (entry, status) -> results.add((ContentEntry) entry),
            RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the test environment so the issue URL is answered, then reads the whole response into
     * memory.
     */
    private static byte[] issue() throws Exception {
        TestEnv.start();
        try (InputStream in = new URL("http://wap.newsreader.example/bbc/p/meb.jsp?id=p1-2").openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void anIssueGivesItsNameDateArticlesAndCover() throws Exception {
        MebParser parser = parse(issue());
        MebMetaInf info = parser.loadNavPoints();
        assertEquals("Morning Paper", info.bookName);
        assertEquals("2013-05-01", info.publisherDate);
        List<ContentEntry> articles = parser.readItemTable();
        assertEquals(2, articles.size());
        for (ContentEntry article : articles) {
            // Each getBlockId call is expected to report its article through the callback, so
            // results.get(0) and get(1) follow the item table's order.
            parser.getBlockId(article.bookName);
        }
        assertEquals("Harbour festival", results.get(0).category);
        assertEquals("Boats and music filled the harbour.", results.get(0).language);
        assertEquals("Interview", results.get(1).category);
        // The cover (800 high) is written where the reader shows it from.
        assertTrue(parser.findItem("pre_cover_test"));
        assertTrue(new File("/data/data/com.solritra.client/bak_image/pre_cover_test").length() > 0);
    }

    @Test
    public void reopeningAReaderClosesTheFirstHandle() throws Exception {
        File file = File.createTempFile("issue", ".meb");
        Files.write(file.toPath(), issue());
        MebFileReader reader = new MebFileReader();
        reader.open(file.getPath());
        // The reader's open handle is private, so reflection reads the RandomAccessFile from the
        // first open before the second open replaces it.
        Field input = MebFileReader.class.getDeclaredField("input");
        input.setAccessible(true);
        RandomAccessFile first = (RandomAccessFile) input.get(reader);
        reader.open(file.getPath());
        // A closed RandomAccessFile has a closed channel, which is how the earlier handle's
        // release is observed.
        assertFalse(first.getChannel().isOpen());
    }

    @Test
    public void aDamagedFileGivesNoArticles() throws Exception {
        // Keeps only the first 60 bytes. The parser must still return a metadata object, with a
        // null bookName, and an empty item table rather than throw.
        MebParser parser = parse(Arrays.copyOf(issue(), 60));
        assertNull(parser.loadNavPoints().bookName);
        assertEquals(0, parser.readItemTable().size());
    }
}
