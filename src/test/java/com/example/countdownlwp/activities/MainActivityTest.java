package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.DateContainer;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class MainActivityTest extends AppTest {

    @Test
    public void storesTomorrowAsTargetAndOpensEachScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        String json = stored("target_date_container");
        DateContainer target = new Gson().fromJson(json, DateContainer.class);
        Calendar stored = Calendar.getInstance();
        stored.clear();
        stored.set(target.year, target.month, target.day);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.YEAR), stored.get(Calendar.YEAR));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, target.hourOfDay + target.minuteOfDay + target.secondOfDay);

        open(home, R.id.button_predefined, PredefinedActivity.class);
        open(home, R.id.button_customize, CustomizeActivity.class);
        open(home, R.id.button_date_pick, DateTimePickActivity.class);
        open(home, R.id.privacy_policy_btn, PrivacyPolicyActivity.class);

        home.findViewById(R.id.button_more_apps).performClick();
        Intent browse = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(home.getString(R.string.more_apps_link), browse.getDataString());
    }
}
