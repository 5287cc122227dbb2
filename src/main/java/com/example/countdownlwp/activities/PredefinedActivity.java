/*
 * Shows the predefined wallpapers in a two-column grid. When one is tapped, it fills the shared
 * Constants.getInstance().wallpaperDetails from the resources and assets that match its position,
 * then opens the system live wallpaper chooser for MyWallpaperService. The chosen settings are
 * stored as JSON under preview_wallpaper before the chooser opens. They are copied to
 * wallpaper_details, together with the target date, only when the chooser returns RESULT_OK. Back
 * presses go through the ad manager as on the other screens.
 */
package com.example.countdownlwp.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.countdownlwp.R;
import com.example.countdownlwp.adapters.PredefinedAdapter;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.MyWallpaperService;
import com.example.countdownlwp.helpers.WallpaperDetails;
import com.example.countdownlwp.managers.NajTimAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;

import java.io.IOException;

public class PredefinedActivity extends AppCompatActivity implements
        PredefinedAdapter.PredefinedListener, View.OnClickListener, NajTimAdManager.AdManagerListener {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_predefined);

        new NajTimAdManager(this,false);
        if(NajTimAdManager.getInstance() != null)
            NajTimAdManager.getInstance().setAdManagerListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        PredefinedAdapter predefinedAdapter = new PredefinedAdapter(this, this);
        recyclerView.setAdapter(predefinedAdapter);

        findViewById(R.id.btn_back).setOnClickListener(this);

        // Replaced with a new default object each time the screen is created, so values left by
        // earlier screens do not carry into a pick.
        Constants.getInstance().wallpaperDetails = new WallpaperDetails();
        Constants.getInstance().wallpaperDetails.setupDefault(this);

        Constants.getInstance().overrideFonts(this, findViewById(android.R.id.content));
    }

    @Override
    public void onClickPredefined(int position) {

        // Adapter positions start at 0 while resource names start at 1, so position 0 loads
        // anim_1, background_1 and timer_frame_1. getIdentifier returns 0 for a name that does not
        // exist.
        Constants.getInstance().wallpaperDetails.animID = getResources().getIdentifier("anim_" + (position + 1), "drawable", getPackageName());
        Constants.getInstance().wallpaperDetails.backgroundID = getResources().getIdentifier("background_" + (position + 1), "drawable", getPackageName());
        Constants.getInstance().wallpaperDetails.frameID = getResources().getIdentifier("timer_frame_" + (position + 1), "drawable", getPackageName());

        try {
            String[] fileNames = getAssets().list("particles");

            // Matching names replace an earlier pick's list. On IOException the list keeps
            // whatever it already held.
            Constants.getInstance().wallpaperDetails.particles.clear();
            for (String rName : fileNames) {
                if(rName.contains("bg_" + (position + 1))) {
                    Constants.getInstance().wallpaperDetails.particles.add(rName);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each per-wallpaper array is indexed by position, so every array needs at least as many
        // entries as the adapter has items.
        Constants.getInstance().wallpaperDetails.speed = getResources().getIntArray(R.array.particle_movement_speed)[position];
        Constants.getInstance().wallpaperDetails.rotationSpeed = getResources().getIntArray(R.array.particle_rotation_speed)[position];
        Constants.getInstance().wallpaperDetails.density = getResources().getIntArray(R.array.particle_count)[position];
        Constants.getInstance().wallpaperDetails.direction = getResources().getIntArray(R.array.particle_angle_direction)[position];
        Constants.getInstance().wallpaperDetails.isRotating = getResources().getIntArray(R.array.particle_rotation_direction)[position];
        String[] colors = getResources().getStringArray(R.array.predefined_text_colors);
        Constants.getInstance().wallpaperDetails.textColor = (colors[position]);
        Constants.getInstance().wallpaperDetails.size = 1f;


        // isPreview stays true until the chooser returns RESULT_OK.
        Constants.getInstance().isPredefined = true;
        Constants.getInstance().isPreview = true;

        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, MyWallpaperService.class));

        Gson gson = new Gson();
        String wallpaperDetail = gson.toJson(Constants.getInstance().wallpaperDetails);

        // Preview settings use a different key from wallpaper_details. Request code 123 must match
        // the check in onActivityResult.
        getSharedPreferences("shared_preff", MODE_PRIVATE).edit().putString("preview_wallpaper", wallpaperDetail).apply();
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as backing out of the chooser, leaves the stored
        // wallpaper_details and isPreview unchanged.
        if ((123 == requestCode) && (resultCode == Activity.RESULT_OK)) {
            Gson gson = new Gson();

            String wallpaperDetail = gson.toJson(Constants.getInstance().wallpaperDetails);
            getSharedPreferences("shared_preff", MODE_PRIVATE).edit().putString("wallpaper_details", wallpaperDetail).apply();

            String targetDateContainer = gson.toJson(Constants.getInstance().targetDate);
            getSharedPreferences("shared_preff", MODE_PRIVATE).edit().putString("target_date_container", targetDateContainer).apply();

            Constants.getInstance().isPreview = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Same back-press flow as the other screens, except that here the activity finishes in
        // onInterstitialClose when an ad was shown.
        if(NajTimAdManager.getInstance()==null)
            finish();
        else if(!NajTimAdManager.getInstance().showAd(getString(R.string.BackAd)))
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set true while this screen is in front and false in onPause. The listener is registered
        // again, or a manager is created, as in onCreate.
        NajTimAdManager.inApp = true;

        if(NajTimAdManager.getInstance()!=null)
            NajTimAdManager.getInstance().setAdManagerListener(this);
        else
            new NajTimAdManager(this,false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        NajTimAdManager.inApp = false;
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
        // Closing an interstitial finishes the activity, which completes a back press whose showAd
        // returned true.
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
