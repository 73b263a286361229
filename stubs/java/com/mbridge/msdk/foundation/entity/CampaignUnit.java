/*
 * Stand-in for the ad SDK's campaign unit; the SDK is not in the project and is not rebuilt. It
 * knows one reply format: data holds "ads" and "frames" (arrays of objects) and "msg".
 */
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Frame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CampaignUnit {
    private final List<CampaignEx> ads = new ArrayList<>();
    private final List<Frame> listFrames = new ArrayList<>();
    private String msg;

    /**
     * Reads a reply's data; null when there is none.
     */
    public static CampaignUnit parseCampaignUnit(JSONObject data, String unitId) {
        if (data == null) {
            return null;
        }
        CampaignUnit unit = new CampaignUnit();
        unit.msg = data.optString("msg");
        JSONArray ads = data.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            unit.ads.add(new CampaignEx(ads.optJSONObject(i)));
        }
        JSONArray frames = data.optJSONArray("frames");
        for (int i = 0; frames != null && i < frames.length(); i++) {
            unit.listFrames.add(new Frame(frames.optJSONObject(i)));
        }
        return unit;
    }

    /**
     * The stand-in knows one reply format, so version 5 replies read the same way.
     */
    public static CampaignUnit parseV5CampaignUnit(JSONObject data, String unitId) {
        return parseCampaignUnit(data, unitId);
    }

    public List<CampaignEx> getAds() {
        return ads;
    }

    public List<Frame> getListFrames() {
        return listFrames;
    }

    public String getMsg() {
        return msg;
    }
}
