/*
 * A FrameLayout for the banner slot whose loadAd ignores its context, position and size and only
 * sets the view to GONE, so the slot takes no room in the layout.
 */
package com.brivevan.seek.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Ad stand-in: the banner ad slot. No ad network is reached in this build, so loadAd shows no ad
 * and the slot stays empty and hidden.
 */
public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(Context context, String position, int width, int height) {
        setVisibility(GONE);
    }
}
