package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.RegisterPresenter;
import com.obletec.bplusc.presenter.VerificationsPresenter;
import com.obletec.bplusc.util.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What the social screens' tests share: the app's start-up part they rely on (BookshelfInitializer, as
 * MainScreen runs it), an account registered and logged in through the program's own register request
 * and LoginModel, as the register and login pages do, and a look at what the screens started and showed.
 */
public final class SocialEnv {
    public static final String ACCOUNT = "reader_one";

    /** A fresh server, the app initialised, and (if asked) the account registered and logged in. */
    public static void start(boolean loggedIn) throws Exception {
        TestEnv.start();
        Application app = RuntimeEnvironment.getApplication();
        BookshelfInitializer.initialize(app);
        if (!loggedIn) {
            return;
        }
        List<Message> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        Bundle code = new Bundle();
        code.putString("type", "1");
        code.putString("accountName", "");
        new VerificationsPresenter(app, handler).sendRequestWithBundle(code);
        TestEnv.waitFor("the image code", () -> replies.size() == 1);
        Bundle register = new Bundle();
        register.putBoolean("includeResponse", true);
        register.putString("password", LoginModel.getInstance().encryptWithDeviceKey("pass1234"));
        // The user reads the code off the image.
        register.putString("verifyCode", TestEnv.server.accounts.captcha(ErrorMessages.getTokenId()));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-obletec-msisdn", ACCOUNT);
        register.putSerializable("hesders", headers);
        new RegisterPresenter(app, handler).sendRequestWithBundle(register);
        TestEnv.waitFor("the registration", () -> replies.size() == 2);
        assertEquals(0, replies.get(1).arg1);
        LoginModel.getInstance().setCredentials(ACCOUNT, "pass1234");
        LoginModel.getInstance().reAuthenticate(handler);
        TestEnv.waitFor("the login", () -> LoginModel.getInstance().isLoggedIn());
    }

    /** Starts (create, start, resume) the activity the intent names. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The next activity the given one started, opened as the host would. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** The address the web page in the activity loads, once it loads one. */
    public static String pageShown(Activity activity) {
        String[] url = new String[1];
        TestEnv.waitFor("a page", () -> (url[0] = loaded(activity.getWindow().getDecorView())) != null);
        return url[0];
    }

    private static String loaded(View view) {
        if (view instanceof WebView) {
            return Shadows.shadowOf((WebView) view).getLastLoadedUrl();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String url = loaded(((ViewGroup) view).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** Waits until a toast shows the given text. */
    public static void waitForToast(String text) {
        TestEnv.waitFor("a toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    private SocialEnv() {
    }
}
