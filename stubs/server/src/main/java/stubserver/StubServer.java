package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the content server the client talks to (no such server can be had). It answers on
 * loopback as a plain server and as an HTTP proxy (requests in proxy form carry the host), so the
 * client reaches it through the JVM's http.proxyHost/http.proxyPort. Named interfaces
 * (".../<interface>?query") answer `<Response><XxxRsp>…</XxxRsp></Response>` with a "result-code"
 * header; pages and files are served by the areas that register them. All answers are computed
 * from the request and the state kept in the areas.
 */
public final class StubServer {

    /** One area's answer to a request; null lets the next route try. */
    public interface Route {
        Reply handle(Request request) throws IOException;
    }

    private final HttpServer http;
    private final Map<String, Route> interfaces = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    public final Accounts accounts = new Accounts(this);
    public final Catalog catalog = new Catalog(this);
    public final News news = new News(this);
    public final Pages pages = new Pages(this);
    public final Papers papers = new Papers(this);
    public final Downloads downloads = new Downloads(this);
    public final Social social = new Social(this);
    public final Notices notices = new Notices(this);

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts a server on the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points this JVM's HttpURLConnection at the server as its proxy. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        http.stop(0);
    }

    public void addInterface(String name, Route route) {
        interfaces.put(name, route);
    }

    public void addRoute(Route route) {
        routes.add(route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Route named = interfaces.get(request.name);
            reply = named != null ? named.handle(request) : null;
            for (int i = 0; reply == null && i < routes.size(); i++) {
                reply = routes.get(i).handle(request);
            }
            if (reply == null) {
                reply = Reply.text(404, "not found: " + request.path);
            }
        } catch (RuntimeException e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A request as the areas see it: host, path, last path segment, parameters, headers, body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String name;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new HashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = uri.getHost() != null ? uri.getHost() : hostHeader == null ? "" : hostHeader.replaceAll(":.*", "");
            path = uri.getRawPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = readAll(exchange.getRequestBody());
            parseQuery(uri.getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (body.length > 0) {
                // An XML body: each leaf element is a parameter.
                Matcher m = Pattern.compile("<([\\w.-]+)>([^<]*)</\\1>").matcher(new String(body, StandardCharsets.UTF_8));
                while (m.find()) {
                    params.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(m.group(2));
                }
            }
        }

        private void parseQuery(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        /** The first value of a parameter, or null. */
        public String param(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public List<String> params(String key) {
            return params.getOrDefault(key, new ArrayList<>());
        }

        public String header(String key) {
            return headers.get(key.toLowerCase());
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, headers, body. */
    public static final class Reply {
        public int status = 200;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public Reply header(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public static Reply bytes(int status, String type, byte[] body) {
            Reply reply = new Reply();
            reply.status = status;
            reply.body = body;
            return reply.header("Content-Type", type);
        }

        public static Reply text(int status, String text) {
            return bytes(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        /** A named interface's answer: `<Response><rsp>inner</rsp></Response>` with its result code. */
        public static Reply xml(String code, String rsp, String inner) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><" + rsp + ">" + inner + "</" + rsp + "></Response>";
            return bytes(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8)).header("result-code", code);
        }

        /** A refusal: the code alone, with an empty reply element. */
        public static Reply error(String code, String rsp) {
            return xml(code, rsp, "");
        }
    }

    /** `<name>value</name>` with the value escaped. */
    public static String el(String name, Object value) {
        String v = value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + v + "</" + name + ">";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Runs the server alone: `StubServer [port]` (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on 127.0.0.1:" + server.port() + " (use it as the HTTP proxy)");
    }
}
