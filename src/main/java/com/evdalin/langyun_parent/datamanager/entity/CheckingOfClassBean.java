package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

/**
 * 班级考勤（用药时间列表的适配器里留有此字段，未用到其成员）
 */
public class CheckingOfClassBean implements Serializable {
}
