package stubserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The stand-in server's channel news lists, picture and document news, images, subscribed newspapers.
 *
 * Channel lists: any {@code .../<name>.jsp?vt=9&ChannelID=<id>...} answers
 * {@code {"<id>": [{type, mcp, modify, cursor, has_more, extra: [{newsid, title, ...}]}]}}, newest
 * block first. A channel is made on its first request with 45 blocks of the row kinds 10, 2, 1, 5,
 * 3, 2, 6, 1, 7, 13 in turn. "TT" channels page by {@code cursor} / {@code max_behot_time} (blocks
 * older than it) and {@code min_behot_time} (blocks newer than it); the others by {@code page} and
 * {@code pagesize} (20). Each later request for the newest page (a refresh) first publishes one new
 * block on top.
 * Picture news: {@code /bbc/news/pic.jsp?newsid=..&vt=9} answers
 * {@code {"<newsid>": {source, title, replyCount, img: [{order, src, description}]}}}.
 * Document news: {@code /bbc/news/doc.jsp?newsid=..} answers an HTML page, with {@code vt=9}
 * {@code {"<newsid>": {body, template, title, ptime, picnews, source, img: [{ref, pixel, alt, src}],
 * video: []}}}. Images: {@code /bbc/news/img/<name>.png}, a PNG coloured from the name.
 * Subscriptions: getSubscribedNewspapers.jsp?tokenid=..&pageNo=..&pageSize=.. answers
 * {@code <Response><GetSubscribedNewspapersRsp>} resultCode (0, -100 none, 9009 no session),
 * resultMessage, totalPageCount, {@code NewspaperList/Newspaper/{breedId, breedName, periodicalId,
 * periodicalName, timestamp (cover image URL), url (publish date)}}.
 */
public final class News {

    private static final String BASE = "http://wap.newsreader.example/bbc/news/";
    private static final int[] KINDS = {10, 2, 1, 5, 3, 2, 6, 1, 7, 13};
    private static final String[][] PAPERS = {
        {"B1001", "Morning Herald"}, {"B1002", "Evening Courier"}, {"B1003", "City Weekly"},
        {"B1004", "Business Times"}, {"B1005", "Sports Daily"}, {"B1006", "Science Review"},
    };

    /** Breed ids of the newspapers subscribed by each account. */
    public final Map<String, List<String>> subscribed = new HashMap<>();
    /** Channels answering badly on purpose: channel id to "500" (an HTTP error) or "json" (bad JSON). */
    public final Map<String, String> failing = new HashMap<>();

    private final Map<String, List<Map<String, Object>>> channels = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final Map<String, Map<String, String>> items = new HashMap<>();

    private final StubServer server;

    News(StubServer server) {
        this.server = server;
        server.addRoute(this::route);
        server.addInterface("getSubscribedNewspapers.jsp", this::subscriptions);
    }

    private synchronized StubServer.Reply route(StubServer.Request r) throws IOException {
        if (r.param("ChannelID") != null && r.name.endsWith(".jsp")) {
            return channel(r);
        }
        if (!r.path.startsWith("/bbc/news/")) {
            return null;
        }
        if (r.path.startsWith("/bbc/news/img/") && r.name.endsWith(".png")) {
            return StubServer.Reply.bytes(200, "image/png", image(r.name));
        }
        Map<String, String> item = items.get(r.param("newsid"));
        if (item == null) {
            return r.name.equals("pic.jsp") || r.name.equals("doc.jsp") ? StubServer.Reply.text(404, "no such news") : null;
        }
        if (r.name.equals("pic.jsp") && "9".equals(r.param("vt"))) {
            return json(Map.of(item.get("newsid"), picNews(item)));
        }
        if (r.name.equals("doc.jsp")) {
            if ("9".equals(r.param("vt"))) {
                return json(Map.of(item.get("newsid"), docNews(item)));
            }
            return StubServer.Reply.html("<html><head><title>" + item.get("title") + "</title></head><body><h1>"
                    + item.get("title") + "</h1><p>" + item.get("headline") + "</p><img src=\"" + item.get("imgsrc")
                    + "\"/></body></html>");
        }
        return null;
    }

    private StubServer.Reply channel(StubServer.Request r) {
        String id = r.param("ChannelID");
        if ("500".equals(failing.get(id))) {
            return StubServer.Reply.text(500, "channel " + id + " fails");
        }
        if ("json".equals(failing.get(id))) {
            return StubServer.Reply.bytes(200, "application/json", "{\"".concat(id).concat("\": [").getBytes(StandardCharsets.UTF_8));
        }
        List<Map<String, Object>> blocks = channels.computeIfAbsent(id, this::newChannel);
        int size = r.param("pagesize") != null ? Integer.parseInt(r.param("pagesize")) : 20;
        String older = r.param("cursor") != null ? r.param("cursor") : r.param("max_behot_time");
        String newer = r.param("min_behot_time");
        int page = r.param("page") != null ? Integer.parseInt(r.param("page")) : 1;
        boolean newest = id.startsWith("TT") ? older == null : page == 1;
        if (newest && served.merge(id, 1, Integer::sum) > 1) {
            publish(id, blocks);
        }
        int from = (page - 1) * size;
        int to = from + size;
        if (id.startsWith("TT")) {
            from = 0;
            while (older != null && from < blocks.size() && time(blocks.get(from)) >= Long.parseLong(older)) {
                from++;
            }
            to = from + size;
            if (newer != null) {
                to = from;
                while (to < blocks.size() && to < from + size && time(blocks.get(to)) > Long.parseLong(newer)) {
                    to++;
                }
            }
        }
        to = Math.min(to, blocks.size());
        from = Math.min(from, to);
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> block : blocks.subList(from, to)) {
            Map<String, Object> copy = new LinkedHashMap<>(block);
            copy.put("has_more", String.valueOf(to < blocks.size()));
            answer.add(copy);
        }
        return json(Map.of(id, answer));
    }

    private List<Map<String, Object>> newChannel(String id) {
        List<Map<String, Object>> blocks = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 45; i++) {
            blocks.add(0, block(id, i, now - (45 - i) * 600L));
        }
        return blocks;
    }

    private void publish(String id, List<Map<String, Object>> blocks) {
        long time = Math.max(System.currentTimeMillis() / 1000, time(blocks.get(0)) + 1);
        blocks.add(0, block(id, blocks.size(), time));
    }

    private Map<String, Object> block(String id, int serial, long time) {
        int type = KINDS[serial % KINDS.length];
        int count = type == 10 ? 4 : type == 5 || type == 6 || type == 7 ? 3 : 1;
        List<Map<String, String>> extra = new ArrayList<>();
        for (int j = 0; j < count; j++) {
            String newsid = id + "-" + serial + "-" + j;
            boolean pictures = type == 1 || type == 2 || type == 10 && j % 2 == 0;
            Map<String, String> item = new LinkedHashMap<>();
            item.put("newsid", newsid);
            item.put("title", "Story " + serial + (j > 0 ? "." + j : "") + " of channel " + id);
            item.put("subtitle", "Subtitle of story " + serial);
            item.put("headline", "In short: what story " + serial + " of channel " + id + " tells.");
            item.put("source", "Newsdesk " + (serial % 4 + 1));
            item.put("reporter", "Reporter " + (serial % 3 + 1));
            item.put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000)));
            item.put("display_time", String.valueOf(time));
            item.put("tip", pictures && type == 10 ? "7" : serial % 7 == 1 ? "1" : serial % 7 == 4 ? "2,4" : "");
            item.put("comment_count", String.valueOf(serial * 3 % 50));
            item.put("imgsrc", BASE + "img/" + newsid + ".png");
            item.put("detail_url", BASE + (pictures ? "pic.jsp" : "doc.jsp") + "?newsid=" + newsid);
            item.put("share_url", BASE + "doc.jsp?newsid=" + newsid);
            item.put("source_url", BASE + "doc.jsp?newsid=" + newsid);
            item.put("comment_url", "");
            item.put("comment_list_url", "");
            item.put("target", "0");
            items.put(newsid, item);
            extra.add(item);
        }
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("type", String.valueOf(type));
        block.put("mcp", "");
        block.put("modify", "");
        block.put("cursor", String.valueOf(time));
        block.put("extra", extra);
        return block;
    }

    private static long time(Map<String, Object> block) {
        return Long.parseLong((String) block.get("cursor"));
    }

    private Map<String, Object> picNews(Map<String, String> item) {
        List<Map<String, String>> img = new ArrayList<>();
        int count = 3 + item.get("newsid").length() % 3;
        for (int k = 0; k < count; k++) {
            img.add(Map.of("order", String.valueOf(k + 1), "src", BASE + "img/" + item.get("newsid") + "_" + k + ".png",
                    "description", "Picture " + (k + 1) + " of " + item.get("title")));
        }
        return Map.of("source", item.get("source"), "title", item.get("title"), "replyCount", item.get("comment_count"), "img", img);
    }

    private Map<String, Object> docNews(Map<String, String> item) {
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("body", item.get("headline") + "  <!--IMG#0-->  " + item.get("subtitle"));
        doc.put("template", "normal");
        doc.put("title", item.get("title"));
        doc.put("ptime", item.get("publish_time"));
        doc.put("picnews", false);
        doc.put("source", item.get("source"));
        doc.put("img", List.of(Map.of("ref", "<!--IMG#0-->", "pixel", "320*200", "alt", item.get("title"), "src", item.get("imgsrc"))));
        doc.put("video", List.of());
        return doc;
    }

    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(name.hashCode() & 0xffffff));
        graphics.fillRect(0, 0, 320, 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private synchronized StubServer.Reply subscriptions(StubServer.Request r) {
        String token = r.param("tokenid");
        if (token == null || token.isEmpty()) {
            return subscriptionReply("9009", "not logged in", 0, "");
        }
        List<String> breeds = subscribed.getOrDefault(server.accounts.account(token), List.of());
        if (breeds.isEmpty()) {
            return subscriptionReply("-100", "no subscription", 0, "");
        }
        int size = r.param("pageSize") != null ? Integer.parseInt(r.param("pageSize")) : 10;
        int page = Math.max(1, r.param("pageNo") != null ? Integer.parseInt(r.param("pageNo")) : 1);
        StringBuilder list = new StringBuilder();
        for (int i = (page - 1) * size; i < Math.min(page * size, breeds.size()); i++) {
            String id = breeds.get(i);
            String name = id;
            for (String[] paper : PAPERS) {
                name = paper[0].equals(id) ? paper[1] : name;
            }
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            list.append("<Newspaper>").append(StubServer.el("breedId", id)).append(StubServer.el("breedName", name))
                    .append(StubServer.el("periodicalId", id + "-" + date)).append(StubServer.el("periodicalName", name + " " + date))
                    .append(StubServer.el("timestamp", BASE + "img/" + id + ".png")).append(StubServer.el("url", date))
                    .append("</Newspaper>");
        }
        return subscriptionReply("0", "ok", (breeds.size() + size - 1) / size, "<NewspaperList>" + list + "</NewspaperList>");
    }

    private static StubServer.Reply subscriptionReply(String code, String message, int pages, String list) {
        return StubServer.Reply.xml(code, "GetSubscribedNewspapersRsp", StubServer.el("resultCode", code)
                + StubServer.el("resultMessage", message) + StubServer.el("totalPageCount", pages) + list);
    }

    private static StubServer.Reply json(Object value) {
        return StubServer.Reply.bytes(200, "application/json; charset=utf-8", new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
