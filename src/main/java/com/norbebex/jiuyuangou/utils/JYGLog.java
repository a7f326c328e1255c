/*
 * Error log that writes through android.util.Log only while Config.Log is true.
 */
package com.norbebex.jiuyuangou.utils;

import android.util.Log;

import com.norbebex.jiuyuangou.app.Config;

public class JYGLog {

    public static void e(String tag, String msg) {
        if (Config.Log) {
            Log.e(tag, msg);
        }
    }
}
