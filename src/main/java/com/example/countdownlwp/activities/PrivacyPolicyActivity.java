/*
 * Displays the privacy policy with clickable links and connects the screen to the shared ad
 * manager. It registers as the listener on create and on resume, and flags through inApp whether
 * it is in front. On a back press it closes either at once or when an interstitial is closed.
 */
package com.example.countdownlwp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.multidex.MultiDex;

import com.example.countdownlwp.R;
import com.example.countdownlwp.managers.NajTimAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicyActivity extends Activity implements NajTimAdManager.AdManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // MultiDex.install runs before super.onCreate, so classes in secondary dex files can be
        // loaded during the rest of setup.
        MultiDex.install(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);

        new NajTimAdManager(this,false);
        if(NajTimAdManager.getInstance()!=null)
            NajTimAdManager.getInstance().setAdManagerListener(this);

        TextView txtBody = findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod lets taps on links in these TextViews be followed and lets the text
        // scroll.
        txtBody.setMovementMethod(LinkMovementMethod.getInstance());

        TextView txtPrivacyLink = findViewById(R.id.txtPrivacyPolicyLink);
        txtPrivacyLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {

        // When showAd returns true, the activity stays open until onInterstitialClose finishes it.
        if(NajTimAdManager.getInstance()==null)
            finish();
        else if(!NajTimAdManager.getInstance().showAd(getString(R.string.BackAd)))
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        NajTimAdManager.inApp = false;
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Set true while this screen is in front and false again in onPause.
        NajTimAdManager.inApp = true;

        if(NajTimAdManager.getInstance()!=null)
            NajTimAdManager.getInstance().setAdManagerListener(this);
        else
            new NajTimAdManager(this,false);
    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialShow(String where) {

    }

    @Override
    public void onInterstitialClose(String where) {
        finish();
    }

    @Override
    public void onRewardedVideoLoaded(boolean status) {

    }

    @Override
    public void onRewardedVideoFailedToLoad(String where) {

    }

    @Override
    public void onRewardedVideoClosed(String where, boolean rewardEarned) {

    }

    @Override
    public void onRewardedVideoEnds(String where, boolean rewardEarned) {

    }
}
