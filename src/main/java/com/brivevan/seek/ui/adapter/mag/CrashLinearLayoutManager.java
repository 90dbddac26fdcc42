/*
 * Arranges RecyclerView children as LinearLayoutManager does, except that any Exception from a
 * layout pass is caught and dropped so it never reaches the RecyclerView; Errors still propagate.
 */
package com.brivevan.seek.ui.adapter.mag;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The linear twin of CrashGridLayoutManager.
 */
public class CrashLinearLayoutManager extends LinearLayoutManager {

    /**
     * Takes LinearLayoutManager's defaults: vertical and not reversed.
     */
    public CrashLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception thrown during layout is swallowed, as in CrashGridLayoutManager.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            //忽略布局时抛出的异常，避免崩溃
        }
    }
}
