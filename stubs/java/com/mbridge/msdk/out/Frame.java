/*
 * Stand-in for the ad SDK's frame; the SDK is not in the project and is not rebuilt. It keeps the
 * frame's JSON as it came.
 */
package com.mbridge.msdk.out;

import org.json.JSONObject;

public class Frame {
    private final JSONObject json;

    public Frame(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
