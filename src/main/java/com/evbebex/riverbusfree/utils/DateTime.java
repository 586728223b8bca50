package com.evbebex.riverbusfree.utils;

import android.text.format.Time;

import java.util.Date;

/**
 * Static helpers that compare timetable "HH:MM" strings with the device clock. One shared Time
 * instance is reused, so these methods are not thread-safe.
 */
public final class DateTime {

    private static final String SEPARATOR = "  ";
    private static final String EMPTY_TIME = "-1";
    private static final Time now = new Time();

    /**
     * The deprecated Date(int, int, int) constructor treats the year as an offset from 1900 and
     * counts months from 0. Only day and month are compared later, so the year field has no
     * effect.
     */
    private static final Date[] bankHolidays = {
            new Date(2014, 3, 18), //Good Friday
            new Date(2014, 3, 21), //Easter Monday
            new Date(2014, 4, 5), //Early May bank holiday
            new Date(2014, 4, 26), //Spring bank holiday
            new Date(2014, 7, 25), //Summer bank holiday
            new Date(2014, 11, 25), //Christmas day
            new Date(2014, 11, 26), //Boxing day
            new Date(2015, 0, 1), //New year's day
            new Date(2015, 3, 3), //Good Friday
            new Date(2015, 3, 6), //Easter Monday
            new Date(2015, 4, 4), //Early May bank holiday
            new Date(2015, 4, 25), //Spring bank holiday
            new Date(2015, 7, 31), //Summer bank holiday
            new Date(2015, 11, 25), //Christmas day
            new Date(2015, 11, 28) //Boxing day
    };

    public static Time getTime() {
        now.setToNow();

        // This returns the shared instance; every later call to a method of this class overwrites
        // it.
        return now;
    }

    public static String getFormattedTime() {
        now.setToNow();

        return now.format("%H:%M");
    }

    public static Boolean isWeekDay() {
        now.setToNow();
        if (now.weekDay != Time.SATURDAY && now.weekDay != Time.SUNDAY) {
            for (int i=0; i < bankHolidays.length; i++) {
                Date d = bankHolidays[i];
                if (now.monthDay == d.getDate() && now.month == d.getMonth()) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the times before the first one at or after now, each followed by two spaces. A "-1"
     * entry marks a blank slot and is skipped.
     */
    public static String getLeftTimes(String[] times) {
        StringBuffer returnValue = new StringBuffer();

        for (String t : times) {
            if (!(EMPTY_TIME.equals(t))) {
                Time normalizedTime = normalizeTimeFromString(t);

                if (compareTimeToCurrent(normalizedTime) > -1) {
                    break;
                }
                returnValue.append(normalizedTime.format("%H:%M") + SEPARATOR);
            }
        }

        return returnValue.toString();
    }

    public static String getRightTimes(String[] times) {
        int i = 0;

        for ( ; i < times.length; i++) {
            if (!(EMPTY_TIME.equals(times[i]))) {
                Time normalizedTime = normalizeTimeFromString(times[i]);

                if (compareTimeToCurrent(normalizedTime) > -1) {
                    break;
                }
            }
        }

        // The pre-increment skips the time at or after now, because getNextTime shows that one. If
        // no time is at or after now, i goes past the end and the result is empty.
        if (++i >= times.length) {
            return "";
        }

        StringBuffer returnValue = new StringBuffer();
        returnValue.append(SEPARATOR);
        for (; i < times.length; i++) {
            if (!(EMPTY_TIME.equals(times[i]))) {
                Time normalizedTime = normalizeTimeFromString(times[i]);

                returnValue.append(normalizedTime.format("%H:%M") + SEPARATOR);
            }
        }

        return returnValue.toString();
    }

    /**
     * The result takes today's date in London with the given hour and minute, as the timetables
     * give London times. For an input like "07:45" the result is 07:45 today in London. Input
     * without a colon throws ArrayIndexOutOfBoundsException.
     */
    private static Time normalizeTimeFromString(String t) {
        Time time = new Time();

        time.setToNow();
        if (!("Europe/London".equalsIgnoreCase(Time.getCurrentTimezone()))) {
            time.switchTimezone("Europe/London");
        }

        String[] numbers = t.split(":");
        time.hour = Integer.parseInt(numbers[0]);
        time.minute = Integer.parseInt(numbers[1]);

        return time;
    }

    private static int compareTimeToCurrent(Time time) {
        Time currTime = DateTime.getTime();

        return Time.compare(time, currTime);
    }

    public static String getNextTime(String[] times) {
        for (String t : times) {
            if (!(EMPTY_TIME.equals(t))) {
                Time normalizedTime = normalizeTimeFromString(t);

                if (compareTimeToCurrent(normalizedTime) > -1) {
                    return normalizedTime.format("%H:%M");
                }
            }
        }

        // No later time today: fall back to the first time after midnight
        for (String t : times) {
            if (!(EMPTY_TIME.equals(t))) {
                Time time = normalizeTimeFromString(t);

                // Only a time in the 00 hour counts as the first run after midnight. With no such
                // time, the result is "None".
                if (time.hour == 0) {
                    return time.format("%H:%M");
                }
            }
        }

        return "None";
    }
}
