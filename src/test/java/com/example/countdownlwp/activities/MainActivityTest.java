/*
 * Checks the home screen in three steps. Creating it stores tomorrow at midnight as the countdown
 * target. Each menu button starts its own screen. The more-apps button opens its link directly,
 * or, once activity resolution is checked, through the system chooser. The stored JSON is read
 * back with Gson into DateContainer, and the date is compared by year and day of year, so month
 * and year ends still match.
 */
package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;
import com.example.countdownlwp.helpers.DateContainer;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class MainActivityTest extends AppTest {

    @Test
    public void storesTomorrowAsTargetAndOpensEachScreen() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        String json = stored("target_date_container");
        DateContainer target = new Gson().fromJson(json, DateContainer.class);
        Calendar stored = Calendar.getInstance();
        // clear() zeroes every field first, so the calendar holds only the stored date and none of
        // the current time of day.
        stored.clear();
        stored.set(target.year, target.month, target.day);
        // Calendar months are zero-based, so the assertions pass only if target.month is stored in
        // that form; on 31 December, tomorrow rolls to day 1 of the next year and the stored year
        // must match.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.YEAR), stored.get(Calendar.YEAR));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        // A zero sum is taken as midnight, with hour, minute and second all zero.
        assertEquals(0, target.hourOfDay + target.minuteOfDay + target.secondOfDay);

        // The same home instance serves all four buttons, so each press must leave it able to
        // start the next screen.
        open(home, R.id.button_predefined, PredefinedActivity.class);
        open(home, R.id.button_customize, CustomizeActivity.class);
        open(home, R.id.button_date_pick, DateTimePickActivity.class);
        open(home, R.id.privacy_policy_btn, PrivacyPolicyActivity.class);

        // With activity checks off, Robolectric records the VIEW intent as started even though no
        // app handles the link.
        home.findViewById(R.id.button_more_apps).performClick();
        Intent browse = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(home.getString(R.string.more_apps_link), browse.getDataString());

        // With no app for the link, the system's chooser opens in its place.
        shadowOf(home.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "ChooserActivity");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(chooser, choose);
        home.findViewById(R.id.button_more_apps).performClick();
        Intent chosen = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chosen.getAction());
        // The link comes through as the chooser's EXTRA_INTENT, so the chooser wraps the same VIEW
        // request.
        assertEquals(home.getString(R.string.more_apps_link), ((Intent) chosen.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
