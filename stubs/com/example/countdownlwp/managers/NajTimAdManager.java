package com.example.countdownlwp.managers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * STAND-IN for the ad manager that fronts the ad networks (banner, native, interstitial and
 * rewarded video). The networks are not rebuilt here: this stand-in loads and shows no ad, and
 * never calls its listener. A test plays the ad network by calling a screen's listener methods.
 */
public class NajTimAdManager {

    private static NajTimAdManager instance;

    // True while one of the app's screens is in the foreground.
    public static boolean inApp;

    private AdManagerListener mListener;

    public NajTimAdManager(Activity activity, boolean unused) {
        instance = this;
    }

    public static NajTimAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        mListener = listener;
    }

    /**
     * A real AdView that requests nothing, so it stays empty.
     */
    public AdView getBanner(Context context) {
        return new AdView(context);
    }

    public void getNativeAd() {
    }

    /**
     * No interstitial is ever loaded, so none starts.
     */
    public boolean StartAd() {
        return false;
    }

    public boolean showAd(String placeName) {
        return false;
    }

    public boolean isAdMobRewardLoaded() {
        return false;
    }

    public boolean isUnityRewardLoaded() {
        return false;
    }

    public void loadUnityAds(Activity activity) {
    }

    public void showUnityAdReward() {
    }

    public interface AdManagerListener {
        void onBannerLoaded();

        void onBannerFailedToLoad();

        void onBannerClicked();

        void onNativeLoaded(UnifiedNativeAd nativeAd);

        void onNativeClicked();

        void onInterstitialShow(String where);

        void onInterstitialClose(String where);

        void onRewardedVideoLoaded(boolean loaded);

        void onRewardedVideoFailedToLoad(String where);

        void onRewardedVideoClosed(String where, boolean rewarded);

        void onRewardedVideoEnds(String where, boolean rewarded);
    }
}
