/*
 * Parses live and activity JSON replies into entities, writes each one to a Parcel and reads it
 * back through its CREATOR, then checks the copy. A field survives only if both fromJson and the
 * parcel code keep it. The shared STREAMS array feeds both the activity reply and the live auth
 * reply.
 */
package com.lecloud.sdk.api.md.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.ActionPlayInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.api.md.entity.live.NodeInfoList;
import com.lecloud.sdk.api.status.ActionStatus;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Live and activity entities: fromJson and a Parcel round trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveEntitiesTest {

    /**
     * Holds two stream objects and a bare number 7. Parsers must skip the non-object element,
     * which leaves two streams, and the first entry's rateType, flv_350, becomes the default
     * vtype.
     */
    private static final String STREAMS = "[{\"rateType\":\"flv_350\",\"rateName\":\"流畅\",\"streamUrl\":\"http://g/x?s=1\"},"
            + "{\"rateType\":\"flv_1000\",\"rateName\":\"高清\",\"streamUrl\":\"http://g/x?s=2\"}, 7]";

    /**
     * setDataPosition(0) rewinds the parcel after writing so createFromParcel reads from the
     * start. The parcel is recycled once the copy exists, so the copy must not refer to it.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void activityInfoParsesAndParcels() throws JSONException {
        // beginTime is a JSON number but is read back as the string "1500000000". playType 2 with
        // needTimeShift 1 is expected to count as HLS with time shift enabled.
        JSONObject json = new JSONObject("{\"code\":\"200\",\"msg\":\"\",\"data\":{"
                + "\"lvInfo\":{\"lvId\":\"a1\",\"lvState\":1,\"beginTime\":1500000000},"
                + "\"playInfo\":{\"playType\":2,\"needFullView\":1,\"needTimeShift\":1,\"liveNum\":2,"
                + "\"sspAd\":{\"sspMediaId\":5,\"slots\":[{\"slotId\":9,\"rollType\":\"pre\"}]},"
                + "\"lives\":[{\"liveId\":\"l1\",\"status\":0,\"streams\":" + STREAMS + "},{\"liveId\":\"l2\",\"status\":1}]},"
                + "\"playerConfigeration\":{\"personNumStatus\":1,\"logoStatus\":1,\"logoUrl\":\"http://h/logo.png\"}}}");
        ActionLiveAuthInfo info = ActionLiveAuthInfo.fromJson(json);
        ActionLiveAuthInfo copy = roundTrip(info, ActionLiveAuthInfo.CREATOR);
        assertEquals("200", copy.getErrCode());
        assertEquals("1500000000", copy.getData().getLvInfo().getmActivityBeginTime());
        ActionPlayInfo play = copy.getData().getActionPlayInfo();
        assertTrue(play.playTypeHls() && play.enableTimeShift());
        assertEquals("1", play.getNeedFullView());
        assertEquals(9, play.getSspadInfo().getmSlotsList().get(0).getSlotid());
        LiveInfo l1 = play.getLiveInfoById("l1");
        assertEquals(0, l1.getStatus());
        // the element that is not an object is skipped
        assertEquals(2, l1.getStreams().size());
        assertEquals("flv_350", l1.getDefaultVtype());
        assertEquals("[flv_350, flv_1000]", l1.getVtypes().keySet().toString());
        assertEquals("http://g/x?s=2", l1.getStreams().get(1).getStreamUrl());
        // l2 has no streams, so its default vtype is the empty string, not null.
        assertEquals("", play.getLiveInfoById("l2").getDefaultVtype());
        // An id that matches no live gives null rather than an exception.
        assertNull(play.getLiveInfoById("l3"));
        assertEquals(1, copy.getData().getActionLiveConfig().getPersonNumStatus());
        // A null array gives an empty list instead of throwing.
        assertTrue(LiveInfo.fromJsonArray(null).isEmpty());
    }

    @Test
    public void liveAuthAndGslbReplies() throws JSONException {
        LiveAuthInfo auth = LiveAuthInfo.fromJson(new JSONObject(
                "{\"errCode\":\"\",\"liveId\":\"l1\",\"playType\":0,\"timestamp\":1500000000,\"streams\":" + STREAMS + "}"));
        LiveAuthInfo copy = roundTrip(auth, LiveAuthInfo.CREATOR);
        assertEquals("l1", copy.getLiveId());
        assertEquals(1500000000L, copy.getTimestamp());
        assertEquals("高清", copy.getVtypes().get("flv_1000"));
        assertTrue(copy.playTypeHls(true));

        // The first node has an empty location. getFirstLocation skips it and returns the n1
        // address.
        NodeInfoList nodes = NodeInfoList.fromJson(new JSONObject(
                "{\"ercode\":\"0\",\"nodelist\":[{\"location\":\"\"},{\"location\":\"http://n1/p.m3u8\"},{\"location\":\"http://n2/p.m3u8\"}]}"));
        NodeInfoList nodesCopy = roundTrip(nodes, NodeInfoList.CREATOR);
        assertFalse(nodesCopy.isError());
        assertEquals("http://n1/p.m3u8", nodesCopy.getFirstLocation());
        // An ercode other than "0" marks an error. With no nodelist present, there is no first
        // location.
        NodeInfoList busy = NodeInfoList.fromJson(new JSONObject("{\"ercode\":\"444\",\"errinfo\":\"CDN过载保护\"}"));
        assertTrue(busy.isError());
        assertEquals("444", busy.getErcode());
        assertNull(busy.getFirstLocation());
    }

    @Test
    public void actionStatusReply() throws JSONException {
        // With an empty errCode the status is read. A non-empty errCode is accepted without a
        // status. An empty errCode with no status throws JSONException.
        assertEquals(3, new ActionStatus(new JSONObject("{\"errCode\":\"\",\"status\":3}")).getStatus());
        assertEquals("404", new ActionStatus(new JSONObject("{\"errCode\":\"404\"}")).getErrCode());
        try {
            new ActionStatus(new JSONObject("{\"errCode\":\"\"}"));
            throw new AssertionError("a reply without status is refused");
        } catch (JSONException expected) {
        }
    }
}
