// Stand-in for the maker's base library (com.dzm.liblibrary): a ViewPager whose swiping can be
// switched off.
package com.dzm.liblibrary.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LibViewPager extends ViewPager {

    private boolean scroll = true;

    public LibViewPager(Context context) {
        super(context);
    }

    public LibViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false: touch swiping is disabled (pages still change through setCurrentItem). */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}
