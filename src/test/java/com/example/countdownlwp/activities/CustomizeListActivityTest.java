/*
 * Runs the list screen in each of its modes. The background and animation pickers set one id and
 * close, and the particle picker toggles file names and recolours its check box. The frame editor
 * sets colour and frame and takes drags that are kept when it is opened again. The countdown
 * preview counts to the stored target, and its ticks stop once the screen is destroyed.
 */
package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;
import com.example.countdownlwp.customViews.ScreenSimulationView;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.WallpaperDetails;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

public class CustomizeListActivityTest extends AppTest {

    @Test
    public void backgroundAndAnimationPickersSetTheirItem() {
        CustomizeActivity menu = customizeMenu();
        CustomizeListActivity backgrounds = open(menu, R.id.select_background, CustomizeListActivity.class).get();
        RecyclerView list = backgrounds.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        ImageView first = (ImageView) item(backgrounds, R.id.recycler_view, 0, R.id.customize_bg_image_view);
        // The first picture is decoded by Glide off the main thread, so the looper runs until it
        // is set.
        idleUntil(() -> first.getDrawable() != null);
        // background_3 is locked and stays hidden: the stand-in loads no reward video.
        assertEquals(View.GONE, item(backgrounds, R.id.recycler_view, 2, R.id.customize_bg_image_view).getVisibility());
        // Row 1 is the second picture, so its id is background_2.
        item(backgrounds, R.id.recycler_view, 1, R.id.customize_bg_image_view).performClick();
        assertEquals(R.drawable.background_2, Constants.getInstance().wallpaperDetails.backgroundID);
        assertTrue(backgrounds.isFinishing());

        CustomizeListActivity animations = open(menu, R.id.select_animation, CustomizeListActivity.class).get();
        assertEquals(3, ((RecyclerView) animations.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        item(animations, R.id.recycler_view, 1, R.id.customize_bg_image_view).performClick();
        assertEquals(R.drawable.anim_2, Constants.getInstance().wallpaperDetails.animID);
        assertTrue(animations.isFinishing());
    }

    @Test
    public void particlePickerTogglesFiles() {
        CustomizeListActivity particles = open(customizeMenu(), R.id.select_particles, CustomizeListActivity.class).get();
        WallpaperDetails details = Constants.getInstance().wallpaperDetails;
        // Taken before the click, so the same view is watched as it turns green and back.
        ImageView check = (ImageView) item(particles, R.id.recycler_view, 1, R.id.customize_check_box);

        item(particles, R.id.recycler_view, 1, R.id.customize_bg_image_view).performClick();
        assertTrue(details.particles.contains("particle_bg_2.png"));
        // centreColor reads 0 until a bitmap is set, so this waits for Glide to draw the selected
        // tick.
        idleUntil(() -> centreColor(check) == Color.parseColor("#43A047"));
        // Tapping the check box itself, not the picture, takes the file out again.
        check.performClick();
        assertFalse(details.particles.contains("particle_bg_2.png"));
        idleUntil(() -> centreColor(check) == Color.parseColor("#BDBDBD"));

        particles.findViewById(R.id.btn_ok).performClick();
        assertTrue(particles.isFinishing());
    }

    @Test
    public void frameEditorSetsColourFrameAndPlace() {
        CustomizeActivity menu = customizeMenu();
        ActivityController<CustomizeListActivity> controller = open(menu, R.id.customize_frame_counter, CustomizeListActivity.class);
        CustomizeListActivity editor = controller.get();
        WallpaperDetails details = Constants.getInstance().wallpaperDetails;
        ScreenSimulationView preview = editor.findViewById(R.id.screen_view);
        // Sized like the preview, so the frame and texts land where the view puts them.
        TextCanvas canvas = new TextCanvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888));
        // Frames drawn before the counter is ready give fewer than four texts, so the view is
        // redrawn until all four appear.
        idleUntil(() -> {
            canvas.texts.clear();
            preview.draw(canvas);
            return canvas.texts.size() == 4;
        });

        item(editor, R.id.recycler_color_picker, 2, R.id.color_holder).performClick();
        assertEquals("#F44336", details.textColor);
        canvas.colors.clear();
        preview.draw(canvas);
        // The first text drawn now carries the colour picked from row 2.
        assertEquals(Color.parseColor("#F44336"), (int) canvas.colors.get(0));

        editor.findViewById(R.id.pick_frame_btn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.popup_selector).getVisibility());
        item(editor, R.id.frame_picker_recycler, 2, R.id.frame_image_view).performClick();
        assertEquals(R.drawable.timer_frame_3, details.frameID);
        // Picking a frame also hides the popup again.
        assertEquals(View.GONE, editor.findViewById(R.id.popup_selector).getVisibility());

        // Drag the frame 20 px right and below the middle, then leave the screen.
        float xStart = details.percentageXFrameStart, yStart = details.percentageYFrameStart;
        float down = preview.getHeight() * 0.4f;
        drag(preview, 20, down);
        // The positions are checked after pause. Example: on a 400 px wide view, a 20 px drag adds
        // 0.05 to percentageXFrameStart, and 2 px, or 0.005, is allowed either way.
        controller.pause();
        assertEquals(xStart + 20f / preview.getWidth(), details.percentageXFrameStart, 2f / preview.getWidth());
        assertEquals(yStart + down / preview.getHeight(), details.percentageYFrameStart, 2f / preview.getHeight());

        // Opened again, the frame keeps its size at the new place, and drags on.
        controller = open(menu, R.id.customize_frame_counter, CustomizeListActivity.class);
        ScreenSimulationView again = controller.get().findViewById(R.id.screen_view);
        // The canvas keeps the first view's size, since the new view is expected to be just as
        // large.
        idleUntil(() -> {
            canvas.texts.clear();
            again.draw(canvas);
            return canvas.texts.size() == 4;
        });
        yStart = details.percentageYFrameStart;
        // A second drag only works if the view places the frame at the stored position, since drag
        // touches just below its top edge.
        drag(again, 0, 10);
        controller.pause();
        assertEquals(yStart + 10f / again.getHeight(), details.percentageYFrameStart, 2f / again.getHeight());
    }

    @Test
    public void previewCountsToTheStoredTargetAndStopsWhenClosed() {
        CustomizeActivity menu = customizeMenu();
        // 400 days, 2 h, 3 min and 30 s ahead: in a later year, at another time of day.
        Calendar at = Calendar.getInstance();
        // 400 × 86400 + 2 × 3600 + 3 × 60 + 30 = 34,567,410 seconds from now.
        at.add(Calendar.SECOND, 400 * 86400 + 2 * 3600 + 3 * 60 + 30);
        SharedPreferences prefs = app().getSharedPreferences("shared_preff", Context.MODE_PRIVATE);
        // Committed synchronously, so the editor reads it when it is created.
        prefs.edit().putString("target_date_container", new Gson().toJson(targetAt(at))).commit();

        ActivityController<CustomizeListActivity> controller = open(menu, R.id.customize_frame_counter, CustomizeListActivity.class);
        ScreenSimulationView preview = controller.get().findViewById(R.id.screen_view);
        TextCanvas canvas = new TextCanvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888));
        idleUntil(() -> {
            canvas.texts.clear();
            preview.draw(canvas);
            return canvas.texts.size() == 4;
        });
        // The spare 30 s keep the minutes at 3 as long as less than 30 s pass before the frame is
        // drawn.
        assertEquals(Arrays.asList("400", "2", "3"), canvas.texts.subList(0, 3));

        // Closed, its ticks stop.
        controller.pause().stop().destroy();
        // A second of looper time lets any tick that was already queued run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // ZERO means nothing is left queued on the main looper, so closing the editor ended its
        // countdown.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // With no target stored the editor opens, and a touch before the frame has loaded selects
        // nothing.
        prefs.edit().remove("target_date_container").commit();
        // Must open without throwing when the target key is missing.
        open(menu, R.id.customize_frame_counter, CustomizeListActivity.class);
        // A new view that was never laid out and has no frame loaded.
        ScreenSimulationView bare = new ScreenSimulationView(menu);
        // A touch on it must still be taken, and must not throw.
        assertTrue(bare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    // Drags the frame by dx, dy from a point just inside its top edge, centred across the view.
    private static void drag(ScreenSimulationView preview, float dx, float dy) {
        float x = preview.getWidth() * 0.5f;
        // Five pixels below the frame's top edge, so the touch lands inside the frame.
        float y = preview.getHeight() * Constants.getInstance().wallpaperDetails.percentageYFrameStart + 5;
        // All three events share one time stamp; the view sees only their order and places.
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The frame must follow the finger by the same offset before the touch ends.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
