/*
 * Stand-in for the Taobao open platform (TOP) Android SDK, which no registry serves: the listener
 * that one API call answers.
 */
package com.taobao.top.android.api;

import org.json.JSONObject;

public interface TopApiListener {

    void onComplete(JSONObject json);

    void onError(ApiError error);

    void onException(Exception e);
}
