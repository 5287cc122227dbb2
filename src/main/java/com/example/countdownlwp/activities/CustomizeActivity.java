/*
 * Screen where the user builds a custom wallpaper. onCreate puts a fresh, default WallpaperDetails
 * into the shared Constants singleton, and the picker buttons open CustomizeListActivity or
 * ParticleSettingsActivity, which edit that same object. The preview button saves the current
 * details with Gson under "preview_wallpaper" and opens the system live-wallpaper chooser for
 * MyWallpaperService. The details and target date are saved as the applied wallpaper only when
 * that chooser returns RESULT_OK for request 123. NajTimAdManager supplies the banner and the
 * back-press interstitial, and this activity registers again as its listener on each resume.
 */
package com.example.countdownlwp.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.countdownlwp.R;
import com.example.countdownlwp.adapters.CustomizeAdapter;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.MyWallpaperService;
import com.example.countdownlwp.helpers.WallpaperDetails;
import com.example.countdownlwp.managers.NajTimAdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;

public class CustomizeActivity extends AppCompatActivity
implements View.OnClickListener, NajTimAdManager.AdManagerListener {

    /**
     * Created once in onCreate and reused for both the preview and the applied-wallpaper
     * serialisation.
     */
    private Gson gson;

    private AdView bannerAd;
    private RelativeLayout bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);

        // inapp ad preparation

        new NajTimAdManager(this, false);

        // The banner is attached only when getInstance returns a manager; otherwise banner_holder
        // keeps its layout content.
        if (NajTimAdManager.getInstance() != null) {
            NajTimAdManager.getInstance().setAdManagerListener(this);
            bannerAd = NajTimAdManager.getInstance().getBanner(this);
            bannerView = findViewById(R.id.banner_holder);
            // Existing children are cleared first, so the holder ends up containing only the
            // manager's banner.
            bannerView.removeAllViewsInLayout();
            bannerView.addView(bannerAd);
        }

        gson = new Gson();

        findViewById(R.id.select_background).setOnClickListener(this);
        findViewById(R.id.select_animation).setOnClickListener(this);
        findViewById(R.id.select_particles).setOnClickListener(this);
        findViewById(R.id.settings_particle).setOnClickListener(this);
        findViewById(R.id.movement_particle).setOnClickListener(this);
        findViewById(R.id.customize_frame_counter).setOnClickListener(this);
        findViewById(R.id.preview_wallpaper).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // Each creation of this activity replaces whatever the singleton held, so customising
        // starts from scratch and the pickers opened from here write into this new instance.
        Constants.getInstance().wallpaperDetails = new WallpaperDetails();

        Constants.getInstance().overrideFonts(this, findViewById(android.R.id.content));

        // Must run after the assignment above, because it fills the instance that was just stored
        // in Constants.
        Constants.getInstance().wallpaperDetails.setupDefault(this);
    }

    @Override
    public void onClick(View view) {

        Intent i;

        switch ( view.getId() ){
            // 565 and CustomizeAdapter's list types must match the switch in CustomizeListActivity.
            // An unrecognised code gets its default list layout.
            case R.id.customize_frame_counter:
                i = new Intent(this, CustomizeListActivity.class);
                i.putExtra("customize_type", 565);
                startActivity(i);
                break;
            case R.id.movement_particle:
                i = new Intent(this, ParticleSettingsActivity.class);
                i.putExtra("customize_type", ParticleSettingsActivity.PARTICLE_MOVEMENT);
                startActivity(i);
                break;
            case R.id.preview_wallpaper:
                // Both flags live on the shared Constants instance; isPreview stays true until
                // onActivityResult sees the chooser confirm.
                Constants.getInstance().isPredefined = false;
                Constants.getInstance().isPreview = true;

                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, MyWallpaperService.class));

                // The preview copy goes under its own key, apart from "wallpaper_details", which
                // is written only after the user confirms in the chooser.
                String json = gson.toJson(Constants.getInstance().wallpaperDetails);
                getSharedPreferences("shared_preff", MODE_PRIVATE).edit().putString("preview_wallpaper", json).apply();

                // The request code 123 is what onActivityResult matches before saving anything.
                startActivityForResult(intent, 123);
                break;
            case R.id.select_animation:
                i = new Intent(this, CustomizeListActivity.class);
                i.putExtra("customize_type", CustomizeAdapter.ANIMATION);
                startActivity(i);
                break;
            case R.id.select_background:
                i = new Intent(this, CustomizeListActivity.class);
                i.putExtra("customize_type", CustomizeAdapter.BACKGROUND);
                startActivity(i);
                break;
            case R.id.select_particles:
                i = new Intent(this, CustomizeListActivity.class);
                i.putExtra("customize_type", CustomizeAdapter.PARTICLES);
                startActivity(i);
                break;
            case R.id.settings_particle:
                i = new Intent(this, ParticleSettingsActivity.class);
                i.putExtra("customize_type", ParticleSettingsActivity.PARTICLE_SETTINGS);
                startActivity(i);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns a result other than RESULT_OK, which leaves
        // "wallpaper_details", "target_date_container" and isPreview as they were.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            String wallpaperDetail = gson.toJson(Constants.getInstance().wallpaperDetails);
            getSharedPreferences("shared_preff", MODE_PRIVATE).edit().putString("wallpaper_details", wallpaperDetail).apply();

            // CustomizeListActivity reads this key back as a DateContainer, so the stored JSON
            // must keep DateContainer's year, month and day fields.
            String targetDateContainer = gson.toJson(Constants.getInstance().targetDate);
            getSharedPreferences("shared_preff", MODE_PRIVATE).edit().putString("target_date_container", targetDateContainer).apply();

            Constants.getInstance().isPreview = false;
        }
    }

    @Override
    public void onInterstitialShow(String interstitialName) {

    }

    @Override
    public void onInterstitialClose(String interstitialName) {
        // Any interstitial closing ends the screen; this completes a back press whose ad was
        // shown.
        finish();
    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoLoaded(boolean admob) {

    }

    @Override
    public void onRewardedVideoFailedToLoad(String failReason) {

    }

    @Override
    public void onRewardedVideoEnds(String provider, boolean rewardPlus) {

    }

    @Override
    public void onRewardedVideoClosed(String provider, boolean rewardPlus) {

    }

    @Override
    public void onBackPressed() {
        // The activity finishes at once when there is no manager or when showAd reports that no ad
        // was shown; otherwise finishing is left to onInterstitialClose.
        if (NajTimAdManager.getInstance() == null) {
            finish();
        }
        else if (!NajTimAdManager.getInstance().showAd(getString(R.string.BackAd))) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // inApp is true while this screen is in the foreground and is reset in onPause.
        NajTimAdManager.inApp = true;
        if (NajTimAdManager.getInstance() != null) {
            // The listener is set again on resume because other screens register themselves on the
            // same manager.
            NajTimAdManager.getInstance().setAdManagerListener(this);
        }
        else {
            new NajTimAdManager(this, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NajTimAdManager.inApp = false;
    }
}
