// Stand-in for the maker's base library (com.dzm.liblibrary): the answer to a permission request.
package com.dzm.liblibrary.ui.permission;

public interface PermissionCallback {
    /** True when every requested permission is granted. */
    void onResult(boolean granted);
}
