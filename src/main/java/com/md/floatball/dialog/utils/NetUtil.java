/*
 * Sends each bind request on a new thread and posts the result through a Handler on the context's
 * main looper. read collects the whole response body.
 */
package com.md.floatball.dialog.utils;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the box server at Constant.BOX_HOST. Each runs off the main thread and calls back on
 * the main thread.
 */
public class NetUtil {

    private NetUtil() {
    }

    /**
     * Asks the box server to bind an invitation code. A failed request or an unreadable reply
     * calls onFailed with the reason; otherwise onSuccess gets the BindData, whatever its code.
     */
    public static void getBindCode(Context context, String code, DataCallBack callBack) {
        Handler handler = new Handler(context.getMainLooper());
        new Thread(() -> {
            try {
                // The code is URL-encoded, so A B&1 becomes A+B%261. Constant.BOX_HOST must
                // already be set.
                URL url = new URL(Constant.BOX_HOST + "/bind?code=" + URLEncoder.encode(code, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                // An error status makes getInputStream throw an IOException, which reaches
                // onFailed the same way a timeout does.
                BindData bindData = BindData.fromJson(read(connection.getInputStream()));
                handler.post(() -> callBack.onSuccess(bindData));
            } catch (IOException | JSONException e) {
                handler.post(() -> callBack.onFailed(e.toString()));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the response stream whether reading succeeds or throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded only after all bytes are collected, so a multi-byte character split across
            // two reads stays whole.
            return out.toString("UTF-8");
        }
    }
}
