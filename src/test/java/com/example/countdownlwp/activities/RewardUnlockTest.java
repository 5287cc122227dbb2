/*
 * Walks a locked background through the rewarded-video unlock by calling the picker's ad listener
 * methods directly, as the ad network would. A tap on the locked item opens the reward dialog and
 * leaves the background unchanged. Only onRewardedVideoEnds with rewarded true records the item in
 * shared preferences and clears its lock. A picker opened later reads that record, so the item can
 * be chosen at once.
 */
package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.Constants;

import org.junit.Test;

public class RewardUnlockTest extends AppTest {

    /**
     * Looks up viewId inside the item at index 2 of the picker's recycler view, the background_3
     * entry that this test unlocks.
     */
    private static View item(CustomizeListActivity screen, int viewId) {
        return item(screen, R.id.recycler_view, 2, viewId);
    }

    /**
     * Reads the unlock record directly from the preferences named shared_preff plus the package
     * name; null means nothing has been unlocked.
     */
    private static String opened() {
        return app().getSharedPreferences("shared_preff" + app().getPackageName(), Context.MODE_PRIVATE)
                .getString("restricted_opened", null);
    }

    @Test
    public void watchedVideoUnlocksTheItemForGood() {
        CustomizeActivity menu = customizeMenu();
        CustomizeListActivity picker = open(menu, R.id.select_background, CustomizeListActivity.class).get();
        int background = Constants.getInstance().wallpaperDetails.backgroundID;
        View dialog = picker.findViewById(R.id.reward_dialog);

        // The ad network reports a loaded video: background_3 shows, locked.
        picker.onRewardedVideoLoaded(true);
        assertEquals(View.VISIBLE, item(picker, R.id.customize_bg_image_view).getVisibility());
        ImageView lock = (ImageView) item(picker, R.id.lock_image_view);
        // The lock tint is waited for rather than asserted at once, since it can be applied on a
        // later looper pass.
        idleUntil(() -> centreColor(lock) == Color.parseColor("#C8424242"));

        item(picker, R.id.customize_bg_image_view).performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // The background ID is unchanged, so a tap on a locked item does not select it.
        assertEquals(background, Constants.getInstance().wallpaperDetails.backgroundID);
        picker.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, dialog.getVisibility());

        // A video that ends without its reward unlocks nothing.
        item(picker, R.id.customize_bg_image_view).performClick();
        picker.findViewById(R.id.watch_video_btn).performClick();
        // The watch button hides the dialog before any ad callback arrives.
        assertEquals(View.GONE, dialog.getVisibility());
        picker.onRewardedVideoEnds("video", false);
        picker.onRewardedVideoClosed("video", false);
        // Both callbacks with rewarded false leave no record.
        assertNull(opened());

        picker.onRewardedVideoEnds("video", true);
        // The record holds the item name after a leading colon.
        assertEquals(":background_3", opened());
        // The lock drawable is cleared in the open picker itself, without reopening it.
        assertNull(((ImageView) item(picker, R.id.lock_image_view)).getDrawable());
        assertEquals(View.VISIBLE, item(picker, R.id.customize_bg_image_view).getVisibility());

        CustomizeListActivity again = open(menu, R.id.select_background, CustomizeListActivity.class).get();
        assertEquals(View.VISIBLE, item(again, R.id.customize_bg_image_view).getVisibility());
        item(again, R.id.customize_bg_image_view).performClick();
        // In a fresh picker the item can be chosen at once: the tap sets background_3 and closes
        // the picker.
        assertEquals(R.drawable.background_3, Constants.getInstance().wallpaperDetails.backgroundID);
        assertTrue(again.isFinishing());
    }
}
