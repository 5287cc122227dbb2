/*
 * Lets the user tune the wallpaper's particles in one of two modes, picked by the customize_type
 * extra: size and density sliders, or a speed slider, eight direction arrows and a rotation
 * toggle. onCreate shows the matching panel and wires only that panel's widgets. onResume then
 * moves the controls to the values held in Constants.getInstance().wallpaperDetails. Every slider
 * move or arrow tap writes straight back into that shared object and updates the preview view, so
 * this screen keeps no separate copy. Back presses go through the ad manager, and the activity
 * closes either at once or when an interstitial appears.
 */
package com.example.countdownlwp.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.countdownlwp.R;
import com.example.countdownlwp.customViews.ParticleMovementView;
import com.example.countdownlwp.customViews.ParticleSettingsView;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.WallpaperDetails;
import com.example.countdownlwp.managers.NajTimAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Random;

public class ParticleSettingsActivity extends AppCompatActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, NajTimAdManager.AdManagerListener {

    /**
     * Mode chosen in onCreate. onResume branches on it because only that mode's widgets are looked
     * up, and the other mode's fields stay null.
     */
    private int mType;
    private ParticleSettingsView particleSettingsView;
    private ParticleMovementView particleMovementView;

    private SeekBar speedSeekBar;
    private SeekBar sizeSeekBar;
    private SeekBar densitySeekBar;

    /**
     * Starts false on every creation, whatever isRotating already holds, so the first tap on the
     * rotation button always turns rotation on.
     */
    private boolean rotationOn = false;

    /**
     * Values of the customize_type extra, compared against mType to pick the panel.
     */
    public static int PARTICLE_SETTINGS = 1;
    public static int PARTICLE_MOVEMENT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_particle_settings);
        // A manager is built here, and then whichever instance getInstance returns is told to
        // report ad events to this activity.
        new NajTimAdManager(this,false);
        if(NajTimAdManager.getInstance() != null)
            NajTimAdManager.getInstance().setAdManagerListener(this);

        Constants.getInstance().overrideFonts(this, findViewById(android.R.id.content));

        // The default is PARTICLE_SETTINGS. Any value other than PARTICLE_SETTINGS or
        // PARTICLE_MOVEMENT shows neither panel, and onResume then touches no widgets.
        int customizeType = getIntent().getExtras().getInt("customize_type", PARTICLE_SETTINGS);

        particleSettingsView = findViewById(R.id.particle_settings_view);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        mType = customizeType;

        if(customizeType == PARTICLE_SETTINGS) {
            findViewById(R.id.particle_options_layout).setVisibility(View.VISIBLE);

            sizeSeekBar = findViewById(R.id.size_seek_bar);
            sizeSeekBar.setOnSeekBarChangeListener(this);

            densitySeekBar = findViewById(R.id.density_seek_bar);
            densitySeekBar.setOnSeekBarChangeListener(this);

        } else if(customizeType == PARTICLE_MOVEMENT){
            findViewById(R.id.particle_movement_layout).setVisibility(View.VISIBLE);

            particleMovementView = findViewById(R.id.particle_movement_view);

            speedSeekBar = findViewById(R.id.speed_seek_bar);
            speedSeekBar.setOnSeekBarChangeListener(this);
            findViewById(R.id.rotation_option).setOnClickListener(this);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set true here and false in onPause, so it tracks whether this screen is in front.
        NajTimAdManager.inApp = true;

        // Registering again on each resume points the static instance back at this activity after
        // another screen may have registered itself. If no instance exists yet, one is created.
        if(NajTimAdManager.getInstance()!=null)
            NajTimAdManager.getInstance().setAdManagerListener(this);
        else
            new NajTimAdManager(this,false);

        if(mType == PARTICLE_SETTINGS) {

            // Maps stored values back to slider positions 1..5. Density is stored as progress *
            // 30, so 90 / 30 = 3 sets progress 3, and integer division also maps 100 to 3. Size is
            // stored as 0.25 * (progress + 1), so 1.0 / 0.25 = 4 = i + 1 gives progress 3. A value
            // that maps to no i in 1..5 leaves the bar where it is.
            for (int i = 1; i <= 5; i++) {

                if (Constants.getInstance().wallpaperDetails.density / 30 == i) {
                    densitySeekBar.setProgress(i);
                }

                System.out.println("PARTICLE SIZE: " + Constants.getInstance().wallpaperDetails.size);
                if (((int) ((Constants.getInstance().wallpaperDetails.size) / 0.25f)) == i+1) {
                    sizeSeekBar.setProgress(i);
                }
            }
        } else if(mType == PARTICLE_MOVEMENT){
            // The arrows are ImageViews with ids direction_0 to direction_7, looked up by name.
            // Their click listeners are attached here rather than in onCreate. The arrow whose
            // index equals the stored direction gets its _sel drawable.
            for(int i=0; i<8; i++) {
                View view = findViewById(getResources().getIdentifier("direction_" + i, "id", getPackageName()));
                view.setOnClickListener(this);

                if(i ==  Constants.getInstance().wallpaperDetails.direction) {
                    ImageView imageView = findViewById(getResources().getIdentifier("direction_" + i, "id", getPackageName()));
                    imageView.setImageDrawable(ContextCompat.getDrawable(this, getResources().getIdentifier("arrow_" + i + "_sel", "drawable", getPackageName())));
                }
            }

            // Speed uses the same progress * 30 encoding as density, e.g. a stored 150 sets
            // progress 5.
            for(int i=1;i<=5;i++) {
                if(Constants.getInstance().wallpaperDetails.speed / 30 == i) {
                    speedSeekBar.setProgress(i);
                }
            }

            int direction = Constants.getInstance().wallpaperDetails.direction;
            particleMovementView.setDirection(direction, true);
        }
    }

    @Override
    public void onBackPressed() {

        // If showAd returns false, no ad was shown and the activity closes itself. If it returns
        // true, the activity stays open until onInterstitialShow finishes it.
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

    /**
     * Only type 4 does anything. It resets all eight arrows to their unselected arrow_i drawables,
     * which onClick does before marking the tapped arrow as selected.
     */
    private void setupButtons(int type) {

        if(type == 4) {

            for (int i = 0; i < 8; i++) {
                Drawable image = ContextCompat.getDrawable(this, getResources().getIdentifier("arrow_" + i, "drawable", getPackageName()));
                ImageView imageView = findViewById(getResources().getIdentifier("direction_" + i, "id", getPackageName()));
                imageView.setImageDrawable(image);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_ok:
                finish();
                break;

            // Each arrow case clears the highlights, marks the tapped arrow, stores that button's
            // WallpaperDetails direction constant and redraws the preview.
            case R.id.direction_0:
                setupButtons(4);
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_0_sel));
                Constants.getInstance().wallpaperDetails.direction = WallpaperDetails.DIR_DO;
                particleMovementView.setDirection(WallpaperDetails.DIR_DO, true);
                break;

            case R.id.direction_1:
                setupButtons(4);
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_1_sel));
                Constants.getInstance().wallpaperDetails.direction = WallpaperDetails.DIR_LD;
                particleMovementView.setDirection(WallpaperDetails.DIR_LD, true);
                break;

            case R.id.direction_2:
                setupButtons(4);
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_2_sel));
                Constants.getInstance().wallpaperDetails.direction = WallpaperDetails.DIR_LE;
                particleMovementView.setDirection(WallpaperDetails.DIR_LE, true);
                break;

            case R.id.direction_3:
                setupButtons(4);
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_3_sel));
                Constants.getInstance().wallpaperDetails.direction = WallpaperDetails.DIR_LU;
                particleMovementView.setDirection(WallpaperDetails.DIR_LU, true);
                break;

            case R.id.direction_4:
                setupButtons(4);
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_4_sel));
                Constants.getInstance().wallpaperDetails.direction = WallpaperDetails.DIR_UP;
                particleMovementView.setDirection(WallpaperDetails.DIR_UP, true);
                break;

            case R.id.direction_5:
                setupButtons(4);
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_5_sel));
                Constants.getInstance().wallpaperDetails.direction = WallpaperDetails.DIR_RU;
                particleMovementView.setDirection(WallpaperDetails.DIR_RU, true);
                break;

            case R.id.direction_6:
                setupButtons(4);
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_6_sel));
                Constants.getInstance().wallpaperDetails.direction = WallpaperDetails.DIR_RI;
                particleMovementView.setDirection(WallpaperDetails.DIR_RI, true);
                break;

            case R.id.direction_7:
                setupButtons(4);
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_7_sel));
                Constants.getInstance().wallpaperDetails.direction = WallpaperDetails.DIR_RD;
                particleMovementView.setDirection(WallpaperDetails.DIR_RD, true);
                break;

            case R.id.rotation_option:

                rotationOn = !rotationOn;

                if(rotationOn) {
                    ((ImageView) findViewById(R.id.rotation_option)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_rotation));
                    // nextInt(2) + 1 stores 1 or 2 at random. Turning rotation off stores 0.
                    int rotationDirection = new Random().nextInt(2) + 1;
                    Constants.getInstance().wallpaperDetails.isRotating = rotationDirection;
                } else {
                    ((ImageView) findViewById(R.id.rotation_option)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_no_rotation));
                    Constants.getInstance().wallpaperDetails.isRotating = 0;
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so the setProgress calls in onResume also land here when they
        // change a bar's position. They write back the value that position encodes, e.g. a stored
        // density of 100 becomes 3 * 30 = 90.
        switch (seekBar.getId()) {

            case R.id.density_seek_bar:
                Constants.getInstance().wallpaperDetails.density = progress * 30;
                particleSettingsView.setParticleDensity(progress);
                break;

            case R.id.size_seek_bar:
                // Progress 3 gives 0.25 * 4 = 1.0, the size PredefinedActivity sets for every
                // predefined wallpaper.
                Constants.getInstance().wallpaperDetails.size = 0.25f * (progress + 1);
                particleSettingsView.setParticleSize(progress);
                break;

            case R.id.speed_seek_bar:
                Constants.getInstance().wallpaperDetails.speed = progress * 30;
                particleMovementView.setSpeed(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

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

    /**
     * Finishes as soon as an interstitial appears, which completes a back press whose showAd
     * returned true.
     */
    @Override
    public void onInterstitialShow(String where) {
        finish();
    }

    @Override
    public void onInterstitialClose(String where) {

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
