/*
 * Builds the storage paths for recovered files. The external storage root is read once when the
 * class loads, while both recover directories stay null until initPaths is called with a context.
 */
package com.jt.recover.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class RecoverConstant {
    public static String hiddenRecoverDir;
    public static String recoverDir;
    public static final String CACHE_FILE_NAME = "cache.0";
    public static final String FILE_SUFFIX = ".0";

    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void initPaths(Context context) {
        // Both directories sit under the external root and the package name; the dot-prefixed one
        // is hidden from ordinary directory listings.
        hiddenRecoverDir = EXTERNAL_STORAGE_PATH + File.separator + context.getPackageName() + File.separator + ".recover";
        recoverDir = EXTERNAL_STORAGE_PATH + File.separator + context.getPackageName() + File.separator + "recover";
    }
}
