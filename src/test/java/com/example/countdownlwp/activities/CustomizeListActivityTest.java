package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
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

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CustomizeListActivityTest extends AppTest {

    @Test
    public void backgroundAndAnimationPickersSetTheirItem() {
        CustomizeActivity menu = customizeMenu();
        CustomizeListActivity backgrounds = open(menu, R.id.select_background, CustomizeListActivity.class).get();
        RecyclerView list = backgrounds.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        ImageView first = (ImageView) item(backgrounds, R.id.recycler_view, 0, R.id.customize_bg_image_view);
        idleUntil(() -> first.getDrawable() != null);
        // background_3 is locked and stays hidden: the stand-in loads no reward video.
        assertEquals(View.GONE, item(backgrounds, R.id.recycler_view, 2, R.id.customize_bg_image_view).getVisibility());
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
        ImageView check = (ImageView) item(particles, R.id.recycler_view, 1, R.id.customize_check_box);

        item(particles, R.id.recycler_view, 1, R.id.customize_bg_image_view).performClick();
        assertTrue(details.particles.contains("particle_bg_2.png"));
        idleUntil(() -> centreColor(check) == Color.parseColor("#43A047"));
        check.performClick();
        assertFalse(details.particles.contains("particle_bg_2.png"));
        idleUntil(() -> centreColor(check) == Color.parseColor("#BDBDBD"));

        particles.findViewById(R.id.btn_ok).performClick();
        assertTrue(particles.isFinishing());
    }

    @Test
    public void frameEditorSetsColourFrameAndPlace() {
        ActivityController<CustomizeListActivity> controller = open(customizeMenu(), R.id.customize_frame_counter, CustomizeListActivity.class);
        CustomizeListActivity editor = controller.get();
        WallpaperDetails details = Constants.getInstance().wallpaperDetails;
        ScreenSimulationView preview = editor.findViewById(R.id.screen_view);
        TextCanvas canvas = new TextCanvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888));
        idleUntil(() -> {
            canvas.texts.clear();
            preview.draw(canvas);
            return canvas.texts.size() == 4;
        });

        item(editor, R.id.recycler_color_picker, 2, R.id.color_holder).performClick();
        assertEquals("#F44336", details.textColor);
        canvas.colors.clear();
        preview.draw(canvas);
        assertEquals(Color.parseColor("#F44336"), (int) canvas.colors.get(0));

        editor.findViewById(R.id.pick_frame_btn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.popup_selector).getVisibility());
        item(editor, R.id.frame_picker_recycler, 2, R.id.frame_image_view).performClick();
        assertEquals(R.drawable.timer_frame_3, details.frameID);
        assertEquals(View.GONE, editor.findViewById(R.id.popup_selector).getVisibility());

        // Drag the frame 20 px right and 30 px down, then leave the screen.
        float x = preview.getWidth() * 0.5f, y = preview.getHeight() * details.percentageYFrameStart + 5;
        float xStart = details.percentageXFrameStart, yStart = details.percentageYFrameStart;
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 20, y + 30, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 20, y + 30, 0));
        controller.pause();
        assertEquals(xStart + 20f / preview.getWidth(), details.percentageXFrameStart, 2f / preview.getWidth());
        assertEquals(yStart + 30f / preview.getHeight(), details.percentageYFrameStart, 2f / preview.getHeight());
    }
}
