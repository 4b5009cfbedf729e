package com.obletec.bplusc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.ErrorMessages;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * TestEnv.start() for a user who registered on the stand-in server earlier and whose name and
 * password the app keeps for its automatic login (as the login page leaves them), and who asked
 * not to be reminded to bind a pay number.
 */
public final class TestAccount {
    public static StubServer start(String name, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReaderPreferences.initPreferences(context);
        ReaderPreferences.setAutoLogin(true);
        ReaderPreferences.setEptAccountNumber(name);
        ReaderPreferences.setEptPassword(password);
        ReaderPreferences.setKindlyRemind(true);
        ReaderPreferences.commitPrefs();
        StubServer server = TestEnv.start();
        String sent = LoginModel.getInstance().encryptWithDeviceKey(password);
        get("getVerifications?type=1&accountName=" + name, name);
        String code = TestEnv.server.accounts.captcha(null);
        assertEquals("0", get("register?includeResponse=true&verifyCode=" + code + "&password="
                + URLEncoder.encode(sent, "UTF-8"), name));
        return server;
    }

    private static String get(String query, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ErrorMessages.getBaseUrl() + query).openConnection();
        c.setRequestProperty("x-obletec-msisdn", URLEncoder.encode(name, StandardCharsets.UTF_8.name()));
        c.getInputStream().readAllBytes();
        return c.getHeaderField("result-code");
    }
}
