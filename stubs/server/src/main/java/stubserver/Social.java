package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

/**
 * The stand-in server's comments, feedback, shares, gifts, recommendations, votes and ratings.
 * Every interface needs a session (the "tokenid" header, else 9009). A share needs each platform
 * of weiboList bound for the session (else 9006). A gift is a purchase: it answers 2053 (not
 * enough coupons) unless a test's own call to setGiftsPaid(true) pays for gifts.
 */
public final class Social {

    /** contentID -> comments (normal and physical-book ones). */
    public final Map<String, List<String>> comments = new HashMap<>();
    public final List<String> feedback = new ArrayList<>();
    /** "contentID platform content" per share. */
    public final List<String> shares = new ArrayList<>();
    /** "contentId msisdn message" per gift sent. */
    public final List<String> gifts = new ArrayList<>();
    /** "contentId msisdn message" per recommendation ("" contentId for the service). */
    public final List<String> recommendations = new ArrayList<>();
    /** contentId -> votes. */
    public final Map<String, Integer> votes = new HashMap<>();
    /** contentId -> (user -> mark). */
    public final Map<String, Map<String, Integer>> marks = new HashMap<>();
    /** session token -> bound platform ids ("1" Shuoke, "2" Sina, "3" Tencent, "5" Renren). */
    private final Map<String, Set<String>> bound = new HashMap<>();
    private boolean giftsPaid;

    Social(StubServer server) {
        server.addInterface("feedback", r -> session(r, "FeedbackRsp", () -> {
            feedback.add(r.param("content"));
            return Reply.xml("0", "FeedbackRsp", "");
        }));
        server.addInterface("submitComment", r -> session(r, "SubmitCommentRsp",
                () -> comment(r.param("contentID"), r.param("comment"), "SubmitCommentRsp")));
        server.addInterface("addPhbComment", r -> session(r, "AddPhbCommentRsp",
                () -> comment(r.param("contentID"), r.param("content"), "AddPhbCommentRsp")));
        server.addInterface("shareContentWibo", r -> session(r, "ShareContentWiboRsp", () -> share(r)));
        server.addInterface("getPresentBookInfo", r -> session(r, "GetPresentBookInfoRsp", () -> blank(r.param("contentId"))
                ? Reply.error("1", "GetPresentBookInfoRsp")
                : Reply.xml("0", "GetPresentBookInfoRsp", StubServer.el("description", "Send the book " + r.param("contentId") + " to a friend."))));
        server.addInterface("presentBook", r -> session(r, "PresentBookReqRsp", () -> present(r)));
        server.addInterface("recommendedContent", r -> session(r, "RecommendedContentRsp",
                () -> recommend(r.param("contentId"), r, "RecommendedContentRsp")));
        server.addInterface("recommendedService", r -> session(r, "RecommendedServiceRsp",
                () -> recommend("", r, "RecommendedServiceRsp")));
        server.addInterface("submitVote", r -> session(r, "SubmitVoteRsp", () -> {
            if (blank(r.param("contentId"))) {
                return Reply.error("1", "SubmitVoteRsp");
            }
            int count = votes.merge(r.param("contentId"), 1, Integer::sum);
            return Reply.xml("0", "SubmitVoteRsp", StubServer.el("voteCount", count));
        }));
        server.addInterface("markContent", r -> session(r, "MarkContentRsp", () -> mark(r)));
    }

    /** Pays for gifts (true) or not (false, the default). */
    public void setGiftsPaid(boolean paid) {
        giftsPaid = paid;
    }

    /** Binds a platform to a session, as the bind page does. */
    public void bindPlatform(String token, String platform) {
        bound.computeIfAbsent(token, k -> new HashSet<>()).add(platform);
    }

    /** The platforms bound to a session as "2;5" (getUserInfo's bindWeiboList). */
    public String boundPlatforms(String token) {
        return String.join(";", bound.getOrDefault(token, new HashSet<>()));
    }

    private interface Answer {
        Reply get();
    }

    private static Reply session(Request r, String rsp, Answer answer) {
        return blank(r.header("tokenid")) ? Reply.error("9009", rsp) : answer.get();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isMobile(String msisdn) {
        return msisdn != null && msisdn.matches("1\\d{10}");
    }

    private Reply comment(String contentId, String text, String rsp) {
        if (blank(contentId) || blank(text)) {
            return Reply.error("1", rsp);
        }
        List<String> list = comments.computeIfAbsent(contentId, k -> new ArrayList<>());
        list.add(text);
        return Reply.xml("0", rsp, StubServer.el("commentCount", list.size()));
    }

    private Reply share(Request r) {
        String platforms = r.param("weiboList");
        if (blank(platforms) || blank(r.param("content"))) {
            return Reply.error("1", "ShareContentWiboRsp");
        }
        Set<String> mine = bound.getOrDefault(r.header("tokenid"), new HashSet<>());
        for (String p : platforms.split(";")) {
            if (!mine.contains(p)) {
                return Reply.error("9006", "ShareContentWiboRsp");
            }
        }
        for (String p : platforms.split(";")) {
            shares.add(r.param("contentID") + " " + p + " " + r.param("content"));
        }
        return Reply.xml("0", "ShareContentWiboRsp", "");
    }

    private Reply present(Request r) {
        String code;
        String description;
        if (blank(r.param("contentId"))) {
            code = "1";
            description = "No book given.";
        } else if (!isMobile(r.param("msisdn"))) {
            code = "2010";
            description = "Not a mobile number: " + r.param("msisdn");
        } else if (!giftsPaid) {
            code = "2053";
            description = "Not enough book coupons.";
        } else {
            gifts.add(r.param("contentId") + " " + r.param("msisdn") + " " + r.param("message"));
            code = "0";
            description = "The book " + r.param("contentId") + " was sent to " + r.param("msisdn") + ".";
        }
        return Reply.xml("0", "PresentBookReqRsp", "<ResultList><Result>" + StubServer.el("resultCode", code)
                + "</Result></ResultList>" + StubServer.el("description", description));
    }

    private Reply recommend(String contentId, Request r, String rsp) {
        if (contentId == null || !isMobile(r.param("msisdn"))) {
            return Reply.error(contentId == null ? "1" : "2010", rsp);
        }
        recommendations.add(contentId + " " + r.param("msisdn") + " " + r.param("message"));
        return Reply.xml("0", rsp, "");
    }

    private Reply mark(Request r) {
        String user = r.header("x-obletec-msisdn");
        int mark;
        try {
            mark = Integer.parseInt(r.param("mark"));
        } catch (NumberFormatException e) {
            mark = 0;
        }
        if (blank(user)) {
            return Reply.error("9009", "MarkContentRsp");
        }
        if (blank(r.param("contentId")) || mark < 1 || mark > 5) {
            return Reply.error("1", "MarkContentRsp");
        }
        Map<String, Integer> byUser = marks.computeIfAbsent(r.param("contentId"), k -> new HashMap<>());
        if (byUser.containsKey(user)) {
            return Reply.error("7101", "MarkContentRsp");
        }
        byUser.put(user, mark);
        double average = byUser.values().stream().mapToInt(Integer::intValue).average().orElse(0);
        return Reply.xml("0", "MarkContentRsp", StubServer.el("myMark", mark)
                + StubServer.el("contentMark", String.format(Locale.ROOT, "%.1f", average))
                + StubServer.el("description", "Thanks for rating.")
                + StubServer.el("markUsersCount", byUser.size()));
    }
}
