/*
 * Checks that the ad-block flag in SpHelper counts only on the calendar day it was set. The flag
 * reads true after setAdBlocked(true) and false after setAdBlocked(false). It also reads false
 * once the stored day is moved back by one.
 */
package com.brivevan.seek.helper;

import android.content.Context;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.ui.App;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SpHelperTest extends AppTest {

    @Test
    public void adBlockCountsOnlyOnTheDayItWasSet() {
        ((App) app).initLibraries();
        assertFalse(SpHelper.isAdBlockedToday());
        SpHelper.setAdBlocked(true);
        assertTrue(SpHelper.isAdBlockedToday());
        SpHelper.setAdBlocked(false);
        assertFalse(SpHelper.isAdBlockedToday());

        SpHelper.setAdBlocked(true);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        // Writes the ad_time key in AD_SP directly in yyyyMMdd form, so the flag stays set but its
        // day becomes yesterday. commit writes at once, so the next read sees the new day.
        app.getSharedPreferences("AD_SP", Context.MODE_PRIVATE).edit().putString("ad_time", yesterday).commit();
        assertFalse(SpHelper.isAdBlockedToday());
    }
}
