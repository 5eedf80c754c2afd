/*
 * Hosts LoadingFragment and fetches the game list through a signed server request. The parsed Apk
 * list is passed to the fragment, which merges it with existing download tasks. Download progress
 * reaches the fragment through updateDownloadProgress. On destroy all downloads are paused behind
 * a progress dialog.
 */
package com.evdalin.langyun_parent.activity.apkdownload;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseFragmentActivity;
import com.google.gson.JsonElement;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.apkdownload.logic.DownloadTask;
import com.evdalin.langyun_parent.activity.apkdownload.logic.Res;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 小游戏
 * ApkDownLoadActivity
 */

public class ApkDownLoadActivity extends BaseFragmentActivity {

    /**
     * Created in onCreate. The loader callbacks, updateDownloadProgress and onResume all assume it
     * exists.
     */
    LoadingFragment loadingFragment ;
    /**
     * Entries from successful loads are appended here, and its size gates the adapter refresh in
     * onResume.
     */
    List<Apk> apkList = new ArrayList<>();
    //获取小游戏
    KeyedLoader loadTask = new KeyedLoader("ApkDownLoadActivity.getResourcesApp") {
        // Filled by loadData and cleared in canLoad so a repeated start begins empty. It is copied
        // into apkList only in onSuccess.
        List<Apk> pendingApks = new ArrayList<>();
        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            pendingApks.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String fail = "";
            String timestamp = (System.currentTimeMillis() / 1000) + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(),AppUtils.getDeviceId2(),timestamp);
            ServerFeedBack feeds = ServerApi.getInstance().getResourcesApp("1","100",AppUtils.getCurrentUser().getUserId(),sign,timestamp);

            if (feeds.getStatus().equals("Success")) {
                // Each element of the data array is expected to be a JSON object and becomes one
                // Apk.
                for (JsonElement e : feeds.getData()) {
                  pendingApks.add(new Apk(e.getAsJsonObject()));
                }
            } else {
                // On failure the server's own message is returned as the error text. On success
                // fail stays "".
                fail = feeds.getMsg();
            }

            return fail;
        }

        @Override
        public void onError(Exception e) {
            Toast.makeText(ApkDownLoadActivity.this, "获取小游戏失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {
            apkList.addAll(pendingApks);
            // The whole accumulated list is handed over, and the fragment rebuilds every row from
            // it.
            loadingFragment.refreshList(apkList);
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * Forwards one task's state to the fragment, which redraws only that task's row and only if it
     * is on screen.
     */
    public void updateDownloadProgress(DownloadTask task){
        loadingFragment.updateItem(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_download);
        setTopBarTitle("小游戏");
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.colGreen0_64d9ba));
        setTopBarBackgroundColor(R.color.colGreen0_64d9ba);
        loadingFragment = new LoadingFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.layout_fragment, loadingFragment);
        fragmentTransaction.commit();
        Res.getInstance(this);
        //显示下载列表
        loadTask.start2(getMessageHandler());
    }



    @Override
    protected void onDestroy() {
        // The dialog covers pausing all downloads. A failure is printed, and finally always
        // dismisses the dialog so teardown continues to super.onDestroy.
        showLoading("安全退出,请稍候...", 20, false, false);
        try{
            loadingFragment.release();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            dismissLoading();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        //刷新Adapter
        if(apkList.size() > 0 && loadingFragment.getAdapter() != null){
            // Redraws rows when returning to the screen so download state changed meanwhile is
            // shown. This is skipped until a list has loaded.
            loadingFragment.getAdapter().notifyDataSetChanged();
        }
        super.onResume();
    }
}
