/*
 * Plain holder for one growth record: string fields for class, infant, grade, date, title and
 * honor, plus an image list. It does no parsing or checking, and each accessor reads or writes one
 * field directly.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.util.List;

public class ListGrowupBean {

    private String classid;
    private String date;
    private String grade;
    private String growupId;
    private String honor;
    private String infantid;
    private String title;
    /**
     * The element type is left open, so callers must cast the items they read; the list stays null
     * until setImg is called.
     */
    private List<?> img;

    public String getClassid() { return classid;}

    public void setClassid(String classid) { this.classid = classid;}

    public String getDate() { return date;}

    public void setDate(String date) { this.date = date;}

    public String getGrade() { return grade;}

    public void setGrade(String grade) { this.grade = grade;}

    public String getGrowupId() { return growupId;}

    public void setGrowupId(String growupId) { this.growupId = growupId;}

    public String getHonor() { return honor;}

    public void setHonor(String honor) { this.honor = honor;}

    public String getInfantid() { return infantid;}

    public void setInfantid(String infantid) { this.infantid = infantid;}

    public String getTitle() { return title;}

    public void setTitle(String title) { this.title = title;}

    public List<?> getImg() { return img;}

    public void setImg(List<?> img) { this.img = img;}
}
