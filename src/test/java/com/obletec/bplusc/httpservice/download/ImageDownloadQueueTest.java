/*
 * Checks that an image request whose URL has no dot fails on its own, and that the image download
 * queue still serves the request queued after it. Each fetch builds a DownloadContentPresenter on
 * the same main-looper handler, and that handler copies every reply into one list. The test then
 * waits for two replies and checks their arg2 codes and the saved image file.
 */
package com.obletec.bplusc.httpservice.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadQueueTest {
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once handleMessage returns, so the message is copied
            // here; keeping msg itself would leave an emptied message in the list.
            replies.add(Message.obtain(msg));
        }
    };

    private void fetch(String url) {
        Bundle params = new Bundle();
        params.putString("url", url);
        new DownloadContentPresenter(RuntimeEnvironment.getApplication(), handler, DownloadType.DOWNLOAD_IMAGE_HTTP)
                .sendRequestWithBundle(params);
    }

    @Test
    public void aUrlWithoutADotFailsAloneAndTheQueueServesTheNextImage() throws Exception {
        TestEnv.start();
        // The service is bound after the stub server starts and before either request is sent.
        AbsPresenter.bindNativeService(RuntimeEnvironment.getApplication());
        fetch("p1");
        fetch("http://wap.newsreader.example/bbc/news/img/n1.png");
        // The asserts take the replies in the order the requests were sent: "p1" first with arg2
        // -1, then the image URL with arg2 0.
        TestEnv.waitFor("both replies", () -> replies.size() == 2);
        assertEquals(-1, replies.get(0).arg2);
        assertEquals(0, replies.get(1).arg2);
        // The successful reply carries the saved file's path under "image_path", and that file
        // must hold at least one byte.
        assertTrue(new File(replies.get(1).getData().getString("image_path")).length() > 0);
    }
}
