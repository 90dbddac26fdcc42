/*
 * Holds channel codes, two checks on the channel reported by MobclickHelper, and the mutable
 * directory path for recovered files. The path starts under external storage as recover_img and is
 * replaced by initRecoverDir, so code that reads it before that call sees the first value.
 */
package com.brivevan.seek.helper;

import android.content.Context;
import android.os.Environment;

import com.lib.pay.um.MobclickHelper;

import java.io.File;

public class RecoverConstant {

    public static final String SCREEN_TIME_KEY = "screenTime";
    public static final String SCREEN_SIZE_KEY = "screenSize";


    public static final String CODE_38003 = "38003";
    public static final String CODE_38001 = "38001";
    public static final String CODE_38002 = "38002";
    public static final String CODE_38008 = "38008";
    public static final String CODE_30016 = "30016";
    public static final String CODE_38014 = "38014";
    public static final String CODE_39002 = "39002";

    public static String RECOVER_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "recover_img";

    /**
     * True for six of the codes; 39002 and any other value give false. A null channel would throw
     * NullPointerException from the string switch.
     */
    public static boolean isChannelSupported(){
        boolean result = false;
        switch (MobclickHelper.getChannel()) {
            case CODE_38001:
            case CODE_38002:
            case CODE_38003:
            case CODE_38008:
            case CODE_30016:
            case CODE_38014:
                result = true;
                break;
        }
        return result;
    }

    public static boolean isSpecialChannel(){
        boolean result = false;
        switch (MobclickHelper.getChannel()) {
            case CODE_39002:
                result = true;
                break;
        }
        return result;
    }

    /**
     * For example, with package com.brivevan.seek the path becomes the external storage root, then
     * com.brivevan.seek, then recover.
     */
    public static void initRecoverDir(Context context){
        RECOVER_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + context.getPackageName()
                + File.separator + "recover";
    }
}
