/*
 * Runs BaseDao against a real SQLite database under Robolectric, using a Push record whose two KEY
 * fields form the primary key. PushDao converts records to and from rows, and Helper passes the
 * opened database to that DAO through initDao, so getWritableDatabase comes before any DAO call.
 * The first test covers replace on the same key, filtered lookups, max, sum and a bulk update; the
 * second checks that a new helper and DAO still find rows written earlier.
 */
package com.example.lx.commlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.lx.commlib.db.help.ParamsType;
import com.example.lx.commlib.db.sql.BaseDao;
import com.example.lx.commlib.db.sql.BaseDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDaoTest {
    /** 与应用的推送记录同形：两个KEY字段组成主键 */
    public static class Push {
        @ParamsType(ParamsType.Type.KEY)
        String pushId;
        @ParamsType(ParamsType.Type.KEY)
        String pushType;
        @ParamsType
        int readFlag;
        @ParamsType
        long pushTime;
        String notStored;

        Push(String pushId, String pushType, int readFlag, long pushTime) {
            this.pushId = pushId;
            this.pushType = pushType;
            this.readFlag = readFlag;
            this.pushTime = pushTime;
        }
    }

    static class PushDao extends BaseDao<Push> {
        @Override
        public ContentValues b2c(Push p) {
            ContentValues values = new ContentValues();
            values.put("pushId", p.pushId);
            values.put("pushType", p.pushType);
            values.put("readFlag", p.readFlag);
            values.put("pushTime", p.pushTime);
            return values;
        }

        @Override
        public Push c2b(Cursor c) {
            // getColumnIndex gives -1 for a column the cursor lacks, so every name read here must
            // be one b2c writes.
            return new Push(c.getString(c.getColumnIndex("pushId")), c.getString(c.getColumnIndex("pushType")),
                    c.getInt(c.getColumnIndex("readFlag")), c.getLong(c.getColumnIndex("pushTime")));
        }
    }

    static class Helper extends BaseDbHelper {
        final PushDao dao;

        Helper(Context context, PushDao dao) {
            super(context);
            this.dao = dao;
        }

        @Override
        public void initDao(SQLiteDatabase db) {
            // Hands the database and this helper to the DAO; every DAO call in the tests depends
            // on this having run.
            dao.init(db, this);
        }
    }

    @Test
    public void savesByKeyAndAnswersQueries() {
        PushDao dao = new PushDao();
        Helper helper = new Helper(RuntimeEnvironment.getApplication(), dao);
        // The test relies on this call to reach initDao before the first save.
        helper.getWritableDatabase();

        dao.save(new Push("1", "notice", 0, 100));
        dao.save(new Push("2", "notice", 0, 300));
        dao.save(new Push("1", "mail", 0, 200));
        // 主键(pushId, pushType)相同则替换
        dao.save(new Push("2", "notice", 0, 250));

        // Four saves leave three rows, because the fourth shares the key ("2", "notice") with the
        // second and replaces it; a null condition selects every row.
        assertEquals(3, dao.getAllByCondition(null).size());
        List<Push> notices = dao.getAllByCondition("pushType=? and readFlag=0", "notice");
        assertEquals(2, notices.size());
        // The replacing save's pushTime of 250 is stored, not the earlier 300.
        assertEquals(250, dao.getByCondition("pushId=? and pushType=?", "2", "notice").pushTime);
        assertNull(dao.getByCondition("pushId=?", "9"));
        assertTrue(dao.getAllByCondition("pushId=?", "9").isEmpty());

        // Of the notice rows, with pushTime 100 and 250, the max returns the whole record holding
        // 250, and with no match it returns null; the sum is 100 + 250 = 350 and falls back to 0.
        assertEquals(250, dao.getMaxByCondition("pushTime", "pushType='notice'").pushTime);
        assertNull(dao.getMaxByCondition("pushTime", "pushType='none'"));
        assertEquals(350, dao.getSumByCondition("pushTime", "pushType='notice'"));
        assertEquals(0, dao.getSumByCondition("pushTime", "pushType='none'"));

        dao.updateByCondition("readFlag=1", "pushType='notice'");
        assertEquals(0, dao.getAllByCondition("pushType=? and readFlag=0", "notice").size());
        // After the update only ("1", "mail") still has readFlag 0.
        assertEquals(1, dao.getAllByCondition("readFlag=0").size());
        helper.close();
    }

    @Test
    public void reopenedDatabaseReachesTheDaoAgain() {
        PushDao dao = new PushDao();
        Helper helper = new Helper(RuntimeEnvironment.getApplication(), dao);
        helper.getWritableDatabase();
        dao.save(new Push("1", "notice", 0, 100));
        helper.close();

        // 第二次启动：新的helper，表已存在，不再调用onCreate
        PushDao dao2 = new PushDao();
        Helper helper2 = new Helper(RuntimeEnvironment.getApplication(), dao2);
        helper2.getWritableDatabase();
        // Passes only if the DAO is wired up on a plain reopen too, and the row saved through the
        // first helper is still in the database.
        assertEquals(1, dao2.getAllByCondition(null).size());
        helper2.close();
    }
}
