/*
 * Holds a single public mutable int, first, starting at 0.
 */
package com.evdalin.langyun_parent.datamanager.entity;

public class YearBean {
    public int first = 0;
}
