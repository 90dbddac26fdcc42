/*
 * Static helpers for the app's screens: starting activities, showing toasts, formatting sizes and
 * times, and building file uris for broadcasts and sharing.
 */
package com.brivevan.seek.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * The main screen's back press: the app goes to the background without being destroyed.
     */
    public static void handleBackPressed(Activity activity) {
        // Passing true lets any activity, not only the task's root, move the whole task back.
        activity.moveTaskToBack(true);
    }

    public static void startActivity(Context context, Class<?> clz) {
        Intent intent = new Intent(context, clz);
        // A non-Activity context has no task to start into, so NEW_TASK is added; starting from an
        // application context without it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Bytes as B, KB, MB or GB, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // At the boundaries, 1023 gives "1023B" and 1048576 gives "1.00MB"; the decimal
            // separator follows the default locale.
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Milliseconds as local date and time, e.g. "2024-05-01 08:30:00".
     */
    public static String formatTime(long time) {
        // A new formatter per call means no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * A file uri, for the media scanner broadcast.
     */
    public static Uri getFileUri(Context context, String path) {
        // The context is not used.
        return Uri.fromFile(new File(path));
    }

    /**
     * A content uri of the app's file provider, which the share sheet can hand to other apps.
     */
    public static Uri getShareUri(Context context, String path) {
        // The authority is the package name plus ".fileprovider", so the manifest's provider must
        // use that authority and cover the path, or FileProvider throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
