/*
 * Robolectric tests cover the me area: the parent's own info and avatar, nickname, job and
 * education edits, and the child's info page with its birthday, nation, address, avatar and family
 * list. They also check that edits are refused for a child who has left. Every test starts logged
 * in. Edits made in NameModifyActivity are passed back to the calling screen by hand with
 * receiveResult, because the test opens each activity separately. Server records are checked and
 * then restored through LoginJobsTest.find, because the store is shared between tests.
 */
package com.evdalin.langyun_parent.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.account.ChildInfoActivity;
import com.evdalin.langyun_parent.activity.account.NameModifyActivity;
import com.evdalin.langyun_parent.activity.account.PersionInfoActivity;
import com.evdalin.langyun_parent.activity.content.AddMemberOfFamilyActivity;
import com.evdalin.langyun_parent.activity.content.MemberOfFamilyActivity;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.example.lx.commlib.ResourceIds;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import antistatic.spinnerwheel.AbstractWheel;

import static com.evdalin.langyun_parent.jobs.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Me": my info, the child's info and family. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Before
    public void setUp() throws Exception {
        loggedIn("13800000000", "123456");
    }

    /** Picks a picture from the gallery and crops it, as GetImgFragment asks Android to. */
    static void pickAndCropAvatar(Activity a) throws Exception {
        // Pending main-looper work is run first, so the picture chooser's album row exists before
        // it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(ResourceIds.id.layout_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File img = new File(a.getCacheDir(), "picked.png");
        // A 40×40 image filled with one colour, saved as a PNG in the cache dir, is the picture
        // that comes back from the gallery.
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(img)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file's URI as the gallery result makes the activity start a crop request
        // next.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop request names an output URI. Copying the picked image there leaves the file the
        // activity reads when the crop result arrives, which is why that result carries no data.
        java.nio.file.Files.copy(img.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void myInfoShowsMeAndTheAvatarIsUploaded() throws Exception {
        PersionInfoActivity p = open(PersionInfoActivity.class);
        assertEquals("13800000000", text(p, R.id.tv_tel));
        assertEquals("张爸爸", text(p, R.id.tv_name));
        assertEquals("本科", text(p, R.id.tv_edu));
        assertEquals("工程师", text(p, R.id.tv_job));

        // The user's record is read before the upload, and its icon URL is saved so the finally
        // block can put it back.
        JsonObject me = LoginJobsTest.find("users", "id", "1001");
        String icon = me.get("iconUrl").getAsString();
        try {
            click(p, R.id.layout_img);
            pickAndCropAvatar(p);
            // Uploading changes the current user's image value. The ImageView must also end up
            // showing a bitmap, and the server record's icon URL must change.
            settle(() -> AppUtils.getCurrentUser().getUserImg().startsWith("/"));
            ImageView avatar = (ImageView) p.findViewById(R.id.iv_img);
            settle(() -> avatar.getDrawable() instanceof BitmapDrawable);
            assertTrue(!me.get("iconUrl").getAsString().equals(icon));
        } finally {
            me.addProperty("iconUrl", icon);
        }
    }

    @Test
    public void nicknameEditorRulesThenSaved() throws Exception {
        PersionInfoActivity p = open(PersionInfoActivity.class);
        click(p, R.id.layout_name);
        // The edit screen is opened from the exact intent the info page started for a result, so
        // the extras it reads are the real ones.
        Intent edit = shadowOf(p).getNextStartedActivityForResult().intent;
        NameModifyActivity m = open(NameModifyActivity.class, edit);
        assertEquals("张爸爸", text(m, R.id.et_name));
        m.findViewById(ResourceIds.id.tv_topBar_right).performClick();
        // Saving an unchanged name is refused with "未做任何修改". An empty name, after the clear
        // button, is refused with "请输入新昵称".
        assertEquals("未做任何修改", ShadowToast.getTextOfLatestToast());
        click(m, R.id.iv_clear);
        m.findViewById(ResourceIds.id.tv_topBar_right).performClick();
        assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
        type(m, R.id.et_name, "大张");
        m.findViewById(ResourceIds.id.tv_topBar_right).performClick();
        settle(m::isFinishing);
        // The editor finishes with result code 4102. That code and the result intent are handed
        // back to the info page, which must show the new name.
        assertEquals(4102, shadowOf(m).getResultCode());
        shadowOf(p).receiveResult(edit, 4102, shadowOf(m).getResultIntent());
        assertEquals("大张", text(p, R.id.tv_name));
        assertEquals("大张", LoginJobsTest.find("users", "id", "1001").get("realname").getAsString());
        // The record is put back without a finally block, so a failed assertion above leaves the
        // changed name in the store.
        LoginJobsTest.find("users", "id", "1001").addProperty("realname", "张爸爸");
    }

    @Test
    public void jobAndEducationAreSaved() throws Exception {
        PersionInfoActivity p = open(PersionInfoActivity.class);
        click(p, R.id.layout_job);
        Intent edit = shadowOf(p).getNextStartedActivityForResult().intent;
        NameModifyActivity m = open(NameModifyActivity.class, edit);
        type(m, R.id.et_name, "设计师");
        m.findViewById(ResourceIds.id.tv_topBar_right).performClick();
        settle(m::isFinishing);
        // Here the result code is taken from the editor rather than asserted.
        shadowOf(p).receiveResult(edit, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertEquals("设计师", text(p, R.id.tv_job));

        click(p, R.id.layout_edu);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbstractWheel) p.findViewById(R.id.spinnerwheel)).setCurrentItem(0);
        click(p, R.id.tv_ok);
        assertEquals("博士", text(p, R.id.tv_edu));
        toast("修改成功");
        JsonObject me = LoginJobsTest.find("users", "id", "1001");
        assertEquals("设计师", me.get("work").getAsString());
        assertEquals("1", me.get("education").getAsString());
        me.addProperty("work", "工程师");
        me.addProperty("education", "3");
    }

    private static ChildInfoActivity childInfo() throws Exception {
        ChildInfoActivity c = open(ChildInfoActivity.class);
        // The child page is ready only when the name is shown and the family list has rows. Both
        // come from the server.
        settle(() -> text(c, R.id.tv_name).length() > 0 && ((ListView) c.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        return c;
    }

    @Test
    public void childInfoShowsTheChildAndSavesBirthDateNationAddress() throws Exception {
        ChildInfoActivity c = childInfo();
        assertEquals("张小宝", text(c, R.id.tv_name));
        assertEquals("男", text(c, R.id.tv_sex));
        assertEquals("在园", text(c, R.id.tv_status));
        // The class label is compared with "小班" removed, so only the class number is checked.
        assertEquals("1班", text(c, R.id.tv_class).replace("小班", ""));
        assertEquals(2, ((ListView) c.findViewById(R.id.listView)).getAdapter().getCount());

        click(c, R.id.layout_age);
        shadowOf(Looper.getMainLooper()).idle();
        AbstractWheel year = (AbstractWheel) c.findViewById(R.id.spinnerwheel_year);
        // Moving the year wheel back one item changes the birthday from the record's 2021-05-06
        // (the value restored at the end) to 2020-05-06.
        year.setCurrentItem(year.getCurrentItem() - 1);
        click(c, R.id.tv_ok);
        toast("修改成功");
        assertEquals("2020-05-06", LoginJobsTest.child("501").get("birthday").getAsString());
        // 再次打开日期选择时停在刚选的日期
        click(c, R.id.layout_age);
        shadowOf(Looper.getMainLooper()).idle();
        AbstractWheel year2 = (AbstractWheel) c.findViewById(R.id.spinnerwheel_year);
        // Reopening the date picker must start on the date just saved, not on the original one.
        assertEquals(year.getCurrentItem(), year2.getCurrentItem());
        click(c, R.id.tv_cancel);

        click(c, R.id.layout_nation);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbstractWheel) c.findViewById(R.id.spinnerwheel)).setCurrentItem(2);
        click(c, R.id.tv_ok);
        assertEquals("回族", text(c, R.id.tv_nation));
        settle(() -> "回族".equals(LoginJobsTest.child("501").get("nation").getAsString()));

        click(c, R.id.layout_addr);
        Intent edit = shadowOf(c).getNextStartedActivityForResult().intent;
        NameModifyActivity m = open(NameModifyActivity.class, edit);
        // The address uses the same NameModifyActivity editor as the nickname, and its result is
        // passed back the same way.
        type(m, R.id.et_name, "北京市海淀区1号");
        m.findViewById(ResourceIds.id.tv_topBar_right).performClick();
        settle(m::isFinishing);
        shadowOf(c).receiveResult(edit, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertEquals("北京市海淀区1号", text(c, R.id.tv_addr));
        assertEquals("北京市海淀区1号", LoginJobsTest.child("501").get("residentAddress").getAsString());
        JsonObject child = LoginJobsTest.child("501");
        // All three changed fields are set back to their starting values for later tests.
        child.addProperty("birthday", "2021-05-06");
        child.addProperty("nation", "汉族");
        child.addProperty("residentAddress", "北京市朝阳区幸福路8号");
    }

    @Test
    public void childAvatarIsUploaded() throws Exception {
        ChildInfoActivity c = childInfo();
        // The child's icon URL is saved before the upload and restored in the finally block.
        JsonObject child = LoginJobsTest.child("501");
        String icon = child.get("iconUrl").getAsString();
        try {
            click(c, R.id.layout_img);
            pickAndCropAvatar(c);
            settle(() -> !child.get("iconUrl").getAsString().equals(icon));
            ImageView avatar = (ImageView) c.findViewById(R.id.iv_img);
            settle(() -> avatar.getDrawable() instanceof BitmapDrawable);
        } finally {
            child.addProperty("iconUrl", icon);
        }
    }

    @Test
    public void familyMembersOpenAndAddUpToTheLimit() throws Exception {
        ChildInfoActivity c = childInfo();
        ListView family = (ListView) c.findViewById(R.id.listView);
        // Tapping the first family row must open the member screen for a result, passing child
        // 501's id and the family data.
        family.performItemClick(null, 0, 0);
        Intent member = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(MemberOfFamilyActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("501", member.getStringExtra("childId"));
        assertNotNull(member.getSerializableExtra("family"));

        // 上限 4 位家长：已有 2 位，可以添加
        click(c, R.id.layout_add_family);
        Intent add = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(AddMemberOfFamilyActivity.class.getName(), add.getComponent().getClassName());
        // Lowering the garden's limit to 2, equal to the 2 parents already listed, makes adding
        // refused. A fresh login is needed so the lower limit is fetched. The finally block
        // restores 4.
        LoginJobsTest.find("gardens", "id", "110").addProperty("parentLimited", 2);
        try {
            loggedIn("13800000000", "123456");
            ChildInfoActivity full = childInfo();
            click(full, R.id.layout_add_family);
            assertEquals("家长数量超过限制，无法添加", ShadowToast.getTextOfLatestToast());
        } finally {
            LoginJobsTest.find("gardens", "id", "110").addProperty("parentLimited", 4);
        }
    }

    @Test
    public void editsAreRefusedForAChildNotInTheGarden() throws Exception {
        // Both the saved preference and the current user's index are set to 1, so the info page
        // shows the second child, who has left the garden.
        UserPrefs.getInstance().setCurrentChildIndex(1);
        AppUtils.getCurrentUser().setCurrentChildIndex(1);
        ChildInfoActivity c = childInfo();
        assertEquals("张大宝", text(c, R.id.tv_name));
        assertEquals("离园", text(c, R.id.tv_status));
        String refused = c.getString(R.string.child_not_online);
        for (int id : new int[]{R.id.layout_age, R.id.layout_nation, R.id.layout_addr, R.id.layout_img, R.id.layout_add_family}) {
            // Clearing toasts before each click ensures the refusal message comes from this row
            // and not from the previous one.
            ShadowToast.reset();
            click(c, id);
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
        }
    }
}
