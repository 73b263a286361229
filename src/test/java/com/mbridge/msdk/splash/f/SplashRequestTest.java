/*
 * Feeds SplashRequest canned JSON replies and errors, and checks which callback each one reaches,
 * with what, and on which thread. A reply with status 1 and ads must reach handleCampaignUnit from
 * another thread, and any other status fails at once on the caller's thread. Empty ads fail with
 * the unit's msg, or the reply's msg if there is none, and request type 1 hands on frames.
 */
package com.mbridge.msdk.splash.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.b.a_2;
import com.mbridge.msdk.foundation.same.net.d.b;
import com.mbridge.msdk.foundation.same.net.k;
import com.mbridge.msdk.out.Frame;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SplashRequestTest {
    /**
     * One shared list instance, so a test can use assertSame to check that the request passes on
     * the very list it was given.
     */
    private static final List<b> HEADERS = Collections.singletonList(new b("Content-Type", "application/json"));

    /** Records what the request hands on, and on which thread. */
    private static class Recorder extends SplashRequest {
        private final CountDownLatch done = new CountDownLatch(1);
        private String result;
        private Thread thread;
        private List<b> campaignAdapters;
        private CampaignUnit campaignUnit;

        @Override
        public void handleCampaignUnit(List<b> campaignAdapters, CampaignUnit campaignUnit) {
            this.campaignAdapters = campaignAdapters;
            this.campaignUnit = campaignUnit;
            finish("campaigns");
        }

        @Override
        public void handleFrames(List<Frame> frames) {
            finish("frames " + frames.size());
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            finish("failed " + errorCode + " " + errorMsg);
        }

        /**
         * Every callback ends here, so the result string and the calling thread are recorded
         * before the latch opens for awaitResult.
         */
        private void finish(String result) {
            this.result = result;
            this.thread = Thread.currentThread();
            done.countDown();
        }

        String awaitResult() throws InterruptedException {
            // Fails after 5 s instead of hanging when no callback comes.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return result;
        }
    }

    /**
     * Mirrors a delivered response: unit id and type first, then onPreExecute, then onSuccess with
     * HEADERS and the parsed JSON.
     */
    private static Recorder reply(int requestType, String json) throws JSONException {
        Recorder request = new Recorder();
        request.setUnitId("unit-1");
        request.setRequestType(requestType);
        request.onPreExecute();
        request.onSuccess(new k<>(HEADERS, new JSONObject(json)));
        return request;
    }

    @Test
    public void aReplyWithAdsReachesHandleCampaignUnitFromTheExecutor() throws Exception {
        Recorder request = reply(0, "{\"status\":1,\"version\":\"v5\",\"data\":{\"ads\":[{\"id\":\"a1\"},{\"id\":\"a2\"}]}}");
        assertEquals("campaigns", request.awaitResult());
        // A thread different from the test's proves that the hand-off goes through an executor.
        assertNotSame(Thread.currentThread(), request.thread);
        assertSame(HEADERS, request.campaignAdapters);
        assertEquals(2, request.campaignUnit.getAds().size());
    }

    @Test
    public void aStatusOtherThanOneFailsAtOnceWithTheReplysMsg() throws Exception {
        Recorder request = reply(0, "{\"status\":0,\"msg\":\"no fill\",\"data\":{\"ads\":[{\"id\":\"a1\"}]}}");
        assertEquals("failed 0 no fill", request.awaitResult());
        // The same thread shows that the failure is reported inside onSuccess, before it returns.
        assertSame(Thread.currentThread(), request.thread);
    }

    @Test
    public void aReplyWithoutAdsFailsWithTheUnitsMsgElseTheTopLevelMsg() throws Exception {
        // The code in both failures is the reply's status, 1. Without a data object, only the
        // top-level msg is left.
        assertEquals("failed 1 unit empty", reply(0, "{\"status\":1,\"msg\":\"top\",\"data\":{\"ads\":[],\"msg\":\"unit empty\"}}").awaitResult());
        assertEquals("failed 1 top", reply(0, "{\"status\":1,\"msg\":\"top\"}").awaitResult());
    }

    @Test
    public void theFramesRequestTypeHandsOnTheFrames() throws Exception {
        Recorder request = reply(1, "{\"status\":1,\"data\":{\"frames\":[{\"id\":\"f1\"}]}}");
        assertEquals("frames 1", request.awaitResult());
    }

    @Test
    public void anErrorReachesOnFailedWithItsCodeAndMessage() throws Exception {
        Recorder request = new Recorder();
        // The error reaches onFailed with its code and message unchanged, without onPreExecute or
        // a unit id having been set.
        request.onError(new a_2(404, "not found"));
        assertEquals("failed 404 not found", request.awaitResult());
    }
}
