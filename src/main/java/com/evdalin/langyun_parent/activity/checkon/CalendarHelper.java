/*
 * Builds the 42-cell, six-week month grid of DateEntity objects that a calendar view shows, and
 * records today's date so the matching cell can be flagged. buildMonthDays pads the chosen month
 * with trailing days of the previous month and leading days of the next month. It gets the month
 * lengths from getDaysInMonth and the starting weekday from getFirstWeekday. initToday runs from
 * the constructor and sets both today's date and the displayed year and month. Every call reuses
 * and refills one internal list.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarHelper {
    /**
     * Indexed by weekday number with 0 as Sunday, matching what getFirstWeekday returns, so the
     * order must stay Sunday-first.
     */
    public static final String[] WEEK_NAMES = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Scratch reference for the entity being built; each loop step assigns a new DateEntity before
     * filling it.
     */
    private DateEntity tempDate;
    /**
     * The list buildMonthDays returns is this same instance, cleared and refilled on every call,
     * so any caller holding it sees it change.
     */
    private List<DateEntity> dateList = new ArrayList<DateEntity>();
    private Context context;
    private int todayYear, todayMonth, todayDay;
    private int displayYear, displayMonth;
    int prevMonthDays = 0;
    int weekdayCursor = 0;
    boolean loaded = false;
    int[] daysInCommonYear = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int[] daysInLeapYear = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public CalendarHelper(Context context) {
        super();
        this.context = context;
        initToday();
    }

    public Point getCurrentYearMonth() {
        return new Point(displayYear, displayMonth);
    }

    /**
     * Example: a 30-day month starting on weekday 3 after a 31-day month gives leading days 29,
     * 30, 31, then 1 to 30, then 42 - 30 - 3 = 9 trailing days, 42 entries in all.
     */
    public List<DateEntity> buildMonthDays(int calYear, int calMonth) {
        dateList.clear();

        int currentMonthDays;
        // Despite its name, currentMonthDays holds the length of the previous month; January takes
        // December of the year before.
        if (calMonth != 1) {
            currentMonthDays = getDaysInMonth(calYear, calMonth - 1);
        } else {
            currentMonthDays = getDaysInMonth(calYear - 1, 12);
        }

        // Updates the year and month that getCurrentYearMonth reports afterwards.
        displayYear = calYear;
        displayMonth = calMonth;

        int todayMonthDays = getDaysInMonth(calYear, calMonth);
        int todayFirstDayWeek = getFirstWeekday(calYear, calMonth);
        int firstDay;
        // When the month starts on Sunday, a full row of seven previous-month days is shown rather
        // than none, so the month begins on the second row.
        if (todayFirstDayWeek == 0) {
            firstDay = (currentMonthDays - 7) + 1;
        } else {
            firstDay = (currentMonthDays - todayFirstDayWeek) + 1;
        }
        // the grid always holds 6 weeks of 7 days
        int needNext = (42 - todayMonthDays) - ((currentMonthDays - firstDay) + 1);
        // The leading count equals the first weekday (or 7 for Sunday), so its names start at
        // Sunday and index never passes 6.
        int index = 0;
        while (firstDay <= currentMonthDays) {
            tempDate = new DateEntity();
            tempDate.day = firstDay;
            tempDate.isCurrentMonth = false;
            // Leading days of January belong to December of the previous year.
            tempDate.year = calMonth == 1 ? calYear - 1 : calYear;
            tempDate.month = calMonth == 1 ? 12 : calMonth - 1;
            tempDate.weekName = CalendarHelper.WEEK_NAMES[index];
            dateList.add(tempDate);
            firstDay++;
            index++;
        }
        int i = 1;
        // Weekday names continue from the first weekday and wrap back to Sunday after Saturday.
        int j = todayFirstDayWeek;
        while (i <= todayMonthDays) {
            tempDate = new DateEntity();
            tempDate.day = i;
            tempDate.isCurrentMonth = true;
            tempDate.year = calYear;
            tempDate.month = calMonth;
            if (j >= 7) {
                j = 0;
            }
            tempDate.weekName = CalendarHelper.WEEK_NAMES[j];
            // Only the cell matching the date captured by initToday is flagged, and only when the
            // displayed month is today's month.
            if ((calYear == todayYear) && (calMonth == todayMonth) && (i == todayDay)) {
                tempDate.isToday = true;
            }
            dateList.add(tempDate);
            i++;
            j++;
        }
        int k = 1;
        // Trailing days pick up the weekday after the displayed month's last day.
        int next = j;
        while (k <= needNext) {
            tempDate = new DateEntity();
            tempDate.day = k;
            tempDate.isCurrentMonth = false;
            // Trailing days of December belong to January of the next year.
            tempDate.year = calMonth == 12 ? calYear + 1 : calYear;
            tempDate.month = calMonth == 12 ? 1 : calMonth + 1;
            if (next >= 7) {
                next = 0;
            }
            tempDate.weekName = CalendarHelper.WEEK_NAMES[next];
            dateList.add(tempDate);
            k++;
            next++;
        }
        return dateList;
    }

    /**
     * Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400, so a year divisible
     * by 100 but not 400 has a 28-day February.
     */
    public int getDaysInMonth(int year, int month) {
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            if (month > 0 && month <= 12) {
                return daysInLeapYear[month - 1];
            }
        } else {
            if (month > 0 && month <= 12) {
                return daysInCommonYear[month - 1];
            }
        }
        // Any month outside 1 to 12 gives 0.
        return 0;
    }

    /**
     * Also resets the displayed year and month to today; the constructor calls it.
     */
    public void initToday() {
        Date date = new Date();
        // The non-padded pattern yields three dash-separated numbers that split and parseInt read
        // as year, month and day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String dateStr = sdf.format(date);
        todayYear = Integer.parseInt(dateStr.split("-")[0]);
        todayMonth = Integer.parseInt(dateStr.split("-")[1]);
        todayDay = Integer.parseInt(dateStr.split("-")[2]);
        displayYear = todayYear;
        displayMonth = todayMonth;
    }

    /**
     * Counts the days from the start of 1900 up to the first of the given month, adds 1, and takes
     * the remainder mod 7; the result is a weekday index with 0 as Sunday.
     */
    public int getFirstWeekday(int year, int month) {
        int day = 0;
        int start = 1900;
        int end = year;
        int[] daysInCommonYear = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] daysInLeapYear = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Adds 366 for each leap year and 365 for every other whole year from 1900 up to the year
        // before the target.
        for (int i = start; i < end; i++) {
            if ((i % 4 == 0 && i % 100 != 0) || (i % 400 == 0)) {
                day += 366;
            } else {
                day += 365;
            }
        }
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            for (int i = 0; i < month-1; i++) {
                day += daysInLeapYear[i];
            }
        } else {
            for (int i = 0; i < month-1; i++) {
                day += daysInCommonYear[i];
            }
        }
        // With nothing added for the first month of 1900, day is 1 and week is 1, which is Monday.
        day += 1;
        int week = day % 7;
        Log.d(getClass().getName(), "从1990到现在有" + day + "天");
        Log.d(getClass().getName(), year + "年" + month + "月1日是星期" + week);
        return week;
    }
}
