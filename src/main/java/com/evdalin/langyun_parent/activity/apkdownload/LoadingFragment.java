/*
 * Lists games as download tasks in a pull-to-refresh list with pulling turned off. refreshList
 * merges server entries with tasks DownloadTaskManager already knows, matching by URL: existing
 * tasks are reused and new ones created for the rest. updateItem redraws one visible row in place
 * without rebinding the whole list. release pauses every download through the adapter.
 */
package com.evdalin.langyun_parent.activity.apkdownload;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.util.RandomUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.apkdownload.logic.DownloadTask;
import com.evdalin.langyun_parent.activity.apkdownload.logic.DownloadTaskManager;

import java.util.ArrayList;
import java.util.List;

public class LoadingFragment extends  Fragment {
    /**
     * Fixed folder on external storage for downloads. Each new task gets a random 10-character
     * name plus ".apk".
     */
    private static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/ApkDownLoad";
    private View rootView;
    private PullToRefreshListView listView;
    private ApkDownloadAdapter adapter;
    /**
     * In-progress tasks followed by finished ones, as read from the manager. It is replaced on
     * each refreshList.
     */
    List<DownloadTask> tasks = new ArrayList<>();
    /**
     * Built fresh in updateItem from a found row, not stored as a tag.
     */
    private class ItemViewHolder {
        RelativeLayout progressLayout;//下载中的进度条layout
        LinearLayout detailLayout;//非下载中 状态的layout
        TextView statusText;//状态
        TextView progressText;//进度 n%状态
        Button downButton;//下载按钮
        ProgressBar progressBar;//进度条
    }
    
    
    //创建下载任务
    private DownloadTask createDownloadTask(Apk apk){
        // Copies the Apk's fields into the task. appId uses string concatenation, so a null id
        // becomes "null".
        DownloadTask task = new DownloadTask(apk.getUrl(), apk.getAppKey(), downloadDir, RandomUtils.randomString(10) + ".apk",
                apk.getName(), apk.getIcon(), apk.getInfo());
        task.setDate(apk.getDate());
        task.setAppId(apk.getId() + "");
        task.setTotalSize(apk.getSize());
        task.setDownLoadCount(apk.getDownloadCount());

        return task;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and initialised only once and then reused across onCreateView
        // calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_apkdownload_loading, null);
            initViews(rootView);
        }


        // 缓存的rootView需要判断是否已经被加了parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView may still be attached to its old container. It is detached so it can
        // be returned and added again.
        if (parent != null) {
            parent.removeView(rootView);
        }


        return rootView;
    }


    /**
     * 更新某个条目
     *
     */
    public void updateItem(final DownloadTask task) {
        // Tasks with an empty URL are ignored, since the URL is the tag used to find the row.
        if(task != null && !task.getUrl().equals("")) {
            try {
                    // Relies on each row being tagged with its task's URL. A row scrolled off
                    // screen has no view, so nothing happens.
                    final View view = listView.findViewWithTag(task.getUrl());
                    if (view == null) {
                        return;
                    }
                    LoadingFragment.ItemViewHolder holder = new LoadingFragment.ItemViewHolder();
                    holder.progressLayout = (RelativeLayout) view.findViewById(R.id.layout_progress);
                    holder.detailLayout = (LinearLayout) view.findViewById(R.id.layout_detail);
                    holder.statusText = (TextView) view.findViewById(R.id.tv_status);
                    holder.progressText = (TextView) view.findViewById(R.id.tv_progerss);
                    holder.downButton = (Button) view.findViewById(R.id.btn_down);
                    holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                    // Only the downloading state is redrawn here. Other states wait for the
                    // adapter's next full bind.
                    switch (task.getDownloadState()) {

                        case DOWNLOADING:
                            holder.progressLayout.setVisibility(View.VISIBLE);
                            holder.detailLayout.setVisibility(View.GONE);
                            // 下载进度
                            holder.progressText.setText(adapter.formatProgress(task.getFinishedSize(), task.getTotalSize()));
                            // A percent of 0 leaves the bar's current value in place.
                            if (task.getPercent() > 0) {
                                holder.progressBar.setProgress(task.getPercent());
                            }
                            holder.progressBar.setIndeterminate(false);
                            // 下载状态
                            holder.statusText.setText(adapter.formatSpeed(task.getSpeed()));
                            //下载按钮状态
                            holder.downButton.setText("暂停");
                            holder.downButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The bar spins until the next progress update redraws the
                                    // row.
                                    holder.progressBar.setIndeterminate(true);
                                    DownloadTaskManager.getInstance(getActivity()).pauseDownload(task);
                                }
                            });
                            break;
                        default:
                            break;
                    }
            }catch (Exception e){
                // Errors during a single-row redraw are printed and never reach the caller.
                e.printStackTrace();
            }
        }


    }


    /**
     * 刷新列表
     * @param list
     */
    public void refreshList(List<Apk> list){
        // Known tasks are gathered each time, so URL matching sees both active and completed
        // downloads.
        tasks = DownloadTaskManager.getInstance(getContext()).getDownloadingTask();
        tasks.addAll(DownloadTaskManager.getInstance(getContext()).getFinishedDownloadTask());
        List<DownloadTask> downloadTasks = new ArrayList<>();
        // When no tasks exist yet, every entry gets a fresh task.
        if(tasks.size() == 0){
            for(Apk apk : list) {
                downloadTasks.add(createDownloadTask(apk));
            }
        }else {
            for (int i = 0; i < list.size(); i++) {
                // The first task with the same URL is reused and its app id refreshed. A new task
                // is created only when the last task is checked without a match. Example: list
                // [A,B] with tasks [B] gives A no match at m=0, which is the last index, so a new
                // task is made; B matches, so the result is [newA, B].
                for (int m = 0; m < tasks.size(); m++) {

                    if (list.get(i).getUrl().equals(tasks.get(m).getUrl())) {
                        tasks.get(m).setAppId(list.get(i).getId() + "");//设置id
                        downloadTasks.add(tasks.get(m));
                        break;
                    } else {
                        if (m == tasks.size() - 1) {//初次添加时
                            downloadTasks.add(createDownloadTask(list.get(i)));
                        }
                    }

                }
            }
        }

        // The adapter's rows are replaced in server-list order.
        adapter.setTasks(downloadTasks);

    }

    /**
     * 释放资源
     */
    public void release(){
        // Pauses all downloads through the adapter. The activity calls this from onDestroy.
        adapter.pauseAllDownloads();
    }

    /**
     * 初始化控件
     *
     */
    public void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // Pulling is disabled, so the widget acts as a plain list that shows the empty layout when
        // there are no rows.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setEmptyView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_empty_content, null));
        adapter = new ApkDownloadAdapter(getContext());
        listView.setAdapter(adapter);
    }




    public ApkDownloadAdapter getAdapter(){
        return adapter;
    }


}
