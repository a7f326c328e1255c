/*
 * Builds 300ms horizontal slides for the category panel. Push-in moves the view by +len and
 * push-out by -len, both relative to its current layout position. Neither animation sets
 * fillAfter, so the view returns to its laid-out place when the animation ends.
 */
package com.norbebex.jiuyuangou.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 分类面板的推入推出动画
 */
public class AnimTypePush {

    //内容从左移 len 处推回原位
    public static Animation getAnimPushIn(int len) {
        return getAnim(len);
    }

    //内容向左推出 len
    public static Animation getAnimPushOut(int len) {
        return getAnim(-len);
    }

    private static Animation getAnim(int toX) {
        Animation anim = new TranslateAnimation(0, toX, 0, 0);
        anim.setDuration(300);
        return anim;
    }
}
