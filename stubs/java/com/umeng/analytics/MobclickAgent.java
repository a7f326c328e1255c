/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: an analytics service, so these
 * calls record nothing and send nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
