// Stand-in for the maker's image loading library (com.dzm.imageloader): loads a picture into an
// ImageView through Glide.
package com.dzm.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@code ImageLoader.with(view).setCircle(true).load(url)}.
 */
public class ImageLoader {

    private final ImageView view;
    private boolean circle;

    private ImageLoader(ImageView view) {
        this.view = view;
    }

    public static ImageLoader with(ImageView view) {
        return new ImageLoader(view);
    }

    /** Whether the picture is cropped to a circle. */
    public ImageLoader setCircle(boolean circle) {
        this.circle = circle;
        return this;
    }

    /** Loads the picture at url into the view. */
    public void load(String url) {
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(view).load(url);
        if (circle) {
            request = request.apply(RequestOptions.circleCropTransform());
        }
        request.into(view);
    }
}
