/*
 * Maps rows of subType and level, both held as strings, to ResourceLevel objects and back, and
 * looks one up by subType.
 */
package com.evdalin.langyun_parent.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.lx.commlib.db.sql.BaseDao;
import com.evdalin.langyun_parent.datamanager.entity.ResourceLevel;

public class ResourceLevelDao extends BaseDao<ResourceLevel>{
    private static ResourceLevelDao instance;

    private ResourceLevel resourceLevel;

    //单例
    private ResourceLevelDao(){}

    public static synchronized ResourceLevelDao getInstance() {
        if (instance == null) {
            instance = new ResourceLevelDao();
        }
        return instance;
    }

    @Override
    public ContentValues b2c(ResourceLevel resourceLevel) {
        // Only these two columns are written; c2b reads the same names, so a new column needs
        // changes in both methods.
        ContentValues values = new ContentValues();
        values.put("subType",resourceLevel.getSubType());
        values.put("level",resourceLevel.getLevel());
        return values;
    }

    @Override
    public ResourceLevel c2b(Cursor cursor) {
        ResourceLevel resourceLevel = new ResourceLevel();
        resourceLevel.setSubType(cursor.getString(cursor.getColumnIndex("subType")));
        resourceLevel.setLevel(cursor.getString(cursor.getColumnIndex("level")));
        return resourceLevel;
    }

    public ResourceLevel getResourceLevel(String subType) {
        // subType goes in as a bound argument, so unlike the formatted conditions in JPushDao it
        // needs no quote escaping.
        return getByCondition("subType=?" ,subType);
    }
}
