/*
 * Main menu that shows a banner and a native ad, sends its buttons to the other screens, and sets
 * the default countdown target. The custom_date and custom_time string resources pick one of three
 * modes: a user-picked date and time, a fixed date with a user-picked time, or a fully fixed
 * target from resources. Only the first two show the date-pick button. onCreate writes the mode's
 * default target as JSON under "target_date_container" in the "shared_preff" preferences, which
 * DateTimePickActivity loads and overwrites. A loaded native ad takes the banner's place.
 */
package com.example.countdownlwp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.DateContainer;
import com.example.countdownlwp.managers.NajTimAdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, NajTimAdManager.AdManagerListener {

    /**
     * Stays null when the ad manager instance is missing, and then the holder is left empty.
     */
    private AdView bannerAdView;
    private UnifiedNativeAdView nativeAdHolder;
    private RelativeLayout bannerHolder;
    private boolean customDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new NajTimAdManager(this, false);

        NajTimAdManager.getInstance().setAdManagerListener(this);

        nativeAdHolder = findViewById(R.id.native_ad);
        bannerHolder = findViewById(R.id.banner_holder);

        if (NajTimAdManager.getInstance() != null) {
            bannerAdView = NajTimAdManager.getInstance().getBanner(this);
            NajTimAdManager.getInstance().getNativeAd();
        }

        // The holder's existing children are removed before the banner is added.
        if (bannerHolder != null) {
            bannerHolder.removeAllViews();
            if (bannerAdView != null)
                bannerHolder.addView(bannerAdView);
        }

        findViewById(R.id.button_predefined).setOnClickListener(this);
        findViewById(R.id.button_customize).setOnClickListener(this);
        findViewById(R.id.button_more_apps).setOnClickListener(this);
        findViewById(R.id.privacy_policy_btn).setOnClickListener(this);

        // Fields that the chosen mode doesn't set keep DateContainer's defaults, e.g. the time
        // fields in the fixed-date mode.
        DateContainer target = new DateContainer();
        Constants.getInstance().overrideFonts(this, findViewById(android.R.id.content));

        if (getString(R.string.custom_date).equalsIgnoreCase("YES")) {
            ((TextView) findViewById(R.id.text_date_pick)).setText(R.string.date_and_time);
            findViewById(R.id.button_date_pick).setOnClickListener(this);

            // The default is tomorrow at midnight. The day can exceed the month, e.g. 31 + 1 = 32,
            // which the lenient Calendar.set in DateTimePickActivity turns into the first day of
            // the next month.
            target.day = Calendar.getInstance().get(Calendar.DATE) + 1;
            target.month = Calendar.getInstance().get(Calendar.MONTH);
            target.year = Calendar.getInstance().get(Calendar.YEAR);

            target.hourOfDay = 0;
            target.minuteOfDay = 0;
            target.secondOfDay = 0;

            customDate = true;
        } else if (getString(R.string.custom_time).equalsIgnoreCase("YES") && getString(R.string.custom_date).equalsIgnoreCase("NO")) {
            ((TextView) findViewById(R.id.text_date_pick)).setText(R.string.time);
            findViewById(R.id.button_date_pick).setOnClickListener(this);

            customDate = false;

            // The month resource is 1-based while the stored month is 0-based, like
            // Calendar.MONTH, so a resource value of 3 is stored as 2.
            target.day = Integer.parseInt(getString(R.string.day));
            target.month = Integer.parseInt(getString(R.string.month)) - 1;
            target.year = Integer.parseInt(getString(R.string.year));

        } else {
            // Fully fixed target: the picker button is hidden and all six fields come from
            // resources.
            findViewById(R.id.button_date_pick).setVisibility(View.GONE);

            findViewById(R.id.button_predefined).setOnClickListener(this);
            findViewById(R.id.button_customize).setOnClickListener(this);

            target.day = Integer.parseInt(getString(R.string.day));
            target.month = Integer.parseInt(getString(R.string.month)) - 1;
            target.year = Integer.parseInt(getString(R.string.year));
            target.hourOfDay = Integer.parseInt(getString(R.string.hours));
            target.minuteOfDay = Integer.parseInt(getString(R.string.minutes));
            target.secondOfDay = Integer.parseInt(getString(R.string.seconds));
        }

        // This runs on every creation, so a re-created main screen resets any target saved by
        // DateTimePickActivity to this default.
        SharedPreferences sharedPreferences = getSharedPreferences("shared_preff", MODE_PRIVATE);
        Gson gson = new Gson();
        sharedPreferences.edit().putString("target_date_container", gson.toJson(target)).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // inApp is set while this screen is in the foreground and cleared in onPause.
        // Re-registering takes the ad callbacks back from screens that set themselves as the
        // listener.
        NajTimAdManager.inApp = true;
        if (NajTimAdManager.getInstance() != null) {
            NajTimAdManager.getInstance().setAdManagerListener(this);
        } else {
            new NajTimAdManager(this, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NajTimAdManager.inApp = false;
    }

    @Override
    public void onClick(View view) {
        // Each button opens its screen, and the more-apps button opens the link from resources in
        // any app that can view it.
        switch (view.getId()) {
            case R.id.button_predefined:
                startActivity(new Intent(this, PredefinedActivity.class));
                break;
            case R.id.button_customize:
                startActivity(new Intent(this, CustomizeActivity.class));
                break;
            case R.id.button_date_pick:
                startActivity(new Intent(this, DateTimePickActivity.class));
                break;
            case R.id.privacy_policy_btn:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.button_more_apps:
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_link)));
                    startActivity(browse);
                } catch (ActivityNotFoundException anf) {
                    // The system's chooser tells the user when no app can open the link.
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_link))), null));
                }
                break;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        try {
            Log.d("ON NATIVE LOADED", "BUM");
            if (nativeAd != null && nativeAdHolder != null) {
                // Inflated with no parent, then added to nativeAdHolder below. The casts throw
                // ClassCastException if the layout's root or views have other types, and the catch
                // only logs it.
                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad, null);
                nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.contentad_headline));
                nativeAdView.setImageView(nativeAdView.findViewById(R.id.contentad_image));
                nativeAdView.setBodyView(nativeAdView.findViewById(R.id.contentad_body));
                nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.contentad_call_to_action));

                ((TextView) nativeAdView.getHeadlineView()).setText(Constants.reformatText(nativeAd.getHeadline(), 30));
                ((TextView) nativeAdView.getBodyView()).setText(Constants.reformatText(nativeAd.getBody(), 90));
                ((TextView) nativeAdView.getCallToActionView()).setText(Constants.reformatText(nativeAd.getCallToAction(), 15));

                nativeAdView.setNativeAd(nativeAd);

                nativeAdHolder.removeAllViews();
                nativeAdHolder.setVisibility(View.VISIBLE);
                nativeAdHolder.addView(nativeAdView);

                // Only one ad shows at a time, so the banner holder is hidden once the native ad
                // is in place.
                if (bannerHolder != null)
                    bannerHolder.setVisibility(View.GONE);
            } else if (nativeAdHolder != null)
                nativeAdHolder.setVisibility(View.GONE);
        } catch (ClassCastException | ArrayIndexOutOfBoundsException ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onInterstitialShow(String where) {

    }

    @Override
    public void onInterstitialClose(String where) {

    }

    @Override
    public void onRewardedVideoLoaded(boolean done) {

    }

    @Override
    public void onRewardedVideoClosed(String where, boolean isDone) {

    }

    @Override
    public void onRewardedVideoEnds(String where, boolean isDone) {

    }

    @Override
    public void onRewardedVideoFailedToLoad(String where) {

    }
}
