/*
 * Holds one check-in record and orders records by their RecordTime text, latest first. Most
 * members are plain accessors on capitalised fields; compareTo alone holds logic, parsing both
 * times with the pattern yyyy-MM-dd HH:mm:ss each time it is called. Because it implements
 * Comparable, sorting a list of these with Collections.sort puts the newest record at the front.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 作用:签到记录列表显示数据
 */

public class InfantCheckingRecord implements Serializable, Comparable<InfantCheckingRecord> {
    private String ParentRelationship;
    private String ParentCard;
    private String ParentFace;
    private String TeacherName;
    private String InfantIcon;
    private String RecordRelation;
    private int CheckingType;
    private String RecordType;
    private String InfantName;
    private String RecordTime;
    private String type;
    private int InfantId;
    private int TeacherId;

    public int getCheckingType() {
        return CheckingType;
    }

    public String getInfantIcon() {
        return InfantIcon;
    }

    public int getInfantId() {
        return InfantId;
    }

    public String getInfantName() {
        return InfantName;
    }

    public String getParentCard() {
        return ParentCard;
    }

    public String getParentFace() {
        return ParentFace;
    }

    public String getParentRelationship() {
        return ParentRelationship;
    }

    public String getRecordRelation() {
        return RecordRelation;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    public String getRecordType() {
        return RecordType;
    }

    public int getTeacherId() {
        return TeacherId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public String getType() {
        return type;
    }

    public void setCheckingType(int checkingType) {
        CheckingType = checkingType;
    }

    public void setInfantIcon(String infantIcon) {
        InfantIcon = infantIcon;
    }

    public void setInfantId(int infantId) {
        InfantId = infantId;
    }

    public void setInfantName(String infantName) {
        InfantName = infantName;
    }

    public void setParentCard(String parentCard) {
        ParentCard = parentCard;
    }

    public void setParentFace(String parentFace) {
        ParentFace = parentFace;
    }

    public void setParentRelationship(String parentRelationship) {
        ParentRelationship = parentRelationship;
    }

    public void setRecordRelation(String recordRelation) {
        RecordRelation = recordRelation;
    }

    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }

    public void setRecordType(String recordType) {
        RecordType = recordType;
    }

    public void setTeacherId(int teacherId) {
        TeacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public void setType(String type) {
        this.type = type;
    }

    // 按记录时间倒序排列
    @Override
    public int compareTo(InfantCheckingRecord distribute) {
        // Starts at 0, which is also the result when either time fails to parse, so an unparseable
        // record compares equal to any other.
        int i = 0;
        try {
            Calendar kCalendar = Calendar.getInstance();
            // HH is the 24-hour field, so a time part like 18:05:00 parses as evening; text in
            // another layout throws ParseException, while a null RecordTime makes parse throw an
            // exception that is not caught here.
            kCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.getRecordTime()));
            // Clears milliseconds so only the parsed second-level fields decide the comparison.
            kCalendar.set(Calendar.MILLISECOND, 0);
            Calendar otherCalendar = Calendar.getInstance();
            otherCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(distribute.getRecordTime()));
            otherCalendar.set(Calendar.MILLISECOND, 0);
            // The other record's time is compared against this one, reversing natural order: if
            // this record is later, otherCalendar is earlier and the result is negative, so this
            // record sorts first.
            i = otherCalendar.compareTo(kCalendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }

}
