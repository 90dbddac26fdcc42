// Stand-in for the maker's base library (com.dzm.liblibrary): network state.
package com.dzm.liblibrary.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dzm.liblibrary.utils.LibUtils;

public class NetWorkUtils {

    /** Whether the device has an active, connected network. */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) LibUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
