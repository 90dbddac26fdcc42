// Stand-in for the maker's sign-in/ad service API (com.api): the answer whether the user must
// watch an ad.
package com.api.callback;

public interface NeadAdCallback {
    void neadAd(boolean neadAd);
}
