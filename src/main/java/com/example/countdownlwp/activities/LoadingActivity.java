/*
 * Splash screen that plays a chain of logo animations while it prepares shared app state and ads,
 * then opens MainActivity. onCreate sets the fonts and the text size on the Constants singleton
 * and starts the first animation. It then registers with the ad manager and requests native ads
 * into a fresh list that onNativeLoaded fills. All four animations share one listener, and
 * onAnimationEnd advances a counter to start the next one; after the fourth, a timer tries to show
 * an interstitial. MainActivity is opened either when that ad closes or when the timer finishes
 * without one.
 */
package com.example.countdownlwp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.CDTimer;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.managers.NajTimAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class LoadingActivity extends AppCompatActivity implements Animation.AnimationListener, NajTimAdManager.AdManagerListener {

    Animation firstLogoAnimation, firstLogoAnimationExit, secondLogoAnimation, avLoaderAnimation;

    /**
     * Number of animations finished so far. onAnimationEnd relies on them ending one at a time, in
     * order.
     */
    private int animationEnded = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        Constants.getInstance().setTypeface(getAssets(), getResources().getString(R.string.application_font), getResources().getString(R.string.ads_font));
        // The base text size is one sixteenth of the screen width in pixels, using integer
        // division, e.g. a width of 1080 gives 67.
        Constants.getInstance().textSize = getResources().getDisplayMetrics().widthPixels/16;

        setAnimations();

        new NajTimAdManager(LoadingActivity.this, false);
        NajTimAdManager.getInstance().setAdManagerListener(LoadingActivity.this);

        // The list is replaced before the request, so onNativeLoaded adds only ads gathered from
        // this launch.
        Constants.getInstance().nativeAdsForRecViews = new ArrayList<>();
        NajTimAdManager.getInstance().getNativeAd();
    }

    private void setAnimations() {
        // Defaults for the logo entry, logo exit, second logo entry and loader entry; each switch
        // below overwrites its own slot.
        int[] anim = {R.anim.anim_l_to_c, R.anim.anim_exit_b, R.anim.anim_l_to_c, R.anim.anim_l_to_c};

        // The resource codes L, R and T pick the left, right and top variants, and any other value
        // falls to the bottom variant.
        switch (getResources().getString(R.string.logo_enter)) {
            case "L":
                anim[0] = R.anim.anim_l_to_c;
                break;
            case "R":
                anim[0] = R.anim.anim_r_to_c;
                break;
            case "T":
                anim[0] = R.anim.anim_t_to_c;
                break;
            default:
                anim[0] = R.anim.anim_b_to_c;
                break;
        }

        switch (getResources().getString(R.string.logo_exit)) {
            case "L":
                anim[1] = R.anim.anim_exit_l;
                break;
            case "R":
                anim[1] = R.anim.anim_exit_r;
                break;
            case "T":
                anim[1] = R.anim.anim_exit_t;
                break;
            default:
                anim[1] = R.anim.anim_exit_b;
                break;
        }

        switch (getResources().getString(R.string.logo_2_enter)) {
            case "L":
                anim[2] = R.anim.anim_l_to_c;
                break;
            case "R":
                anim[2] = R.anim.anim_r_to_c;
                break;
            case "T":
                anim[2] = R.anim.anim_t_to_c;
                break;
            default:
                anim[2] = R.anim.anim_b_to_c;
                break;
        }

        switch (getResources().getString(R.string.load_ind_enter)) {
            case "L":
                anim[3] = R.anim.anim_l_to_c;
                break;
            case "R":
                anim[3] = R.anim.anim_r_to_c;
                break;
            case "T":
                anim[3] = R.anim.anim_t_to_c;
                break;
            default:
                anim[3] = R.anim.anim_b_to_c;
                break;
        }

        firstLogoAnimation = AnimationUtils.loadAnimation(this, anim[0]);
        firstLogoAnimationExit = AnimationUtils.loadAnimation(this, anim[1]);
        secondLogoAnimation = AnimationUtils.loadAnimation(this, anim[2]);
        avLoaderAnimation = AnimationUtils.loadAnimation(this, anim[3]);

        findViewById(R.id.logo).startAnimation(firstLogoAnimation);

        firstLogoAnimation.setAnimationListener(this);
        firstLogoAnimationExit.setAnimationListener(this);
        secondLogoAnimation.setAnimationListener(this);
        avLoaderAnimation.setAnimationListener(this);
    }

    private void startAdTimer() {
        // Each tick asks the ad manager to start an ad. Once that returns true the timer is
        // cancelled, leaving onInterstitialClose to open MainActivity.
        CDTimer pauseTimer = new CDTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (NajTimAdManager.getInstance().StartAd())
                    cancel();
            }

            @Override
            public void onFinish() {
                // Reached when no ad started during the timer, so the app moves on without one.
                startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                finish();
            }
        };
        pauseTimer.start();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animationEnded++;
        // Ends arrive as 1 for the first logo entry, 2 for its exit, 3 for the second logo entry
        // and 4 for the loader entry. Counts above 4 match no case and do nothing.
        switch (animationEnded) {
            case 1:
                findViewById(R.id.logo).startAnimation(firstLogoAnimationExit);
                break;
            case 2:
                // The first logo is removed and the second is made visible before its entry
                // animation starts.
                findViewById(R.id.logo).setVisibility(View.GONE);
                findViewById(R.id.logo_2).setVisibility(View.VISIBLE);
                findViewById(R.id.logo_2).startAnimation(secondLogoAnimation);
                break;
            case 3:
                findViewById(R.id.av_loader).setVisibility(View.VISIBLE);
                findViewById(R.id.av_loader).startAnimation(avLoaderAnimation);
                break;
            case 4:
                startAdTimer();
                return;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onRewardedVideoFailedToLoad(String where){

    }

    @Override
    public void onRewardedVideoLoaded(boolean done){

    }

    @Override
    public void onRewardedVideoClosed(String where, boolean isDone){

    }

    @Override
    public void onRewardedVideoEnds(String where, boolean isDone){

    }
    @Override
    public void onInterstitialShow(String where){

    }

    @Override
    public void onInterstitialClose(String where){
        // Closing the interstitial started by the timer continues to the main screen, in place of
        // the timer's onFinish.
        startActivity(new Intent(LoadingActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd){
        // Each loaded ad is appended to the list on the Constants singleton, which was reset in
        // onCreate.
        Constants.getInstance().nativeAdsForRecViews.add(nativeAd);
    }

    @Override
    public void onNativeClicked(){

    }


    @Override
    public void onBannerLoaded(){

    }

    @Override
    public void onBannerClicked(){

    }

    @Override
    public void onBannerFailedToLoad(){

    }
}
