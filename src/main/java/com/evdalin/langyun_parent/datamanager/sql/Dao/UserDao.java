/*
 * Saves and loads the five User fields marked @ParamsType, and getUser finds a user by userId
 * through a bound argument.
 */
package com.evdalin.langyun_parent.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.lx.commlib.db.sql.BaseDao;
import com.evdalin.langyun_parent.datamanager.entity.User;

@SuppressWarnings("unused")
public class UserDao extends BaseDao<User> {
    private static UserDao instance;

    private User user;

    private UserDao() {
    }

    //单例
    public static synchronized UserDao getInstance() {
        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    @Override
    public ContentValues b2c(User user) {
        // Other User fields such as token, childList and funcMap are not written, so they are lost
        // on a round trip through this DAO.
        ContentValues values = new ContentValues();

        values.put("userId", user.getUserId());
        values.put("pwd", user.getPwd());
        values.put("userName", user.getUserName());
        values.put("userImg", user.getUserImg());
        values.put("userTel", user.getUserTel());
        return values;
    }

    @Override
    public User c2b(Cursor cursor) {
        // A fresh User is built, so unmapped fields come back at their defaults: null strings, an
        // empty childList, an empty funcMap and currentChildIndex 0.
        User user = new User();

        user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        user.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
        user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        user.setUserImg(cursor.getString(cursor.getColumnIndex("userImg")));
        user.setUserTel(cursor.getString(cursor.getColumnIndex("userTel")));
        return user;
    }

    public User getUser(String userId) {
        return getByCondition("userId=?" ,userId);
    }
}
