/*
 * Turns call-log timestamps into display text. dayDistance buckets a time as today, yesterday or
 * older by its Julian-day difference from now. formatCallLogTime then picks a localized label, or
 * a date pattern chosen by isMonthFirstOrder, and appends the time. All day comparisons go through
 * one static Time object.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.alvavia.uvp.R;

import java.text.SimpleDateFormat;

public class DateUtil
{

    /**
     * Reused and overwritten by every julianDayDiff call made from dayDistance, so all callers
     * share its state.
     */
    private static final Time sharedTime = new Time();

    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM dd, EE");
    public static final SimpleDateFormat longDateFormat = new SimpleDateFormat("dd MMM, EE");

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");


    /**
     * Caps the difference at 2, so any date two or more days away, past or future, takes the
     * plain-date branch.
     */
    private static int dayDistance(long date1, long date2)
    {
        int julianDayDist = julianDayDiff(sharedTime, date1, date2);
        if (julianDayDist == 0) return 0;
        if (julianDayDist == 1) return 1;
        return 2;
    }

    /**
     * Computes the julian day distance between two times
     */
    public static int julianDayDiff(Time t, long date1, long date2) {
        int d1, d2;

        // Setting t to each instant first makes gmtoff the local offset at that instant, so days
        // on either side of a daylight-saving change are counted in local time.
        t.set(date1);
        d1 = Time.getJulianDay(date1, t.gmtoff);
        t.set(date2);
        d2 = Time.getJulianDay(date2, t.gmtoff);
        return Math.abs(d2 - d1);
    }



    public static String formatTimestamp(Context ctxt, long date)
    {
        return formatCallLogTime(ctxt, date, "\n");
    }



    /**
     * Format date in short/long date, and time, for call log entry.
     * The separator defines what to use between date and time text.
     */
    public static String formatCallLogTime(Context ctxt, long date, String separator)
    {
        String formattedDate = "";
        switch (dayDistance(date, System.currentTimeMillis()))
        {
        case 0:
            formattedDate = ctxt.getString(R.string.text_calllog_today);
            break;

        case 1:
            formattedDate = ctxt.getString(R.string.text_calllog_yesterday);
            break;

        case 2:
            SimpleDateFormat dateFormat = isMonthFirstOrder(ctxt) ?
                    shortDateFormat : longDateFormat;
            formattedDate = dateFormat.format(date);
        }

        // Uses the user's 12/24-hour setting rather than the fixed timeFormat pattern.
        String time = DateFormat.getTimeFormat(ctxt).format(date);

        return formattedDate + separator + time;
    }



    /**
     * Return true if the month comes before the day in the date format order
     */
    public static boolean isMonthFirstOrder(Context ctxt)
    {
        char[] dateFormatOrder = DateFormat.getDateFormatOrder(ctxt);
        for (int i = 0; i < dateFormatOrder.length; ++i)
        {
            if (dateFormatOrder[i] == DateFormat.DATE)
            {
                return false;
            }
            if (dateFormatOrder[i] == DateFormat.MONTH)
            {
                return true;
            }
        }
        return false;
    }
}
