/*
 * Feeds a reply read from a JSON file straight into a SplashRequest subclass, without any network,
 * and prints whichever callback the request makes. main builds the request and sets the unit id
 * and request type. It calls onPreExecute and then onSuccess, in the same order as
 * SplashRequestTest's reply helper, and then waits on a one-count latch that any of the three
 * callbacks releases.
 */
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.d.b;
import com.mbridge.msdk.foundation.same.net.k;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.splash.f.SplashRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A SplashRequest subclass that prints what it is handed for a reply file. Arguments: the reply
 * file, and the request type (0 campaigns, the default; 1 frames).
 */
public class SplashExample extends SplashRequest {
    /**
     * Count 1: the first callback of any kind releases main, and later countDown calls do nothing.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Override
    public void handleCampaignUnit(List<b> campaignAdapters, CampaignUnit campaignUnit) {
        System.out.println("handleCampaignUnit: headers " + campaignAdapters);
        for (CampaignEx campaign : campaignUnit.getAds()) {
            System.out.println("  campaign " + campaign);
        }
        done.countDown();
    }

    @Override
    public void handleFrames(List<Frame> frames) {
        System.out.println("handleFrames: " + frames);
        done.countDown();
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        System.out.println("onFailed: " + errorCode + " " + errorMsg);
        done.countDown();
    }

    public static void main(String[] args) throws Exception {
        // args[0] is required. The whole file is decoded as UTF-8 and must hold one JSON object,
        // or JSONObject throws before any request exists.
        JSONObject reply = new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        SplashExample request = new SplashExample();
        request.setUnitId("example-unit");
        request.setRequestType(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        request.onPreExecute();
        request.onSuccess(new k<>(Collections.singletonList(new b("Content-Type", "application/json")), reply));
        // Campaigns are handed on from the SDK's background executor.
        request.done.await(5, TimeUnit.SECONDS);
    }
}
