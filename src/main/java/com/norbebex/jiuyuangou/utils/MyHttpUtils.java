/*
 * Runs an HTTP GET on a new thread using JYGAPP.mainHttpClient and reports the body through
 * ToRespond on the main looper. Each loadData call reports exactly once: with the body on status
 * 200, and with null on any other status or exception. Separate calls run on separate threads, so
 * their answers can arrive in any order.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbebex.jiuyuangou.app.JYGAPP;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 用 JYGAPP.mainHttpClient 在后台线程 GET，在主线程回调结果，失败时为 null
 */
public class MyHttpUtils {

    public interface ToRespond {
        void toRespond(String result);
    }

    private ToRespond mToRespond;
    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MyHttpUtils(Context context, ToRespond toRespond) {
        mToRespond = toRespond;
    }

    /**
     * params 不为 null 时接在 url 后面
     */
    public void loadData(final String url, final String params) {
        new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    HttpResponse response = JYGAPP.mainHttpClient.execute(
                            new HttpGet(params == null ? url : url + params));
                    // The body is read before the status check, so the entity is consumed even
                    // when the answer is discarded.
                    String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (response.getStatusLine().getStatusCode() == 200) {
                        result = body;
                    }
                } catch (Exception e) {
                    JYGLog.e("MyHttpUtils", e.toString());
                }
                final String respond = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mToRespond.toRespond(respond);
                    }
                });
            }
        }.start();
    }
}
