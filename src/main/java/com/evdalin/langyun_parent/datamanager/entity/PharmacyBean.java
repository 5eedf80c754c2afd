/*
 * Serializable model of one medication request in the shape of the block comment: text fields plus
 * a list of PharmacyRecordBean entries, one for each object in the sample's PharmacyRecord array.
 * Each accessor reads or writes one field with no parsing or checks, so every value, dates
 * included, stays the string it was given.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;
import java.util.List;

public class PharmacyBean implements Serializable {

    /**
     * ClassName : 初二（4）班
     * Comment : 托管一天
     * CreateTime : 2018-02-28
     * Dosage : 1mg
     * InfantName : 小和尚
     * Malady : 疾病名称
     * UseDay : 1天
     * UseTime : 2018-02-28至2018-02-28
     * id : 411
     * PharmacyRecord : [{"Comment":"备注","CreateTime":"2018-02-28","TeacherName":"用药老师","UseTime":"8:00,8:00,8:00"}]
     */

    private String                    ClassName;
    private String                    Comment;
    private String                    CreateTime;
    private String                    Dosage;
    private String                    InfantName;
    private String                    Malady;
    private String                    UseDay;
    /**
     * In the sample this is two dates joined into one range string, while the nested UseTime is a
     * comma-separated list of times.
     */
    private String                    UseTime;
    private String                    id;
    /**
     * This field does not appear in the sample and is null unless it is set.
     */
    private String                    Instruction;    //用药说明
    /**
     * Null until set; setPharmacyRecord stores the list it is given, not a copy.
     */
    private List<PharmacyRecordBean> PharmacyRecord;

    public String getClassName() { return ClassName;}

    public String getComment() { return Comment;}

    public String getCreateTime() { return CreateTime;}

    public String getDosage() { return Dosage;}

    public String getId() { return id;}

    public String getInfantName() { return InfantName;}

    public String getInstruction() { return Instruction;}

    public String getMalady() { return Malady;}

    public List<PharmacyRecordBean>getPharmacyRecord() { return PharmacyRecord;}

    public String getUseDay() { return UseDay;}

    public String getUseTime() { return UseTime;}

    public void setClassName(String ClassName) { this.ClassName = ClassName;}

    public void setComment(String Comment) { this.Comment = Comment;}

    public void setCreateTime(String CreateTime) { this.CreateTime = CreateTime;}

    public void setDosage(String Dosage) { this.Dosage = Dosage;}

    public void setId(String id) { this.id = id;}

    public void setInfantName(String InfantName) { this.InfantName = InfantName;}

    public void setInstruction(String Instruction) { this.Instruction = Instruction;}

    public void setMalady(String Malady) { this.Malady = Malady;}

    public void setPharmacyRecord(List<PharmacyRecordBean>PharmacyRecord) { this.PharmacyRecord = PharmacyRecord;}

    public void setUseDay(String UseDay) { this.UseDay = UseDay;}

    public void setUseTime(String UseTime) { this.UseTime = UseTime;}

    /**
     * Must be Serializable because the outer bean holds a list of these, and serializing a
     * PharmacyBean writes each element.
     */
    public static class PharmacyRecordBean implements Serializable {

        /**
         * Comment : 备注
         * CreateTime : 2018-02-28
         * TeacherName : 用药老师
         * UseTime : 8:00,8:00,8:00
         */

        private String Comment;
        private String CreateTime;
        private String TeacherName;
        private String UseTime;

        /**
         * Explicit no-arg constructor; all four fields start null.
         */
        public PharmacyRecordBean() {

        }

        public String getComment() { return Comment;}

        public String getCreateTime() { return CreateTime;}

        public String getTeacherName() { return TeacherName;}

        public String getUseTime() { return UseTime;}

        public void setComment(String Comment) { this.Comment = Comment;}

        public void setCreateTime(String CreateTime) { this.CreateTime = CreateTime;}

        public void setTeacherName(String TeacherName) { this.TeacherName = TeacherName;}

        public void setUseTime(String UseTime) { this.UseTime = UseTime;}
    }

}
