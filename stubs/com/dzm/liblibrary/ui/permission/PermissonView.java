// Stand-in for the maker's base library (com.dzm.liblibrary): the permission helper contract that
// BaseActivity drives (the name's spelling is the library's).
package com.dzm.liblibrary.ui.permission;

import android.app.Activity;

public interface PermissonView {
    /** Called by BaseActivity.onCreate with the owning activity. */
    void attach(Activity activity);

    boolean hasPermissions(String... permissions);

    void requestPermissions(String[] permissions, PermissionCallback callback);

    /** Forwarded from the activity's onRequestPermissionsResult. */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
