// Stand-in for the maker's base library (com.dzm.liblibrary): the permission set the app asks
// for before scanning.
package com.dzm.liblibrary.ui.permission;

import android.Manifest;

public class PermissionUtils {

    /** The storage permissions: read and write external storage. */
    public static String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
