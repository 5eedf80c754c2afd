/*
 * Base activity that runs a loading dialog and loader callbacks through one Handler made in
 * onCreate, wires a top bar lazily, adds slide transitions and reports sessions to Umeng
 * analytics. showLoading shows or re-labels the dialog and posts a timeout on delayHandler; later
 * steps travel as messages whose what is a string's hashCode and whose arg1 is a loader key.
 * Timeout and cancel lead to FAIL; FAIL and SUCCESS lead to FINISH, which calls the loader's
 * onDismiss, drops it from AppState.runningLoaders and sends DISMISS to close the dialog and clear
 * timeouts. Every message ends at onMessageHandled, so subclasses can handle codes of their own.
 */
package com.example.lx.commlib.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.lx.commlib.AppState;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.ResourceIds;
import com.example.lx.commlib.view.LoadingDialog;
import com.example.lx.commlib.view.TopCtrlBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends Activity {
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
     * Only the first call builds the dialog, so needCancelBtn and touchOutSideCancel take effect
     * once; later calls only queue a text update. The dialog's cancel and dismiss are turned into
     * CANCEL and DISMISS messages so both run through the handler chain.
     */
    private void showLoadingDialog(CharSequence loadingMsg, boolean needCancelBtn, boolean touchOutSideCancel) {
        // A null message falls back to the generic in-progress string resource.
        if (loadingMsg == null)
            loadingMsg = getString(ResourceIds.string.opt_going);

        // 创建或更新loading对话框
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, needCancelBtn, touchOutSideCancel, loadingMsg, null);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Sent with no arg1, so CANCEL and the FAIL it leads to carry key 0.
                    messageHandler.sendEmptyMessage("LOADING_CANCEL".hashCode());
                }
            });
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, whether by the user or by code, routes to DISMISS, which also
                    // clears pending timeouts.
                    messageHandler.sendEmptyMessage("LOADING_DISMISS".hashCode());
                }
            });
        } else {
            // The update is queued, not applied, so it runs after show below and finds the dialog
            // showing.
            updateLoadingText(loadingMsg);
        }

        // A dialog already on screen is left as is, so show is not called twice.
        if (loadingDialog.isShowing())
            return;
        loadingDialog.show();
    }

    /**
     * 创建消息处理器
     */
    private Handler createMessageHandler() {
        // Built in onCreate, so it runs on the main looper; each branch answers one code by
        // posting the next code instead of calling it, so every step returns to the queue before
        // the next.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 更新Loading文字
                if (msg.what == "LOADING_UPDATE_TEXT".hashCode()) {
                    // Without a dialog the text waits for showLoading, which creates the dialog
                    // with its listeners and the text.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.setMessage(msg.obj.toString());
                    }
                }
                // Loading超时
                else if (msg.what == "LOADING_TIME_OUT".hashCode()) {
                    Message message = new Message();
                    message.what = "LOADING_EXCEPTION".hashCode();
                    // It reaches FAIL with the key of the loader still running on this screen's
                    // handler.
                    message.arg1 = KeyedLoader.runningKeyOn(messageHandler);
                    // The timeout string from resources becomes the Exception that the loader's
                    // onError receives.
                    message.obj = new Exception(getApplicationContext().getString(ResourceIds.string.opt_timeOut));
                    messageHandler.sendMessage(message);
                } else if (msg.what == "LOADING_EXCEPTION".hashCode()) {
                    // EXCEPTION only relays to FAIL with arg1 and obj kept, so any error posted
                    // with a key and an Exception follows the same path as a timeout.
                    Message message = new Message();
                    message.what = "LOADING_FAIL".hashCode();
                    message.arg1 = msg.arg1;
                    message.obj = msg.obj;
                    messageHandler.sendMessage(message);
                } else if (msg.what == "LOADING_CANCEL".hashCode()) {
                    // Clearing delayHandler first keeps a pending timeout from posting a second
                    // FAIL after this one.
                    delayHandler.removeCallbacksAndMessages(null);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }

                    // obj is not copied, so a cancel reaches the loader's onError as a null error.
                    Message message = new Message();
                    message.what = "LOADING_FAIL".hashCode();
                    message.arg1 = msg.arg1;
                    messageHandler.sendMessage(message);
                } else {
                    // FAIL and SUCCESS look the loader up by arg1; a key no longer in
                    // runningLoaders skips the callback but still posts FINISH, so the dialog
                    // closes anyway.
                    if (msg.what == "LOADING_FAIL".hashCode()) {
                        if (AppState.runningLoaders.containsKey(msg.arg1)) {
                            // Any obj that is not an Exception is passed to onFail as null.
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
                            // Only onSuccess runs here; onDismiss follows when FINISH is handled.
                            AppState.runningLoaders.get(msg.arg1).onSuccess();
                        }

                        // 还原消息循环
                        Message message = new Message();
                        message.what = "LOADING_FINISH".hashCode();
                        message.arg1 = msg.arg1;
                        messageHandler.sendMessage(message);
                    } else if (msg.what == "LOADING_FINISH".hashCode()) {
                        // onDismiss runs before removal; once the key is removed, a repeated
                        // FINISH or FAIL for it only closes the dialog.
                        if (AppState.runningLoaders.containsKey(msg.arg1)) {
                            AppState.runningLoaders.get(msg.arg1).onDismiss();

                            synchronized (AppState.runningLoaders) {
                                AppState.runningLoaders.remove(msg.arg1);
                            }
                        }

                        // FINISH always ends with DISMISS, so the dialog closes and timeouts clear
                        // even when the key was unknown.
                        messageHandler.sendEmptyMessage("LOADING_DISMISS".hashCode());
                        onMessageHandled(msg);
                        super.handleMessage(msg);
                        // Returning here keeps the shared tail at the end from calling
                        // onMessageHandled a second time.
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

                // Reached by the first four codes; every message, known or not, calls the hook
                // exactly once before default handling.
                onMessageHandled(msg);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 初始化顶部栏
     */
    private void initTopBar() {
        // The bar is looked up and its clicks bound only on first use, from onStart or a setter;
        // after that the cached view is reused.
        if (topCtrlBar == null) {
            topCtrlBar = (TopCtrlBar) findViewById(ResourceIds.id.topCtrlBar);
            bindTopBarClicks();
        }
    }

    /**
     * Subclass hook, called for every message after the built-in step for its code has run,
     * including codes the base does not know.
     */
    protected void onMessageHandled(Message message) {
    }

    /**
     * 延时处理
     *
     * @param delayInSeconds 延时时长（秒）
     */
    private void scheduleTimeout(int delayInSeconds) {
        // Zero or negative means the default of 20 seconds, so showLoading(msg, 0, ...) times out
        // after 20000 ms.
        if (delayInSeconds <= 0)
            delayInSeconds = 20;

        // 反馈超时消息
        Runnable timeOut = new Runnable() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage("LOADING_TIME_OUT".hashCode());
            }
        };
        // Seconds become milliseconds, e.g. 15 gives 15000. Each showLoading posts one more
        // timeout; removeCallbacksAndMessages on DISMISS or CANCEL drops them all together.
        delayHandler.postDelayed(timeOut, delayInSeconds * 1000);
    }

    /**
     * 绑定TopBar点击事件
     */
    private void bindTopBarClicks() {
        // Left click falls back to back navigation when no listener is set; right click does
        // nothing without one.
        topCtrlBar.setITopBarClick(new TopCtrlBar.ITopBarClickListener() {
            @Override
            public void onLeftClick() {
                if (leftClickListener != null)
                    leftClickListener.onClick();
                else
                    BaseActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                if (rightClickListener != null)
                    rightClickListener.onClick();
            }
        });
    }

    public interface OnLeftClickListener {
        void onClick();
    }

    public interface OnRightClickListener {
        void onClick();
    }

    /**
     * Forces the lazy lookup so callers get the bar even before onStart.
     */
    public TopCtrlBar getTopCtrlBar() {
        initTopBar();
        return topCtrlBar;
    }

    /**
     * 设置 "请重试" 点击事件
     *
     * @param onClickListener 点击监听器
     */
    protected void setTryAgainListener(View.OnClickListener onClickListener) {
        // Searched in the whole content view on each call; layouts without the retry button are
        // ignored.
        View tryBtnView = BaseActivity.this.findViewById(ResourceIds.id.btn_tryAgain);
        if (tryBtnView != null)
            tryBtnView.setOnClickListener(onClickListener);
    }

    protected void setRightClickListener(OnRightClickListener onRightClickListener) {
        this.rightClickListener = onRightClickListener;
    }

    /**
     * 更新メッセージを設定する
     */
    public void updateLoadingText(CharSequence msgTxt) {
        // Posting lets any thread call this; the text is applied only while the dialog is showing.
        Message msg = new Message();
        msg.what = "LOADING_UPDATE_TEXT".hashCode();
        msg.obj = msgTxt;
        messageHandler.sendMessage(msg);
    }

    /**
     * Needs onCreate to have run, since messageHandler is null before it. overTimeSec is in
     * seconds, 0 or less meaning 20.
     */
    public void showLoading(CharSequence loadingMsg, int overTimeSec, boolean needCancelBtn, boolean touchOutSideCancel) {
        showLoadingDialog(loadingMsg, needCancelBtn, touchOutSideCancel);
        scheduleTimeout(overTimeSec);
    }

    protected void setTopBarTitle(String titleText) {
        initTopBar();
        topCtrlBar.setTitle(titleText);
    }

    /**
     * Takes a View visibility constant such as View.GONE; a layout without the loading view is
     * ignored.
     */
    protected void setLoadingVisibility(int loadingVisibility) {
        View loadingView = findViewById(ResourceIds.id.layout_loading);
        if (loadingView != null)
            loadingView.setVisibility(loadingVisibility);
    }

    /**
     * 直接finish，不再走BaseActivity的finish中的逻辑
     */
    public void finishDirectly() {
        // Skips the DISMISS post and the slide-out transition that finish adds.
        super.finish();
    }

    protected void setNetErrorVisibility(int netErrorVisibility) {
        View netErrorView = findViewById(ResourceIds.id.layout_netError);
        if (netErrorView != null)
            netErrorView.setVisibility(netErrorVisibility);
    }

    protected void setTopBarRightText(String rText) {
        initTopBar();
        topCtrlBar.setRText(rText);
    }

    public void dismissLoading() {
        // Posted rather than done directly, so it can be called off the main thread and runs after
        // messages already queued.
        messageHandler.sendEmptyMessage("LOADING_DISMISS".hashCode());
    }

    protected void setTopBarBackgroundColor(int colorId) {
        initTopBar();
        // colorId is a color resource id, resolved through getResources before it is applied.
        topCtrlBar.getLayout_topCtrlBar().setBackgroundColor(getResources().getColor(colorId));
    }

    protected void setTopBarLeftIconVisibility(int visibility) {
        initTopBar();
        topCtrlBar.setLIconVisibility(visibility);
    }

    @Override
    public void finish() {
        // 屏幕加载框清除
        dismissLoading();
        // dismissLoading above only queues DISMISS, which runs after finish returns; the
        // transition set next slides this screen out to the right.
        super.finish();
        overridePendingTransition(ResourceIds.anim.move_left_in_activity, ResourceIds.anim.move_right_out_activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned here, so loading calls in a subclass must come after super.onCreate.
        messageHandler = createMessageHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pairs with onResume to mark this screen's session for Umeng analytics.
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
        // Binds top-bar clicks once the layout set in the subclass's onCreate is in place.
        initTopBar();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start variant slides the new screen in from the right, the reverse of finish.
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

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(ResourceIds.anim.move_right_in_activity, ResourceIds.anim.move_left_out_activity);
    }

}
