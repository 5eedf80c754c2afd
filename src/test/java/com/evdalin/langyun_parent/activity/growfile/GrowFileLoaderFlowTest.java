/*
 * Drives the grow-file screen through a failed first load and a successful retry under
 * Robolectric, checking which of the loading and net-error views is showing at each step. It logs
 * in through ServerApi, then spoils the saved token so the first request fails, and keeps the real
 * token to restore before the retry. Each wait goes through settle, which polls until
 * AppState.runningLoaders is empty and the loading view is gone. The assertions therefore run only
 * after the loader's finish step.
 */
package com.evdalin.langyun_parent.activity.growfile;

import android.view.View;
import android.widget.ListView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.TestServer;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.example.lx.commlib.AppState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.evdalin.langyun_parent.activity.StartPageActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The base activities' loader flow through an app screen: the loading view until the loader is done,
 * the net-error view on failure whose retry runs the loader again, and the loader's finish step
 * (which hides the loading view) after failure and success alike.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowFileLoaderFlowTest {

    @Test
    public void failureShowsNetErrorAndRetryLoadsTheList() throws Exception {
        // TestServer.get() is called before any ServerApi request in this test.
        TestServer.get();
        ServerFeedBack login = ServerApi.getInstance().login("13800000000", "123456", AppUtils.getDeviceId2(), "parent");
        // The child index is set to -1 before the login data is stored, so the current user is
        // rebuilt from this login alone.
        UserPrefs.getInstance().setCurrentChildIndex(-1);
        UserPrefs.getInstance().setLoginData(login.getData().get(0).getAsJsonObject().toString());
        String token = AppUtils.getCurrentUser().getToken();
        // Keep the real token for the retry and put one in its place that makes the loader's
        // request fail.
        AppUtils.getCurrentUser().setToken("expired");

        // Only create() has run at this point, so the assertion below shows that the loading view
        // is visible from creation, before any loader starts.
        ActivityController<GrowFileActivity> controller = Robolectric.buildActivity(GrowFileActivity.class).create();
        final GrowFileActivity activity = controller.get();
        final View loading = activity.findViewById(R.id.layout_loading);
        final View netError = activity.findViewById(R.id.layout_netError);
        assertEquals(View.VISIBLE, loading.getVisibility());
        controller.start().resume().visible();

        // Both conditions are needed: an empty loader set alone could be seen before the finish
        // step has hidden the loading view.
        settle(() -> AppState.runningLoaders.isEmpty() && loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, netError.getVisibility());

        AppUtils.getCurrentUser().setToken(token);
        // Restoring the token before the click means the retry's request is the one that succeeds;
        // the loading view must come back at once, before any waiting.
        activity.findViewById(R.id.btn_tryAgain).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());

        settle(() -> AppState.runningLoaders.isEmpty() && loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, netError.getVisibility());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        // Checking for more than one entry, not just a non-empty adapter, is what shows that the
        // retry actually filled the list.
        assertTrue(list.getAdapter().getCount() > 1);
    }
}
