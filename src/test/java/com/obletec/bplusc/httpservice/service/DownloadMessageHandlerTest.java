/*
 * Feeds the controller's handler made-up answers and checks what the user is shown. In each
 * answer, what is the request kind and arg2 is the result code.
 */
package com.obletec.bplusc.httpservice.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;

import com.obletec.bplusc.layout.WLanLogin;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the download controller says for the purchase and login answers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMessageHandlerTest {
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The controller is obtained for this activity, which is where the checks below find toasts
     * and started activities.
     */
    private final DownloadContentController controller = DownloadContentController.getInstance(page);

    private void answer(int request, int code) {
        Message message = Message.obtain();
        message.what = request;
        message.arg2 = code;
        // dispatchMessage runs the handler on the calling thread, so the toast or started activity
        // can be read as soon as this call returns.
        controller.handler.dispatchMessage(message);
    }

    @Test
    public void purchaseRefusalsAreToldApart() {
        // Each row pairs an arg2 code, sent with request 11, with the string its toast must show.
        int[][] codes = {{2049, R.string.server_response_2049}, {2023, R.string.server_response_2023},
                {2027, R.string.subscribe_catalog_limit_non_cm_user}, {7086, R.string.subscribe_catalog_failed},
                {1, R.string.boutique_reserve_failed}};
        for (int[] code : codes) {
            answer(11, code[0]);
            assertEquals(page.getString(code[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aLoginRequiredAnswerOpensTheLoginPage() {
        // Request 8 with code 9009 must start WLanLogin from the page.
        answer(8, 9009);
        assertEquals(WLanLogin.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
