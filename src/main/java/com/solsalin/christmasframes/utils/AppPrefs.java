package com.solsalin.christmasframes.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solsalin.christmasframes.ActivitySelectFrame;

/**
 * The app's preferences, such as cached frame and sticker lists, and the shared image options.
 */
public class AppPrefs {

    /**
     * Copied once, when AppPrefs is first loaded. If ActivitySelectFrame.imageOptions is
     * reassigned later, this field keeps the earlier reference.
     */
    public static DisplayImageOptions displayOptions = ActivitySelectFrame.imageOptions;

    private final SharedPreferences preferences;

    public AppPrefs(Context context) {
        // One private preferences file, named after the package.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or "" when none is stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
