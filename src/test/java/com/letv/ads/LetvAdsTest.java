/*
 * Tests the ad plugin's download notification through Robolectric's shadow notification manager,
 * along with the static mappings in AdInfoUtils. The notification is posted, refreshed and cleared
 * in that order. Each step is checked by inflating the posted RemoteViews and reading its text and
 * progress views.
 */
package com.letv.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.ads.plugin.R;
import com.letv.ads.ui.DownloadNotification;
import com.letv.ads.utils.AdInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LetvAdsTest {

    @Test
    public void downloadNotificationPostsUpdatesAndClears() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        DownloadNotification notification = new DownloadNotification(app, "星禾", 5);

        notification.initNotification();
        // The notification is posted under id 1, and the title label carries the app name given to
        // the constructor.
        Notification posted = manager.getNotification(1);
        assertEquals("正在下载…", posted.tickerText.toString());
        // Applying the RemoteViews into a throwaway parent gives real views whose text can be
        // read.
        View view = posted.contentView.apply(app, new FrameLayout(app));
        assertEquals("推荐应用下载：星禾", ((TextView) view.findViewById(R.id.app_name)).getText().toString());
        assertEquals("0%", ((TextView) view.findViewById(R.id.progress_text)).getText().toString());

        // A refresh re-posts under the same id, with both the percent text and the progress bar
        // set to the value.
        notification.refreshNotification(45);
        view = manager.getNotification(1).contentView.apply(app, new FrameLayout(app));
        assertEquals("45%", ((TextView) view.findViewById(R.id.progress_text)).getText().toString());
        assertEquals(45, ((ProgressBar) view.findViewById(R.id.progress_value)).getProgress());

        notification.downloadCompleteNotify();
        // Completion cancels the notification, leaving none posted.
        assertEquals(0, manager.size());
    }

    @Test
    public void adInfoUtilsMapsArkKeysCountsAndInPlayerCodes() {
        // With the third argument 1 or 3, the key is c_l or c_offline whatever the first argument
        // is. With 0, the first argument picks the key: 24 gives c_h_ plus the id, 9 gives c_ plus
        // the id, 16 gives sd, and 99 has no key.
        assertEquals("c_l", AdInfoUtils.getARKKey(24, "abc", 1));
        assertEquals("c_offline", AdInfoUtils.getARKKey(0, "abc", 3));
        assertEquals("c_h_abc", AdInfoUtils.getARKKey(24, "abc", 0));
        assertEquals("c_abc", AdInfoUtils.getARKKey(9, "abc", 0));
        assertEquals("sd", AdInfoUtils.getARKKey(16, "abc", 0));
        assertNull(AdInfoUtils.getARKKey(99, "abc", 0));

        // Type 16 asks for 10 ads and type 2 for none; 7 counts as an in-player ad and 8 does not.
        assertEquals(10, AdInfoUtils.getAdRequestCt(16));
        assertEquals(0, AdInfoUtils.getAdRequestCt(2));
        assertTrue(AdInfoUtils.isInPlayerAd(7));
        assertFalse(AdInfoUtils.isInPlayerAd(8));
    }
}
