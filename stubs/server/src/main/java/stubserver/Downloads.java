package stubserver;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.el;

/**
 * The stand-in server's content downloads with Range, subscriptions (purchases), fascicles, update
 * check and APK, plugins and videos.
 *
 * Interfaces: downloadContent (contentId) -> DownloadContentRsp/{url,uri,size,mimeType,fileType};
 * subscribeContent (contentId) -> 0 once a test has paid for it, else 2049 (not paid);
 * batchDownloadFascicle (contentId) -> BatchDownloadFascicleRsp.FascicleList.Fascicle/{contentId,
 * fascicleId,fascicleName,url,size,mimeType}; getChapterInfo (contentId) -> GetChapterInfoRsp/
 * {contentId,title,description,author,publisher}; checkUpdate (header Version) ->
 * CheckUpdateRsp.ClientInfo/{updateVersion,updateURL,mustUpdate,updateMessage} when the release held
 * is newer, else 7016; getPluginList -> GetPluginListRsp.PluginList.Plugin/{pluginId,name,type,
 * version,size,url}; adapterTerminalMediaCapacity (adapterTerminalMediaCapacity, defaultRate, one
 * pair each) -> AdapterTerminalMediaCapacityRsp.MediaUrlList.MediaUrl/{quality,url (URL-encoded)}.
 * An unknown content answers 6201. Pages and files: video_play.jsp?ftl_video=<page url> ->
 * {"rstp_url":"<stream url>"}; /bbc/content/, /bbc/update/, /bbc/plugins/, /bbc/video/ serve their
 * files, a "Range: bytes=a-[b]" asked for with 206, Content-Range and Content-disposition.
 */
public final class Downloads {

    /** A downloadable content: its file, whether it is charged, its fascicles. */
    public static final class Content {
        public final String id;
        public final String name;
        final String fileName;
        final byte[] data;
        public final boolean charged;
        public String author = "";
        public String publisher = "";
        public String description = "";
        final List<Content> fascicles = new ArrayList<>();

        Content(String id, String name, String fileName, byte[] data, boolean charged) {
            this.id = id;
            this.name = name;
            this.fileName = fileName;
            this.data = data;
            this.charged = charged;
        }
    }

    private final Map<String, Content> contents = new LinkedHashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String[]> plugins = new LinkedHashMap<>();
    private final Map<String, String> videos = new LinkedHashMap<>();
    /** What the file requests asked for, in order: "<path> <Range header or whole>". */
    public final List<String> fetches = Collections.synchronizedList(new ArrayList<>());
    /** How long each file fetch waits before it is answered: a slow line, when a test sets it. */
    public volatile int delayMillis;
    private String releaseVersion;
    private boolean releaseMandatory;
    private String releaseMessage;

    Downloads(StubServer server) {
        server.addInterface("downloadContent", this::downloadContent);
        server.addInterface("subscribeContent", this::subscribeContent);
        server.addInterface("batchDownloadFascicle", this::batchDownloadFascicle);
        server.addInterface("getChapterInfo", this::getChapterInfo);
        server.addInterface("checkUpdate", this::checkUpdate);
        server.addInterface("getPluginList", this::getPluginList);
        server.addInterface("adapterTerminalMediaCapacity", this::adapterTerminalMediaCapacity);
        server.addInterface("video_play.jsp", this::videoPlay);
        server.addRoute(this::file);
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(zip);
            out.putNextEntry(new ZipEntry("video/libPEHttpBase.so"));
            out.write(bytes(4096, 7));
            out.close();
            addPlugin("0202", "Video player", "zip", "1", zip.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        addPlugin("0203", "PDF reader", "apk", "1", bytes(300000, 3));
        addPlugin("0204", "Office documents", "apk", "1", bytes(300000, 4));
        setRelease("1.1", false, "A new version is ready.", bytes(900000, 11));
    }

    /** A content of the given size whose file is named fileName (its extension is kept). */
    public Content addContent(String id, String name, String fileName, byte[] data, boolean charged) {
        Content content = new Content(id, name, fileName, data, charged);
        contents.put(id, content);
        files.put("/bbc/content/" + fileName, data);
        return content;
    }

    /** A fascicle of a periodical content. */
    public Content addFascicle(Content periodical, String fascicleId, String name, byte[] data) {
        Content fascicle = new Content(fascicleId, name, fascicleId + ".meb", data, periodical.charged);
        periodical.fascicles.add(fascicle);
        files.put("/bbc/content/" + fascicle.fileName, data);
        return fascicle;
    }

    /** The test's own purchase of a charged content. */
    public void pay(String contentId) {
        paid.add(contentId);
    }

    public void setRelease(String version, boolean mandatory, String message, byte[] apk) {
        releaseVersion = version;
        releaseMandatory = mandatory;
        releaseMessage = message;
        files.put("/bbc/update/client-" + version + ".apk", apk);
    }

    public void addPlugin(String id, String name, String type, String version, byte[] data) {
        String path = "/bbc/plugins/" + id + "." + type;
        plugins.put(id, new String[] { name, type, version, path });
        files.put(path, data);
    }

    /** A video shown on pageUrl; the stream is data (the player stand-in plays 1 byte a ms). */
    public String addVideo(String pageUrl, byte[] data) {
        String path = "/bbc/video/" + (videos.size() + 1) + ".mp4";
        videos.put(pageUrl, path);
        files.put(path, data);
        return path;
    }

    /** size bytes, byte i being (i * seed) mod 251. */
    public static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * seed % 251);
        }
        return data;
    }

    private static String base(Request r) {
        return "http://" + r.host;
    }

    private Reply downloadContent(Request r) {
        Content content = contents.get(r.param("contentId"));
        if (content == null) {
            return Reply.error("6201", "DownloadContentRsp");
        }
        if (content.charged && !paid.contains(content.id)) {
            return Reply.error("2049", "DownloadContentRsp");
        }
        return Reply.xml("0", "DownloadContentRsp", el("url", base(r) + "/bbc/content/" + content.fileName)
                + el("uri", content.name) + el("size", content.data.length)
                + el("mimeType", "application/octet-stream") + el("fileType", "1"));
    }

    private Reply subscribeContent(Request r) {
        Content content = contents.get(r.param("contentId"));
        if (content == null) {
            return Reply.error("6201", "SubscribeContentRsp");
        }
        return Reply.error(!content.charged || paid.contains(content.id) ? "0" : "2049", "SubscribeContentRsp");
    }

    private Reply batchDownloadFascicle(Request r) {
        Content content = contents.get(r.param("contentId"));
        if (content == null) {
            return Reply.error("6201", "BatchDownloadFascicleRsp");
        }
        StringBuilder list = new StringBuilder();
        for (Content f : content.fascicles) {
            list.append("<Fascicle>").append(el("contentId", content.id)).append(el("fascicleId", f.id))
                    .append(el("fascicleName", f.name)).append(el("url", base(r) + "/bbc/content/" + f.fileName))
                    .append(el("size", f.data.length)).append(el("mimeType", "application/octet-stream"))
                    .append("</Fascicle>");
        }
        return Reply.xml("0", "BatchDownloadFascicleRsp", "<FascicleList>" + list + "</FascicleList>");
    }

    private Reply getChapterInfo(Request r) {
        Content content = contents.get(r.param("contentId"));
        if (content == null) {
            return Reply.error("6201", "GetChapterInfoRsp");
        }
        return Reply.xml("0", "GetChapterInfoRsp", el("contentId", content.id) + el("title", content.name)
                + el("description", content.description) + el("author", content.author)
                + el("publisher", content.publisher));
    }

    private Reply checkUpdate(Request r) {
        if (!newer(releaseVersion, r.header("Version"))) {
            return Reply.error("7016", "CheckUpdateRsp");
        }
        return Reply.xml("0", "CheckUpdateRsp", "<ClientInfo>" + el("updateVersion", releaseVersion)
                + el("updateURL", base(r) + "/bbc/update/client-" + releaseVersion + ".apk")
                + el("mustUpdate", releaseMandatory) + el("updateMessage", releaseMessage) + "</ClientInfo>");
    }

    /** Whether dotted version a is above b ("1.10" above "1.9"); any version is above none. */
    static boolean newer(String a, String b) {
        if (b == null) {
            return true;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? Integer.parseInt(x[i]) : 0, n = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (m != n) {
                return m > n;
            }
        }
        return false;
    }

    private Reply getPluginList(Request r) {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, String[]> p : plugins.entrySet()) {
            String[] v = p.getValue();
            list.append("<Plugin>").append(el("pluginId", p.getKey())).append(el("name", v[0])).append(el("type", v[1]))
                    .append(el("version", v[2])).append(el("size", files.get(v[3]).length))
                    .append(el("url", base(r) + v[3])).append("</Plugin>");
        }
        return Reply.xml("0", "GetPluginListRsp", "<PluginList>" + list + "</PluginList>");
    }

    private Reply adapterTerminalMediaCapacity(Request r) {
        List<String> media = r.params("adapterTerminalMediaCapacity");
        List<String> rates = r.params("defaultRate");
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < media.size() && i < rates.size(); i++) {
            list.append("<MediaUrl>").append(el("quality", rates.get(i)))
                    .append(el("url", URLEncoder.encode(media.get(i), StandardCharsets.UTF_8))).append("</MediaUrl>");
        }
        return Reply.xml("0", "AdapterTerminalMediaCapacityRsp", "<MediaUrlList>" + list + "</MediaUrlList>");
    }

    private Reply videoPlay(Request r) {
        String path = videos.get(r.param("ftl_video"));
        if (path == null) {
            return Reply.text(404, "no such video: " + r.param("ftl_video"));
        }
        return Reply.bytes(200, "text/html; charset=utf-8",
                ("{\"rstp_url\":\"" + base(r) + path + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** A file held, whole or the Range asked for. */
    private Reply file(Request r) {
        byte[] data = files.get(r.path);
        if (data == null) {
            return null;
        }
        String range = r.header("Range");
        fetches.add(r.path + " " + (range == null ? "whole" : range));
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches()) {
            return Reply.bytes(200, "application/octet-stream", data);
        }
        int from = Integer.parseInt(m.group(1));
        if (from >= data.length) {
            return Reply.text(416, "range beyond " + data.length).header("Content-Range", "bytes */" + data.length);
        }
        int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        return Reply.bytes(206, "application/octet-stream", part)
                .header("Content-Range", "bytes " + from + "-" + to + "/" + data.length)
                .header("Content-disposition", "attachment;filename=" + r.name);
    }
}
