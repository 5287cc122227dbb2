/*
 * Presses back on seven screens, each opened by the button the app uses, and checks that each one
 * starts finishing at once. The menu comes last so that its three editors are opened from it
 * first.
 */
package com.example.countdownlwp.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BackPressTest extends AppTest {

    // The stand-in shows no interstitial, so back closes each screen at once.
    @Test
    public void backClosesEachScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Kept apart because three of the screens below are opened from its buttons.
        CustomizeActivity menu = open(home, R.id.button_customize, CustomizeActivity.class).get();
        Activity[] screens = {
                open(home, R.id.button_predefined, PredefinedActivity.class).get(),
                open(home, R.id.button_date_pick, DateTimePickActivity.class).get(),
                open(home, R.id.privacy_policy_btn, PrivacyPolicyActivity.class).get(),
                open(menu, R.id.select_background, CustomizeListActivity.class).get(),
                open(menu, R.id.customize_frame_counter, CustomizeListActivity.class).get(),
                open(menu, R.id.settings_particle, ParticleSettingsActivity.class).get(),
                menu};
        for (Activity screen : screens) {
            screen.onBackPressed();
            // The class name is the failure message, so a failure shows which screen stayed open.
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
