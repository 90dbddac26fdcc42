/*
 * Tests WXPayEntryActivity's handling of WeChat pay responses: each PayResp errCode becomes a
 * result string in the Pay singleton, and the activity finishes. Started by a plain Intent, the
 * pay activity leaves the result empty and finishes, and so does WXEntryActivity.
 */
package com.brivevan.seek.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.Screens;
import com.login.pay.Pay;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WXPayEntryActivityTest extends AppTest {

    @Test
    public void payResponsesMapToResultsAndClose() {
        startApp();
        // Codes 0, -2 and -1 map in order to "success", "nopay" and "failure". A fresh activity is
        // built for each code, because each one finishes after its response.
        int[] codes = {0, -2, -1};
        String[] results = {"success", "nopay", "failure"};
        for (int i = 0; i < codes.length; i++) {
            WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
            assertFalse(activity.isFinishing());
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            activity.onResp(resp);
            assertEquals(results[i], Pay.getInstance().getPayResult());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void withoutWeChatAppIdReportsEmptyAndCloses() {
        startApp();
        // After a plain start, the result is the empty string and the activity is already
        // finishing.
        Activity pay = Screens.start(new Intent(app, WXPayEntryActivity.class));
        assertEquals("", Pay.getInstance().getPayResult());
        assertTrue(pay.isFinishing());
        assertTrue(Screens.start(new Intent(app, WXEntryActivity.class)).isFinishing());
    }
}
