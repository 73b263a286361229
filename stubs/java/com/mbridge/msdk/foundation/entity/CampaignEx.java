/*
 * Stand-in for the ad SDK's campaign; the SDK is not in the project and is not rebuilt. It keeps
 * the campaign's JSON as it came.
 */
package com.mbridge.msdk.foundation.entity;

import org.json.JSONObject;

public class CampaignEx {
    private final JSONObject json;

    public CampaignEx(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
