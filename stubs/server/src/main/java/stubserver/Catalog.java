package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.el;

/**
 * The stand-in server's channel catalog, the splash/welcome data and the weather pages of the start.
 * <ul>
 * <li>getCatalog.jsp?timestamp=: `resultCode`, `timestamp`, `displayType` and
 * `CatalogList/Catalog/{channelId, channelName, url, navigationId, isMyChannel, tip}`; the list is
 * empty when the client already has this catalog's timestamp.</li>
 * <li>getSplashScreen.jsp: `GetClientNewsWelcomeInfoRsp/{pollingType, pollingTime,
 * NewspaperList/NewspaperInfo/{showType, detailUrl, shareText, resourceURLLow, imageUrl}}`, each
 * imageUrl a PNG served under /bbc/p/welcome/.</li>
 * <li>setUserRegion.jsp?ctyid=: the user's city; getWeatherInfo.jsp: a `div` holding the JSON
 * {area, citycode, weatherIcon, temperature, cityURL} of that city (else of the city whose area the
 * MunicipalityCode header locates, else the first city); the icon is a PNG under /bbc/p/weather/.</li>
 * </ul>
 */
public final class Catalog {

    /** One channel of the catalog. */
    public static final class Channel {
        public final String id;
        public final String name;
        public final String url;
        public final String navigationId;
        public final String isMyChannel;
        public final String tip;

        public Channel(String id, String name, String page, String navigationId, String isMyChannel, String tip) {
            this.id = id;
            this.name = name;
            this.url = "http://wap.newsreader.example/bbc/p/" + page + ".jsp";
            this.navigationId = navigationId;
            this.isMyChannel = isMyChannel;
            this.tip = tip;
        }
    }

    /** The catalog; a change should come with a new timestamp. */
    public final List<Channel> channels = new ArrayList<>();
    public String timestamp = "20240101000000";
    public String displayType = "false";
    /** Welcome pages: detail URL, share text. */
    public final Map<String, String> welcomePages = new LinkedHashMap<>();
    public String pollingType = "1";
    public String pollingTime = "5";
    /** City code -> name (the client's city list). */
    public final Map<String, String> cities = new LinkedHashMap<>();
    /** The location SDK's area code (the MunicipalityCode header) -> the city code of that area. */
    public final Map<String, String> areas = new LinkedHashMap<>();
    /** The city the client last chose through setUserRegion.jsp, or null. */
    public String userCity;

    Catalog(StubServer server) {
        channels.add(new Channel("CN1021008", "Headlines", "scxw_jrjd_news", "7", "0", "0"));
        channels.add(new Channel("TT002", "Local", "news_local", "7", "0", "0"));
        channels.add(new Channel("CN0000003", "Sports", "p2_jujiaoty", "7", "0", "1"));
        channels.add(new Channel("CN0000002", "Finance", "p2_jujiaocj", "7", "1", "0"));
        channels.add(new Channel("TT007", "Technology", "news_tech", "7", "1", "0"));
        channels.add(new Channel("PN1021015", "Focus", "scxw_pic_jiaodian", "16", "0", "0"));
        channels.add(new Channel("PN1021014", "Pictures", "scxw_pic_meitu", "16", "0", "0"));
        channels.add(new Channel("VN0000007", "Focus video", "p2_jujiaosp", "17", "0", "0"));
        channels.add(new Channel("VN0000002", "News video", "video_news", "17", "0", "0"));
        welcomePages.put("http://wap.newsreader.example/bbc/p/welcome_1.jsp", "Today's paper");
        welcomePages.put("http://wap.newsreader.example/bbc/p/welcome_2.jsp", "This week's magazine");
        cities.put("280001", "Chengdu");
        cities.put("280050", "Mianyang");
        cities.put("280042", "Deyang");
        areas.put("510100", "280001");
        areas.put("510700", "280050");
        areas.put("510600", "280042");
        server.addInterface("getCatalog.jsp", this::catalog);
        server.addInterface("getSplashScreen.jsp", this::splash);
        server.addInterface("setUserRegion.jsp", this::region);
        server.addInterface("getWeatherInfo.jsp", this::weather);
        server.addRoute(this::picture);
    }

    private StubServer.Reply catalog(StubServer.Request request) {
        StringBuilder list = new StringBuilder();
        if (!timestamp.equals(request.param("timestamp"))) {
            for (Channel c : channels) {
                list.append("<Catalog>").append(el("channelId", c.id)).append(el("channelName", c.name))
                        .append(el("url", c.url)).append(el("navigationId", c.navigationId))
                        .append(el("isMyChannel", c.isMyChannel)).append(el("tip", c.tip)).append("</Catalog>");
            }
        }
        return StubServer.Reply.xml("0", "GetCatalogRsp", el("resultCode", 0) + el("timestamp", timestamp)
                + el("displayType", displayType) + "<CatalogList>" + list + "</CatalogList>");
    }

    private StubServer.Reply splash(StubServer.Request request) {
        StringBuilder list = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> page : welcomePages.entrySet()) {
            i++;
            list.append("<NewspaperInfo>").append(el("showType", "1")).append(el("detailUrl", page.getKey()))
                    .append(el("shareText", page.getValue())).append(el("resourceURLLow", page.getKey()))
                    .append(el("imageUrl", "http://wap.newsreader.example/bbc/p/welcome/" + i + ".png"))
                    .append("</NewspaperInfo>");
        }
        return StubServer.Reply.xml("0", "GetClientNewsWelcomeInfoRsp", el("pollingType", pollingType)
                + el("pollingTime", pollingTime) + "<NewspaperList>" + list + "</NewspaperList>");
    }

    private StubServer.Reply region(StubServer.Request request) {
        String city = request.param("ctyid");
        if (city != null && cities.containsKey(city)) {
            userCity = city;
        }
        return StubServer.Reply.html("<html><body>" + el("p", cities.get(userCity)) + "</body></html>");
    }

    private StubServer.Reply weather(StubServer.Request request) {
        String code = userCity != null ? userCity : areas.get(request.header("MunicipalityCode"));
        if (code == null || !cities.containsKey(code)) {
            code = cities.keySet().iterator().next();
        }
        String json = "{\"area\":\"" + cities.get(code) + "\",\"citycode\":\"" + code
                + "\",\"weatherIcon\":\"/bbc/p/weather/" + code + ".png\",\"temperature\":\"" + temperature(code)
                + "\",\"cityURL\":\"http://wap.reader.example/bbc/p/city.jsp?ctyid=" + code + "\"}";
        return StubServer.Reply.html("<html><body>" + el("div", json) + "</body></html>");
    }

    /** A stable temperature per city: 10 to 29 degrees. */
    private static int temperature(String code) {
        return 10 + Math.floorMod(code.hashCode(), 20);
    }

    /** The welcome pictures and weather icons: a small PNG coloured after the name. */
    private StubServer.Reply picture(StubServer.Request request) throws IOException {
        if (!request.path.matches("/bbc/p/(welcome|weather)/\\w+\\.png")) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(request.name.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return StubServer.Reply.bytes(200, "image/png", out.toByteArray());
    }
}
