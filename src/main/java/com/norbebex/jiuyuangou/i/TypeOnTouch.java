package com.norbebex.jiuyuangou.i;

import android.view.MotionEvent;

/**
 * 页签处理分类面板的手势，MainGroupActivity 先把触摸交给它
 */
public interface TypeOnTouch {

    /**
     * 返回 true 表示已处理，不再往下分发
     */
    boolean onTouch(MotionEvent ev);

    /**
     * 分类面板是否打开
     */
    boolean getTypeIsShow();
}
