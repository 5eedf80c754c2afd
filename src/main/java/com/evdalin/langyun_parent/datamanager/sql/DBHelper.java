/*
 * Single SQLite helper for the app, built on App.appContext, that binds the five DAO singletons to
 * its database when initDao is called.
 */
package com.evdalin.langyun_parent.datamanager.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.lx.commlib.db.sql.BaseDbHelper;
import com.evdalin.langyun_parent.App;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.MailBoxRemovedDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.NoticeRecordDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.ResourceLevelDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.UserDao;

public class DBHelper extends BaseDbHelper {

    public DBHelper(Context context) {
        super(context);
    }
    /**
     * Created by the first getInstance call; getInstance is synchronized, so concurrent first
     * calls still make just one.
     */
    private static DBHelper helper;
    //单例
    public static synchronized DBHelper getInstance(){
        if (helper == null){
            helper = new DBHelper(App.appContext);
        }
        return helper;
    }
    /**
     * Each DAO receives the same database and this helper; a new DAO class is bound only if it is
     * added here.
     */
    @Override
    public void initDao(SQLiteDatabase db) {
        UserDao.getInstance().init(db, this);
        MailBoxRemovedDao.getInstance().init(db, this);
        JPushDao.getInstance().init(db, this);
        NoticeRecordDao.getInstance().init(db, this);
        ResourceLevelDao.getInstance().init(db, this);
    }

    /**
     * Always goes through getInstance, so any DBHelper returns the singleton's writable database.
     */
    public SQLiteDatabase getDb(){
        return getInstance().getWritableDatabase();
    }
}
