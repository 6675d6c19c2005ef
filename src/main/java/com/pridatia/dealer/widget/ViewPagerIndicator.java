/*
 * Draws one dot per page in a row near the bottom of a bound view's area. The current page's dot
 * is red and the others are white, each with a grey ring. bindViewPager sets the count and copies
 * the bound view's size once that view has been laid out, and setCurPage moves the red dot; both
 * ask for a redraw. Until the posted size arrives, width and height are zero, so the dots are
 * drawn near the top-left corner.
 */
package com.pridatia.dealer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerIndicator extends View {

    /**
     * Dot radius in pixels. Centres are spaced three radii apart.
     */
    private int radius = 10;
    private int count;
    private int width;
    private int height;
    private int curPage;

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public void bindViewPager(final View view, int count) {
        this.count = count;
        // Size is taken from the bound view once it has been laid out
        view.post(new Runnable() {
            @Override
            public void run() {
                width = view.getWidth();
                height = view.getHeight();
                postInvalidate();
            }
        });
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setColor(Color.RED);
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.GRAY);
        Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(Color.WHITE);
        for (int i = 0; i < count; i++) {
            // width / 2 uses integer division. For example, with count 3, width 300 and radius 10,
            // cx = 150 - 20 + 30i, giving 130, 160 and 190.
            float cx = width / 2 - (count * 1 - 1) * radius + i * 3 * radius;
            // The dot centres sit three radii above the bottom edge.
            float cy = height - radius * 3;
            // The grey circle is one pixel larger and drawn first, so the fill drawn over it
            // leaves a 1-pixel grey ring.
            canvas.drawCircle(cx, cy, radius + 1, borderPaint);
            // A curPage outside 0 to count-1 leaves every dot white.
            if (curPage == i) {
                canvas.drawCircle(cx, cy, radius, currentPaint);
            } else {
                canvas.drawCircle(cx, cy, radius, normalPaint);
            }
        }
    }
}
