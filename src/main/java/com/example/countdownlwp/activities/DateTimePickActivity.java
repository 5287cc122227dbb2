/*
 * Lets the user pick the countdown's target date and time, and saves it as JSON under the
 * "target_date_container" key of the "shared_preff" preferences, the same entry MainActivity
 * writes. onCreate loads that entry, uses the custom_date and custom_time string resources to
 * decide whether the calendar is shown, and seeds the calendar and the TimePicker. The TimePicker
 * calls changeDay to step the selected day, and calendar taps update calendarDay through
 * onDateSelected. The confirm button's onClick writes the picked values back and closes the
 * screen. A back press may show an interstitial first, and the screen then closes in
 * onInterstitialClose.
 */
package com.example.countdownlwp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.countdownlwp.R;
import com.example.countdownlwp.customViews.TimePicker;
import com.example.countdownlwp.helpers.Constants;
import com.example.countdownlwp.helpers.DateContainer;
import com.example.countdownlwp.managers.NajTimAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Calendar;

public class DateTimePickActivity extends AppCompatActivity implements TimePicker.TimePickerListener, OnDateSelectedListener, View.OnClickListener, NajTimAdManager.AdManagerListener {

    private Gson gson;
    private SharedPreferences sharedPreferences;
    /**
     * Loaded in onCreate and written back in onClick. In time-only mode its date fields stay as
     * loaded and only the time is replaced.
     */
    private DateContainer targetDate;
    /**
     * Both are set from string resources compared case-insensitively with YES. customTime is read
     * only when customDate is false, and otherwise stays false.
     */
    private boolean customDate, customTime;

    private MaterialCalendarView calendarDatePicker;
    TimePicker timePicker;

    /**
     * The currently selected day, kept current by onDateSelected and changeDay. onClick reads it
     * only when customDate is true, and in that case both customDate branches of onCreate have
     * already set it.
     */
    CalendarDay calendarDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_pick);

        new NajTimAdManager(this, false);

        if (NajTimAdManager.getInstance() != null) {
            NajTimAdManager.getInstance().setAdManagerListener(this);
        }

        gson = new Gson();
        sharedPreferences = getSharedPreferences("shared_preff", MODE_PRIVATE);
        targetDate = null;

        // A parse failure is swallowed, so a corrupt entry leaves targetDate null and falls back
        // to an empty target below.
        try {
            targetDate = gson.fromJson(sharedPreferences.getString("target_date_container", ""), DateContainer.class);
        } catch (Exception e) {

        }
        // Nothing stored yet parses to null: start from an empty target, which lies in the past.
        if (targetDate == null) targetDate = new DateContainer();

        Calendar targetCal = Calendar.getInstance();
        targetCal.set(targetDate.year, targetDate.month, targetDate.day, targetDate.hourOfDay, targetDate.minuteOfDay, targetDate.secondOfDay);

        long target = targetCal.getTimeInMillis();

        customDate = getString(R.string.custom_date).equalsIgnoreCase("YES");

        if (!customDate) {
            customTime = getString(R.string.custom_time).equalsIgnoreCase("YES");
        }

        timePicker = findViewById(R.id.time_picker);
        timePicker.setListener(this);

        calendarDatePicker = findViewById(R.id.calendar_view);

        // Today is the earliest day the calendar allows, and today's date in minTgt is the cutoff
        // for restoring a saved target.
        CalendarDay minDate = CalendarDay.today();
        Calendar minTgt = Calendar.getInstance();
        calendarDatePicker.state().edit().setMinimumDate(minDate).commit();
        minTgt.setTime(minDate.getDate());

        // A saved target later than that cutoff is restored into the calendar and the picker.
        // Otherwise custom date mode starts at today's date and the current time.
        if (customDate && target != 0 && target > minTgt.getTimeInMillis()) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(target);

            calendarDay = CalendarDay.from(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            calendarDatePicker.setDateSelected(calendarDay, true);
            calendarDatePicker.setOnDateChangedListener(this);

            // The picker takes the time of day as milliseconds since midnight, e.g. 14:30:05 gives
            // 1000 * (50400 + 1800 + 5) = 52,205,000.
            long time = 1000L * (cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND));
            timePicker.setTargetTime(time);
        } else if (customDate) {
            calendarDay = CalendarDay.from(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
            calendarDatePicker.setDateSelected(calendarDay, true);
            calendarDatePicker.setOnDateChangedListener(this);

            long time = 1000L * (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600 + Calendar.getInstance().get(Calendar.MINUTE) * 60 + Calendar.getInstance().get(Calendar.SECOND));
            timePicker.setTargetTime(time);
        } else if (customTime) {
            // Time-only mode fixes the date from the day, month and year resources and hides the
            // calendar. The month resource is 1-based and is turned into the 0-based month used
            // here, so 3 becomes 2.
            int day = Integer.parseInt(getString(R.string.day));
            int month = Integer.parseInt(getString(R.string.month)) - 1;
            int year = Integer.parseInt(getString(R.string.year));

            calendarDay = CalendarDay.from(year, month, day);
            calendarDatePicker.setVisibility(View.GONE);
        } else {
            calendarDatePicker.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.confirm_text)).setTypeface(Constants.getInstance().mAppFont);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onInterstitialShow(String where) {
    }

    @Override
    public void onInterstitialClose(String where) {
        finish();
    }

    @Override
    public void onRewardedVideoLoaded(boolean done) {

    }

    @Override
    public void onRewardedVideoClosed(String where, boolean isDone) {

    }

    @Override
    public void onRewardedVideoEnds(String where, boolean isDone) {

    }

    @Override
    public void onRewardedVideoFailedToLoad(String where) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    /**
     * TimePicker listener callback that steps the selection, and only in custom date mode. Traced
     * with a dayDiff of 1 or -1: inside a month the day is just shifted, and the branches handle
     * month and year edges. For example, -1 from 1 March goes to the last day of February via
     * getMaxMonthDay, and -1 from 1 January goes to 31 December of the previous year.
     */
    @Override
    public void changeDay(int dayDiff) {
        if (customDate) {
            CalendarDay tmp = calendarDay;
            // The old day is deselected first so the calendar keeps a single selection.
            calendarDatePicker.setDateSelected(tmp, false);
            if (dayDiff < 0) {
                if (tmp.getDay() == 1) {
                    if (tmp.getMonth() == 0) {
                        tmp = CalendarDay.from(tmp.getYear() + dayDiff, 11, 31);
                    } else {
                        tmp = CalendarDay.from(tmp.getYear(), tmp.getMonth() + dayDiff, getMaxMonthDay(tmp.getYear(), tmp.getMonth() + dayDiff));
                    }
                } else {
                    tmp = CalendarDay.from(tmp.getYear(), tmp.getMonth(), tmp.getDay() + dayDiff);
                }
            } else { // Plus day
                // Stepping +1 from a month's last day starts the next month, e.g. 31 December
                // becomes 1 January of the following year.
                if (tmp.getDay() == getMaxMonthDay(tmp.getYear(), tmp.getMonth())) {
                    if (tmp.getMonth() == 11) {
                        tmp = CalendarDay.from(tmp.getYear() + dayDiff, 0, 1);
                    } else {
                        tmp = CalendarDay.from(tmp.getYear(), tmp.getMonth() + dayDiff, 1);
                    }
                } else {
                    tmp = CalendarDay.from(tmp.getYear(), tmp.getMonth(), tmp.getDay() + dayDiff);
                }
            }

            calendarDatePicker.setDateSelected(tmp, true);
            calendarDay = tmp;
            // Scrolls the calendar to the new day so a step across a month stays in view.
            calendarDatePicker.setCurrentDate(tmp);
        }
    }

    /**
     * Returns the length of a 0-based month. February has 29 days whenever the year is divisible
     * by 4, so 2024 gives 29 and 2023 gives 28; months 3, 5, 8 and 10 have 30 and all others 31.
     */
    private int getMaxMonthDay(int year, int month) {
        if (year % 4 == 0 && month == 1) {
            return 29;
        } else if (month == 1) {
            return 28;
        } else {
            if (month == 3 || month == 5 || month == 8 || month == 10) {
                return 30;
            } else {
                return 31;
            }
        }
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Keeps calendarDay equal to the tapped day so changeDay and onClick start from it.
        calendarDay = date;
    }

    @Override
    public void onClick(View view) {
        // The date is written only in custom date mode, while the time is always written. apply
        // saves in the background, so the screen can close straight away.
        if (customDate) {
            targetDate.year = calendarDay.getYear();
            targetDate.month = calendarDay.getMonth();
            targetDate.day = calendarDay.getDay();
        }
        targetDate.hourOfDay = timePicker.getHour();
        targetDate.minuteOfDay = timePicker.getMinute();
        targetDate.secondOfDay = timePicker.getSecond();

        sharedPreferences.edit().putString("target_date_container", gson.toJson(targetDate)).apply();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (NajTimAdManager.getInstance() == null) {
            finish();
        } else {
            // showAd returning false means no interstitial is shown, so the screen closes at once;
            // otherwise it closes in onInterstitialClose.
            if (!NajTimAdManager.getInstance().showAd(getString(R.string.BackAd))) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground. The activity re-registers as listener because other
        // screens set themselves as the listener on the shared manager instance.
        NajTimAdManager.inApp = true;
        if (NajTimAdManager.getInstance() != null) {
            NajTimAdManager.getInstance().setAdManagerListener(this);
        } else {
            new NajTimAdManager(this, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NajTimAdManager.inApp = false;
    }


}
