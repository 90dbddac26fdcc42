// Stand-in for the maker's sign-in and VIP service (com.login): no billing here, so the user is
// not VIP unless a test says so.
package com.login;

import android.app.Activity;

public class VipManager {

    private static final VipManager INSTANCE = new VipManager();

    private boolean vip;

    /** Would fetch the VIP state from the maker's server; the stand-in does nothing. */
    public static void init(Activity activity) {
    }

    public static VipManager getInstance() {
        return INSTANCE;
    }

    /** For tests only; the stand-in never makes anyone VIP by itself. */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }

    /** The VIP end time; null, as the stand-in has none. */
    public String getVipEndTime() {
        return null;
    }
}
