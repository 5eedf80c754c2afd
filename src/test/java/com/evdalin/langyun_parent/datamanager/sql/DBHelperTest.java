/*
 * Checks that the app's local SQLite tables are created on a first start and still hold saved rows
 * after a simulated restart. Rows are then read back through the DAO queries the app uses. The
 * test saves users, pushes, removed mailbox entries, notice records and resource levels through
 * each DAO singleton. JPushReceiverTest.freshDatabase() is called again between saving and
 * reading, so every read goes through a newly opened DBHelper.
 */
package com.evdalin.langyun_parent.datamanager.sql;

import android.database.Cursor;

import com.evdalin.langyun_parent.Receiver.JPushReceiverTest;
import com.evdalin.langyun_parent.datamanager.entity.JPush;
import com.evdalin.langyun_parent.datamanager.entity.MailBoxRemoved;
import com.evdalin.langyun_parent.datamanager.entity.NoticeRecord;
import com.evdalin.langyun_parent.datamanager.entity.ResourceLevel;
import com.evdalin.langyun_parent.datamanager.entity.User;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.MailBoxRemovedDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.NoticeRecordDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.ResourceLevelDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local tables: made on the first start, kept for the next, read back the way their callers read them. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Builds an unsaved JPush from the four fields the queries below filter and sort on.
     */
    private static JPush push(String id, String type, String other, long time) {
        JPush p = new JPush();
        p.setJpushId(id);
        p.setJpushType(type);
        p.setOther(other);
        p.setPushTime(time);
        return p;
    }

    @Test
    public void tablesAreMadeOnceAndKeepWhatTheAppSaves() throws Exception {
        // Table names are read from sqlite_master right after the database is first opened.
        JPushReceiverTest.freshDatabase();
        List<String> tables = new ArrayList<>();
        Cursor c = DBHelper.getInstance().getDb().rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        // containsAll is used instead of equality, so tables beyond the app's own do not fail the
        // check; the message prints what was found.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("JPush", "MailBoxRemoved", "NoticeRecord", "ResourceLevel", "User")));

        User user = new User();
        user.setUserId("u1");
        user.setUserTel("13800000000");
        user.setUserName("王芳");
        UserDao.getInstance().save(user);
        // The push times are 100 and 200 for the two classNotice rows and 150 for the messageBox
        // row, so the type filter is what separates them.
        JPushDao.getInstance().save(push("p1", "classNotice", "", 100));
        JPushDao.getInstance().save(push("p2", "classNotice", "", 200));
        JPushDao.getInstance().save(push("p3", "messageBox", "b'1", 150));
        MailBoxRemovedDao.getInstance().save(new MailBoxRemoved("b2", "u1"));
        NoticeRecordDao.getInstance().save(new NoticeRecord("n1", "system", System.currentTimeMillis() / 1000));
        ResourceLevelDao.getInstance().save(new ResourceLevel("7", "1"));
        ResourceLevelDao.getInstance().save(new ResourceLevel("7", "3"));

        // 下次启动：新的进程打开同一个数据库
        JPushReceiverTest.freshDatabase();

        assertEquals("王芳", UserDao.getInstance().getUser("u1").getUserName());
        assertNull(UserDao.getInstance().getUser("u2"));
        // p2 is both the later save and the larger time of the two classNotice rows; p3 is left
        // out by its type.
        assertEquals("p2", JPushDao.getInstance().getLastJPushByType("classNotice").getJpushId());
        assertEquals(2, JPushDao.getInstance().getSumByType("classNotice"));
        // The id contains a single quote, so the lookup must cope with a quote in its argument.
        assertTrue(JPushDao.getInstance().isNewMailbox("b'1"));
        JPushDao.getInstance().updateReadFlagByID("p1", true);
        // After p1 is marked read, only p2 is returned, so getAllByType counts only unread rows of
        // the type.
        assertEquals(1, JPushDao.getInstance().getAllByType("classNotice").size());
        JPushDao.getInstance().updateAllReadFlagByType("classNotice", true);
        // Marking the whole type read brings the unread sum from 2 to 0.
        assertEquals(0, JPushDao.getInstance().getSumByType("classNotice"));
        assertTrue(MailBoxRemovedDao.getInstance().exist("b2", "u1"));
        // exist matches on box id and user together, so the same box under another user is not
        // found.
        assertFalse(MailBoxRemovedDao.getInstance().exist("b2", "u2"));
        assertFalse(NoticeRecordDao.getInstance().isNew("n1", "system", System.currentTimeMillis() / 1000));
        // A record counts as seen only for the same id and type; the same id under another type is
        // still new.
        assertTrue(NoticeRecordDao.getInstance().isNew("n1", "edubureau", System.currentTimeMillis() / 1000));
        // Two saves for resource 7 leave the later level, "3".
        assertEquals("3", ResourceLevelDao.getInstance().getResourceLevel("7").getLevel());
        // An id that was never saved gives null instead of throwing.
        assertNull(ResourceLevelDao.getInstance().getResourceLevel("8"));
    }
}
