/*
 * RecyclerView decoration that reserves space after each child and paints a divider drawable into
 * that space. The drawable comes either from the theme's listDivider attribute or from the caller.
 * VERTICAL reserves bottom space and draws horizontal bars under children, HORIZONTAL reserves
 * right-side space and draws vertical bars, and GRID pads all four sides but draws nothing.
 * getItemOffsets and both draw methods use the same size getters, so a painted bar fills exactly
 * the gap it reserved.
 */
package com.zallavex.lesscode.core.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int GRID = 2;
    /**
     * A one-entry attribute array, so the divider drawable is read from index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The TypedArray is recycled right after the drawable is read, because it is a pooled
        // object.
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        this.divider = typedArray.getDrawable(0);
        typedArray.recycle();
        // Validation happens through setOrientation, so an invalid value makes the constructor
        // throw.
        this.setOrientation(orientation);
    }

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.divider = divider;
        this.setOrientation(orientation);
    }

    /**
     * This only stores the value and requests no relayout; it applies at the next layout and draw
     * pass.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    private int getDividerHeight() {
        // Values of 0 or less fall back to the drawable's own size: with dividerHeight 0 and an
        // intrinsic height of 1 the result is 1, and after setDividerHeight(4) it is 4.
        return this.dividerHeight <= 0 ? this.divider.getIntrinsicHeight() : this.dividerHeight;
    }

    private int getDividerWidth() {
        return this.dividerWidth <= 0 ? this.divider.getIntrinsicWidth() : this.dividerWidth;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // A VERTICAL list stacks items downward, so its dividers are horizontal bars.
        if (this.orientation == VERTICAL) {
            this.drawHorizontalDividers(c, parent);
        } else if (this.orientation == HORIZONTAL) {
            this.drawVerticalDividers(c, parent);
        }

    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        // Each bar spans the parent's full height inside its padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationX keeps the bar attached to a child during animation; for example
            // right 300, rightMargin 4, translation 0 and width 2 give bounds from 304 to 306.
            int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            int right = left + this.getDividerWidth();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, bottom 200, bottomMargin 8, translationY 0 and height 2 place the bar
            // from 208 to 210, inside the gap from getItemOffsets.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + this.getDividerHeight();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.orientation == VERTICAL) {
            // Only the bottom edge is padded, which matches the bars drawn below each child.
            outRect.set(0, 0, 0, this.getDividerHeight());
        } else if (this.orientation == HORIZONTAL) {
            outRect.set(0, 0, this.getDividerWidth(), 0);
        } else if (this.orientation == GRID) {
            // With width 2 and height 3 every item gets (2, 3, 2, 3), so neighbours end up 4 apart
            // across and 6 apart down.
            outRect.set(this.getDividerWidth(), this.getDividerHeight(), this.getDividerWidth(), this.getDividerHeight());
        }

    }

    public void setOrientation(int orientation) {
        // Any value other than the three constants is rejected with IllegalArgumentException.
        if (orientation != HORIZONTAL && orientation != VERTICAL && orientation != GRID) {
            throw new IllegalArgumentException("invalid orientation");
        } else {
            this.orientation = orientation;
        }
    }
}
