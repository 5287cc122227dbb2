package com.example.countdownlwp.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * App-wide state shared by the screens and the wallpaper service.
 */
public class Constants {

    private static Constants instance;

    public WallpaperDetails wallpaperDetails;
    public DateContainer targetDate;
    public boolean isPreview;
    public boolean isPredefined;
    public int textSize;
    public Typeface mAppFont;
    public Typeface mAdsFont;
    public ArrayList<UnifiedNativeAd> nativeAdsForRecViews = new ArrayList<>();
    // Names of items that need a reward video; nothing fills it.
    public ArrayList<String> rewardDetails = new ArrayList<>();
    public ArrayList<Integer> selectedParticles = new ArrayList<>();

    public static synchronized Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    /**
     * Loads the application and the ads font from assets/fonts/.
     */
    public void setTypeface(AssetManager assets, String appFont, String adsFont) {
        mAppFont = Typeface.createFromAsset(assets, "fonts/" + appFont);
        mAdsFont = Typeface.createFromAsset(assets, "fonts/" + adsFont);
    }

    /**
     * Sets mAppFont on every TextView in the tree under view.
     */
    public void overrideFonts(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(mAppFont);
        }
    }

    /**
     * Cuts a text longer than maxLength to maxLength characters, ending in "...".
     */
    public static String reformatText(String text, int maxLength) {
        if (text != null && text.length() > maxLength) {
            return text.substring(0, maxLength - 3) + "...";
        }
        return text;
    }
}
