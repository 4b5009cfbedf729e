/*
 * Runs presenters through the native service to the stub server and back to a main-looper handler.
 * The handler copies each reply into replies, and send binds the service, sends a bundle of
 * parameters and waits for the first copy. The tests check the parsed descriptions reply, the what
 * and arg1 a refused request produces, and a request made before the service is connected being
 * sent once it connects.
 */
package com.obletec.bplusc.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.presenter.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles each message after handleMessage returns,
            // which would clear its what, arg1 and obj before the test reads them.
            replies.add(Message.obtain(msg));
        }
    };

    /**
     * Binds before each request, so the presenter has a service to send through. The reply
     * returned is the first message the handler received.
     */
    private Message send(AbsPresenter presenter, Bundle params) {
        AbsPresenter.bindNativeService(RuntimeEnvironment.getApplication());
        presenter.sendRequestWithBundle(params);
        TestEnv.waitFor("the reply", () -> !replies.isEmpty());
        return replies.get(0);
    }

    @Test
    public void aRequestGoesThroughTheServiceToTheServerAndComesBackParsed() throws Exception {
        StubServer server = TestEnv.start();
        // The stub server answers this description key with "{B1,B2}", and the parsed reply must
        // return it unchanged.
        server.accounts.descriptions.put("pub_members_enjoy_bc_id", "{B1,B2}");
        Context context = RuntimeEnvironment.getApplication();
        Bundle params = new Bundle();
        ArrayList<String> keys = new ArrayList<>();
        keys.add("pub_members_enjoy_bc_id");
        params.putStringArrayList("keys", keys);

        Message reply = send(new DescriptionsPresenter(context, handler), params);

        assertEquals(29, reply.what);
        // arg1 carries the result code: 0 for this answered request, and 7071 for the refused one
        // below.
        assertEquals(0, reply.arg1);
        assertEquals("{B1,B2}", ResponseParser.parse((ResponseData) reply.obj).get("pub_members_enjoy_bc_id"));
    }

    @Test
    public void aRefusalReachesTheCallerAsItsCode() throws Exception {
        TestEnv.start();
        Message reply = send(new UserInfoPresenter(RuntimeEnvironment.getApplication(), handler), new Bundle());
        assertEquals(17, reply.what);
        assertEquals(7071, reply.arg1);
    }

    @Test
    public void aRequestQueuedWhileTheServiceIsBeingBoundIsSentOnceItConnects() throws Exception {
        TestEnv.start();
        Context context = RuntimeEnvironment.getApplication();
        // Clears nativeService and starts a bind, so the request is made before a connection
        // exists. The test then binds again and expects the queued request's reply once the
        // service connects.
        AbsPresenter.nativeService = null;
        AbsPresenter.bindNativeService(context);
        new UserInfoPresenter(context, handler).sendRequest();
        AbsPresenter.bindNativeService(context);
        TestEnv.waitFor("the reply", () -> !replies.isEmpty());
        assertEquals(17, replies.get(0).what);
    }
}
