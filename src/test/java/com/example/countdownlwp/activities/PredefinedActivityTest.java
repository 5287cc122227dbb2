/*
 * Checks the predefined wallpaper screen. Tapping a grid item copies that preset's drawables and
 * its entry in each particle array into the shared WallpaperDetails. The screen then saves the
 * details as the preview and asks the system to show the app's live wallpaper. Only a RESULT_OK
 * answer saves the details as the set wallpaper; a cancel leaves that key empty. The countdown
 * target that the home screen stored stays unchanged either way.
 */
package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.MyWallpaperService;
import com.example.countdownlwp.helpers.WallpaperDetails;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

public class PredefinedActivityTest extends AppTest {

    @Test
    public void pickFillsDetailsPreviewsAndStoresOnlyWhenSet() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // The target is read before any pick, so it can be compared unchanged at the end.
        String target = stored("target_date_container");
        PredefinedActivity screen = open(home, R.id.button_predefined, PredefinedActivity.class).get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // There are three presets; positions 1 and 0 are used below and match the drawable
        // suffixes 2 and 1.
        assertEquals(3, grid.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // needs the grid to have laid out position 1.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.predefined_anim_image_view).performClick();

        WallpaperDetails details = Constants.getInstance().wallpaperDetails;
        Resources res = screen.getResources();
        assertEquals(R.drawable.anim_2, details.animID);
        assertEquals(R.drawable.background_2, details.backgroundID);
        assertEquals(R.drawable.timer_frame_2, details.frameID);
        assertTrue(details.particles.contains("particle_bg_2.png"));
        // Every array is read at index 1, the same as the adapter position, so item i takes entry
        // i of each array.
        assertEquals(res.getIntArray(R.array.particle_movement_speed)[1], details.speed);
        assertEquals(res.getIntArray(R.array.particle_rotation_speed)[1], details.rotationSpeed);
        assertEquals(res.getIntArray(R.array.particle_count)[1], details.density);
        assertEquals(res.getIntArray(R.array.particle_angle_direction)[1], details.direction);
        assertEquals(res.getIntArray(R.array.particle_rotation_direction)[1], details.isRotating);
        assertEquals(res.getStringArray(R.array.predefined_text_colors)[1], details.textColor);
        // The preview key must equal Gson's output for the whole details object, so any field that
        // differs fails this check.
        assertEquals(new Gson().toJson(details), stored("preview_wallpaper"));

        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(123, chooser.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        ComponentName wallpaper = chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The request names MyWallpaperService as the live wallpaper component, so the system
        // previews this app's engine.
        assertEquals(MyWallpaperService.class.getName(), wallpaper.getClassName());

        // The system's preview shows the wallpaper; cancelled, nothing is set.
        WallpaperHost preview = new WallpaperHost(true);
        // Showing and then hiding a preview engine plays the system's preview before any result
        // arrives.
        preview.show(true);
        preview.show(false);
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result stores nothing under wallpaper_details.
        assertNull(stored("wallpaper_details"));

        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // On OK, the stored details parse back with the picked preset's animation.
        WallpaperDetails set = new Gson().fromJson(stored("wallpaper_details"), WallpaperDetails.class);
        assertEquals(R.drawable.anim_2, set.animID);
        assertEquals(target, stored("target_date_container"));

        // Another pick takes its own particles alone, none of the pick before.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.predefined_anim_image_view).performClick();
        // Equality with a singleton list means the list holds exactly one entry, so the earlier
        // preset's particle was cleared and not kept.
        assertEquals(Collections.singletonList("particle_bg_1.png"), Constants.getInstance().wallpaperDetails.particles);
    }
}
