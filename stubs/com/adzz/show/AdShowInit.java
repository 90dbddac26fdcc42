// Stand-in for the maker's ad SDK (com.adzz): there is no ad network in this build, so nothing is
// started.
package com.adzz.show;

import android.app.Application;

public class AdShowInit {

    /** Would start the ad networks; the stand-in has none to start. */
    public static void initAd(Application application) {
    }
}
