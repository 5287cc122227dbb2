package com.example.countdownlwp.helpers;

/**
 * The countdown target, stored as Gson JSON under "target_date_container". month is zero-based,
 * as in Calendar.
 */
public class DateContainer {
    public int day;
    public int month;
    public int year;
    public int hourOfDay;
    public int minuteOfDay;
    public int secondOfDay;
}
