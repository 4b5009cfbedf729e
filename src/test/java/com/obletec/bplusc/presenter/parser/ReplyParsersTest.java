/*
 * Tests the parsers that turn reply documents into app values. ResponseParser makes a
 * name-to-value map from a descriptions reply, ChapterParser reads a download-content reply, and
 * FascicleListLoader reads a chapter-info reply from a file. doc wraps a reply element in a
 * Response root, so each test states only the reply body.
 */
package com.obletec.bplusc.presenter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.obletec.bplusc.database.form.DownloadItemExtra;

public class ReplyParsersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ResponseData doc(String rsp) throws Exception {
        String xml = "<Response>" + rsp + "</Response>";
        return new DocumentParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), "reply.xml");
    }

    @Test
    public void descriptionsBecomeKeyValueMap() throws Exception {
        // Each Parameter's name becomes a key, and its value text is kept verbatim, braces and
        // quotes included. A reply with no ParameterList gives an empty map, not null.
        HashMap<String, String> map = ResponseParser.parse(doc("<GetDescriptionsRsp><ParameterList>"
                + "<Parameter><name>pub_client_smstoken_switch</name><value>{1,\"106\"}</value></Parameter>"
                + "<Parameter><name>pub_members_enjoy_bc_id</name><value>{7,8,9}</value></Parameter>"
                + "</ParameterList></GetDescriptionsRsp>"));
        assertEquals(2, map.size());
        assertEquals("{1,\"106\"}", map.get("pub_client_smstoken_switch"));
        assertEquals("{7,8,9}", map.get("pub_members_enjoy_bc_id"));
        assertEquals(0, ResponseParser.parse(doc("<GetDescriptionsRsp/>")).size());
    }

    @Test
    public void downloadContentReplyGivesUrlSizeAndType() throws Exception {
        // The fields land in ParsedChapter as the parser maps them: url in contentId, uri in
        // subtitle, size parsed as a long, mimeType in savePath, and fileType as text.
        ParsedChapter chapter = new ChapterParser(doc("<DownloadContentRsp><url>http://h/f.meb</url>"
                + "<uri>u1</uri><size>5242880</size><mimeType>meb</mimeType><fileType>2</fileType>"
                + "</DownloadContentRsp>")).parse();
        assertEquals("http://h/f.meb", chapter.getContentId());
        assertEquals("u1", chapter.getSubtitle());
        assertEquals(5242880L, chapter.getSize());
        assertEquals("meb", chapter.getSavePath());
        assertEquals("2", chapter.getFileType());
        // A missing size reads as 0, and a reply of another type makes parse return null.
        assertEquals(0L, new ChapterParser(doc("<DownloadContentRsp><url>x</url></DownloadContentRsp>")).parse().getSize());
        assertNull(new ChapterParser(doc("<GetChapterInfoRsp/>")).parse());
    }

    @Test
    public void fascicleListLoadsFromAnyReplyFile() throws Exception {
        File file = folder.newFile("getChapterInfo.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("<Response><GetChapterInfoRsp><FascicleList>"
                + "<Fascicle><contentId>c1</contentId><fascicleId>f1</fascicleId><fascicleName>Vol 1</fascicleName>"
                + "<url>http://h/f1</url><size>100</size><mimeType>meb</mimeType></Fascicle>"
                + "<Fascicle><contentId>c1</contentId><fascicleId>f2</fascicleId></Fascicle>"
                + "</FascicleList></GetChapterInfoRsp></Response>").getBytes("UTF-8"));
        out.close();
        // Each Fascicle fills one DownloadItemExtra by the loader's mapping: fascicleId into
        // chapterTitle, fascicleName into chapterId, url into volumeId, size into extraData, and
        // mimeType into chapterSize.
        ArrayList<DownloadItemExtra> list = FascicleListLoader.load(file.getPath());
        assertEquals(2, list.size());
        DownloadItemExtra first = list.get(0);
        assertEquals("c1", first.contentId);
        assertEquals("f1", first.chapterTitle);
        assertEquals("Vol 1", first.chapterId);
        assertEquals("http://h/f1", first.volumeId);
        assertEquals("100", first.extraData);
        assertEquals("meb", first.chapterSize);
        assertEquals("f2", list.get(1).chapterTitle);
        // Elements a Fascicle lacks stay null, and a file that does not exist makes load return
        // null.
        assertNull(list.get(1).volumeId);
        assertNull(FascicleListLoader.load(new File(folder.getRoot(), "missing.xml").getPath()));
    }
}
