// Stand-in for the maker's base library (com.dzm.liblibrary): builds and starts an Intent for a
// screen of the app.
package com.dzm.liblibrary.helper.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * One-shot starter: {@code UiHelper.with(this).putExtra(k, v).e().startActivity(Target.class)}.
 */
public class UiHelper {

    private final Activity activity;
    private final Fragment fragment;
    private final Intent intent = new Intent();
    private boolean leave;

    private UiHelper(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static UiHelper with(Activity activity) {
        return new UiHelper(activity, null);
    }

    /** Starts from the fragment's activity. */
    public static UiHelper with(Fragment fragment) {
        return new UiHelper(null, fragment);
    }

    public UiHelper putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public UiHelper putExtra(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * Makes the start leave the current screen: an instance of the started class already in the
     * task is brought back (CLEAR_TOP | SINGLE_TOP), and the current activity is finished.
     */
    public UiHelper e() {
        leave = true;
        return this;
    }

    /**
     * Starts clz with the collected extras. Nothing is started when clz is null or the fragment
     * is no longer attached; with e() the current activity is finished in either case.
     */
    public void startActivity(Class<?> clz) {
        Activity current = activity != null ? activity : fragment.getActivity();
        if (current == null) {
            return;
        }
        if (clz != null) {
            intent.setClass(current, clz);
            if (leave) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            current.startActivity(intent);
        }
        if (leave) {
            current.finish();
        }
    }
}
