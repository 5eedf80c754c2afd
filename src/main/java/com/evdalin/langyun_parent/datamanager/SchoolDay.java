/*
 * Plain holder for a year number and two term values kept as Strings; the setters store input
 * unchanged, and the term fields stay null until set.
 */
package com.evdalin.langyun_parent.datamanager;

public class SchoolDay {
    private String first_term;
    private String second_term;
    private int year;

    public String getFirst_term() {
        return first_term;
    }

    public String getSecond_term() {
        return second_term;
    }

    public int getYear() {
        return year;
    }

    public void setFirst_term(String first_term) {
        this.first_term = first_term;
    }

    public void setSecond_term(String second_term) {
        this.second_term = second_term;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
