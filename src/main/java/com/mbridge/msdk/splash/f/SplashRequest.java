/*
 * Turns the response to a splash ad request into calls to three subclass hooks: one for campaign
 * units, one for frame lists and one for failures. requestType must be set before the response
 * arrives, because it picks the path. With 0, the data is parsed as campaigns on a background
 * executor. With 1, it is parsed as frames on the thread that delivered onSuccess. Both paths need
 * a "status" of 1 and a non-empty result, and otherwise call onFailed; network errors also end in
 * onFailed. A null response, a null response.b or any other requestType produces no callback at
 * all.
 */
package com.mbridge.msdk.splash.f;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.b.a_2;
import com.mbridge.msdk.foundation.same.net.d.b;
import com.mbridge.msdk.foundation.same.net.f_2;
import com.mbridge.msdk.foundation.same.net.k;
import com.mbridge.msdk.foundation.tools.ad;
import com.mbridge.msdk.out.Frame;

import java.util.List;

import org.json.JSONObject;

public abstract class SplashRequest extends f_2<JSONObject> {

    private static final String TAG = "d";
    /**
     * Defaults to 0, so an instance whose type was never set takes the campaign path.
     */
    private int requestType;
    /**
     * Passed to both parsers; it stays null if setUnitId was never called.
     */
    private String unitId;

    public final void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public final void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onSuccess(k<JSONObject> response) {
        super.onSuccess(response);
        if (response != null && response.b != null) {
            if (this.requestType == 0) {
                final List<b> campaignAdapters = response.b.b;
                final JSONObject jsonObject = response.c;
                // optInt yields 0 when "status" is absent, so a missing status counts as a failure
                // and onFailed receives 0.
                final int jsonStatus = jsonObject.optInt("status");
                if (1 == jsonStatus) {
                    calcRequestTime(System.currentTimeMillis());
                    // Read here, before the hand-off, so the background runnable can capture it as
                    // a final local.
                    final String version = jsonObject.optString("version");
                    // Parses the campaign data on the background executor
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            final CampaignUnit campaignUnit;
                            // Only the exact string "v5" selects the V5 parser; any other value,
                            // including the empty string optString returns for a missing key, uses
                            // parseCampaignUnit.
                            if ("v5".equals(version)) {
                                campaignUnit = CampaignUnit.parseV5CampaignUnit(jsonObject.optJSONObject("data"), unitId);
                            } else {
                                campaignUnit = CampaignUnit.parseCampaignUnit(jsonObject.optJSONObject("data"), unitId);
                            }
                            // A unit that parses but holds zero ads is a failure, so onFailed is
                            // called with status 1.
                            if (campaignUnit != null && campaignUnit.getAds() != null && campaignUnit.getAds().size() > 0) {
                                List<CampaignEx> campaignExes = campaignUnit.getAds();
                                // The ad count is saved before the subclass hook runs.
                                saveRequestTime(campaignExes.size());
                                handleCampaignUnit(campaignAdapters, campaignUnit);
                            } else {
                                String errorMsg = null;
                                if (campaignUnit != null) {
                                    errorMsg = campaignUnit.getMsg();
                                }
                                // The unit's own message wins; the top-level "msg" is used only
                                // when the unit is null or its message is empty.
                                onFailed(jsonStatus, TextUtils.isEmpty(errorMsg) ? jsonObject.optString("msg") : errorMsg);
                            }
                        }
                    };
                    // Everything inside the runnable, including handleCampaignUnit and onFailed,
                    // runs on the executor's thread rather than the caller's.
                    com.mbridge.msdk.foundation.same.f.b.b().execute(runnable);
                } else {
                    onFailed(jsonStatus, jsonObject.optString("msg"));
                }
            } else if (this.requestType == 1) {
                final List<b> campaignAdapters = response.b.b;
                final JSONObject jsonObject = response.c;
                final int jsonStatus = jsonObject.optInt("status");
                if (1 == jsonStatus) {
                    calcRequestTime(System.currentTimeMillis());

                    // Unlike the campaign path, parsing happens synchronously on the current
                    // thread.
                    final CampaignUnit campaignUnit;
                    if ("v5".equals(jsonObject.optString("version"))) {
                        campaignUnit = CampaignUnit.parseV5CampaignUnit(jsonObject.optJSONObject("data"), unitId);
                    } else {
                        campaignUnit = CampaignUnit.parseCampaignUnit(jsonObject.optJSONObject("data"), unitId);
                    }
                    if (campaignUnit != null && campaignUnit.getListFrames() != null && campaignUnit.getListFrames().size() > 0) {
                        List<Frame> frames = campaignUnit.getListFrames();
                        handleFrames(frames);
                        // Here the hook runs before saveRequestTime, the reverse of the campaign
                        // path's order.
                        saveRequestTime(frames.size());
                    } else {
                        String errorMsg = null;
                        if (campaignUnit != null) {
                            errorMsg = campaignUnit.getMsg();
                        }
                        onFailed(jsonStatus, TextUtils.isEmpty(errorMsg) ? jsonObject.optString("msg") : errorMsg);
                    }
                } else {
                    onFailed(jsonStatus, jsonObject.optString("msg"));
                }
            }
        }
    }

    @Override
    public void onError(a_2 error) {
        ad.b(TAG, "errorCode = " + error.a);
        // The error's code doubles as the onFailed code, and the message is built from the same
        // error object.
        onFailed(error.a, com.mbridge.msdk.foundation.same.net.g.a_2.a(error));
    }


    /**
     * Called off the caller's thread, only with a unit holding at least one ad.
     */
    public abstract void handleCampaignUnit(List<b> campaignAdapters, CampaignUnit campaignUnit);

    /**
     * Called with a non-empty frame list, on the thread that delivered onSuccess.
     */
    public abstract void handleFrames(List<Frame> frames);

    /**
     * Receives either the JSON status or the network error code, so a 1 here means the server
     * accepted the request but returned nothing usable.
     */
    public abstract void onFailed(final int errorCode, final String errorMsg);
}
