package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's web pages the client loads and the link interfaces (bindWeibo, getLink,
 * getPersonalLinkList). A link points at a page on the host that was asked, carrying the request's
 * values; any .jsp or .html page that no other area answers is served as a plain HTML page naming
 * the page and the values it was asked with.
 */
public final class Pages {

    /** The personal-centre links getPersonalLinkList lists: type, description, page name. */
    public final List<String[]> personalLinks = new ArrayList<>();

    /** The link types getLink has a page for (4: the payment page); another type answers 6201. */
    public final Set<String> linkTypes = new HashSet<>(Arrays.asList("4"));

    /** Every page request served, in order. */
    public final List<StubServer.Request> served = new ArrayList<>();

    Pages(StubServer server) {
        personalLinks.add(new String[] {"0", "Bind payment number", "p5_bindpay.jsp"});
        personalLinks.add(new String[] {"1", "Account security", "p5_security.jsp"});
        server.addInterface("bindWeibo", r -> {
            // The platform's own page does the binding; the stand-in binds when the page is asked.
            server.social.bindPlatform(r.header("tokenid"), r.param("type"));
            return StubServer.Reply.xml("0", "BindWeiboRsp",
                    StubServer.el("url", link(r, "bindweibo.jsp", "type", r.param("type"))));
        });
        server.addInterface("getLink", r -> !linkTypes.contains(r.param("type")) ? StubServer.Reply.error("6201", "GetLinkRsp")
                : StubServer.Reply.xml("0", "GetLinkRsp",
                StubServer.el("url", link(r, "link.jsp", "type", r.param("type"), "objectId", r.param("objectId")))));
        server.addInterface("getPersonalLinkList", r -> {
            StringBuilder links = new StringBuilder();
            for (String[] l : personalLinks) {
                links.append("<PersonalLink>").append(StubServer.el("type", l[0]))
                        .append(StubServer.el("description", l[1]))
                        .append(StubServer.el("url", link(r, l[2], "type", l[0]))).append("</PersonalLink>");
            }
            return StubServer.Reply.xml("0", "GetPersonalLinkListRsp", "<PersonalLinkList>" + links + "</PersonalLinkList>");
        });
        // The page route is added at the first request, so it comes after the routes of every
        // area and answers only what they pass.
        server.addRoute(new StubServer.Route() {
            private boolean added;

            @Override
            public StubServer.Reply handle(StubServer.Request r) {
                if (!added) {
                    added = true;
                    server.addRoute(Pages.this::page);
                }
                return null;
            }
        });
    }

    /** `http://<host asked>/bbc/p/<page>?k=v&...`, leaving out values that are null. */
    private static String link(StubServer.Request r, String page, String... pairs) {
        StringBuilder url = new StringBuilder("http://" + r.host + "/bbc/p/" + page);
        char sep = '?';
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                url.append(sep).append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
                sep = '&';
            }
        }
        return url.toString();
    }

    private StubServer.Reply page(StubServer.Request r) {
        if (!r.name.endsWith(".jsp") && !r.name.endsWith(".html")) {
            return null;
        }
        served.add(r);
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            values.append(StubServer.el("li", e.getKey() + "=" + String.join(",", e.getValue())));
        }
        return StubServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">" + StubServer.el("title", r.name)
                + "</head><body>" + StubServer.el("h1", r.name) + "<ul>" + values + "</ul></body></html>");
    }
}
