package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.NoContextAlertDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The user's steps through the account screens, shared by the account tests. */
public final class AccountSteps {
    /** The screen that asks for a login (any of the app's screens does it the same way). */
    public static Activity caller;

    /** The stand-in server, and the app's start: its services and the anonymous session it opens. */
    public static StubServer start() throws IOException {
        StubServer server = TestEnv.start();
        NoContextAlertDialog.instance = null; // as in a fresh process: none left from another test
        BookshelfInitializer.initialize(RuntimeEnvironment.getApplication());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginModel.getInstance().autoLogin(null);
        TestEnv.waitFor("the start's session", () -> LoginModel.getInstance().isAuthenticated());
        return server;
    }

    /** The next activity the app started, created and shown as Android would. */
    public static <T extends Activity> T next(Class<T> type) {
        TestEnv.waitFor(type.getSimpleName(),
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** From the login page's register link to the end of registration; a null question skips that step. */
    public static WLanRegisterEnd register(String name, String password, String question, String answer) {
        LoginManager.openLoginPage(caller);
        next(WLanLogin.class).findViewById(R.id.register_link).performClick();
        WLanRegister register = next(WLanRegister.class);
        TestEnv.waitFor("the picture code", () -> TestEnv.server.accounts.captcha(ErrorMessages.getTokenId()) != null);
        type(register, R.id.username_edittext, name);
        type(register, R.id.password_edittext, password);
        type(register, R.id.register_verification_code_edittext, TestEnv.server.accounts.captcha(ErrorMessages.getTokenId()));
        register.findViewById(R.id.immediately_register).performClick();
        WLanSetMySecurity security = next(WLanSetMySecurity.class);
        if (question == null) {
            security.findViewById(R.id.passcommit_button).performClick();
            return null;
        }
        type(security, R.id.mysecurityquestion_edittext, question);
        type(security, R.id.securityanswer_edittext, answer);
        security.findViewById(R.id.commit_button).performClick();
        return next(WLanRegisterEnd.class);
    }

    /** Types the account and password on a login page LoginManager opened, and submits them. */
    public static WLanLogin submit(String name, String password) {
        WLanLogin login = next(WLanLogin.class);
        type(login, R.id.usernametext, name);
        type(login, R.id.passwordtext, password);
        login.findViewById(R.id.savelogin).performClick();
        return login;
    }

    /** Logs in through the login page; no pay number is bound, so the reminder is put off. */
    public static void logIn(String name, String password, LoginCallback2 callback) {
        LoginManager.requireLogin(caller, callback);
        WLanLogin login = submit(name, password);
        next(KindlyRemindDialog.class).findViewById(R.id.kindly_remind_cancel).performClick();
        TestEnv.waitFor("the login", login::isFinishing);
    }
}
