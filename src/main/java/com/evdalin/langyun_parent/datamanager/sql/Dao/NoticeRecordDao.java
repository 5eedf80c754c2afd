/*
 * Maps notice records (id, type, creation time) to and from rows, and isNew tells whether a notice
 * is new for this install.
 */
package com.evdalin.langyun_parent.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.lx.commlib.db.sql.BaseDao;
import com.evdalin.langyun_parent.datamanager.entity.NoticeRecord;
import com.evdalin.langyun_parent.network.UserPrefs;

public class NoticeRecordDao extends BaseDao<NoticeRecord> {
    private static NoticeRecordDao instance;

    private NoticeRecord noticeRecord;

    private NoticeRecordDao() {
    }

    //单例
    public static synchronized NoticeRecordDao getInstance() {
        if (instance == null) {
            instance = new NoticeRecordDao();
        }
        return instance;
    }

    @Override
    public ContentValues b2c(NoticeRecord noticeRecord) {
        ContentValues values = new ContentValues();
        values.put("id",noticeRecord.getId());
        values.put("type",noticeRecord.getType());
        values.put("creatTime",noticeRecord.getCreatTime());
        return values;
    }

    @Override
    public NoticeRecord c2b(Cursor cursor) {
        NoticeRecord noticeRecord=new NoticeRecord();
        noticeRecord.setId(cursor.getString(cursor.getColumnIndex("id")));
        noticeRecord.setType(cursor.getString(cursor.getColumnIndex("type")));
        noticeRecord.setCreatTime(cursor.getLong(cursor.getColumnIndex("creatTime")));
        return noticeRecord;
    }

    public boolean isNew(String id, String type, long creatTime) {
        // This check runs before any query, so such notices never reach the database; a creatTime
        // equal to the install time passes on to the lookup.
        if (creatTime < UserPrefs.getInstance().getInstallTime())   //在安装时间之前的都不是新通知
            return false;
        // A notice is new only when no row has the same id and type; creatTime is not part of the
        // condition. isNew stores nothing, so it keeps returning true until a matching record is
        // inserted elsewhere.
        return getAllByCondition("id=? and type=?", id, type).size()==0;
    }
}
