/*
 * Decodes a leave request from one hyphen-separated string into dates, leave type, child, parent,
 * teacher and approval status, and builds a display title from them. getStatusName and
 * getTakeoffTypeName map codes to labels and store the result in their fields, and the nested
 * Status class holds the three status codes. Building the title reads the current user from
 * AppUtils.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.example.lx.commlib.util.DateUtils;
import com.evdalin.langyun_parent.AppUtils;

public class TakeOffStatus {

    /**
     * These defaults stay in place when the constructor input has an unexpected number of parts.
     */
    String timeStart     = "";
    String timeEnd       = "";
    String takeoffType   = "2";//2-事假;3-病假;
    String takeoffTypeName = "";
    String babyId        = "";
    String babyName      = "";
    String parentId      = "";
    String parentName    = "";
    String teacherId     = "";
    String teacherName   = "";
    int    status        = 0;//0=审批中;1=已同意;2=已拒绝
    String statusName    = "";
    String title         = "";

    public TakeOffStatus() {
    }

    /**
     * The input is split on "-". Seven parts give a new application with status Pending, and ten
     * parts add status, teacher name and teacher id; any other count keeps every default. No part
     * may contain "-", since that would shift the later fields. Java's split also drops trailing
     * empty parts, so an empty last part changes the count. Example: "s-e-3-b1-Tom-Ann-p1" gives
     * seven parts, with takeoffType "3" and parentId "p1".
     */
    public TakeOffStatus(String result) {
        String[] dateSource = result.split("-");
        if (dateSource.length == 7 || dateSource.length == 10) {
            timeStart = DateUtils.formatTimestamp(dateSource[0], "MM月dd日");
            timeEnd = DateUtils.formatTimestamp(dateSource[1], "MM月dd日");
            takeoffType = dateSource[2];
            babyId = dateSource[3];
            babyName = dateSource[4];
            parentName = dateSource[5];
            parentId = dateSource[6];
            if (dateSource.length == 7) {
                status = Status.Pending;
                title = "请假申请";
            } else {
                // Throws NumberFormatException if the eighth part is not an integer.
                status = Integer.parseInt(dateSource[7]);
                teacherName = dateSource[8];
                teacherId = dateSource[9];
                // getStatusName runs after status is set, so the label matches the parsed code.
                // The title addresses the reader directly only when parentId equals the current
                // user's id; otherwise it names the parent.
                title = (parentId.equals(AppUtils.getCurrentUser().getUserId()))?
                    ("【"+teacherName+"】"+getStatusName()+"您的请假申请"):("【"+teacherName+"】"+getStatusName()+"【"+parentName+"】的请假申请");
            }
        }
    }

    public String getBabyId() {
        return babyId;
    }

    public String getBabyName() {
        return babyName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * An unknown code falls through every branch and returns whatever statusName already holds,
     * either the empty default or a value from setStatusName.
     */
    public String getStatusName() {
        if (status == Status.Pending) {
            statusName = "审批中";
        }else if (status == Status.Agreee) {
            statusName = "已同意";
        }else if (status == Status.Disagree) {
            statusName = "已拒绝";
        }
        return statusName;
    }

    public String getTakeoffType() {
        return takeoffType;
    }

    /**
     * Only "2" and "3" are mapped; any other code returns the stored takeoffTypeName.
     */
    public String getTakeoffTypeName() {
        if (takeoffType.equals("2")) {
            takeoffTypeName = "事假";
        }else if (takeoffType.equals("3")) {
            takeoffTypeName = "病假";
        }
        return takeoffTypeName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTitle() {
        return title;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTakeoffType(String takeoffType) {
        this.takeoffType = takeoffType;
    }

    public void setTakeoffTypeName(String takeoffTypeName) {
        this.takeoffTypeName = takeoffTypeName;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Codes 0, 1 and 2 are the values the ten-part constructor input is parsed into and the values
     * getStatusName compares against.
     */
    public static class Status{
        public static final int Pending  = 0; //0=审批中;
        public static final int Agreee   = 1; //1=已同意;
        public static final int Disagree = 2; //2=已拒绝
    }
}
