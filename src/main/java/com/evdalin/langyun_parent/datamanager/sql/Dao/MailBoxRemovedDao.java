/*
 * Stores pairs of an id and a userId for MailBoxRemoved records and lets callers ask whether a
 * given pair is already stored.
 */
package com.evdalin.langyun_parent.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.lx.commlib.db.sql.BaseDao;
import com.evdalin.langyun_parent.datamanager.entity.MailBoxRemoved;

public class MailBoxRemovedDao extends BaseDao<MailBoxRemoved>{
    private static MailBoxRemovedDao instance;
    private MailBoxRemovedDao() {
    }

    //单例
    public static synchronized MailBoxRemovedDao getInstance() {
        if (instance == null) {
            instance = new MailBoxRemovedDao();
        }
        return instance;
    }

    private MailBoxRemoved mailBoxRemoved;


    //映射
    @Override
    public ContentValues b2c(MailBoxRemoved mailBoxRemoved){
        // Column names here must match those read in c2b below and the table's columns.
        ContentValues values = new ContentValues();
        values.put("id",mailBoxRemoved.getId());
        values.put("userId", mailBoxRemoved.getUserId());
        return values;
    }
    @Override
    public MailBoxRemoved c2b(Cursor cursor){
        MailBoxRemoved mailBoxRemoved = new MailBoxRemoved();
        mailBoxRemoved.setId(cursor.getString(cursor.getColumnIndex("id")));
        mailBoxRemoved.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        return mailBoxRemoved;
    }

    public boolean exist(String id, String userId) {
        // Both values are bound arguments and must match the same row. The same id under another
        // userId gives false, and one or more matches give true.
        return getAllByCondition("id=? and userId=?", id, userId).size() > 0;
    }
}
