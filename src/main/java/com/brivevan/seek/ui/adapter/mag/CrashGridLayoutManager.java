/*
 * GridLayoutManager that discards any Exception thrown during a layout pass instead of letting it
 * reach the app, so a failed pass leaves the children as the pass left them; the constructors only
 * forward to GridLayoutManager.
 */
package com.brivevan.seek.ui.adapter.mag;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CrashGridLayoutManager extends GridLayoutManager {

    public CrashGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CrashGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CrashGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only Exception is caught; Errors still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            //忽略布局时抛出的异常，避免崩溃
        }
    }
}
