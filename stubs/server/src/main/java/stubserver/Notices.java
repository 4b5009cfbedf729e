package stubserver;

import static stubserver.StubServer.el;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

/**
 * The stand-in server's notify counts, push tokens, recommendations and user settings, and the
 * feedback and app-recommend pages. Interfaces that need a session answer 7071 without the
 * "tokenid" header.
 */
public final class Notices {

    /** Push client ids saved by saveAOIToken, by session token. */
    public final Map<String, String> aoiTokens = new HashMap<>();
    /** Recommendation ids each session has clicked. */
    public final Map<String, Set<String>> clicks = new HashMap<>();
    /** Fields set by modifyUserInfo, by session token. */
    public final Map<String, Map<String, String>> userInfo = new HashMap<>();
    /** Texts sent from the feedback page. */
    public final List<String> feedback = new ArrayList<>();
    /** Recommendations, each a map of the reply's element names to values. */
    private final List<Map<String, String>> recommends = new ArrayList<>();
    /** Reserved contents that have a new issue (getUserNotifyCount's presubCount). */
    private final Set<String> bookUpdates = new LinkedHashSet<>();
    /** Apps the recommend page lists: name to download URL. */
    private final Map<String, String> apps = new LinkedHashMap<>();

    Notices(StubServer server) {
        server.addInterface("getUserNotifyCount", this::notifyCount);
        server.addInterface("saveAOIToken", this::saveToken);
        server.addInterface("recommendMsgClick", this::click);
        server.addInterface("getRecommendMsgList", this::recommendList);
        server.addInterface("modifyUserInfo", this::modifyUserInfo);
        server.addRoute(this::pages);
        // The newsstand tab's page; the client drops the value's first 7 characters.
        server.accounts.descriptions.put("pub_subscription_magazine_news_id",
                "{1,1,1}http://wap.newsreader.example/bbc/p/newsstand.jsp");
    }

    /** Adds a recommendation of recommendType 2 pointing at url. */
    public void addRecommend(String id, String title, String desc, String url, int priority) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("recommendMsgId", id);
        m.put("recommendTitile", title);
        m.put("recommendDesc", desc);
        m.put("recommendType", "2");
        m.put("contentType", "1");
        m.put("uesurl", url);
        m.put("contentId", id);
        m.put("recommendMsgPriority", String.valueOf(priority));
        m.put("recommendTerminalNodeId", "1");
        recommends.add(m);
    }

    /** Marks a reserved content as having a new issue. */
    public void addBookUpdate(String contentId) {
        bookUpdates.add(contentId);
    }

    public void addApp(String name, String url) {
        apps.put(name, url);
    }

    private Reply notifyCount(Request r) {
        String session = r.header("tokenid");
        if (session == null) {
            return Reply.error("7071", "getUserNotifyCountRsp");
        }
        Set<String> clicked = clicks.getOrDefault(session, new HashSet<>());
        long unread = recommends.stream().filter(m -> !clicked.contains(m.get("recommendMsgId"))).count();
        return Reply.xml("0", "getUserNotifyCountRsp", el("messageCount", unread) + el("presubCount", bookUpdates.size()));
    }

    private Reply saveToken(Request r) {
        String session = r.header("tokenid");
        if (session == null) {
            return Reply.error("7071", "SaveAOITokenRsp");
        }
        aoiTokens.put(session, r.param("token") == null ? "" : r.param("token"));
        return Reply.xml("0", "SaveAOITokenRsp", "");
    }

    private Reply click(Request r) {
        String session = r.header("tokenid");
        if (session == null) {
            return Reply.error("7071", "RecommendMsgClickRsp");
        }
        clicks.computeIfAbsent(session, k -> new HashSet<>()).add(r.param("recommendMsgId"));
        return Reply.xml("0", "RecommendMsgClickRsp", "");
    }

    /** The recommendations of the asked recommendType (all without one), highest priority first. */
    private Reply recommendList(Request r) {
        String type = r.param("recommendType");
        StringBuilder list = new StringBuilder();
        recommends.stream().filter(m -> type == null || type.equals(m.get("recommendType")))
                .sorted((a, b) -> Integer.parseInt(a.get("recommendMsgPriority")) - Integer.parseInt(b.get("recommendMsgPriority")))
                .forEach(m -> {
                    list.append("<remmendMsg>");
                    m.forEach((k, v) -> list.append(el(k, v)));
                    list.append("</remmendMsg>");
                });
        return Reply.xml("0", "GetRecommendMsgRsp", "<remmendMsgList>" + list + "</remmendMsgList>");
    }

    private Reply modifyUserInfo(Request r) {
        String session = r.header("tokenid");
        if (session == null) {
            return Reply.error("7071", "ModifyUserInfoRsp");
        }
        Map<String, String> info = userInfo.computeIfAbsent(session, k -> new HashMap<>());
        r.params.forEach((k, v) -> info.put(k, v.get(0)));
        return Reply.xml("0", "ModifyUserInfoRsp", "");
    }

    /** yjfk.jsp: the feedback form, and a thank-you once a text is sent; appdnld.jsp: the apps. */
    private Reply pages(Request r) {
        if (r.path.endsWith("/yjfk.jsp")) {
            String content = r.param("content");
            if (content != null && !content.trim().isEmpty()) {
                feedback.add(content);
                return Reply.html("<html><body><p>Thank you: feedback " + feedback.size() + " received.</p></body></html>");
            }
            return Reply.html("<html><body><form method=\"post\" action=\"yjfk.jsp\">"
                    + "<textarea name=\"content\"></textarea><input type=\"submit\"/></form></body></html>");
        }
        if (r.path.endsWith("/appdnld.jsp")) {
            StringBuilder html = new StringBuilder("<html><body><ul>");
            apps.forEach((name, url) -> html.append("<li><a href=\"").append(escape(url)).append("\">")
                    .append(escape(name)).append("</a></li>"));
            return Reply.html(html.append("</ul></body></html>").toString());
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
