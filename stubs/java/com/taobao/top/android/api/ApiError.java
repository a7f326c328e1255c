/*
 * Stand-in for the Taobao open platform (TOP) Android SDK, which no registry serves: the error
 * object that the gateway answers.
 */
package com.taobao.top.android.api;

public class ApiError {

    private final String code;
    private final String msg;

    public ApiError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ApiError " + code + ": " + msg;
    }
}
