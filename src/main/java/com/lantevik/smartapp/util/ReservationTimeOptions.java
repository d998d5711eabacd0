/*
 * Builds the option lists for a reservation time picker: dates starting today, hours, minutes and
 * alarm offsets. Each value list is paired index for index with a display-name list. The
 * constructor fills everything once. refresh rebuilds all four lists, and refreshDates picks up
 * the current day limit from SessionManager.
 */
package com.lantevik.smartapp.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.core2.Logger;

public class ReservationTimeOptions {
    /**
     * Shows month, day and abbreviated weekday in the Korean locale; the one formatter is shared
     * by all instances.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM월 dd일 E", Locale.KOREA);

    public class CalendarDate {
        public final int year;
        /**
         * Zero-based, as returned by Calendar.MONTH, so January is 0.
         */
        public final int month;
        public final int day;
        public CalendarDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    public final ArrayList<CalendarDate> mDates = new ArrayList<>();
    public final ArrayList<String> mDateNames = new ArrayList<>();
    public final ArrayList<Integer> mHours = new ArrayList<>();
    public final ArrayList<String> mHourNames = new ArrayList<>();
    public final ArrayList<Integer> mMinutes = new ArrayList<>();
    public final ArrayList<String> mMinuteNames = new ArrayList<>();
    public final ArrayList<Integer> mAlarms = new ArrayList<>();

    public ReservationTimeOptions() {
        refresh();
    }

    public void refresh() {
        refreshDates();
        refreshHours();
        refreshMinute();
        refreshAlarms();
    }

    /**
     * Seven offsets, 0 through 60 in steps of ten.
     */
    public void refreshAlarms() {
        synchronized (mAlarms) {
            mAlarms.clear();
            for(int nIndex = 0; nIndex <= 6; nIndex++) {
                mAlarms.add((nIndex * 10));
            }
        }
    }

    public void refreshDates() {
        synchronized (mDates) {
            try {
                mDates.clear();
                mDateNames.clear();

                Calendar calendar = Calendar.getInstance();

                // With max 3 the entries are today, tomorrow and the day after, and adding to
                // DAY_OF_MONTH rolls over month and year ends. A max of 0 or less leaves both
                // lists empty.
                int max = SessionManager.getInstance().getReservationDayMax();
                for(int index = 0; index < max; index++) {
                    // The first entry is today, so the calendar only advances from the second pass
                    // on.
                    if(index > 0) calendar.add(Calendar.DAY_OF_MONTH, 1);
                    mDates.add(new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
                    mDateNames.add(DATE_FORMAT.format(calendar.getTime()));
                }
            } catch (Throwable exception) {
                Logger.e(exception);
            }
        }
    }

    public void refreshHours() {
        synchronized (mHours) {
            try {
                mHours.clear();
                mHourNames.clear();
                for(int index = 0; index < 24; index++) {
                    mHours.add(index);
                    // Hours 0 through 23, each labelled with an hour suffix.
                    mHourNames.add(String.format("%d시", index));
                }
            } catch (Throwable exception) {
                Logger.e(exception);
            }
        }
    }

    public void refreshMinute() {
        synchronized (mMinutes) {
            try {
                mMinutes.clear();
                mMinuteNames.clear();
                // Six steps of ten minutes, 0 through 50.
                for(int index = 0; index < 6; index++) {
                    mMinutes.add(index * 10);
                    mMinuteNames.add(String.format("%d분", index * 10));
                }
            } catch (Throwable exception) {
                Logger.e(exception);
            }
        }
    }
}
