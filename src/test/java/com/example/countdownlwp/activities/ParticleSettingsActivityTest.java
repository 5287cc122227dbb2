package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.WallpaperDetails;

import org.junit.Test;

public class ParticleSettingsActivityTest extends AppTest {

    private static final int ARROW = Color.parseColor("#9E9E9E");
    private static final int SELECTED = Color.parseColor("#FF9800");

    @Test
    public void sizeAndDensityBarsSetAndShowTheDetails() {
        CustomizeActivity menu = customizeMenu();
        ParticleSettingsActivity settings = open(menu, R.id.settings_particle, ParticleSettingsActivity.class).get();
        WallpaperDetails details = Constants.getInstance().wallpaperDetails;
        ((SeekBar) settings.findViewById(R.id.size_seek_bar)).setProgress(4);
        ((SeekBar) settings.findViewById(R.id.density_seek_bar)).setProgress(4);
        assertEquals(1.25f, details.size, 0f);
        assertEquals(120, details.density);
        settings.findViewById(R.id.btn_ok).performClick();
        assertTrue(settings.isFinishing());

        ParticleSettingsActivity again = open(menu, R.id.settings_particle, ParticleSettingsActivity.class).get();
        assertEquals(4, ((SeekBar) again.findViewById(R.id.size_seek_bar)).getProgress());
        assertEquals(4, ((SeekBar) again.findViewById(R.id.density_seek_bar)).getProgress());
    }

    @Test
    public void speedDirectionAndRotationSetTheDetails() {
        ParticleSettingsActivity movement = open(customizeMenu(), R.id.movement_particle, ParticleSettingsActivity.class).get();
        WallpaperDetails details = Constants.getInstance().wallpaperDetails;
        ((SeekBar) movement.findViewById(R.id.speed_seek_bar)).setProgress(4);
        assertEquals(120, details.speed);

        assertEquals(SELECTED, centreColor(movement.findViewById(R.id.direction_0)));
        movement.findViewById(R.id.direction_5).performClick();
        assertEquals(5, details.direction);
        for (int i = 0; i < 8; i++) {
            ImageView arrow = movement.findViewById(movement.getResources().getIdentifier("direction_" + i, "id", movement.getPackageName()));
            assertEquals(i == 5 ? SELECTED : ARROW, centreColor(arrow));
        }

        ImageView rotation = movement.findViewById(R.id.rotation_option);
        rotation.performClick();
        assertTrue(details.isRotating == 1 || details.isRotating == 2);
        assertEquals(Color.parseColor("#43A047"), centreColor(rotation));
        rotation.performClick();
        assertEquals(0, details.isRotating);
        assertEquals(ARROW, centreColor(rotation));
    }
}
