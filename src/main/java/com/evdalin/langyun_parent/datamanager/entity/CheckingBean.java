/*
 * Serializable value for one day's attendance of a child: a date-time string and a type code, with
 * plain getters and setters.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

/**
 * 幼儿某天的考勤
 */
public class CheckingBean implements Serializable {

    /**
     * date : 2024-06-03 08:12:00
     * type : 1  （1:出勤 2:事假 3:病假）
     */

    private String date;
    /**
     * Stays 0 when never set, which matches none of the codes 1 to 3.
     */
    private int    type;

    public String getDate() { return date;}

    public int getType() { return type;}

    public void setDate(String date) { this.date = date;}

    public void setType(int type) { this.type = type;}
}
