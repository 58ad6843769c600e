/*
 * Stand-in for the ad service's application class (com.appio.application.AdsApplication). The real
 * one shows banners, interstitials and a rating prompt; this one shows no ads and keeps only what
 * the screens call, so the app runs without the ad service.
 */
package com.appio.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

public class AdsApplication extends Application {

    /** Told when a banner's state changes; with no ads, never called. */
    public interface BannerStateListener {
        void onStateChanged(boolean isLoaded);
    }

    /** Would fill the layout with the screen's banner; no banner is shown. */
    public void showBannerForScreen(Activity activity, LinearLayout adLayout, String screen) {
    }

    public void setBannerListener(BannerStateListener listener) {
    }

    public void releaseAds() {
    }

    /** Shows no ad; with no exit ad to show, "app_backpress" leaves the screen. */
    public void showInterstitialForScreen(Activity activity, String screen) {
        if ("app_backpress".equals(screen)) {
            activity.finish();
        }
    }

    public void showInterstitial(Activity activity) {
    }

    public void logEvent(Activity activity, String event) {
    }

    /** With no exit ad to show, back leaves the screen. */
    public void handleBackPress(Activity activity) {
        activity.finish();
    }

    /** Would offer the store's rating prompt; shows nothing. */
    public void askForRating(Activity activity, SharedPreferences.Editor editor) {
    }
}
