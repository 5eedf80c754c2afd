/*
 * Serializable holder for a class with int class_id, garden_id and grade plus a String name, all
 * set and read through plain accessors without checks.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

public class ClassBean implements Serializable {

    private int class_id;
    private int garden_id;
    private int grade;
    /**
     * Null until setName is called; the int fields default to 0.
     */
    private String name;

    public int getClass_id() {
        return class_id;
    }

    public int getGarden_id() {
        return garden_id;
    }

    public int getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setGarden_id(int garden_id) {
        this.garden_id = garden_id;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        this.name = name;
    }
}
