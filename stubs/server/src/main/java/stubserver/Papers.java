package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

/**
 * The stand-in server's article pages, periodical lists, .meb periodical files and the DRM endpoints.
 *
 * <ul>
 * <li>{@code /bbc/p/article.jsp?id=N[&fontLevel=&tokenid=]}: an article page. It tells the reader its
 * next and previous articles through the page bridge ({@code obletec.callBackClient("next"|"prev",
 * {URL, shareUrl}, token)}) and defines the functions the reader calls: setFontLevel,
 * f_getNewsContent, f_getCollectContent, slideToComments.</li>
 * <li>{@code /bbc/p/pictures.jsp?id=N}: the article's pictures (one a paragraph, {@code picture.png?id=N&n=}),
 * each with a save link through the bridge's startPic.</li>
 * <li>{@code /bbc/t/getPeriodicals2.jsp?ppid=&page=&pageSize=}: the issues of a periodical, newest
 * first, as {@code <Response><resultCode/><totalCount/><Periodical>{breedId, breedName, periodicalId (cover
 * image URL, served by News), periodicalName,
 * navigationId, timestamp ("1" online, "0" to download), channelId (URL), extra (share URL),
 * displayType (comment URL), tip, note, url (comment count), Item/{key (content id), value}}...}.
 * Pages 0 and 1 are the first page.</li>
 * <li>{@code /bbc/p/meb.jsp?id=issue}: the issue as a .meb file (see {@link #meb}); Range requests
 * are answered with 206 and Content-Range.</li>
 * <li>{@code /drmc/authenticate}: a registration code made from the request's ReqDigest, in the
 * RegCode header, with RspDigest = Base64(MD5(code + secret)). {@code /drmc/ticket}: always
 * refused (result-code 3, no body): the content key service is a licence check.</li>
 * </ul>
 */
public final class Papers {

    /** The client's DRM secret as the app holds it (ErrorMessages.getPassword, a placeholder). */
    static final String DRM_SECRET = "DRM_PASSWORD_PLACEHOLDER";

    /** One article: a body of paragraphs; billed articles are locked behind the DRM key. */
    public static final class Article {
        public final String id;
        public final String title;
        public final String author;
        public final String body;
        public final boolean billed;

        Article(String id, String title, String author, String body, boolean billed) {
            this.id = id;
            this.title = title;
            this.author = author;
            this.body = body;
            this.billed = billed;
        }
    }

    /** One issue of a periodical: its articles; online issues are read as pages, others downloaded. */
    public static final class Issue {
        public final String id;
        public final String name;
        public final String date;
        public final boolean online;
        public final List<Article> articles = new ArrayList<>();

        Issue(String id, String name, String date, boolean online) {
            this.id = id;
            this.name = name;
            this.date = date;
            this.online = online;
        }
    }

    private final Map<String, Article> articles = new LinkedHashMap<>();
    private final Map<String, List<Issue>> periodicals = new LinkedHashMap<>();
    private final Map<String, Issue> issues = new LinkedHashMap<>();
    private final Map<String, String> regCodes = new LinkedHashMap<>();
    /** The content ids (CID header) of the ticket requests seen, all refused. */
    public final List<String> ticketRequests = new ArrayList<>();

    Papers(StubServer server) {
        Issue first = addIssue("p1", "Morning Paper", "2013-05-02", true);
        addArticle(first, "City opens new library", "Staff", "The new library opens today.\nIt holds ten thousand books.", false);
        addArticle(first, "Rain expected", "Weather desk", "Rain is expected tomorrow. Take an umbrella!", false);
        addArticle(first, "Match report", "Sports desk", "The home team won two to one.", false);
        Issue second = addIssue("p1", "Morning Paper", "2013-05-01", false);
        addArticle(second, "Harbour festival", "Staff", "Boats and music filled the harbour.\nThe festival ends on Sunday.", false);
        addArticle(second, "Interview", "Culture desk", "A long talk with a painter.", true);
        server.addRoute(this::route);
    }

    /** Adds an issue to a periodical (newest last) and returns it. */
    public Issue addIssue(String periodicalId, String name, String date, boolean online) {
        Issue issue = new Issue(periodicalId + "-" + (issues.size() + 1), name, date, online);
        periodicals.computeIfAbsent(periodicalId, k -> new ArrayList<>()).add(issue);
        issues.put(issue.id, issue);
        return issue;
    }

    /** Adds an article to an issue and returns it. */
    public Article addArticle(Issue issue, String title, String author, String body, boolean billed) {
        Article article = new Article(String.valueOf(articles.size() + 1), title, author, body, billed);
        articles.put(article.id, article);
        issue.articles.add(article);
        return article;
    }

    private Reply route(Request request) throws IOException {
        switch (request.path) {
            case "/bbc/p/article.jsp":
                return article(request);
            case "/bbc/p/pictures.jsp":
                return pictures(request);
            case "/bbc/p/picture.png":
                return articles.containsKey(request.param("id")) ? Reply.bytes(200, "image/png", png()) : Reply.text(404, "no such picture");
            case "/bbc/t/getPeriodicals2.jsp":
                return periodicals(request);
            case "/bbc/p/meb.jsp":
                return mebFile(request);
            case "/drmc/authenticate":
                return authenticate(request);
            case "/drmc/ticket":
                ticketRequests.add(request.header("CID"));
                return Reply.text(200, "").header("result-code", "3");
            default:
                return null;
        }
    }

    private String articleUrl(Article article) {
        return "http://wap.newsreader.example/bbc/p/article.jsp?id=" + article.id;
    }

    private Issue issueOf(Article article) {
        for (Issue issue : issues.values()) {
            if (issue.articles.contains(article)) {
                return issue;
            }
        }
        return null;
    }

    private Reply article(Request request) {
        Article article = articles.get(request.param("id"));
        if (article == null) {
            return Reply.text(404, "no such article");
        }
        List<Article> list = issueOf(article).articles;
        int index = list.indexOf(article);
        String token = request.param("tokenid") == null ? "" : request.param("tokenid");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
            .append(escape(article.title)).append("</title></head><body style=\"font-size:")
            .append(12 + 2 * level(request.param("fontLevel"))).append("px\"><h1>").append(escape(article.title))
            .append("</h1><p class=\"author\">").append(escape(article.author)).append("</p><div id=\"con\">");
        for (String paragraph : article.body.split("\n")) {
            html.append("<p>").append(escape(paragraph)).append("</p>");
        }
        html.append("</div><div id=\"comments\"></div><script>")
            .append("function setFontLevel(l){document.body.style.fontSize=(12+2*l)+'px';}")
            .append("function f_getNewsContent(){mnpaper.getNewsContent(document.getElementById('con').innerText);}")
            .append("function f_getCollectContent(t){mnpaper.getCollectContent('").append(newsJson(article))
            .append("',String(t));}")
            .append("function slideToComments(){document.getElementById('comments').scrollIntoView();}");
        if (index + 1 < list.size()) {
            html.append(bridge("next", list.get(index + 1), token));
        }
        if (index > 0) {
            html.append(bridge("prev", list.get(index - 1), token));
        }
        return Reply.html(html.append("</script></body></html>").toString());
    }

    /**
     * An article's pictures, one a paragraph with the paragraph as caption: the page saves one through
     * the bridge's startPic and pages with nextPicture/prevPicture.
     */
    private Reply pictures(Request request) {
        Article article = articles.get(request.param("id"));
        if (article == null) {
            return Reply.text(404, "no such article");
        }
        String token = request.param("tokenid") == null ? "" : request.param("tokenid");
        String[] captions = article.body.split("\n");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        for (int n = 1; n <= captions.length; n++) {
            String src = "http://wap.newsreader.example/bbc/p/picture.png?id=" + article.id + "&n=" + n;
            String json = "{\"URL\":\"" + src + "\",\"picName\":\"a" + article.id + "_" + n + ".png\",\"picDescription\":\""
                + captions[n - 1].replace("\"", "\\\"").replace("'", "\\'") + "\"}";
            html.append("<div class=\"pic\" style=\"display:").append(n == 1 ? "block" : "none").append("\"><img src=\"")
                .append(src).append("\"/><p>").append(escape(captions[n - 1]))
                .append("</p><a onclick=\"obletec.callBackClient('startPic','").append(escape(json)).append("','")
                .append(token).append("')\">save</a></div>");
        }
        html.append("<script>var cur=0,pics=document.getElementsByClassName('pic');")
            .append("function show(i){if(i<0||i>=pics.length)return;pics[cur].style.display='none';cur=i;pics[cur].style.display='block';}")
            .append("function nextPicture(t){show(cur+1);}function prevPicture(t){show(cur-1);}</script></body></html>");
        return Reply.html(html.toString());
    }

    /** The article as the news item the reader collects or shares (NewsItemParser's keys). */
    private String newsJson(Article a) {
        String url = articleUrl(a);
        String[][] fields = {{"title", a.title}, {"digest", a.body.split("\n")[0]}, {"ptime", issueOf(a).date},
            {"source", a.author}, {"comment_count", "0"}, {"readUrl", url}, {"newsid", a.id}, {"img", ""},
            {"share_url", url + "&share=1"}, {"comment_url", url + "&comments=1"}, {"comment_list_url", url + "&comments=1"},
            {"source_url", url}};
        StringBuilder json = new StringBuilder("{");
        for (String[] f : fields) {
            json.append(json.length() > 1 ? "," : "").append('"').append(f[0]).append("\":\"")
                .append(f[1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        // As a single-quoted script string.
        return json.append('}').toString().replace("\\", "\\\\").replace("'", "\\'");
    }

    private String bridge(String action, Article target, String token) {
        String json = "{\"URL\":\"" + articleUrl(target) + "\",\"shareUrl\":\"" + articleUrl(target) + "&share=1\"}";
        return "obletec.callBackClient('" + action + "','" + json + "','" + token + "');";
    }

    private static int level(String value) {
        try {
            return Math.max(1, Math.min(5, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return 3;
        }
    }

    private Reply periodicals(Request request) {
        List<Issue> all = new ArrayList<>(periodicals.getOrDefault(request.param("ppid"), new ArrayList<>()));
        java.util.Collections.reverse(all);
        int size = Math.max(1, parse(request.param("pageSize"), 10));
        int page = Math.max(1, parse(request.param("page"), 1));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>")
            .append(StubServer.el("resultCode", all.isEmpty() ? -100 : 0)).append(StubServer.el("totalCount", all.size()));
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Issue issue = all.get(i);
            String first = issue.articles.isEmpty() ? "" : issue.articles.get(0).id;
            String url = issue.online ? articleUrl(issue.articles.get(0))
                : "http://wap.newsreader.example/bbc/p/meb.jsp?id=" + issue.id;
            xml.append("<Periodical>").append(StubServer.el("breedId", issue.id))
                .append(StubServer.el("breedName", issue.name)).append(StubServer.el("periodicalId", "http://wap.newsreader.example/bbc/news/img/" + issue.id + ".png"))
                .append(StubServer.el("periodicalName", issue.date)).append(StubServer.el("navigationId", request.param("ppid")))
                .append(StubServer.el("timestamp", issue.online ? "1" : "0")).append(StubServer.el("channelId", url))
                .append(StubServer.el("extra", url + "&share=1")).append(StubServer.el("displayType", url + "&comments=1"))
                .append(StubServer.el("tip", url + "&list=1")).append(StubServer.el("note", url))
                .append(StubServer.el("url", "0")).append("<Item>").append(StubServer.el("key", first))
                .append(StubServer.el("value", issue.name)).append("</Item></Periodical>");
        }
        return Reply.bytes(200, "text/xml; charset=utf-8", xml.append("</Response>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private Reply mebFile(Request request) throws IOException {
        Issue issue = issues.get(request.param("id"));
        if (issue == null) {
            return Reply.text(404, "no such issue");
        }
        byte[] file = meb(issue);
        String range = request.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return Reply.bytes(200, "application/octet-stream", file);
        }
        int from = parse(range.substring(6, range.indexOf('-')), 0);
        if (from >= file.length) {
            return Reply.bytes(416, "application/octet-stream", new byte[0]).header("Content-Range", "bytes */" + file.length);
        }
        Reply reply = Reply.bytes(206, "application/octet-stream", Arrays.copyOfRange(file, from, file.length));
        return reply.header("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
    }

    private Reply authenticate(Request request) {
        String digest = request.header("ReqDigest");
        if (digest == null || digest.isEmpty()) {
            return Reply.text(200, "").header("result-code", "1");
        }
        String code = regCodes.computeIfAbsent(digest, d -> "RC" + hex(md5(d.getBytes(StandardCharsets.UTF_8))).substring(0, 14));
        String rspDigest = Base64.getEncoder().encodeToString(md5((code + DRM_SECRET).getBytes(StandardCharsets.UTF_8)));
        return Reply.text(200, "").header("result-code", "0").header("RegCode", code).header("RspDigest", rspDigest);
    }

    /**
     * The issue as a .meb file, in the layout the client's MebFileReader and MebParser read (all
     * numbers little-endian): a 32-byte header (byte 6 = 1; bytes 16-19 the item table's
     * position; bytes 20-23 the block table's position); the item table (u16 count, u16 length, then
     * per item: 2 unused bytes, u32 offset from the item table, u32 length, u16 name length, name)
     * with book.opf, book.ncx, cover.xml, cover.png and datablock.xml; the block table (u16 count,
     * u16 length, then per block: u16 block id, u32 position, u32 header size); and one block per
     * article holding "&lt;id&gt;.xml" (title and description) and "&lt;id&gt;.html" (the article, gzip;
     * billed for a billed article)
     * with per record: 2 unused bytes, u8 compressed, u8 billed, 24-byte cert id, u32 offset from
     * the block, u32 length, u16 name length, name.
     */
    byte[] meb(Issue issue) throws IOException {
        Map<String, byte[]> items = new LinkedHashMap<>();
        items.put("book.opf", utf8("<package><metadata><bookname>" + escape(issue.name) + "</bookname><author>"
            + escape(issue.name) + "</author><publisherdate>" + issue.date + "</publisherdate><creator>"
            + escape(issue.name) + "</creator><sort>杂志</sort></metadata></package>"));
        StringBuilder ncx = new StringBuilder("<ncx><navMap><navPoint id=\"s1\" playOrder=\"0\"><navLabel><text>")
            .append(escape(issue.name)).append("</text></navLabel>");
        StringBuilder blocks = new StringBuilder("<items>");
        for (int i = 0; i < issue.articles.size(); i++) {
            Article a = issue.articles.get(i);
            ncx.append("<navPoint id=\"a").append(a.id).append("\" playOrder=\"").append(i + 1)
                .append("\"><navLabel><text>").append(escape(a.title)).append("</text></navLabel><content src=\"a")
                .append(a.id).append(".html\"/></navPoint>");
            blocks.append("<item href=\"a").append(a.id).append(".html\" blockid=\"").append(i + 1)
                .append("\"/><item href=\"a").append(a.id).append(".xml\" blockid=\"").append(i + 1).append("\"/>");
        }
        items.put("book.ncx", utf8(ncx.append("</navPoint></navMap></ncx>").toString()));
        items.put("cover.xml", utf8("<cover><item id=\"c\" width=\"480\" height=\"800\" href=\"cover.png\"/></cover>"));
        items.put("cover.png", png());
        items.put("datablock.xml", utf8(blocks.append("</items>").toString()));

        ByteArrayOutputStream table = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> item : items.entrySet()) {
            byte[] name = item.getKey().getBytes(StandardCharsets.US_ASCII);
            table.write(le(2, 0));
            table.write(le(4, 0));
            table.write(le(4, item.getValue().length));
            table.write(le(2, name.length));
            table.write(name);
        }
        int dataStart = 4 + table.size();
        byte[] tableBytes = table.toByteArray();
        int pos = 0;
        int offset = dataStart;
        for (byte[] content : items.values()) {
            pos += 2;
            ByteBuffer.wrap(tableBytes, pos, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(offset);
            pos += 10 + (tableBytes[pos + 8] & 0xff | (tableBytes[pos + 9] & 0xff) << 8);
            data.write(content);
            offset += content.length;
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        byte[] header = new byte[32];
        header[6] = 1;
        file.write(header);
        file.write(le(2, items.size()));
        file.write(le(2, tableBytes.length));
        file.write(tableBytes);
        file.write(data.toByteArray());

        List<byte[]> articleBlocks = new ArrayList<>();
        for (Article a : issue.articles) {
            articleBlocks.add(block(a));
        }
        int blockTable = file.size();
        int position = blockTable + 4 + 10 * articleBlocks.size();
        file.write(le(2, articleBlocks.size()));
        file.write(le(2, 10 * articleBlocks.size()));
        for (int i = 0; i < articleBlocks.size(); i++) {
            file.write(le(2, i + 1));
            file.write(le(4, position));
            file.write(le(4, headerSize(articleBlocks.get(i))));
            position += articleBlocks.get(i).length;
        }
        for (byte[] block : articleBlocks) {
            file.write(block);
        }
        byte[] bytes = file.toByteArray();
        ByteBuffer.wrap(bytes, 16, 8).order(ByteOrder.LITTLE_ENDIAN).putInt(32).putInt(blockTable);
        return bytes;
    }

    private static int headerSize(byte[] block) {
        return ByteBuffer.wrap(block, block.length - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** One article's block; its header size is kept in the last 4 bytes (outside every record). */
    private byte[] block(Article a) throws IOException {
        byte[] summary = utf8("<article><title>" + escape(a.title) + "</title><description>" + escape(a.body.split("\n")[0])
            + "</description><videoflag>0</videoflag><smallimgsrc></smallimgsrc></article>");
        StringBuilder article = new StringBuilder("<article><title>").append(escape(a.title)).append("</title>");
        for (String paragraph : a.body.split("\n")) {
            article.append("<paragraph>").append(escape(paragraph)).append("</paragraph>");
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(utf8(article.append("</article>").toString()));
        }
        String[] names = {"a" + a.id + ".xml", "a" + a.id + ".html"};
        byte[][] contents = {summary, zipped.toByteArray()};
        int header = 6 + 8;
        for (String name : names) {
            header += 38 + name.length();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(le(2, 0));
        out.write(le(2, names.length));
        out.write(le(2, 0));
        int offset = header;
        for (int i = 0; i < names.length; i++) {
            out.write(le(2, 0));
            out.write(i == 1 ? 1 : 0);
            out.write(a.billed && i == 1 ? 1 : 0);
            out.write(Arrays.copyOf(utf8(a.billed && i == 1 ? "cert-" + a.id : ""), 24));
            out.write(le(4, offset));
            out.write(le(4, contents[i].length));
            out.write(le(2, names[i].length()));
            out.write(utf8(names[i]));
            offset += contents[i].length;
        }
        out.write(new byte[header - out.size()]);
        for (byte[] content : contents) {
            out.write(content);
        }
        out.write(le(4, header));
        return out.toByteArray();
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] le(int size, int value) {
        return size == 2 ? new byte[] {(byte) value, (byte) (value >> 8)}
            : ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}
