/*
 * Drives the particle settings screen, opened from the customize menu through two entries. The
 * settings_particle entry shows size and density bars; the movement_particle entry shows a
 * preview, a speed bar, eight direction arrows and a rotation toggle. Each control writes into the
 * shared WallpaperDetails held by Constants, and tints are read back by centre pixel to see which
 * control shows as chosen. Reopening checks that the bars are restored from the details and that
 * the particle list is not appended twice. Closing checks that the preview leaves nothing
 * scheduled on the main looper.
 */
package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.WallpaperDetails;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParticleSettingsActivityTest extends AppTest {

    /**
     * Centre-pixel tints: grey for an arrow that is not chosen and for rotation off, orange for
     * the chosen direction.
     */
    private static final int ARROW = Color.parseColor("#9E9E9E");
    private static final int SELECTED = Color.parseColor("#FF9800");

    @Test
    public void sizeAndDensityBarsSetAndShowTheDetails() {
        CustomizeActivity menu = customizeMenu();
        ParticleSettingsActivity settings = open(menu, R.id.settings_particle, ParticleSettingsActivity.class).get();
        WallpaperDetails details = Constants.getInstance().wallpaperDetails;
        ((SeekBar) settings.findViewById(R.id.size_seek_bar)).setProgress(4);
        ((SeekBar) settings.findViewById(R.id.density_seek_bar)).setProgress(4);
        // Progress 4 maps to a size of 1.25 and a density of 120; the delta of 0 means the size
        // must come out as exactly 1.25f.
        assertEquals(1.25f, details.size, 0f);
        assertEquals(120, details.density);
        settings.findViewById(R.id.btn_ok).performClick();
        // The values were in the details before OK was pressed, so the bar listeners write them
        // and the button only closes the screen.
        assertTrue(settings.isFinishing());

        ParticleSettingsActivity again = open(menu, R.id.settings_particle, ParticleSettingsActivity.class).get();
        // Both bars read 4 again, so the screen takes its progress from the stored details rather
        // than from defaults.
        assertEquals(4, ((SeekBar) again.findViewById(R.id.size_seek_bar)).getProgress());
        assertEquals(4, ((SeekBar) again.findViewById(R.id.density_seek_bar)).getProgress());
        // Opened twice, the settings list the first particle once.
        assertEquals(1, Collections.frequency(details.particles, "particle_bg_1.png"));
    }

    @Test
    public void speedDirectionAndRotationSetTheDetails() {
        ActivityController<ParticleSettingsActivity> controller = open(customizeMenu(), R.id.movement_particle, ParticleSettingsActivity.class);
        ParticleSettingsActivity movement = controller.get();
        WallpaperDetails details = Constants.getInstance().wallpaperDetails;
        // The preview draws the background over its black fill.
        List<Object> drawn = new ArrayList<>();
        // The Canvas subclass records, in call order, the colours given to drawColor and the
        // bitmaps given to drawBitmap(Bitmap, float, float, Paint), so draw order is read without
        // checking pixels.
        movement.findViewById(R.id.particle_movement_view).draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawColor(int color) {
                drawn.add(color);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }
        });
        Bitmap background = ((BitmapDrawable) movement.getDrawable(details.backgroundID)).getBitmap();
        // lastIndexOf keeps the check valid when the view fills or draws more than once: the last
        // background draw must come after the last black fill.
        assertTrue(drawn.lastIndexOf(background) > drawn.lastIndexOf(Color.BLACK));
        ((SeekBar) movement.findViewById(R.id.speed_seek_bar)).setProgress(4);
        // Speed, like density, becomes 120 at progress 4.
        assertEquals(120, details.speed);

        // Arrow 0 shows as chosen when the screen opens.
        assertEquals(SELECTED, centreColor(movement.findViewById(R.id.direction_0)));
        movement.findViewById(R.id.direction_5).performClick();
        assertEquals(5, details.direction);
        for (int i = 0; i < 8; i++) {
            // The ids direction_0 to direction_7 are looked up by name, so all eight must exist,
            // and after the click only index 5 carries the chosen tint.
            ImageView arrow = movement.findViewById(movement.getResources().getIdentifier("direction_" + i, "id", movement.getPackageName()));
            assertEquals(i == 5 ? SELECTED : ARROW, centreColor(arrow));
        }

        ImageView rotation = movement.findViewById(R.id.rotation_option);
        rotation.performClick();
        // Turning rotation on stores either 1 or 2 and tints the toggle green; a second click
        // stores 0 and returns it to grey.
        assertTrue(details.isRotating == 1 || details.isRotating == 2);
        assertEquals(Color.parseColor("#43A047"), centreColor(rotation));
        rotation.performClick();
        assertEquals(0, details.isRotating);
        assertEquals(ARROW, centreColor(rotation));

        // Closed, the preview's timers stop.
        controller.pause().stop().destroy();
        // A second of idling runs whatever was already queued, and a next task time of zero is
        // taken to mean nothing is left scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
