/*
 * Holds the app's private "jyg" preferences in a static field. getIsFirst opens them. getBrowsePre
 * and saveMinHeight read that same field, so getIsFirst must be called first. Writes use commit,
 * which stores synchronously.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序的偏好数据，JYGAPP 启动时调用 getIsFirst 打开
 */
public class PreData {

    private static SharedPreferences mPre;

    /**
     * 只有第一次运行时返回 true
     */
    public static boolean getIsFirst(Context context) {
        mPre = context.getSharedPreferences("jyg", Context.MODE_PRIVATE);
        boolean first = mPre.getBoolean("isfirst", true);
        // Writing false on the first call makes every later call return false.
        if (first) {
            mPre.edit().putBoolean("isfirst", false).commit();
        }
        return first;
    }

    /**
     * setbrowse：0 大图，1 列表，2 无图；minheight：大图的边长
     */
    public static SharedPreferences getBrowsePre() {
        return mPre;
    }

    public static void saveMinHeight(int minHeight) {
        mPre.edit().putInt("minheight", minHeight).commit();
    }
}
