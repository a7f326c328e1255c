/*
 * Stand-in for the Taobao open platform (TOP) Android SDK, which no registry serves: keeps the
 * registered app keys and sends a call's method, fields and parameters (the values as the caller
 * gives them) to the TOP gateway over HTTP, then answers the listener with the parsed JSON, the
 * gateway's error_response, or the failure.
 */
package com.taobao.top.android;

import android.content.Context;

import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopAndroidClient {

    static final String GATEWAY = "http://gw.api.taobao.com/router/rest";
    private static final Map<String, TopAndroidClient> CLIENTS = new HashMap<>();

    private final String appKey;

    private TopAndroidClient(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized void registerAndroidClient(Context context, String appKey, String appSecret,
            String redirectURI) {
        CLIENTS.put(appKey, new TopAndroidClient(appKey));
    }

    public static synchronized TopAndroidClient getAndroidClientByAppKey(String appKey) {
        return CLIENTS.get(appKey);
    }

    /**
     * Calls the gateway, on a new thread when async is true; userId is not used.
     */
    public void api(TopParameters parameters, Long userId, TopApiListener listener, boolean async) {
        Runnable call = () -> {
            try {
                JSONObject json = new JSONObject(get(url(parameters)));
                JSONObject error = json.optJSONObject("error_response");
                if (error != null) {
                    listener.onError(new ApiError(error.optString("code"), error.optString("msg")));
                } else {
                    listener.onComplete(json);
                }
            } catch (Exception e) {
                listener.onException(e);
            }
        };
        if (async) {
            new Thread(call).start();
        } else {
            call.run();
        }
    }

    private String url(TopParameters parameters) {
        // Unlike the TOP SDK, which adds a timestamp and a signature made with the app secret,
        // this URL carries only the format, version, app key, method, fields and parameters.
        StringBuilder url = new StringBuilder(GATEWAY).append("?format=json&v=2.0&app_key=").append(appKey)
                .append("&method=").append(parameters.method);
        if (!parameters.fields.isEmpty()) {
            url.append("&fields=").append(String.join(",", parameters.fields));
        }
        parameters.params.forEach((key, value) -> url.append('&').append(key).append('=').append(value));
        return url.toString();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
