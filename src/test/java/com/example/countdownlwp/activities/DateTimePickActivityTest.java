package com.example.countdownlwp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.countdownlwp.AppTest;
import com.example.countdownlwp.R;
import com.example.countdownlwp.customViews.TimePicker;
import com.example.countdownlwp.helpers.DateContainer;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

public class DateTimePickActivityTest extends AppTest {

    private TimeZone zone;

    // East of UTC, where a target near midnight is read in the wrong zone lands on another day.
    @Before
    public void useBerlin() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void showsStoredTargetStepsTimeAndStoresPick() {
        Robolectric.setupActivity(MainActivity.class);
        DateTimePickActivity pick = Robolectric.setupActivity(DateTimePickActivity.class);
        MaterialCalendarView calendar = pick.findViewById(R.id.calendar_view);
        TimePicker time = pick.findViewById(R.id.time_picker);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        CalendarDay tomorrowDay = CalendarDay.from(tomorrow);
        CalendarDay today = CalendarDay.today();
        assertEquals(tomorrowDay, calendar.getSelectedDate());
        assertEquals(0, time.getHour());

        touch(time, 1, true);  // minute up
        assertEquals(1, time.getMinute());
        touch(time, 0, false); // hour below 0
        assertEquals(23, time.getHour());
        assertEquals(today, calendar.getSelectedDate());
        touch(time, 0, true);  // hour past 23
        assertEquals(0, time.getHour());
        assertEquals(tomorrowDay, calendar.getSelectedDate());
        touch(time, 2, true);  // second up, one step a tap
        touch(time, 2, true);
        assertEquals(2, time.getSecond());
        hold(time, 1, true, 700); // the press, then repeats at 300 and 600 ms
        assertEquals(4, time.getMinute());

        pick.findViewById(R.id.confirm_btn).performClick();
        assertTrue(pick.isFinishing());
        String json = stored("target_date_container");
        DateContainer stored = new Gson().fromJson(json, DateContainer.class);
        assertEquals(tomorrowDay, CalendarDay.from(stored.year, stored.month, stored.day));
        assertEquals(0, stored.hourOfDay);
        assertEquals(4, stored.minuteOfDay);
        assertEquals(2, stored.secondOfDay);
    }

    @Test
    public void opensStoredTargetInLocalTimeAndPassedOrMissingOneNow() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        DateTimePickActivity pick = pickFrom(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), 0, 30);
        TimePicker time = pick.findViewById(R.id.time_picker);
        assertEquals(CalendarDay.from(tomorrow), ((MaterialCalendarView) pick.findViewById(R.id.calendar_view)).getSelectedDate());
        assertEquals("0:30:0", time.getHour() + ":" + time.getMinute() + ":" + time.getSecond());
        pick.findViewById(R.id.confirm_btn).performClick();
        DateContainer stored = new Gson().fromJson(stored("target_date_container"), DateContainer.class);
        assertEquals(CalendarDay.from(tomorrow), CalendarDay.from(stored.year, stored.month, stored.day));
        assertEquals("0:30:0", stored.hourOfDay + ":" + stored.minuteOfDay + ":" + stored.secondOfDay);

        int before = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int hour = ((TimePicker) pickFrom(2000, 0, 1, 12, 0).findViewById(R.id.time_picker)).getHour();
        int after = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(hour + " not " + before, hour == before || hour == after);

        // With nothing stored yet, it opens on today.
        app().getSharedPreferences("shared_preff", Context.MODE_PRIVATE).edit().clear().commit();
        DateTimePickActivity fresh = Robolectric.setupActivity(DateTimePickActivity.class);
        assertEquals(CalendarDay.today(), ((MaterialCalendarView) fresh.findViewById(R.id.calendar_view)).getSelectedDate());
    }

    @Test
    public void hourWrapRollsTheDayOverMonthAndYearEnds() {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        DateTimePickActivity pick = pickFrom(year, 11, 31, 23, 0);
        touch(pick.findViewById(R.id.time_picker), 0, true);
        assertEquals(CalendarDay.from(year + 1, 0, 1), ((MaterialCalendarView) pick.findViewById(R.id.calendar_view)).getSelectedDate());

        // In a leap year 1 March steps back to 29 February.
        int leap = year + (4 - year % 4) % 4;
        pick = pickFrom(leap, 2, 1, 0, 0);
        touch(pick.findViewById(R.id.time_picker), 0, false);
        assertEquals(CalendarDay.from(leap, 1, 29), ((MaterialCalendarView) pick.findViewById(R.id.calendar_view)).getSelectedDate());
    }

    // Pressed again right after a hold, an arrow repeats no sooner than at first; a cancelled
    // gesture stops the steps.
    @Test
    public void quickSecondPressRepeatsOnOneTimerAndCancelStops() {
        Robolectric.setupActivity(MainActivity.class);
        TimePicker time = Robolectric.setupActivity(DateTimePickActivity.class).findViewById(R.id.time_picker);
        int before = time.getMinute();
        press(time, MotionEvent.ACTION_DOWN, 1, true, 350); // steps at once and at 300 ms
        press(time, MotionEvent.ACTION_UP, 1, true, 10);
        press(time, MotionEvent.ACTION_DOWN, 1, true, 260); // steps at once
        press(time, MotionEvent.ACTION_UP, 1, true, 1000);
        assertEquals((before + 3) % 60, time.getMinute());

        press(time, MotionEvent.ACTION_DOWN, 1, true, 0);
        press(time, MotionEvent.ACTION_CANCEL, 1, true, 1000);
        assertEquals((before + 4) % 60, time.getMinute());
    }

    // Opens the date screen on a target stored as the screens store it.
    private static DateTimePickActivity pickFrom(int year, int month, int day, int hour, int minute) {
        DateContainer target = new DateContainer();
        target.year = year;
        target.month = month;
        target.day = day;
        target.hourOfDay = hour;
        target.minuteOfDay = minute;
        app().getSharedPreferences("shared_preff", Context.MODE_PRIVATE).edit()
                .putString("target_date_container", new Gson().toJson(target)).commit();
        return Robolectric.setupActivity(DateTimePickActivity.class);
    }

    // Taps the up or down arrow of field 0 (hour), 1 (minute) or 2 (second) as a finger does.
    private static void touch(TimePicker picker, int field, boolean up) {
        hold(picker, field, up, 80);
    }

    // Presses the arrow, releases it after the given time, and lets any pending repeat run.
    private static void hold(TimePicker picker, int field, boolean up, long millis) {
        press(picker, MotionEvent.ACTION_DOWN, field, up, millis);
        press(picker, MotionEvent.ACTION_UP, field, up, 1000);
    }

    // Sends the action at the centre that the picker gives the arrow for its size, then runs the
    // main looper for the given time.
    private static void press(TimePicker picker, int action, int field, boolean up, long millis) {
        int side = picker.getWidth() / 6;
        int remainder = picker.getWidth() - 2 * side;
        int[] xs = {side + remainder / 8, side + remainder / 8 * 4, side + remainder * 7 / 8};
        int half = picker.getHeight() / 12;
        float y = picker.getHeight() / 2f + (up ? -3 : 3) * half;
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs[field], y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
