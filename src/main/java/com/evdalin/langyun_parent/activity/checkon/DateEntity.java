/*
 * Mutable holder for one calendar day cell, as built by CalendarHelper.buildMonthDays.
 */
package com.evdalin.langyun_parent.activity.checkon;

/**
 * 日历中的一格（一天）
 */
public class DateEntity {
    public int year;
    /**
     * Month is 1-based.
     */
    public int month;
    public int day;
    public String weekName;// "周日".."周六"
    public boolean isCurrentMonth;// 是否属于当前显示的月份
    public boolean isToday;
}
