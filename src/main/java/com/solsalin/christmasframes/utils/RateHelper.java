package com.solsalin.christmasframes.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts editor openings and, from the third one on, offers the rating prompt until
 * "dontshowagain" is stored; before then it asks for an interstitial.
 */
public class RateHelper {

    private static final int OPENINGS_UNTIL_PROMPT = 3;
    /**
     * Static, so a listener set on any instance is the one prepare uses. One must be set before
     * prepare runs.
     */
    private static RateListener rateListener;

    public interface RateListener {
        void showInterstitial();

        void onShowRate(SharedPreferences.Editor editor);
    }

    public void setRateListener(RateListener listener) {
        rateListener = listener;
    }

    public static void prepare(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once dontshowagain is true, the count stops and neither callback runs.
        if (preferences.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        long openings = preferences.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", openings);
        editor.apply();
        // Openings 1 and 2 ask for an interstitial. The third and every later one offer the
        // rating.
        if (openings >= OPENINGS_UNTIL_PROMPT) {
            rateListener.onShowRate(editor);
        } else {
            rateListener.showInterstitial();
        }
    }
}
