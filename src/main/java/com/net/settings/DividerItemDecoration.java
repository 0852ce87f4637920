/*
 * Draws a horizontal divider drawable under each visible RecyclerView child except the last, inset
 * by fixed left and right margins. The drawable is loaded once in the constructor and reused, and
 * its bounds are reset for every row in onDraw.
 */
package com.net.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.net.monitos.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int marginLeft = 0;
    private int marginRight = 0;

    public DividerItemDecoration(Context context, int marginLeft, int marginRight) {
        divider = ContextCompat.getDrawable(context, R.drawable.divider_recycler_view);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = marginLeft;
        // Measured from the parent's width; a width of 1080 with marginRight 48 gives right =
        // 1032.
        int right = parent.getWidth() - marginRight;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // With 5 visible children, dividers go under indices 0 to 3, leaving no line under the
            // bottom row.
            boolean lastElement = i == childCount - 1;
            View child = parent.getChildAt(i);

            if (!lastElement) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
