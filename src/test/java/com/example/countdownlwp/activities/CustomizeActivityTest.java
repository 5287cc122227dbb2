/*
 * Checks that each editor button of the customize menu starts the right screen with the right
 * customize_type code. It then checks that preview stores the current wallpaper details and asks
 * for the live wallpaper chooser, and that a RESULT_OK answer stores the details and leaves the
 * target as it was.
 */
package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.Constants;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CustomizeActivityTest extends AppTest {

    @Test
    public void opensEachEditorAndPreviewsTheWallpaper() {
        CustomizeActivity menu = customizeMenu();
        String target = stored("target_date_container");
        int[][] editors = {{R.id.select_background, -13}, {R.id.select_animation, -12},
                {R.id.select_particles, -11}, {R.id.customize_frame_counter, 565},
                {R.id.settings_particle, ParticleSettingsActivity.PARTICLE_SETTINGS},
                {R.id.movement_particle, ParticleSettingsActivity.PARTICLE_MOVEMENT}};
        for (int[] editor : editors) {
            menu.findViewById(editor[0]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            // Only codes 1 and 2 mean the particle settings screen here, so both
            // ParticleSettingsActivity constants must fall in that range.
            Class<?> screen = editor[1] > 0 && editor[1] < 3 ? ParticleSettingsActivity.class : CustomizeListActivity.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            // getIntExtra falls back to 0, which no expected code equals, so a missing extra
            // fails.
            assertEquals(editor[1], intent.getIntExtra("customize_type", 0));
        }

        menu.findViewById(R.id.preview_wallpaper).performClick();
        assertEquals(new Gson().toJson(Constants.getInstance().wallpaperDetails), stored("preview_wallpaper"));
        ShadowActivity.IntentForResult chooser = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(123, chooser.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());

        WallpaperHost preview = new WallpaperHost(true);
        preview.show(true);
        preview.show(false);
        shadowOf(menu).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertNotNull(stored("wallpaper_details"));
        // The value was read before any click, so neither preview nor result may rewrite the
        // target.
        assertEquals(target, stored("target_date_container"));
    }
}
