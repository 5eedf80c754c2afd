/*
 * Covers a child's family members on screens opened from ChildInfoActivity: changing a member's
 * relationship and card, adding a member, and gathering a face, both with and without garden
 * review. Results between screens are fed back by hand with receiveResult, the way Android returns
 * them. Saved values are then read straight from child 501's family array in the test server's
 * data, and each test restores that array in a finally block. Every test starts logged in with
 * ChildInfoActivity open and its list holding two members.
 */
package com.evdalin.langyun_parent.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.account.ChildInfoActivity;
import com.evdalin.langyun_parent.activity.checkon.CheckCardBindingActivity;
import com.evdalin.langyun_parent.activity.checkon.FaceDetailActivity;
import com.evdalin.langyun_parent.activity.checkon.FaceGatherActivity;
import com.evdalin.langyun_parent.activity.content.AddMemberOfFamilyActivity;
import com.evdalin.langyun_parent.activity.content.MemberOfFamilyActivity;
import com.example.lx.commlib.ResourceIds;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import antistatic.spinnerwheel.AbstractWheel;

import static com.evdalin.langyun_parent.jobs.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The child's family members: change one, add one, gather a face. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    /**
     * Opened in setUp, after the family list has loaded, and used as the starting screen by the
     * tests that click into members.
     */
    private ChildInfoActivity childInfo;

    @Before
    public void setUp() throws Exception {
        loggedIn("13800000000", "123456");
        childInfo = open(ChildInfoActivity.class);
        // Waiting for two rows ensures the member list has loaded before any item is clicked.
        settle(() -> ((ListView) childInfo.findViewById(R.id.listView)).getAdapter().getCount() == 2);
    }

    /**
     * The object returned is the server's own entry, so the finally blocks restore server data by
     * editing it in place. The result is null when no member has the phone number.
     */
    private static JsonObject member(String phone) throws Exception {
        for (JsonElement m : LoginJobsTest.child("501").getAsJsonArray("family")) {
            if (phone.equals(m.getAsJsonObject().get("phone").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The main looper is idled first so the picker is showing before its wheel is set, and idled
     * again after OK so the chosen label has been written back.
     */
    private static void pickType(android.app.Activity a, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AbstractWheel) a.findViewById(R.id.spinnerwheel)).setCurrentItem(index);
        a.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memberRelationshipAndCardAreSaved() throws Exception {
        ((ListView) childInfo.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        Intent open = shadowOf(childInfo).getNextStartedActivityForResult().intent;
        MemberOfFamilyActivity m = open(MemberOfFamilyActivity.class, open);
        assertEquals("13800000001", text(m, R.id.tv_tel));
        click(m, R.id.layout_relationShip);
        // Wheel index 5 must show as "祖母", and index 4 as "祖父" in the add test.
        pickType(m, 5);
        assertEquals("祖母", text(m, R.id.tv_relationShip));

        click(m, R.id.layout_check_cardNo);
        Intent card = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(CheckCardBindingActivity.class.getName(), card.getComponent().getClassName());
        // The card screen's result is supplied by hand with code 4102 and a cardNo extra, standing
        // for a card read there.
        shadowOf(m).receiveResult(card, 4102, new Intent().putExtra("cardNo", "87650001"));
        // The top-right button saves the member, and the screen then returns 4102 to its caller.
        m.findViewById(ResourceIds.id.tv_topBar_right).performClick();
        toast("修改成功");
        assertEquals(4102, shadowOf(m).getResultCode());
        JsonObject saved = member("13800000001");
        try {
            assertEquals("祖母", saved.get("relationship").getAsString());
            assertEquals("87650001", saved.get("card").getAsString());
        } finally {
            // Relationship and card are put back so the next run starts from the seeded member.
            saved.addProperty("relationship", "母亲");
            saved.addProperty("card", "");
        }
    }

    @Test
    public void memberIsAdded() throws Exception {
        click(childInfo, R.id.layout_add_family);
        AddMemberOfFamilyActivity add = open(AddMemberOfFamilyActivity.class,
                shadowOf(childInfo).getNextStartedActivityForResult().intent);
        // Saving with nothing filled in stops at the relationship check first.
        add.findViewById(ResourceIds.id.tv_topBar_right).performClick();
        assertEquals("请选择亲属关系", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(add, R.id.layout_relationShip);
        pickType(add, 4);
        type(add, R.id.et_name, "张爷爷");
        type(add, R.id.et_tel, "13766667777");
        add.findViewById(ResourceIds.id.tv_topBar_right).performClick();
        toast("添加成功");
        // Adding ends with result code 4101, unlike the 4102 that saving an existing member ends
        // with.
        assertEquals(4101, shadowOf(add).getResultCode());
        JsonArray family = LoginJobsTest.child("501").getAsJsonArray("family");
        try {
            // Three members means the new entry joined the two that setUp waited for.
            assertEquals(3, family.size());
            assertEquals("祖父", member("13766667777").get("relationship").getAsString());
        } finally {
            // The added member is removed so later tests see two members again.
            family.remove(member("13766667777"));
        }
    }

    /** Taps "采集" and hands back the face FaceGatherActivity took, as Android does. */
    private static void gatherFace(FaceDetailActivity face) throws Exception {
        click(face, R.id.btn_gather);
        Intent gather = shadowOf(face).getNextStartedActivityForResult().intent;
        assertEquals(FaceGatherActivity.class.getName(), gather.getComponent().getClassName());
        // A small 16x16 bitmap is enough to produce a real JPEG that the face screen can decode.
        Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the Base64 on one line.
        String b64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        shadowOf(face).receiveResult(gather, 4102, new Intent().putExtra("START_ACTIVITY_FOR_EDIT", b64));
    }

    @Test
    public void gatheredFaceIsSaved() throws Exception {
        ((ListView) childInfo.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        MemberOfFamilyActivity m = open(MemberOfFamilyActivity.class, shadowOf(childInfo).getNextStartedActivityForResult().intent);
        click(m, R.id.layout_check_face);
        Intent faceIntent = shadowOf(m).getNextStartedActivityForResult().intent;
        FaceDetailActivity face = open(FaceDetailActivity.class, faceIntent);
        try {
            gatherFace(face);
            toast("人脸图像录入成功");
            assertEquals(4102, shadowOf(face).getResultCode());
            // Without garden review the returned audit_status is "1".
            assertEquals("1", shadowOf(face).getResultIntent().getStringExtra("audit_status"));
            // 成员页显示已采集
            shadowOf(m).receiveResult(faceIntent, 4102, shadowOf(face).getResultIntent());
            assertTrue(text(m, R.id.tv_check_face).length() > 0);
            assertTrue(member("13800000000").has("faceBase"));
        } finally {
            member("13800000000").remove("faceBase");
        }
    }

    @Test
    public void gatheredFaceIsSubmittedForReviewWhenTheGardenAudits() throws Exception {
        // The face screen is opened directly for user 1002 with auditParentFace set, without going
        // through the member screen.
        Intent intent = new Intent().putExtra("userId", "1002").putExtra("type", "parent").putExtra("auditParentFace", 1);
        FaceDetailActivity face = open(FaceDetailActivity.class, intent);
        try {
            // The garden's flag is also set on the server before gathering.
            LoginJobsTest.find("gardens", "id", "110").addProperty("auditParentFace", 1);
            gatherFace(face);
            click(face, R.id.btn_submit);
            toast("人脸图像提交审核成功");
            // Under review the status returns "0", the screen shows the pending text, and the
            // server marks member face as 3.
            assertEquals("0", shadowOf(face).getResultIntent().getStringExtra("audit_status"));
            assertEquals("人脸图像审核中", text(face, R.id.tv_status));
            assertEquals(3, member("13800000001").get("face").getAsInt());
        } finally {
            // The finally block turns the garden's audit flag off again and clears the member's
            // face fields.
            LoginJobsTest.find("gardens", "id", "110").addProperty("auditParentFace", 0);
            member("13800000001").addProperty("face", 0);
            member("13800000001").remove("faceBase");
        }
    }
}
