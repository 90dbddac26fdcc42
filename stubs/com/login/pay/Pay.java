// Stand-in for the maker's payment library (com.login.pay): keeps the last payment result; no
// WeChat app id is set up.
package com.login.pay;

public class Pay {

    private static final Pay INSTANCE = new Pay();

    private String payResult;

    public static Pay getInstance() {
        return INSTANCE;
    }

    /** The WeChat app id; empty, as none is set up in this stand-in. */
    public static String getWxAppId() {
        return "";
    }

    /** Keeps the result of the last payment ("success", "failure", "nopay" or ""). */
    public void onPayResult(String result) {
        this.payResult = result;
    }

    /** The last result given to onPayResult, null if none. */
    public String getPayResult() {
        return payResult;
    }
}
