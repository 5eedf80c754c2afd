/*
 * Loading and top-bar base for FragmentActivity screens, working like the plain activity base: one
 * Handler made in onCreate carries string-hashCode codes with a loader key in arg1 from timeout or
 * cancel to FAIL, from FAIL or SUCCESS to FINISH, and from FINISH to DISMISS, which closes the
 * dialog and drops pending timeouts. Loaders are kept in AppState.runningLoaders and get onError
 * or onSuccess, then onDismiss, along that flow. getMessageHandler and getHandler expose the same
 * handler so fragments can post codes, and onMessageHandled sees every message after its built-in
 * step.
 */
package com.example.lx.commlib.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.example.lx.commlib.AppState;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.ResourceIds;
import com.example.lx.commlib.view.LoadingDialog;
import com.example.lx.commlib.view.TopCtrlBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有FragmentActivity的基类
 *
 */
public class BaseFragmentActivity extends FragmentActivity {
    // 屏幕加载框
    protected LoadingDialog loadingDialog;
    // 消息队列
    protected Handler messageHandler = null;
    // 延时操作Handler
    private Handler delayHandler = new Handler();
    // 顶部栏
    private TopCtrlBar topCtrlBar;
    // 左侧点击监听器
    private OnLeftClickListener leftClickListener = null;
    // 右侧点击监听器
    private OnRightClickListener rightClickListener = null;

    /**
     * Dialog options apply only when the dialog is first built; later calls queue a text change
     * instead.
     */
    private void showLoadingDialog(CharSequence loadingMsg, boolean needCancelBtn, boolean touchOutSideCancel) {
        // A null message becomes the generic in-progress string resource.
        if (loadingMsg == null)
            loadingMsg = getString(ResourceIds.string.opt_going);
        // 创建或更新loading对话框
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, needCancelBtn, touchOutSideCancel, loadingMsg, null);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // CANCEL is sent empty, so its FAIL carries key 0 and onError gets null.
                    messageHandler.sendEmptyMessage("LOADING_CANCEL".hashCode());
                }
            });
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal is echoed back as DISMISS so pending timeouts are cleared.
                    messageHandler.sendEmptyMessage("LOADING_DISMISS".hashCode());
                }
            });
        } else {
            // Queued before the show below, so when it runs the dialog is visible and the text is
            // applied.
            updateLoadingText(loadingMsg);
        }
        // Empty branch: a dialog already visible is not shown again.
        if (loadingDialog.isShowing()) {
        } else {
            loadingDialog.show();
        }
    }

    private void scheduleTimeout(int delayInSeconds) {
        // A non-positive timeout becomes 20 seconds; e.g. 8 posts the timeout after 8000 ms.
        if (delayInSeconds <= 0)
            delayInSeconds = 20;
        // 反馈超时消息
        Runnable timeOut = new Runnable() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage("LOADING_TIME_OUT".hashCode());
            }
        };
        // Timeouts accumulate, one per showLoading call; DISMISS and CANCEL clear all of them at
        // once.
        delayHandler.postDelayed(timeOut, delayInSeconds * 1000);
    }

    private Handler createMessageHandler() {
        // Built in onCreate, so it is bound to the main looper; each step posts the next code
        // instead of calling it.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == "LOADING_UPDATE_TEXT".hashCode()) {
                    // Without a dialog the text waits for showLoading, which creates the dialog
                    // with its listeners and the text.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.setMessage(msg.obj.toString());
                    }
                } else if (msg.what == "LOADING_TIME_OUT".hashCode()) {
                    Message message = new Message();
                    message.what = "LOADING_EXCEPTION".hashCode();
                    // The FAIL it leads to targets the loader still running on this screen's handler.
                    message.arg1 = KeyedLoader.runningKeyOn(messageHandler);
                    // The exception text is the timeout resource string.
                    message.obj = new Exception(getApplicationContext().getString(ResourceIds.string.opt_timeOut));
                    messageHandler.sendMessage(message);
                } else if (msg.what == "LOADING_EXCEPTION".hashCode()) {
                    // EXCEPTION only relays to FAIL with arg1 and obj kept, so any error report
                    // shares the timeout path.
                    Message message = new Message();
                    message.what = "LOADING_FAIL".hashCode();
                    message.arg1 = msg.arg1;
                    message.obj = msg.obj;
                    messageHandler.sendMessage(message);
                } else if (msg.what == "LOADING_CANCEL".hashCode()) {
                    // Timeouts are cleared first so a late one cannot add a second FAIL.
                    delayHandler.removeCallbacksAndMessages(null);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }

                    // obj is left null, so the loader's onError sees null for a cancel.
                    Message message = new Message();
                    message.what = "LOADING_FAIL".hashCode();
                    message.arg1 = msg.arg1;
                    messageHandler.sendMessage(message);
                } else {
                    // A missing key skips the callback, but FINISH is still posted, so the dialog
                    // always gets closed.
                    if (msg.what == "LOADING_FAIL".hashCode()) {
                        if (AppState.runningLoaders.containsKey(msg.arg1)) {
                            // Values that are not Exceptions become a null argument to onFail.
                            if (msg.obj != null && msg.obj instanceof Exception)
                                AppState.runningLoaders.get(msg.arg1).onError((Exception) msg.obj);
                            else
                                AppState.runningLoaders.get(msg.arg1).onError((Exception) null);
                        }

                        // 还原消息循环
                        Message message = new Message();
                        message.what = "LOADING_FINISH".hashCode();
                        message.arg1 = msg.arg1;
                        messageHandler.sendMessage(message);
                    } else if (msg.what == "LOADING_SUCCESS".hashCode()) {
                        if (AppState.runningLoaders.containsKey(msg.arg1)) {
                            // onDismiss for this loader comes later, when FINISH is handled.
                            AppState.runningLoaders.get(msg.arg1).onSuccess();
                        }

                        // 还原消息循环
                        Message message = new Message();
                        message.what = "LOADING_FINISH".hashCode();
                        message.arg1 = msg.arg1;
                        messageHandler.sendMessage(message);
                    } else if (msg.what == "LOADING_FINISH".hashCode()) {
                        if (AppState.runningLoaders.containsKey(msg.arg1)) {
                            // Callback first, then removal; a repeated FINISH for the same key
                            // then only closes the dialog.
                            AppState.runningLoaders.get(msg.arg1).onDismiss();

                            synchronized (AppState.runningLoaders) {
                                AppState.runningLoaders.remove(msg.arg1);
                            }
                        }

                        messageHandler.sendEmptyMessage("LOADING_DISMISS".hashCode());
                        onMessageHandled(msg);
                        super.handleMessage(msg);
                        // Early return keeps the shared tail below from calling onMessageHandled
                        // twice.
                        return;
                    } else if (msg.what == "LOADING_DISMISS".hashCode()) {
                        delayHandler.removeCallbacksAndMessages(null);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                    onMessageHandled(msg);
                    super.handleMessage(msg);
                    return;
                }
                // Reached by the first four codes; every handled message calls the hook once.
                onMessageHandled(msg);
                super.handleMessage(msg);
            }
        };
    }

    private void initTopBar() {
        // Single lazy lookup; the first caller also binds the clicks.
        if (topCtrlBar == null) {
            topCtrlBar = (TopCtrlBar) findViewById(ResourceIds.id.topCtrlBar);
            bindTopBarClicks();
        }
    }

    /**
     * 绑定TopBar点击事件
     *
     */
    private void bindTopBarClicks() {
        // Left click falls back to back navigation; right click is ignored without a listener.
        topCtrlBar.setITopBarClick(new TopCtrlBar.ITopBarClickListener() {
            @Override
            public void onLeftClick() {
                if (leftClickListener != null)
                    leftClickListener.onClick();
                else
                    BaseFragmentActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                if (rightClickListener != null)
                    rightClickListener.onClick();
            }
        });
    }

    /**
     * Subclass hook, which also receives codes the base does not know.
     */
    protected void onMessageHandled(Message message) {
    }

    protected void setRightClickListener(OnRightClickListener onRightClickListener) {
        this.rightClickListener = onRightClickListener;
    }

    /**
     * 更新メッセージを設定する
     */
    public void updateLoadingText(CharSequence msgTxt) {
        // Posting lets any thread change the text; it appears only while the dialog is visible.
        Message msg = new Message();
        msg.what = "LOADING_UPDATE_TEXT".hashCode();
        msg.obj = msgTxt;
        messageHandler.sendMessage(msg);
    }

    /**
     * Requires onCreate to have run; overTimeSec is in seconds, 0 or less meaning 20.
     */
    public void showLoading(CharSequence loadingMsg, int overTimeSec, boolean needCancelBtn, boolean touchOutSideCancel) {
        showLoadingDialog(loadingMsg, needCancelBtn, touchOutSideCancel);
        scheduleTimeout(overTimeSec);
    }

    protected void setTopBarTitle(String titleText) {
        initTopBar();
        topCtrlBar.setTitle(titleText);
    }

    protected void setTopBarRightText(String rText) {
        initTopBar();
        topCtrlBar.setRText(rText);
    }

    protected void setTopBarBackgroundColor(int colorId) {
        initTopBar();
        // colorId is a resource id, turned into a color value here.
        topCtrlBar.getLayout_topCtrlBar().setBackgroundColor(getResources().getColor(colorId));
    }

    @Override
    public void finish() {
        // 屏幕加载框清除
        dismissLoading();
        super.finish();

        // dismissLoading only queued DISMISS; the slide-out transition is set right after
        // super.finish.
        overridePendingTransition(ResourceIds.anim.move_left_in_activity, ResourceIds.anim.move_right_out_activity);
    }

    public interface OnLeftClickListener {
        void onClick();
    }

    public interface OnRightClickListener {
        void onClick();
    }

    /**
     * Both getters return the same handler, which stays null until onCreate.
     */
    public Handler getMessageHandler() {
        return messageHandler;
    }

    public Handler getHandler() {
        return messageHandler;
    }

    public void dismissLoading() {
        // Queued, so it runs after steps already waiting and can be called off the main thread.
        messageHandler.sendEmptyMessage("LOADING_DISMISS".hashCode());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messageHandler starts null, so subclass loading calls need this to have run.
        messageHandler = createMessageHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Umeng session tracking, paired with onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The top bar is bound once the subclass's layout exists.
        initTopBar();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Starting another screen slides it in from the right, opposite to finish.
        overridePendingTransition(ResourceIds.anim.move_right_in_activity, ResourceIds.anim.move_left_out_activity);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(ResourceIds.anim.move_right_in_activity, ResourceIds.anim.move_left_out_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(ResourceIds.anim.move_right_in_activity, ResourceIds.anim.move_left_out_activity);
    }
}
