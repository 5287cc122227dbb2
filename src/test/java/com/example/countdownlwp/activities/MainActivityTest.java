package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.DateContainer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void storesTomorrowAsTargetAndOpensEachScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        String json = home.getSharedPreferences("shared_preff", Context.MODE_PRIVATE).getString("target_date_container", null);
        DateContainer target = new Gson().fromJson(json, DateContainer.class);
        Calendar stored = Calendar.getInstance();
        stored.clear();
        stored.set(target.year, target.month, target.day);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.YEAR), stored.get(Calendar.YEAR));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, target.hourOfDay + target.minuteOfDay + target.secondOfDay);

        assertOpens(home, R.id.button_predefined, PredefinedActivity.class);
        assertOpens(home, R.id.button_customize, CustomizeActivity.class);
        assertOpens(home, R.id.button_date_pick, DateTimePickActivity.class);
        assertOpens(home, R.id.privacy_policy_btn, PrivacyPolicyActivity.class);

        home.findViewById(R.id.button_more_apps).performClick();
        Intent browse = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(home.getString(R.string.more_apps_link), browse.getDataString());
    }

    private static void assertOpens(MainActivity home, int buttonId, Class<?> screen) {
        home.findViewById(buttonId).performClick();
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
