/*
 * Parses and holds a box-server reply. fromJson reads a required int code, an optional message and
 * an optional data array of entries, and each entry needs string values for codeType, codeId and
 * appId.
 */
package com.md.floatball.dialog.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The box server's answer to an invitation code: code 0 binds it, with the code's ad entries;
 * code 1 refuses it, with a message.
 */
public class BindData {
    private int code;
    private String message;
    private final List<DataBean> data = new ArrayList<>();

    /**
     * Package-private: NetUtil calls it on the response body.
     */
    static BindData fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        BindData bindData = new BindData();
        bindData.code = object.getInt("code");
        // A missing message does not fail the parse, unlike a missing code above.
        bindData.message = object.optString("message");
        JSONArray entries = object.optJSONArray("data");
        // A missing data array ends the loop at once and leaves data empty. A single entry missing
        // a field makes the whole parse throw.
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            bindData.data.add(new DataBean(entry.getString("codeType"), entry.getString("codeId"), entry.getString("appId")));
        }
        return bindData;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private final String codeType;
        private final String codeId;
        private final String appId;

        DataBean(String codeType, String codeId, String appId) {
            this.codeType = codeType;
            this.codeId = codeId;
            this.appId = appId;
        }

        public String getCodeType() {
            return codeType;
        }

        public String getCodeId() {
            return codeId;
        }

        public String getAppId() {
            return appId;
        }
    }
}
