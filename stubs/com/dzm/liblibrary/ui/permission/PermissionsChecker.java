// Stand-in for the maker's base library (com.dzm.liblibrary): checks which permissions the app
// has not been granted yet.
package com.dzm.liblibrary.ui.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dzm.liblibrary.utils.LibUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionsChecker {

    /**
     * The permissions among the given ones that the app does not hold (empty list when all are
     * granted).
     */
    public static List<String> getDeniedPermissions(String... permissions) {
        Context context = LibUtils.getContext();
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
