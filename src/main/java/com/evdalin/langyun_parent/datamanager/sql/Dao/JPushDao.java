/*
 * Maps JPush objects to and from database rows and answers queries on them by jpushType, other and
 * readFlag. It can list unread rows of a type, find the row with the newest pushTime, sum
 * pushCount over unread rows, and change readFlag in bulk. Conditions built with String.format
 * pass each value through escape first, while getAllByCondition calls hand values over as bound
 * arguments instead. The mailbox methods fix jpushType to messageBox and use other as the mailbox
 * id.
 */
package com.evdalin.langyun_parent.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.lx.commlib.db.sql.BaseDao;
import com.evdalin.langyun_parent.datamanager.entity.JPush;

import java.util.List;

/**
 * 用于操作JPush数据库的类
 * <p>
 */
public class JPushDao extends BaseDao<JPush> {
    /**
     * Created on the first getInstance call; DBHelper.initDao binds it to the database.
     */
    private static JPushDao instance;

    private JPush jPush;

    private JPushDao() {
    }

    //单例
    public static synchronized JPushDao getInstance() {
        if (instance == null) {
            instance = new JPushDao();
        }
        return instance;
    }

    @Override
    public ContentValues b2c(JPush jPush) {
        ContentValues values = new ContentValues();

        values.put("jpushId", jPush.getJpushId());
        values.put("jpushType", jPush.getJpushType());
        values.put("pushCount", jPush.getPushCount());
        values.put("pushTime", jPush.getPushTime());
        values.put("extra", jPush.getExtra());
        values.put("other", jPush.getOther());
        // Stored as 1 or 0 because the unread queries below filter on readFlag=0.
        values.put("readFlag", jPush.isRead() ? 1 : 0);
        return values;
    }

    @Override
    public JPush c2b(Cursor cursor) {
        JPush jPush1 = new JPush();

        //set到JPush实体类中
        jPush1.setJpushId(cursor.getString(cursor.getColumnIndex("jpushId")));
        jPush1.setJpushType(cursor.getString(cursor.getColumnIndex("jpushType")));
        jPush1.setPushCount(cursor.getInt(cursor.getColumnIndex("pushCount")));
        jPush1.setPushTime(cursor.getLong(cursor.getColumnIndex("pushTime")));
        jPush1.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
        jPush1.setOther(cursor.getString(cursor.getColumnIndex("other")));
        // Only a stored 1 reads back as read; any other value counts as unread.
        jPush1.setReadFlag(cursor.getInt(cursor.getColumnIndex("readFlag")) == 1);
        return jPush1;
    }

    /**
     * 查询所有类型为jpushType且未读的JPush
     * @param jpushType  JoushPush类型
     * @return  JoushPush
     */
    public List<JPush> getAllByType(String jpushType) {
        return getAllByCondition("jpushType=? and readFlag=0", jpushType);
    }
    /**
     * 查询jpushType类型已读或未读的JPush中推送时间最新的一条
     * @param jpushType JoushPush类型
     * @return JoushPush
     */
    public JPush getLastJPushByType(String jpushType) {
        // Unlike getAllByType, no readFlag filter applies here, so a read row can be the newest.
        return getMaxByCondition("pushTime",String.format("jpushType='%s'", escape(jpushType)));
    }

    /**
     * 查询jpushType=? and other=?且已读或未读的JPush中推送时间最新的一条
     * @param jpushType JoushPush类型
     * @return JoushPush
     */
    public JPush getLastJPushByTypeAndOther(String jpushType,String other) {
        return getMaxByCondition("pushTime",String.format("jpushType='%s' and other='%s'", escape(jpushType),escape(other)));
    }

    /**
     * 查询所有类型为jpushType且未读的JPush中的pushCount数量之和
     * @param jpushType  JoushPush类型
     * @return  int类型的未读消息数量
     */
    public int getSumByType(String jpushType) {
        // Adds up pushCount rather than counting rows: two unread rows with counts 3 and 2 give 5.
        return getSumByCondition("pushCount", String.format("jpushType='%s' and readFlag=0", escape(jpushType)));
    }
    /**
     * 查询所有类型为jpushType and other=？且未读的JPush中的pushCount数量之和
     * @param jpushType  JoushPush类型
     * @return int类型的未读消息数量
     */
    public int getSumByTypeAndOther(String jpushType,String other) {
        return getSumByCondition("pushCount", String.format("jpushType='%s' and other='%s' and readFlag=0", escape(jpushType),escape(other)));
    }
    /**
     * 设置所有jpushType的JPush为是否已读（readFlag）
     * @param jpushType JoushPush类型
     * @param isRead   是否已读
     */
    public void updateAllReadFlagByType(String jpushType, boolean isRead) {
        // Touches every row of the type whatever its current flag; the set clause comes out as
        // readFlag=1 or readFlag=0.
        updateByCondition(String.format("readFlag=%s", isRead ? 1 : 0), String.format("jpushType='%s'", escape(jpushType)));
    }

    /**
     * 设置所有jpushType and other=?的JPush为是否已读（readFlag）
     * @param jpushType JoushPush类型
     * @param isRead   是否已读
     */
    public void updateAllReadFlagByTypeAndOther(String jpushType,String other, boolean isRead) {
        updateByCondition(String.format("readFlag=%s", isRead ? 1 : 0), String.format("jpushType='%s' and other='%s'", escape(jpushType),escape(other)));
    }
    /**
     * 将jpushId对应的JPush设为是否已读（readFlag）
     * @param jpushId  JPushID
     * @param isRead  是否已读
     */
    public void updateReadFlagByID(String jpushId, boolean isRead) {
        updateByCondition(String.format("readFlag=%s", isRead ? 1 : 0), String.format("jpushId='%s'", escape(jpushId)));
    }

    /**
     * 判断是否有新邮件，根据other是否唯一来区分，other的值相同
     * @param mailbox_id 邮箱ID
     * @return 有新邮件
     */
    public boolean isNewMailbox(String mailbox_id){
        // True as soon as one unread messageBox row carries this mailbox id in other; read rows
        // are ignored.
        return  getAllByCondition("jpushType=? and other=? and readFlag=0", "messageBox", mailbox_id).size() != 0;
    }

    /**
     * 设置邮箱的已读状态
     * @param mailbox_id  邮箱ID
     * @param isRead   是否已读
     */
    public void updateMailboxReadFlagById(String mailbox_id, boolean isRead){
        // The literal messageBox holds no quote, so only the mailbox id goes through escape.
        updateByCondition(String.format("readFlag=%s", isRead ? 1 : 0), String.format("jpushType='%s' and other='%s'", "messageBox", escape(mailbox_id)));
    }

    // 转义单引号，防止拼接到SQL条件中的值破坏语句
    private static String escape(String value) {
        // Doubles each single quote, so it's becomes it''s, which SQL reads back as one quote
        // inside '...'. A null stays null, and String.format then writes the text null, so the
        // condition matches the string 'null' rather than NULL columns.
        return value == null ? null : value.replace("'", "''");
    }
}
