/*
 * Picker screen for a single customisation step, selected by the "customize_type" extra, that
 * writes the user's choice straight into the shared WallpaperDetails in Constants. Grid taps
 * arrive in onCustomizeItemClick; a locked item is remembered in restrictedItem and a reward
 * dialog is shown. When NajTimAdManager reports a rewarded video with rewardPlus, the item is
 * unlocked through CustomizeAdapter.removeRestriction. In the frame editor, colour and frame taps
 * update a ScreenSimulationView preview at once, and onPause copies the frame's position
 * percentages back into WallpaperDetails. Native ads delivered by the manager are queued in
 * Constants for the lists.
 */
package com.example.countdownlwp.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.countdownlwp.R;
import com.example.countdownlwp.adapters.CustomizeAdapter;
import com.example.countdownlwp.adapters.CustomizeFrameAdapter;
import com.example.countdownlwp.customViews.ScreenSimulationView;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.DateContainer;
import com.example.countdownlwp.managers.NajTimAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One screen serves several pickers, chosen by "customize_type", one of CustomizeAdapter's list
 * types or 565. ANIMATION and BACKGROUND are each a 2-column grid that closes on selection.
 * PARTICLES uses a 3-column grid with an OK button. 565 replaces the list with the frame and
 * text-colour editor.
 */
public class CustomizeListActivity extends AppCompatActivity
implements CustomizeAdapter.CustomizeListener, CustomizeFrameAdapter.CustomizeFrameListener, View.OnClickListener, NajTimAdManager.AdManagerListener {

    private RecyclerView recyclerView;
    private CustomizeAdapter customizeAdapter;

    /**
     * Read once in onCreate; onPause and onResume check it because screenSimulationView exists
     * only for 565.
     */
    private int mType;

    private Calendar calendarTargetDate;

    /**
     * Assigned only in the 565 branch, so every use of it is guarded by mType or reached only from
     * the frame adapters.
     */
    private ScreenSimulationView screenSimulationView;

    private RecyclerView frameCustomizeRecycler, frameCustomizeColorRecycler;

    /**
     * Name of the locked item awaiting a reward, built as prefix plus one-based index, e.g.
     * "anim_3".
     */
    private String restrictedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_list);

        new NajTimAdManager(this, false);

        NajTimAdManager.getInstance().setAdManagerListener(this);
        // The native ad requested here arrives later through onNativeLoaded.
        NajTimAdManager.getInstance().getNativeAd();

        recyclerView = findViewById(R.id.recycler_view);

        mType = getIntent().getExtras().getInt("customize_type");

        calendarTargetDate = new GregorianCalendar();

        SharedPreferences sharedPreferences = getSharedPreferences("shared_preff",MODE_PRIVATE);

        DateContainer targetDate = null;
        try {

            Gson gson = new Gson();
            String json = sharedPreferences.getString("target_date_container", "");

            targetDate = gson.fromJson(json, DateContainer.class);

        }
        catch (Exception e){

        }

        // nothing stored yet (or unreadable) leaves the default date
        if (targetDate != null) {
            // Month is passed straight to Calendar.set, which counts January as 0.
            calendarTargetDate.set(targetDate.year, targetDate.month, targetDate.day);
        }




        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.watch_video_btn).setOnClickListener(this);

        // The default branch is matched only for codes other than PARTICLES and 565, whatever its
        // position in the switch.
        switch (mType){
            default:
                // Single-choice grids have no OK button; the back button just closes, since a tap
                // on an item already saves it and finishes.
                findViewById(R.id.btn_ok).setVisibility(View.GONE);
                findViewById(R.id.btn_back).setOnClickListener(this);
                break;
            case CustomizeAdapter.PARTICLES:
                findViewById(R.id.btn_back).setVisibility(View.GONE);
                findViewById(R.id.btn_ok).setOnClickListener(this);
                break;
            case 565:
                findViewById(R.id.btn_back).setVisibility(View.GONE);
                findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_ok).setOnClickListener(this);

                // The frame editor replaces the shared grid with its own holder and its two
                // adapters.
                recyclerView.setVisibility(View.GONE);

                findViewById(R.id.frame_customize_holder).setVisibility(View.VISIBLE);

                frameCustomizeColorRecycler = findViewById(R.id.recycler_color_picker);
                frameCustomizeRecycler = findViewById(R.id.frame_picker_recycler);

                // The first argument selects the editor mode. onFrameEditorClicked treats COLOR
                // as a text colour and FRAME as a timer frame.
                CustomizeFrameAdapter colorAdapter = new CustomizeFrameAdapter(CustomizeFrameAdapter.COLOR, this, this);
                CustomizeFrameAdapter frameAdapter = new CustomizeFrameAdapter(CustomizeFrameAdapter.FRAME, this, this);

                // Colours scroll in a horizontal strip and frames in a vertical list.
                LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this);
                colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                LinearLayoutManager frameLayoutManager = new LinearLayoutManager(this);
                frameLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                frameCustomizeColorRecycler.setLayoutManager(colorLayoutManager);
                frameCustomizeColorRecycler.setAdapter(colorAdapter);

                frameCustomizeRecycler.setLayoutManager(frameLayoutManager);
                frameCustomizeRecycler.setAdapter(frameAdapter);

                // In the frame editor, the target date loaded above is replaced with the current
                // time.
                calendarTargetDate = Calendar.getInstance();

                findViewById(R.id.pick_frame_btn).setOnClickListener(this);


                screenSimulationView = findViewById(R.id.screen_view);
                break;
        }

        // The frame editor has already set up its own adapters, so the grid adapter is created
        // only for the list pickers.
        if (mType != 565){

            customizeAdapter = new CustomizeAdapter(mType, this, this);

            GridLayoutManager layoutManager = new GridLayoutManager(this, mType != CustomizeAdapter.PARTICLES ? 2 : 3);
            recyclerView.setAdapter(customizeAdapter);
            recyclerView.setLayoutManager(layoutManager);
        }

        Constants.getInstance().overrideFonts(this, findViewById(android.R.id.content));
    }

    @Override
    protected void onPause() {

        if (mType == 565) {
            // Saving on every pause keeps the frame position whether the screen is left by OK, by
            // back or by an interstitial closing; start X/Y and stop X are the values copied.
            Constants.getInstance().wallpaperDetails.percentageXFrameStart = screenSimulationView.getPercentageXStart();
            Constants.getInstance().wallpaperDetails.percentageYFrameStart = screenSimulationView.getPercentageYStart();
            Constants.getInstance().wallpaperDetails.percentageXFrameStop = screenSimulationView.getPercentageXStop();
        }

        NajTimAdManager.inApp = false;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mType == 565) {

            // The preview is rebuilt from WallpaperDetails on every resume; textColor must be a
            // string that Color.parseColor accepts, such as the "#RRGGBB" written by
            // onFrameEditorClicked, or parseColor throws IllegalArgumentException.
            screenSimulationView.setDrawables(this,
                    Constants.getInstance().wallpaperDetails.backgroundID,
                    Constants.getInstance().wallpaperDetails.animID,
                    Constants.getInstance().wallpaperDetails.frameID,
                    Color.parseColor(Constants.getInstance().wallpaperDetails.textColor));
        }

        NajTimAdManager.inApp = true;

        if (NajTimAdManager.getInstance() != null) {
            NajTimAdManager.getInstance().setAdManagerListener(this);
        }
        else {
            new NajTimAdManager(this, false);
        }

        // Tells the adapter about a reward video that finished loading before this screen
        // registered as listener.
        if (NajTimAdManager.getInstance().isAdMobRewardLoaded() || NajTimAdManager.getInstance().isUnityRewardLoaded()) {
            if (customizeAdapter != null) {
                customizeAdapter.rewardVideoLoaded();
            }
        }

    }

    @Override
    public void onInterstitialShow(String interstitialName) {

    }

    @Override
    public void onInterstitialClose(String interstitialName) {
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
        // Native ads accumulate in the shared Constants list rather than in this activity.
        Constants.getInstance().nativeAdsForRecViews.add(nativeAd);
    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoLoaded(boolean admob) {
        if (customizeAdapter != null) {
            customizeAdapter.rewardVideoLoaded();
        }
    }

    @Override
    public void onRewardedVideoFailedToLoad(String failReason) {

    }

    @Override
    public void onRewardedVideoEnds(String provider, boolean rewardPlus) {
        if (rewardPlus) {
            // The name is split at its last underscore, keeping the underscore in the type:
            // "background_12" gives type "background_" and index 12, the one-based number built in
            // onCustomizeItemClick.
            String type = restrictedItem.substring(0, restrictedItem.lastIndexOf("_")+1);
            int index = Integer.valueOf(restrictedItem.substring(restrictedItem.lastIndexOf("_")+1));
            customizeAdapter.removeRestriction(type, index);
        }
    }

    @Override
    public void onRewardedVideoClosed(String provider, boolean rewardPlus) {
        if (rewardPlus) {
            // Same unlock as in onRewardedVideoEnds, applied when the close callback also reports
            // rewardPlus.
            String type = restrictedItem.substring(0, restrictedItem.lastIndexOf("_")+1);
            int index = Integer.valueOf(restrictedItem.substring(restrictedItem.lastIndexOf("_")+1));
            customizeAdapter.removeRestriction(type, index);
        }
    }

    @Override
    public void onBackPressed() {
        if (NajTimAdManager.getInstance() == null) {
            finish();
        }
        else if (!NajTimAdManager.getInstance().showAd(getString(R.string.BackAd))) {
            // The screen finishes immediately unless an interstitial is shown, in which case
            // onInterstitialClose finishes it.
            finish();
        }
    }

    @Override
    public void onCustomizeItemClick(int index, int customizeType, boolean restricted) {

        switch (customizeType){
            case CustomizeAdapter.ANIMATION:

                if (!restricted) {
                    // Position 0 maps to drawable "anim_1"; getIdentifier returns 0 if no drawable
                    // has that name.
                    Constants.getInstance().wallpaperDetails.animID = getResources().getIdentifier("anim_" + (index + 1), "drawable", getPackageName());
                    finish();
                }
                else {
                    // Remembered so that the reward callbacks know which item to unlock.
                    restrictedItem = "anim_" + (index + 1);
                    showRewardDialog();
                }
                break;
            case CustomizeAdapter.BACKGROUND:

                if (!restricted) {

                    Constants.getInstance().wallpaperDetails.backgroundID = getResources()
                            .getIdentifier("background_" + (index + 1), "drawable", getPackageName());
                    finish();
                }
                else {
                    restrictedItem = "background_" + (index + 1);
                    showRewardDialog();
                }
                // Taps for other list types, such as PARTICLES, change nothing here.
                break;
        }
    }

    private void showRewardDialog() {

        findViewById(R.id.reward_dialog).setVisibility(View.VISIBLE);
    }

    @Override
    public void requestRewardVideo() {
        // The adapter asks for a reward video; the manager loads it with loadUnityAds, and
        // readiness comes back through onRewardedVideoLoaded.
        NajTimAdManager.getInstance().loadUnityAds(this);
    }

    @Override
    public void onFrameEditorClicked(int valueClicked, int type) {

        if (type == CustomizeFrameAdapter.COLOR) {
            screenSimulationView.setTextColor(valueClicked);

            // Alpha is masked off and six hex digits are always written: 0xFF33AA00 & 0xFFFFFF =
            // 0x33AA00, giving "#33AA00".
            Constants.getInstance().wallpaperDetails.textColor = String.format("#%06X", (0xFFFFFF & valueClicked));

        } else if (type == CustomizeFrameAdapter.FRAME) {
            screenSimulationView.setTimerFrame(this, valueClicked);
            // The same value is passed back to setDrawables as the frame on the next resume.
            Constants.getInstance().wallpaperDetails.frameID = valueClicked;

            // Closes the popup that pick_frame_btn opened.
            findViewById(R.id.popup_selector).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.cancel_btn:
                findViewById(R.id.reward_dialog).setVisibility(View.GONE);
                break;
            case R.id.watch_video_btn:

                // The reward outcome arrives later through onRewardedVideoEnds or
                // onRewardedVideoClosed, which rely on restrictedItem set when the locked item was
                // tapped.
                NajTimAdManager.getInstance().showUnityAdReward();
                findViewById(R.id.reward_dialog).setVisibility(View.GONE);
                break;
            case R.id.pick_frame_btn:
                findViewById(R.id.popup_selector).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back:
            case R.id.btn_ok:
                // OK and back only close the screen; choices were already written to
                // WallpaperDetails as they were made, and the frame position is copied in onPause.
                finish();
                break;
        }
    }

}
