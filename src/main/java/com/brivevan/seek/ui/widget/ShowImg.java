/*
 * A page view that Glide fills from a ScanningModel's path, scaled to fit inside the view with its
 * aspect ratio kept.
 */
package com.brivevan.seek.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.brivevan.seek.R;
import com.brivevan.seek.model.ScanningModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * One page of BigImgPagerAdapter: a scanned image, fitted to the page.
 */
public class ShowImg extends ImageView {

    public ShowImg(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Shows pic_loading while the image loads and pic_load_error if the load fails; each call
     * starts a new request into this view.
     */
    public void setRecoverModel(ScanningModel model) {
        Glide.with(getContext()).load(model.path)
                .apply(new RequestOptions().placeholder(R.mipmap.pic_loading).error(R.mipmap.pic_load_error))
                .into(this);
    }
}
