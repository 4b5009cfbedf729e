package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

/**
 * The stand-in server's accounts, sessions and tokens, user info, descriptions, security questions, pay numbers, SMS codes (login and account interfaces).
 * <p>
 * Passwords arrive encrypted with a key only the device derives, so an account keeps what register
 * (or modifyPassword) sent and login compares with it. authenticate4 opens a session whose token
 * goes back in the "tokenId" reply header; the calls that need one refuse with 7071 when the
 * "tokenid" request header is missing or unknown; the pay-number calls answer a session with no
 * account 9009 (log in first). Account names travel URL-encoded in the
 * "x-obletec-msisdn" header.
 */
public final class Accounts {

    /** One registered account. */
    static final class Account {
        final String id;
        final String name;
        String password;
        String question;
        String answer;
        String payMsisdn;

        Account(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** One session: its account (null when anonymous) and the account whose password is being recovered. */
    static final class Session {
        Account account;
        Account recovering;
        boolean answered;
    }

    /** getDescriptions keys and the values they give; other areas may add theirs. */
    public final Map<String, String> descriptions = new LinkedHashMap<>();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Image code last shown per session token ("" before any session). */
    private final Map<String, String> captchas = new HashMap<>();
    /** SMS code last issued per pay number. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Token issued per IMSI digest by getToken, for the SMS login. */
    private final Map<String, String> simTokens = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000001;
    private final StubServer server;

    Accounts(StubServer server) {
        this.server = server;
        descriptions.put("pub_client_smstoken_switch", "{1,10658000001}{1,10658000003}{1,10658000002}");
        descriptions.put("pub_members_enjoy_bc_id", "{10658000011,10658000013,10658000012}");
        server.addInterface("getVerifications", this::getVerifications);
        server.addInterface("chkAccountInUse", this::chkAccountInUse);
        server.addInterface("register", this::register);
        server.addInterface("getToken", this::getToken);
        server.addInterface("authenticate4", this::authenticate4);
        server.addInterface("getUserInfo", this::getUserInfo);
        server.addInterface("getDescriptions", this::getDescriptions);
        server.addInterface("getMySecurityQuestion", this::getMySecurityQuestion);
        server.addInterface("validateMySecurityQuestion", this::validateMySecurityQuestion);
        server.addInterface("setMySecurityQuestion", this::setMySecurityQuestion);
        server.addInterface("modifyPassword", this::modifyPassword);
        server.addInterface("getSMSVerifyCode", this::getSMSVerifyCode);
        server.addInterface("bindPayMsisdn", this::bindPayMsisdn);
        server.addInterface("unbindPayMsisdn", this::unbindPayMsisdn);
    }

    /** Ends every session, as a server restart or timeout would. */
    public void expireSessions() {
        sessions.clear();
    }

    /** The code the image of the session's last getVerifications shows, or null. */
    public String captcha(String tokenId) {
        return captchas.get(tokenId == null ? "" : tokenId);
    }

    /** The name of the account logged in under this session token, or null (none, or anonymous). */
    public String account(String tokenId) {
        Session session = tokenId == null ? null : sessions.get(tokenId);
        return session == null || session.account == null ? null : session.account.name;
    }

    /** The code the last getSMSVerifyCode texted to this pay number, or null. */
    public String smsCode(String payMsisdn) {
        return smsCodes.get(payMsisdn);
    }

    private Session session(Request r) {
        String token = r.header("tokenid");
        return token == null ? null : sessions.get(token);
    }

    /** The account named by the x-obletec-msisdn header, or null. */
    private Account named(Request r) {
        String name = r.header("x-obletec-msisdn");
        return name == null ? null : accounts.get(URLDecoder.decode(name, StandardCharsets.UTF_8));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private Reply getVerifications(Request r) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        String token = r.header("tokenid");
        captchas.put(token == null ? "" : token, code);
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 14, 29);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.bytes(200, "image/png", png.toByteArray()).header("result-code", "0");
    }

    private Reply chkAccountInUse(Request r) {
        String name = r.param("accountName");
        String code = empty(name) ? "2010" : name.length() > 20 ? "7119" : accounts.containsKey(name) ? "7072" : "0";
        return Reply.error(code, "ChkAccountInUseRsp");
    }

    private Reply register(Request r) {
        String name = r.header("x-obletec-msisdn") == null ? ""
                : URLDecoder.decode(r.header("x-obletec-msisdn"), StandardCharsets.UTF_8);
        String token = r.header("tokenid");
        String captcha = captchas.get(token == null ? "" : token);
        if (captcha == null || !captcha.equals(r.param("verifyCode"))) {
            return Reply.error("7110", "RegisterRsp");
        }
        captchas.remove(token == null ? "" : token);
        if (name.length() < 5 || name.length() > 20 || name.matches("[0-9]*")
                || !name.matches("[\\u4E00-\\u9FA5\\w._@]*") || empty(r.param("password"))) {
            return Reply.error("2010", "RegisterRsp");
        }
        if (accounts.containsKey(name)) {
            return Reply.error("7072", "RegisterRsp");
        }
        Account account = new Account(String.valueOf(nextId++), name);
        account.password = r.param("password");
        accounts.put(name, account);
        return Reply.xml("0", "RegisterRsp", StubServer.el("userId", account.id));
    }

    private Reply getToken(Request r) {
        if (empty(r.param("random")) || empty(r.param("simsi"))) {
            return Reply.error("9003", "GetTokenRsp");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        simTokens.put(r.param("simsi"), token);
        return Reply.xml("0", "GetTokenRsp", StubServer.el("token", token));
    }

    private Reply authenticate4(Request r) {
        Account account = null;
        boolean sim = false;
        if (r.param("password") != null) {
            account = named(r);
            if (account == null) {
                return Reply.error("7073", "Authenticate4Rsp");
            }
            if (!r.param("password").equals(account.password)) {
                return Reply.error("2010", "Authenticate4Rsp");
            }
        } else if (r.param("simsi") != null) {
            String simsi = r.param("simsi");
            if (!simTokens.containsKey(simsi)) {
                return Reply.error("9003", "Authenticate4Rsp");
            }
            account = accounts.computeIfAbsent("sim:" + simsi, k -> new Account(String.valueOf(nextId++), k));
            sim = true;
        }
        Session session = new Session();
        session.account = account;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);
        StringBuilder inner = new StringBuilder();
        inner.append(StubServer.el("catalogTimestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
        inner.append(StubServer.el("authFlag", account == null ? "0" : "1"));
        if (account != null) {
            inner.append(StubServer.el("userId", account.id))
                    .append(StubServer.el("userToken", sim ? account.id : "8" + account.id))
                    .append(StubServer.el("imsiCheck", sim ? "1" : "0"))
                    .append(StubServer.el("selectedAccount", account.id))
                    .append("<AccountList><Account>").append(StubServer.el("id", account.id))
                    .append(StubServer.el("name", account.name)).append("</Account></AccountList>")
                    .append(StubServer.el("authCode", account.payMsisdn == null ? "1" : "0"))
                    .append(StubServer.el("authSignature", account.payMsisdn == null ? "" : account.payMsisdn));
        }
        return Reply.xml("0", "Authenticate4Rsp", inner.toString()).header("tokenId", token);
    }

    private static String parameter(String name, String value) {
        return "<Parameter>" + StubServer.el("name", name) + StubServer.el("value", value) + "</Parameter>";
    }

    private Reply getUserInfo(Request r) {
        Session session = session(r);
        if (session == null || session.account == null) {
            return Reply.error("7071", "GetUserInfoRsp");
        }
        Account a = session.account;
        return Reply.xml("0", "GetUserInfoRsp", "<UserInfo><ParameterList>" + parameter("accountName", a.name)
                + parameter("userId", a.id) + parameter("payMsisdn", a.payMsisdn == null ? "" : a.payMsisdn)
                + parameter("bindWeiboList", server.social.boundPlatforms(r.header("tokenid"))) + "</ParameterList></UserInfo>");
    }

    private Reply getDescriptions(Request r) {
        StringBuilder list = new StringBuilder("<ParameterList>");
        for (String key : r.params("keys")) {
            if (descriptions.containsKey(key)) {
                list.append(parameter(key, descriptions.get(key)));
            }
        }
        return Reply.xml("0", "GetDescriptionsRsp", list.append("</ParameterList>").toString());
    }

    private Reply getMySecurityQuestion(Request r) {
        Session session = session(r);
        if (session == null) {
            return Reply.error("7071", "GetMySecurityQuestionRsp");
        }
        Account account = r.header("x-obletec-msisdn") != null ? named(r) : session.account;
        if (account == null) {
            return Reply.error("7073", "GetMySecurityQuestionRsp");
        }
        if (account != session.account) {
            session.recovering = account;
            session.answered = false;
        }
        if (account.question == null) {
            return Reply.error("7155", "GetMySecurityQuestionRsp");
        }
        return Reply.xml("0", "GetMySecurityQuestionRsp", StubServer.el("question", account.question));
    }

    private Reply validateMySecurityQuestion(Request r) {
        Session session = session(r);
        if (session == null) {
            return Reply.error("7071", "ValidateMySecurityQuestionRsp");
        }
        Account account = session.recovering != null ? session.recovering : session.account;
        if (account == null || account.answer == null) {
            return Reply.xml("7117", "ValidateMySecurityQuestionRsp",
                    StubServer.el("desc", "Ask for the security question first."));
        }
        if (!account.answer.equals(r.param("answer"))) {
            return Reply.xml("7116", "ValidateMySecurityQuestionRsp",
                    StubServer.el("desc", "The answer does not match."));
        }
        session.answered = true;
        return Reply.xml("0", "ValidateMySecurityQuestionRsp", "");
    }

    private Reply setMySecurityQuestion(Request r) {
        Session session = session(r);
        if (session == null) {
            return Reply.error("7071", "SetMySecurityQuestionRsp");
        }
        Account account = session.account != null ? session.account : named(r);
        // Without a login only a new account (no question yet, just registered) may set one.
        if (account == null || (session.account == null && account.question != null)) {
            return Reply.error("7071", "SetMySecurityQuestionRsp");
        }
        if (empty(r.param("question"))) {
            return Reply.error("7120", "SetMySecurityQuestionRsp");
        }
        if (empty(r.param("answer"))) {
            return Reply.error("7121", "SetMySecurityQuestionRsp");
        }
        // The client URL-encodes both values itself, on top of the query's own encoding.
        account.question = URLDecoder.decode(r.param("question"), StandardCharsets.UTF_8);
        account.answer = URLDecoder.decode(r.param("answer"), StandardCharsets.UTF_8);
        return Reply.xml("0", "SetMySecurityQuestionRsp", "");
    }

    private Reply modifyPassword(Request r) {
        Session session = session(r);
        if (session == null) {
            return Reply.error("7071", "ModifyPasswordRsp");
        }
        Account account;
        if (r.param("oldPassword") != null) {
            account = session.account;
            if (account == null) {
                return Reply.error("7071", "ModifyPasswordRsp");
            }
            if (!r.param("oldPassword").equals(account.password)) {
                return Reply.error("2010", "ModifyPasswordRsp");
            }
        } else {
            account = session.recovering;
            if (account == null || !session.answered || !account.answer.equals(r.param("answer"))) {
                return Reply.error("7116", "ModifyPasswordRsp");
            }
            session.recovering = null;
        }
        if (empty(r.param("newPassword"))) {
            return Reply.error("2010", "ModifyPasswordRsp");
        }
        account.password = r.param("newPassword");
        return Reply.xml("0", "ModifyPasswordRsp", "");
    }

    private Reply getSMSVerifyCode(Request r) {
        Session session = session(r);
        if (session == null || session.account == null) {
            return Reply.error(session == null ? "7071" : "9009", "GetSMSVerifyCodeRsp");
        }
        String payMsisdn = r.param("payMsisdn");
        if (payMsisdn == null || !payMsisdn.matches("1[0-9]{10}")) {
            return Reply.error("2010", "GetSMSVerifyCodeRsp");
        }
        smsCodes.put(payMsisdn, String.format("%06d", random.nextInt(1000000)));
        return Reply.xml("0", "GetSMSVerifyCodeRsp", "");
    }

    private Reply bindPayMsisdn(Request r) {
        Session session = session(r);
        if (session == null || session.account == null) {
            return Reply.error(session == null ? "7071" : "9009", "BindPayMsisdnRsp");
        }
        String payMsisdn = r.param("payMsisdn");
        String code = payMsisdn == null ? null : smsCodes.get(payMsisdn);
        if (code == null || !code.equals(r.param("verifyCode"))) {
            return Reply.error("7110", "BindPayMsisdnRsp");
        }
        smsCodes.remove(payMsisdn);
        session.account.payMsisdn = payMsisdn;
        return Reply.xml("0", "BindPayMsisdnRsp", "");
    }

    private Reply unbindPayMsisdn(Request r) {
        Session session = session(r);
        if (session == null || session.account == null) {
            return Reply.error(session == null ? "7071" : "9009", "UnbindPayMsisdnRsp");
        }
        session.account.payMsisdn = null;
        return Reply.xml("0", "UnbindPayMsisdnRsp", "");
    }
}
