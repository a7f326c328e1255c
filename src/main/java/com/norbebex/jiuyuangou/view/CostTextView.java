/*
 * TextView that sets or clears the paint's strike-through flag on every draw from isCost. Changing
 * isCost takes effect at the next redraw, so callers must invalidate the view if it is already
 * shown.
 */
package com.norbebex.jiuyuangou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示价格的 TextView，isCost 为 true 时（原价）加删除线
 */
public class CostTextView extends TextView {

    public boolean isCost;

    public CostTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Setting the flag both ways clears strike-through left on the paint by an earlier draw.
        getPaint().setStrikeThruText(isCost);
        super.onDraw(canvas);
    }
}
