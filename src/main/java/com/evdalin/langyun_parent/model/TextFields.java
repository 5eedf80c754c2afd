/*
 * Stores three strings through setters; the class offers no way to read them back.
 */
package com.evdalin.langyun_parent.model;

public class TextFields {
    private String first;
    private String second;
    private String third;

    public void setFirst(String value) {
        first = value;
    }

    public void setSecond(String value) {
        second = value;
    }

    public void setThird(String value) {
        third = value;
    }
}
