/*
 * Shows a list of downloadable APK tasks as rows whose text, progress bar and single button depend
 * on each task's download state, and forwards button and long-press actions to the
 * DownloadTaskManager singleton. setTasks must run before rows are useful: it stores the list and
 * registers a TaskDownloadListener with the manager for every unfinished task. Each listener
 * callback updates its task's fields, then posts either a full list refresh or, for progress
 * ticks, a call to the activity's updateDownloadProgress onto the UI thread. getView reuses rows
 * through a ViewHolder and rebinds text, visibility and click handlers on every call. The adapter
 * and its listeners share the task objects, so state set in a callback is what the next getView
 * draws.
 */
package com.evdalin.langyun_parent.activity.apkdownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.apkdownload.logic.DownloadListener;
import com.evdalin.langyun_parent.activity.apkdownload.logic.DownloadOpenFile;
import com.evdalin.langyun_parent.activity.apkdownload.logic.DownloadState;
import com.evdalin.langyun_parent.activity.apkdownload.logic.DownloadTask;
import com.evdalin.langyun_parent.activity.apkdownload.logic.DownloadTaskManager;

import java.util.ArrayList;
import java.util.List;

public class ApkDownloadAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Same object as context, cast to ApkDownLoadActivity; listeners use it for runOnUiThread and
     * the long-press menu.
     */
    private Activity activity;
    /**
     * Starts empty so getCount is 0 until setTasks replaces the whole list.
     */
    private List<DownloadTask> tasks = new ArrayList<>();

    public ApkDownloadAdapter(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context is an ApkDownLoadActivity, so the adapter
        // only works inside that activity.
        this.activity = (ApkDownLoadActivity) this.context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 格式化下载速度显示
     *
     * @param speed 速度(B/s)
     * @return 格式化后的速度字符 B/s、K/s 或 M/s
     */
    public String formatSpeed(long speed) {
        StringBuilder sb = new StringBuilder(50);
        // mb holds the speed divided by 1024 once, and the checks pick the unit from it: 512 gives
        // "512.00 B/s", 1536 gives 1.5 and "1.50 K/s", and 3145728 gives 3072, then "3.00 M/s".
        float mb = speed * 1.0F / 1024F;
        if (mb / 1024F < 1.0F) {
            if (mb < 1.0F) {
                sb.append(String.format("%1$.2f B/s", (float) speed));
            } else {
                sb.append(String.format("%1$.2f K/s", mb));
            }
        } else {
            sb.append(String.format("%1$.2f M/s", mb / 1024F));
        }

        return sb.toString();
    }

    /**
     * 格式化下载进度
     *
     * @param finishedSize 已完成下载的文件大小
     * @param totalSize    文件总大小
     * @return 格式化后的进度字符 K 或 M
     */
    public String formatProgress(long finishedSize, long totalSize) {
        StringBuilder sb = new StringBuilder(50);
        // The finished part switches to M at one mebibyte and the total part does the same, each
        // on its own, so 524288 of 2097152 yields "512.00 K / 2.00 M " with a trailing space.
        float mb1 = finishedSize * 1.0F / 1024F / 1024F;
        if (mb1 < 1.0F) {
            sb.append(String.format("%1$.2f K / ", finishedSize * 1.0F / 1024F));
        } else {
            sb.append(String.format("%1$.2f M / ", mb1));
        }
        float mb2 = totalSize * 1.0F / 1024F;
        if (mb2 / 1024F < 1.0F) {
            sb.append(String.format("%1$.2f K ", mb2));
        } else {
            sb.append(String.format("%1$.2f M ", mb2 / 1024F));
        }
        return sb.toString();
    }

    /**
     * 暂停所有正在下载的任务
     */
    public void pauseAllDownloads() {
        // Only DOWNLOADING tasks are asked to pause; their PAUSE state is set later by the
        // listener's onDownloadPause, not here.
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getDownloadState().equals(DownloadState.DOWNLOADING)) {
                DownloadTaskManager.getInstance(this.context).pauseDownload(tasks.get(i));
            }
        }
    }

    /**
     * 打开apk安装包
     *
     * @param task 任务实体
     */
    public void openApkFile(DownloadTask task) {
        // 通过Intent安装APK文件
        Intent intent = DownloadOpenFile.openFile(task.getFilePath() + "/" + task.getFileName());
        // The path is built as filePath + "/" + fileName; a null intent from
        // DownloadOpenFile.openFile shows a long toast asking for a new download instead of
        // starting anything.
        if (intent == null) {
            Toast.makeText(context, "找不到安装包,请尝试重新下载", Toast.LENGTH_LONG).show();
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 设置任务列表，并为未完成的任务重新注册监听
     *
     * @param tasks 任务列表
     */
    public void setTasks(List<DownloadTask> tasks) {
        // Each task's old listener is removed first, so calling setTasks again does not stack
        // listeners on the same task.
        for (DownloadTask task : tasks) {

            DownloadTaskManager.getInstance(this.context).removeListener(task);
            // FINISHED tasks get no listener; every other task does, so later state changes
            // refresh the list.
            if (!task.getDownloadState().equals(DownloadState.FINISHED)) {
                if (task.getDownloadState().equals(DownloadState.DOWNLOADING)) {
                    // A task still recorded as DOWNLOADING when the list is set is drawn as
                    // FAILED, which gives its row the retry button that calls continueDownload.
                    task.setDownloadState(DownloadState.FAILED);
                }
                DownloadTaskManager
                        .getInstance(this.context)
                        .registerListener(task, new TaskDownloadListener(task));
            }
        }
        // The caller's list is kept by reference, not copied, and getView reads it on every bind.
        this.tasks = tasks;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a row, not a particular task.
        return position;
    }

    /**
     * Bound to one task; each callback sets that task's state on the calling thread and posts only
     * the view work to the UI thread through the activity.
     */
    class TaskDownloadListener implements DownloadListener {
        private DownloadTask task;

        public TaskDownloadListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onDownloadFail() {
            this.task.setDownloadState(DownloadState.FAILED);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadFinish(String filePath) {
            this.task.setDownloadState(DownloadState.FINISHED);
            // Finished size is forced to the total and percent to 100 so the row shows a full bar
            // whatever the last progress tick was.
            this.task.setFinishedSize(this.task.getTotalSize());
            this.task.setPercent(100);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadPause() {
            // Pause and stop, in onDownloadStop below, both map to PAUSE, so getView shows the
            // same "继续" button for either.
            this.task.setDownloadState(DownloadState.PAUSE);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadProgress(long finishedSize, long totalSize, long speed) {
            this.task.setDownloadState(DownloadState.DOWNLOADING);
            this.task.setFinishedSize(finishedSize);
            this.task.setTotalSize(totalSize);
            // Integer percent from the sizes: 512 of 2048 gives 25; a totalSize of 0 throws
            // ArithmeticException from the long division.
            this.task.setPercent((int) (finishedSize * 100 / totalSize));
            this.task.setSpeed(speed);
            // Progress ticks skip notifyDataSetChanged and hand the task to the activity's
            // updateDownloadProgress instead.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ApkDownLoadActivity)context).updateDownloadProgress(task);
                }
            });
        }

        @Override
        public void onDownloadStart() {
            // INITIALIZE has no case in getView, so after a start callback the row is drawn by the
            // default branch.
            this.task.setDownloadState(DownloadState.INITIALIZE);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadStop() {
            this.task.setDownloadState(DownloadState.PAUSE);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final DownloadTask task = this.tasks.get(position);
        if (convertView == null) {
            // Rows are inflated with no parent; the holder below is built once per row view and
            // kept as its tag.
            convertView = this.inflater.inflate(R.layout.item_apkdownload_loading, null);

            holder = new ViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.layout_progress);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.layout_detail);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.downCountView = (TextView) convertView.findViewById(R.id.tv_down_count);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.progressTextView = (TextView) convertView.findViewById(R.id.tv_progerss);
            holder.downButton = (Button) convertView.findViewById(R.id.btn_down);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            // Matches the 0 to 100 range of the task percent.
            holder.progressBar.setMax(100);

            // The listener is attached only when the row view is created; it acts on the task of
            // the row's latest bind (holder.task), since the view may be recycled.
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reads holder.task at press time, so the menu acts on whatever task the
                    // reused row shows now.
                    final DownloadTask task = holder.task;


                    ItemOptFragment.show((ApkDownLoadActivity) activity, new ItemOptFragment.ItemOptListener() {
                        @Override
                        public void onRestart() {
                            // Restart removes the stored task and its file, resets the task to
                            // INITIALIZE with no finished bytes, attaches a fresh listener and
                            // starts again; the indeterminate bar stays until a callback triggers
                            // a redraw.
                            holder.downButton.setEnabled(false);
                            holder.progressLayout.setVisibility(View.VISIBLE);
                            holder.detailLayout.setVisibility(View.GONE);
                            holder.progressBar.setIndeterminate(true);
                            DownloadTaskManager.getInstance(context).deleteDownloadTask(task);
                            DownloadTaskManager.getInstance(context).deleteDownloadTaskFile(task);
                            DownloadTaskManager.getInstance(context).removeListener(task);
                            task.setDownloadState(DownloadState.INITIALIZE);
                            task.setFinishedSize(0);
                            DownloadTaskManager.getInstance(context).registerListener(task, new TaskDownloadListener(task));
                            DownloadTaskManager.getInstance(context).startDownload(task);

                        }

                        @Override
                        public void onDelete() {
                            // Delete does the same reset without starting, and the refresh redraws
                            // the row in the default branch; the task stays in the list.
                            DownloadTaskManager.getInstance(context).deleteDownloadTask(task);
                            DownloadTaskManager.getInstance(context).deleteDownloadTaskFile(task);
                            DownloadTaskManager.getInstance(context).removeListener(task);
                            task.setDownloadState(DownloadState.INITIALIZE);
                            task.setFinishedSize(0);
                            DownloadTaskManager.getInstance(context).registerListener(task, new TaskDownloadListener(task));
                            ApkDownloadAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's tag is the task URL, replaced on each bind.
        holder.itemLayout.setTag(task.getUrl());
        holder.task = task;

        //显示缩略图
        if (!"".equals(task.getThumbnail())) {
            Glide.with(this.context)
                    .load(task.getThumbnail())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .centerCrop()
                    .into(holder.icon);
        }

        holder.nameView.setText(task.getTitle());
        holder.descView.setText(task.getDescription());
        // Click handlers disable the button; rebinding turns it back on, so a task's next refresh
        // after a click re-enables it.
        holder.downButton.setEnabled(true);
        // States without a case, such as INITIALIZE, fall to default and show the download
        // details.
        switch (task.getDownloadState()) {

            case DOWNLOADING:
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.detailLayout.setVisibility(View.GONE);
                holder.progressTextView.setText(formatProgress(task.getFinishedSize(), task.getTotalSize()));
                // A percent of 0 leaves the bar's current progress as it is.
                if (task.getPercent() > 0) {
                    holder.progressBar.setProgress(task.getPercent());
                }
                holder.progressBar.setIndeterminate(false);
                holder.statusView.setText(formatSpeed(task.getSpeed()));
                holder.downButton.setText("暂停");
                // Handlers are replaced on every bind so they capture the task of this position,
                // not of an earlier bind of the row.
                holder.downButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        holder.downButton.setEnabled(false);
                        holder.progressBar.setIndeterminate(true);
                        // The row changes only when the manager calls onDownloadPause or
                        // onDownloadStop on the listener.
                        DownloadTaskManager.getInstance(context).pauseDownload(task);
                    }
                });
                break;
            case FINISHED:
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.detailLayout.setVisibility(View.GONE);
                holder.progressTextView.setText(formatProgress(task.getFinishedSize(), task.getTotalSize()));
                // Filled to getMax, which is 100.
                holder.progressBar.setProgress(holder.progressBar.getMax());
                holder.progressBar.setIndeterminate(false);
                holder.statusView.setText(formatSpeed(0));
                holder.statusView.setText("已完成");
                holder.downButton.setText("安装");

                holder.downButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApkFile(task);
                    }
                });
                break;
            case PAUSE:
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.detailLayout.setVisibility(View.GONE);
                holder.progressTextView.setText(formatProgress(task.getFinishedSize(), task.getTotalSize()));

                // Percent is recomputed from the sizes here rather than taken from getPercent:
                // 1048576 of 4194304 gives 25.
                int percent_ = (int) (task.getFinishedSize() * 100 / task.getTotalSize());
                if (percent_ >= 0) {
                    holder.progressBar.setProgress(percent_);
                }

                holder.progressBar.setIndeterminate(false);
                holder.statusView.setText("已暂停");
                holder.downButton.setText("继续");
                holder.downButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        holder.downButton.setEnabled(false);
                        holder.progressBar.setIndeterminate(true);
                        // Resumes from the paused point; the listener's next callback redraws the
                        // row.
                        DownloadTaskManager.getInstance(context).continueDownload(task);
                    }
                });
                break;
            case FAILED:
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.detailLayout.setVisibility(View.GONE);
                holder.progressTextView.setText(formatProgress(task.getFinishedSize(), task.getTotalSize()));
                // The bar resets to 0 while the text above still shows the sizes reached before
                // the failure.
                holder.progressBar.setProgress(0);
                holder.progressBar.setIndeterminate(false);
                holder.statusView.setText("下载失败");
                holder.downButton.setText("重试");
                holder.downButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        holder.downButton.setEnabled(false);
                        holder.progressBar.setIndeterminate(true);
                        // Retry uses continueDownload, the same call as resuming a pause, not
                        // startDownload.
                        DownloadTaskManager.getInstance(context).continueDownload(task);
                    }
                });
                break;
            default:
                holder.progressLayout.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.VISIBLE);
                // The count is shown followed by "次下载".
                holder.downCountView.setText(String.valueOf(task.getDownLoadCount()) + "次下载");
                // Size in mebibytes to two places: 5242880 bytes gives "5.00M".
                holder.sizeView.setText(String.format("%1$.2fM", task.getTotalSize() * 1.0F / 1024F / 1024F));
                holder.downButton.setText("下载");
                holder.downButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        holder.downButton.setEnabled(false);
                        holder.progressLayout.setVisibility(View.VISIBLE);
                        holder.detailLayout.setVisibility(View.GONE);
                        holder.progressBar.setIndeterminate(true);
                        // This row's later updates depend on the listener registered in setTasks
                        // or on restart.
                        DownloadTaskManager.getInstance(context).startDownload(task);
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Caches the row's views plus the task last bound to it, which the long-press menu reads.
     */
    private static class ViewHolder {
        DownloadTask task;
        RelativeLayout itemLayout;
        RelativeLayout progressLayout;
        LinearLayout detailLayout;
        ImageView icon;
        TextView nameView;
        TextView descView;
        TextView downCountView;
        TextView sizeView;
        TextView progressTextView;
        TextView statusView;
        ProgressBar progressBar;
        Button downButton;
    }
}
