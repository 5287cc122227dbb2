/*
 * Builds the choice list for one of three modes: background or animation previews found as
 * numbered drawable resources, or particle images listed from the assets "particles" folder. When
 * the shared Constants singleton holds a cached native ad, one extra row is added and bound as the
 * ad, and the data index is shifted past it at bind time. Names in the reward_open string array
 * stay locked until they are stored, colon-joined, under "restricted_opened" in shared
 * preferences. While any name stays locked, the adapter asks its listener for a reward video, and
 * rewardVideoLoaded rebinds the locked rows it has recorded so their locks show. Particle rows
 * toggle names in Constants' wallpaperDetails.particles directly, while the other rows report taps
 * to the listener.
 */
package com.example.countdownlwp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.Constants;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.IOException;
import java.util.ArrayList;

public class CustomizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values for the type argument. PARTICLES selects the asset list, BACKGROUND the background_N
     * drawables, and any other value the anim_preview_N drawables.
     */
    public static final int ANIMATION = -12;
    public static final int BACKGROUND = -13;
    public static final int PARTICLES = -11;
    /**
     * Half the screen width, with a 16:9 height derived from it. For example, a screen 1080 px
     * wide gives 540 by 960.
     */
    private final int height;
    private final int width;
    private final CustomizeListener mListener;
    private final int mType;
    /**
     * Lock names such as "background_3" or "anim_2", taken from reward_open minus the names
     * already unlocked in preferences. The bind step checks rows against this list.
     */
    private final ArrayList<String> restricted;
    private Context mContext;
    private ArrayList<Integer> mDataset;
    private ArrayList<String> mDatasetParts;
    private SharedPreferences sharedPreferences;
    private Paint rectPaint = new Paint();
    /**
     * Adapter positions, counting the ad row, of locked rows seen while binding. Each bind of a
     * locked row appends its position again.
     */
    private ArrayList<Integer> restrictedItems;
    /**
     * Stays false until rewardVideoLoaded is called. While it is false, locked rows are shown with
     * both images hidden.
     */
    private boolean rewardLoaded;
    private UnifiedNativeAd nativeContentAd;
    /**
     * 0-based indices of items whose name appears in Constants' rewardDetails.
     */
    private ArrayList<Integer> rewardedOptions;

    public CustomizeAdapter(int type, Context context, final CustomizeListener customizeListener) {
        mType = type;
        rewardedOptions = new ArrayList<>();
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.RED);
        // Every type except PARTICLES is built from numbered drawables.
        if (mType != PARTICLES) {
            mDataset = new ArrayList<>();
            int i = 1;
            String namePrefix = "anim_preview_";
            if (mType == BACKGROUND) {
                namePrefix = "background_";
            }
            // Probes prefix+1, prefix+2, and so on until getIdentifier returns 0. The numbers must
            // be consecutive, because the first missing one ends the list.
            while (true) {
                int drawableId = context.getResources().getIdentifier(namePrefix + i, "drawable", context.getPackageName());
                if (Constants.getInstance().rewardDetails.contains(namePrefix + i)) {
                    // i is the 1-based resource number, so i - 1 gives the row index it will
                    // occupy.
                    rewardedOptions.add(i - 1);
                }
                if (drawableId == 0) {
                    break;
                }
                mDataset.add(drawableId);
                i++;
            }
        } else {
            mDatasetParts = new ArrayList<>();
            try {
                // Rows follow the order of the asset list. Each file name is matched against
                // rewardDetails and later against the particle selection.
                String[] parts = context.getAssets().list("particles");
                for (int i = 0; i < parts.length; i++) {
                    if (Constants.getInstance().rewardDetails.contains(parts[i])) {
                        rewardedOptions.add(i);
                    }
                    mDatasetParts.add(parts[i]);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each time a particles adapter is built, Constants' selectedParticles is replaced
            // with a new empty list.
            Constants.getInstance().selectedParticles = new ArrayList<>();
        }
        mListener = customizeListener;
        mContext = context;
        DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels / 2;
        height = (int) (width * 1.7777778F);
        // The preference file name is this prefix plus the package name. removeRestriction writes
        // to the same file.
        sharedPreferences = mContext.getSharedPreferences("shared_preff" + mContext.getPackageName(), Context.MODE_PRIVATE);
        restricted = new ArrayList<>();
        // Unlocked names are joined with ':', for example ":background_3:anim_2". Each piece after
        // the split is removed from restricted.
        String openedRestrictions = sharedPreferences.getString("restricted_opened", "");
        for (String s : context.getResources().getStringArray(R.array.reward_open)) {
            restricted.add(s);
        }
        if (!openedRestrictions.equalsIgnoreCase("")) {
            String[] openedRests = openedRestrictions.split(":");
            for (String rest : openedRests) {
                if (restricted.contains(rest))
                    restricted.remove(rest);
            }
        }
        restrictedItems = new ArrayList<>();
        // A reward video is requested only when at least one name is still locked after the stored
        // unlocks are applied.
        if (restricted.size() > 0)
            mListener.requestRewardVideo();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Background and animation rows use CustomizeHolder. Particle rows use CustomizeParticles.
        // The ad row type gets the native ad layout in any mode.
        if (mType != PARTICLES && viewType == VIEW_TYPE_NORMAL) {
            ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.customize_item, parent, false);
            return new CustomizeHolder(v);
        } else if (viewType != VIEW_TYPE_AD) {
            ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.customize_item, parent, false);
            return new CustomizeParticles(v);
        } else {
            ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_square, parent, false);
            return new ViewHolderAd(v);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter position counts the ad row, so rows after it move back one to index the
        // data. With the ad at 2, row 5 reads data index 4. This shift applies while an ad is
        // cached, as the ad row then exists, even if it has not bound yet.
        int truePosition = holder.getAdapterPosition();
        if (Constants.getInstance().nativeAdsForRecViews.size() > 0)
            if (getAdPosition() < holder.getAdapterPosition())
                truePosition = truePosition - 1;
        final int positionListener = truePosition;
        // The one-element array lets the anonymous click listener read the flag set further down.
        final boolean[] restrictedFlag = {false};
        if (holder instanceof CustomizeHolder) {
            CustomizeHolder customizeHolder = (CustomizeHolder) holder;
            if (mType == BACKGROUND) {
                Glide.with(mContext).load(mDataset.get(truePosition))
                        .into(customizeHolder.imageView);
                // Names are 1-based and positions 0-based, hence +1. Holders are recycled, so
                // unlocked rows clear any lock image left from an earlier bind and show the
                // picture again.
                if (restricted.contains("background_" + (truePosition + 1))) {
                    // The adapter position is stored, not the data index, so rewardVideoLoaded can
                    // call notifyItemChanged on the visible row directly.
                    restrictedItems.add(holder.getAdapterPosition());
                    if (rewardLoaded) {
                        Glide.with(mContext).load(R.drawable.lock_bg)
                                .into(customizeHolder.lockImageView);
                        restrictedFlag[0] = true;
                        customizeHolder.imageView.setVisibility(View.VISIBLE);
                        customizeHolder.lockImageView.setVisibility(View.VISIBLE);
                    } else {
                        customizeHolder.imageView.setVisibility(View.GONE);
                        customizeHolder.lockImageView.setVisibility(View.GONE);
                    }
                } else {
                    customizeHolder.lockImageView.setImageDrawable(null);
                    customizeHolder.imageView.setVisibility(View.VISIBLE);
                }
            } else {
                Glide.with(mContext).load(mDataset.get(truePosition))
                        .into(customizeHolder.imageView);
                // Animation locks are named anim_N, which differs from the anim_preview_N resource
                // names.
                if (restricted.contains("anim_" + (truePosition + 1))) {
                    restrictedItems.add(holder.getAdapterPosition());
                    if (rewardLoaded) {
                        Glide.with(mContext).load(R.drawable.lock_bg)
                                .into(customizeHolder.lockImageView);
                        restrictedFlag[0] = true;
                        customizeHolder.imageView.setVisibility(View.VISIBLE);
                        customizeHolder.lockImageView.setVisibility(View.VISIBLE);
                    } else {
                        customizeHolder.imageView.setVisibility(View.GONE);
                        customizeHolder.lockImageView.setVisibility(View.GONE);
                    }
                } else {
                    customizeHolder.lockImageView.setImageDrawable(null);
                    customizeHolder.imageView.setVisibility(View.VISIBLE);
                }
            }
            // The listener gets the data index after the ad shift, the mode, and whether the row
            // was shown with a lock.
            customizeHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCustomizeItemClick(positionListener, mType, restrictedFlag[0]);
                }
            });
        } else if (holder instanceof CustomizeParticles) {
            final CustomizeParticles customizeParticles = (CustomizeParticles) holder;
            // The checkbox image reflects whether this file name is already in the wallpaper's
            // particle list.
            if (Constants.getInstance().wallpaperDetails.particles.contains(mDatasetParts.get(truePosition))) {
                Glide.with(mContext).load(R.drawable.checked).into(customizeParticles.checkBox);
            } else Glide.with(mContext).load(R.drawable.unchecked).into(customizeParticles.checkBox);
            Glide.with(mContext).load("file:///android_asset/particles/" + mDatasetParts.get(truePosition))
                    .into(customizeParticles.imageView);

            // The image and the checkbox share one toggle. A missing name is added and a present
            // one removed, so a name never appears twice in the list.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Constants.getInstance().wallpaperDetails.particles.contains(mDatasetParts.get(positionListener))) {
                        Constants.getInstance().wallpaperDetails.particles.add(mDatasetParts.get(positionListener));
                        Glide.with(mContext).load(R.drawable.checked).into(customizeParticles.checkBox);
                    } else {
                        Constants.getInstance().wallpaperDetails.particles.remove(mDatasetParts.get(positionListener));
                        Glide.with(mContext).load(R.drawable.unchecked).into(customizeParticles.checkBox);
                    }
                }
            };
            customizeParticles.imageView.setOnClickListener(onClickListener);
            customizeParticles.checkBox.setOnClickListener(onClickListener);
        } else {
            // The ad row always shows the first cached ad.
            if (Constants.getInstance().nativeAdsForRecViews.size() > 0) {
                nativeContentAd = Constants.getInstance().nativeAdsForRecViews.get(0);
                UnifiedNativeAdView contentAdView = ((ViewHolderAd) holder).nativeContent;
                // The headline, media, body and button views are registered on the ad view before
                // setNativeAd is called, so the ad view knows its parts when the ad is attached.
                contentAdView.setHeadlineView(contentAdView.findViewById(R.id.contentad_headline));
                contentAdView.setMediaView(contentAdView.findViewById(R.id.contentad_image));
                contentAdView.setBodyView(contentAdView.findViewById(R.id.contentad_body));
                contentAdView.setCallToActionView(contentAdView.findViewById(R.id.contentad_call_to_action));

                ((TextView) contentAdView.getHeadlineView()).setText(Constants.reformatText(nativeContentAd.getHeadline(), 30));
                ((TextView) contentAdView.getBodyView()).setText(Constants.reformatText(nativeContentAd.getBody(), 90));
                ((TextView) contentAdView.getCallToActionView()).setText(Constants.reformatText(nativeContentAd.getCallToAction(), 15));
                // The headline, body and button texts pass through Constants.reformatText with
                // limits of 30, 90 and 15 before being attached.
                contentAdView.setNativeAd(nativeContentAd);
            }
        }
    }

    /**
     * Arbitrary distinct view type ids, returned by getItemViewType and tested in
     * onCreateViewHolder.
     */
    private static final int VIEW_TYPE_AD = 23;
    private static final int VIEW_TYPE_NORMAL = 32;

    @Override
    public int getItemViewType(int position) {
        if (Constants.getInstance().nativeAdsForRecViews.size() > 0) {
            // Only the single row at getAdPosition is the ad. In particle mode that row is 99.
            if (position == getAdPosition()) {
                return VIEW_TYPE_AD;
            } else return VIEW_TYPE_NORMAL;

        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        if (Constants.getInstance().nativeAdsForRecViews.size() == 0) {
            if (mType != PARTICLES)
                return mDataset.size();
            else return mDatasetParts.size();
        } else {
            if (mType != PARTICLES)
                return mDataset.size() + 1;
            else {
                // In particle mode the ad sits at 99, so the extra row is counted only when there
                // are more than 99 particles. For example, 40 particles give 40 rows and no ad.
                if (getAdPosition() < mDatasetParts.size())
                    return mDatasetParts.size() + 1;
                else
                    return mDatasetParts.size();
            }
        }
    }

    /**
     * Holder for background and animation rows. The checkbox in the shared layout is hidden here.
     */
    public static class CustomizeHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView lockImageView;

        public CustomizeHolder(ConstraintLayout v) {
            super(v);
            imageView = v.findViewById(R.id.customize_bg_image_view);
            lockImageView = v.findViewById(R.id.lock_image_view);
            v.findViewById(R.id.customize_check_box).setVisibility(View.GONE);
        }
    }

    /**
     * Holder for particle rows. It uses the same layout as CustomizeHolder but shows the checkbox.
     */
    public static class CustomizeParticles extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView checkBox;

        public CustomizeParticles(ConstraintLayout v) {
            super(v);
            imageView = v.findViewById(R.id.customize_bg_image_view);
            checkBox = v.findViewById(R.id.customize_check_box);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks to the screen hosting the list: item taps in the non-particle modes, and requests
     * to load a reward video.
     */
    public interface CustomizeListener {
        void onCustomizeItemClick(int position, int type, boolean restricted);

        void requestRewardVideo();
    }


    /**
     * type is the name prefix and position the 1-based number, so "background_" with 3 unlocks
     * "background_3". Its data index is 2, which is row 3 when an ad sits at 2 and row 2 without
     * one, hence the notify choice below.
     */
    public void removeRestriction(String type, int position) {
        restricted.remove(type + position);
        try {
            // Appends ":" plus the name to the stored string, so the next constructor also treats
            // the name as unlocked.
            sharedPreferences.edit().putString("restricted_opened", sharedPreferences.getString("restricted_opened", "").concat(":" + type + position)).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (Constants.getInstance().nativeAdsForRecViews.size() > 0)
            if (position > getAdPosition())
                notifyItemChanged(position);
            else
                notifyItemChanged(position - 1);
        else notifyItemChanged(position - 1);
        // Another reward video is requested after each unlock.
        mListener.requestRewardVideo();
    }

    /**
     * The BACKGROUND and ANIMATION lists place the ad at row 2 when one is cached. Any other case
     * returns 99.
     */
    private int getAdPosition() {
        // BACKGROUND and ANIMATION fall through to the same check.
        switch (mType) {
            case BACKGROUND:
            case ANIMATION:
                if (Constants.getInstance().nativeAdsForRecViews.size() > 0)
                    return 2;
        }
        return 99;
    }


    /**
     * Sets rewardLoaded and rebinds each recorded locked row so it shows the lock image instead of
     * being hidden.
     */
    public void rewardVideoLoaded() {
        if (restrictedItems != null) {
            rewardLoaded = true;
            for (Integer i : restrictedItems)
                notifyItemChanged(i);
        }
    }

    /**
     * Holder for the native ad row, bound with the first cached ad.
     */
    private class ViewHolderAd extends RecyclerView.ViewHolder {
        UnifiedNativeAdView nativeContent;

        ViewHolderAd(ConstraintLayout v) {
            super(v);
            nativeContent = v.findViewById(R.id.NativeContentView);
        }
    }
}
