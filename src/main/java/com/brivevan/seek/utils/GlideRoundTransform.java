/*
 * A Glide BitmapTransformation that rounds a bitmap's corners by a radius fixed in pixels at
 * construction; equals, hashCode and updateDiskCacheKey all derive from that radius, so Glide's
 * caches keep results of different radii apart.
 */
package com.brivevan.seek.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a Glide bitmap by the given number of dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.brivevan.seek.utils.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(int dp) {
        // Converted with the system density and truncated, so 5 dp at density 1.5 gives 7 px.
        this.radius = (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is ignored; only the radius shapes the result.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius goes in as four big-endian bytes after the id, so 7 px and 8 px give
        // different disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
