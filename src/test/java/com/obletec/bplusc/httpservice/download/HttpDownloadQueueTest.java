/*
 * Tests HttpDownloadQueue's range logic without a network. setUp swaps the singleton's connection
 * for Answer, which records the request headers it is given and replies with set headers and body.
 * It also points the queue at one URL, derives the book file from it and deletes that file.
 * requestRange is checked against files of different lengths already on disk, and downloadFile
 * against a reply with and without Content-Range. tearDown restores the original connection and
 * clears the fields, because the singleton outlives each test.
 */
package com.obletec.bplusc.httpservice.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.cache.CacheKey;
import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.cache.ResponseCache;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.StorageUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The queue's Range requests and its reading of the answer's Content-Range. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloadQueueTest {
    private static final String URL = "http://files.test/bbc/content/p.meb";

    /** A connection that keeps the headers asked for and answers with set headers and body. */
    private static final class Answer implements ResponseCache {
        /**
         * putAll collects the request headers, so the Range value can be read after requestRange.
         */
        final Map asked = new HashMap();
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];

        public InputStream openStream() { return new ByteArrayInputStream(body); }
        public boolean store(String url, HttpMethod method) { return true; }
        public void put(CacheKey key, Object value) { }
        public void putAll(Map map) { asked.putAll(map); }
        public String get(String key) { return headers.get(key); }
        public void remove(int key) { }
        public int size() { return 206; }
        public void setMaxAge(int maxAge) { }
        public boolean isValid() { return true; }
        public void disconnect() { }
    }

    private HttpDownloadQueue queue;
    private ResponseCache connection;
    private Answer answer;
    private File file;

    @Before
    public void setUp() {
        // getInstance returns the shared queue, so every field set here is undone in tearDown.
        queue = HttpDownloadQueue.getInstance();
        answer = new Answer();
        connection = queue.httpConnection;
        queue.httpConnection = answer;
        queue.downloadType = DownloadType.DOWNLOAD_START;
        queue.url = URL;
        queue.downloadData = new DownloadItem();
        queue.downloadContent = new downloadContent();
        queue.callbackHandler = new Handler(Looper.getMainLooper());
        // The file name is AppInfo's hash of the URL plus .meb, in the books directory. Deleting
        // it makes each test start with nothing on disk.
        file = new File(StorageUtil.getBooksDir() + AppInfo.hashName(URL) + ".meb");
        file.delete();
    }

    @After
    public void tearDown() {
        queue.httpConnection = connection;
        queue.downloadData = null;
        queue.downloadContent = null;
        queue.url = null;
        queue.downloadType = null;
        queue.totalSize = 0;
    }

    private void writeFile(int length) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
    }

    @Test
    public void rangesAreAskedIn800KChunksFromWhatIsOnDisk() throws Exception {
        // With a total of 2,000,000 and nothing on disk, the first range runs from 0 to 0 + 819200
        // (800 × 1024).
        queue.totalSize = 2000000;
        assertTrue(queue.requestRange());
        assertEquals("bytes=0-819200", answer.asked.get("Range"));

        writeFile(819201);
        assertTrue(queue.requestRange());
        // With 819201 bytes on disk, the range starts there and ends 819200 later at 1638401, and
        // the on-disk length becomes the progress.
        assertEquals("bytes=819201-1638401", answer.asked.get("Range"));
        assertEquals(819201, queue.downloadData.downloadProgress);

        writeFile(1500000);
        assertTrue(queue.requestRange());
        // 1,500,000 + 819,200 would pass the 2,000,000 total, so the range is left open-ended.
        assertEquals("bytes=1500000-", answer.asked.get("Range"));

        writeFile(2000000);
        // With the whole file already present there is no request, and state 3 marks the download
        // done.
        assertFalse(queue.requestRange());
        assertEquals(3, queue.downloadData.downloadState);
    }

    @Test
    public void theAnswersContentRangeGivesTheTotalAndItsAbsenceStopsTheDownload() throws Exception {
        // 10 bytes on disk and a progress of 10 match the reply's range of bytes 10 to 19 out of
        // 20.
        writeFile(10);
        queue.downloadData.downloadProgress = 10;
        answer.headers.put("Content-Range", "bytes 10-19/20");
        answer.headers.put("Content-disposition", "attachment;filename=p.meb");
        answer.body = new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        // The 10 body bytes are appended after the existing zeros, progress becomes the total of
        // 20, and the state becomes 3.
        assertTrue(queue.downloadFile());
        assertEquals(20, queue.downloadData.downloadProgress);
        assertEquals(3, queue.downloadData.downloadState);
        // The expected file is ten zero bytes followed by the body.
        byte[] whole = new byte[20];
        System.arraycopy(answer.body, 0, whole, 10, 10);
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));

        // Without Content-Range the total is unknown, so downloadFile returns false and the state
        // becomes 1.
        answer.headers.remove("Content-Range");
        queue.downloadData.downloadState = 0;
        assertFalse(queue.downloadFile());
        assertEquals(1, queue.downloadData.downloadState);
    }
}
