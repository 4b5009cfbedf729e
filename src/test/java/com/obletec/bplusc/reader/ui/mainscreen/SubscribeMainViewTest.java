/*
 * Drives the main screen against the stub server from launch to opening a subscribed paper,
 * through the same presenters and login model the app's pages use. The test clears the catalogue's
 * channels and starts the screen from the package's launch intent. It then registers and logs in
 * an account, seeds that account's subscriptions on the server, switches to the channel tagged "9"
 * and waits for the subscription page's adapter. Requests are awaited through one shared
 * main-looper handler that only counts replies. Each wait compares that count with a snapshot
 * taken before the request.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import static com.obletec.bplusc.ActivityTestBase.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.PaperCatalogDetail;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.RegisterPresenter;
import com.obletec.bplusc.presenter.VerificationsPresenter;
import com.obletec.bplusc.reader.paper.PeriodicalActivity;
import com.obletec.bplusc.util.ErrorMessages;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The subscriptions page of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscribeMainViewTest {
	/**
	 * Number of messages the handler has received so far, whatever their content; send waits for
	 * it to grow.
	 */
	private int replies;
	/**
	 * Every presenter and the login model post their answers here, so any message counts as one
	 * reply.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			replies++;
		}
	};

	private void send(AbsPresenter presenter, Bundle params) {
		// Taken before the request so the wait ends only on a reply that comes after it, not on
		// one counted earlier.
		int before = replies;
		presenter.sendRequestWithBundle(params);
		TestEnv.waitFor("the reply", () -> replies > before);
	}

	/** Registers the account as the register page does, then logs in as the login page does. */
	private void registerAndLogIn(MainScreen screen, StubServer server, String name, String password) {
		Bundle code = new Bundle();
		code.putString("type", "1");
		code.putString("accountName", "");
		// Asks for a verification code of type "1" first; the registration below reads the code
		// the server issued for the current token id, so this order is needed.
		send(new VerificationsPresenter(screen, handler), code);
		Bundle register = new Bundle();
		register.putBoolean("includeResponse", true);
		// The password goes to the server encrypted with the device key, as the register page
		// sends it.
		register.putString("password", LoginModel.getInstance().encryptWithDeviceKey(password));
		// The code comes from the stub server's record for the current token id, so registration
		// passes its check.
		register.putString("verifyCode", server.accounts.captcha(ErrorMessages.getTokenId()));
		HashMap<String, String> headers = new HashMap<>();
		headers.put("x-obletec-msisdn", name);
		register.putSerializable("hesders", headers);
		send(new RegisterPresenter(screen, handler), register);
		// Credentials are set before reAuthenticate so the login uses the account just registered.
		LoginModel.getInstance().setCredentials(name, password);
		LoginModel.getInstance().reAuthenticate(handler);
		TestEnv.waitFor("the login", () -> LoginModel.getInstance().isLoggedIn());
	}

	@Test
	public void theSubscriptionPageListsTheLoggedInUsersPapers() throws Exception {
		StubServer server = TestEnv.start();
		// The catalogue starts with no channels for this test.
		server.catalog.channels.clear();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solritra.client");
		MainScreen screen = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
		TestEnv.waitFor("main view", () -> find(screen.getWindow().getDecorView(), ChannelNavigationView.class) != null);
		registerAndLogIn(screen, server, "reader01", "secret01");
		// Subscriptions are seeded after login and before the channel opens, so the page's request
		// finds them; the assertions below expect row 0 to be B1003 and row 1 to be B1001, the
		// order given here.
		server.news.subscribed.put("reader01", List.of("B1003", "B1001"));

		find(screen.getWindow().getDecorView(), ChannelNavigationView.class).findViewWithTag("9").performClick();
		// A one-element array lets the wait lambda store the page it found, since a lambda cannot
		// assign a local variable.
		SubscribeMainView[] page = new SubscribeMainView[1];
		TestEnv.waitFor("the papers", () -> {
			page[0] = find(screen.getWindow().getDecorView(), SubscribeMainView.class);
			// A non-null adapter is taken as the sign that the papers have been loaded into the
			// list.
			return page[0] != null && page[0].adapter != null;
		});
		assertEquals(2, page[0].catalogList.size());
		assertEquals("City Weekly", ((PaperCatalogDetail) page[0].catalogList.get(0)).breedName);
		assertEquals("Morning Herald", ((PaperCatalogDetail) page[0].catalogList.get(1)).breedName);

		// Position 1 with id 1 and no view picks the second paper, whose id is B1001.
		page[0].listView.performItemClick(null, 1, 1);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(PeriodicalActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("B1001", opened.getStringExtra("PPID"));
	}
}
