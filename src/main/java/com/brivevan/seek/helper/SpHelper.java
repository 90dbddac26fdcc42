/*
 * Reads and writes advert settings in the AD_SP store through SpUtil: a switch that blocks ads, a
 * reward flag, and an in-memory readiness flag. The block switch only holds on the day it was
 * turned on, because the day it was set is stored next to it as a yyyyMMdd string and compared
 * with today's.
 */
package com.brivevan.seek.helper;

import android.text.TextUtils;

import com.dzm.liblibrary.db.sp.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpHelper {
    private static final String AD_TIME_KEY = "ad_time";
    private static final String AD_KG_KEY = "ad_kg";
    private static final String REWARD_HAS_KEY = "adRewardHas";

    /**
     * Kept in memory only, so it is false at each process start until set; shouldShowAd needs it
     * true.
     */
    public static boolean adReady;

    public static boolean isAdBlockedToday() {
        if (isAdTimeToday()) {
            // The stored flag is read only when its day matches today, so a block set on an
            // earlier day lapses and false is returned.
            return SpUtil.getBoolean("AD_SP", AD_KG_KEY, false);
        }
        return false;
    }

    public static boolean isAdTimeToday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String timeStr = simpleDateFormat.format(new Date());
        String time = getAdTime();
        if (TextUtils.equals(time, timeStr)) {
            return true;
        }
        return false;
    }

    public static void setAdBlocked(boolean block) {
        // Only turning the block on stamps today's day; turning it off leaves the old day but
        // stores false, which isAdBlockedToday then returns.
        if (block) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String timeStr = simpleDateFormat.format(new Date());
            SpUtil.putString("AD_SP", AD_TIME_KEY, timeStr);
        }
        SpUtil.putBoolean("AD_SP", AD_KG_KEY, block);
    }

    public static boolean shouldShowAd() {
        return adReady && !isAdBlockedToday();
    }

    public static String getAdTime() {
        return SpUtil.getString("AD_SP", AD_TIME_KEY, "");
    }

    public static boolean hasAdReward() {
        return SpUtil.getBoolean("AD_SP", REWARD_HAS_KEY, false);
    }

    public static void setAdReward(boolean hasReward) {
        SpUtil.putBoolean("AD_SP", REWARD_HAS_KEY, hasReward);
    }
}
