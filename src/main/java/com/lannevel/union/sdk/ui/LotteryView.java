/*
 * Draws a wheel of eight pie sectors in two alternating colours. The wheel can be sized to a share
 * of the ad's width, or sized by the layout.
 */
package com.lannevel.union.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The prize wheel of feed template d (listitem_ad_template_d and listitem_gdt_ad_template_d): a
 * wheel of SECTORS coloured sectors, sized by setExpressViewWidth to a part of the ad's width.
 */
public class LotteryView extends View {

    /**
     * Each sector spans 360 / 8 = 45 degrees, and sector i takes COLORS[i % 2], so neighbouring
     * sectors always differ.
     */
    private static final int SECTORS = 8;
    private static final int[] COLORS = {0xFFFFC107, 0xFFFF7043};
    /** The wheel's diameter as a share of the ad's width. */
    private static final float WIDTH_SHARE = 0.3f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int diameterPx;

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sizes the wheel to the ad's width in dp; 0 leaves the size to the layout. */
    public void setExpressViewWidth(int widthDp) {
        // Converts dp to pixels and rounds to the nearest pixel. For example, a width of 300 dp at
        // density 2 gives 300 × 0.3 × 2 + 0.5 = 180.5, which becomes 180 px. A width of 0 gives 0,
        // so onMeasure falls back to the layout.
        diameterPx = (int) (widthDp * WIDTH_SHARE * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive diameter forces a square of that size and ignores the parent's measure specs.
        if (diameterPx > 0) {
            setMeasuredDimension(diameterPx, diameterPx);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side is used so that the wheel stays round, drawn from the top-left corner
        // when the view is not square.
        float size = Math.min(getWidth(), getHeight());
        bounds.set(0, 0, size, size);
        float sweep = 360f / SECTORS;
        for (int i = 0; i < SECTORS; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(bounds, i * sweep, sweep, true, paint);
        }
    }
}
