/*
 * Receives callbacks from the JPush SDK and turns them into local storage, in-app broadcasts and
 * page launches. Custom messages are parsed into a JPush object and passed to handlePush, which
 * filters and deduplicates them before saving and broadcasting. Opened notifications go to
 * startTargetActivity to pick and launch a page, and are then marked read and recorded. Both paths
 * share the JPushDao and NoticeRecordDao singletons, where a NoticeRecord is keyed by id, a short
 * record type and a time. The record type is "system" for "systemNotice" and "edubureau" for
 * "edubureauNotice"; the other notice types keep their own names.
 */
package com.evdalin.langyun_parent.Receiver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.activity.AboutUsActivity;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.checkon.FaceDetailActivity;
import com.evdalin.langyun_parent.activity.checkon.SignInActivity;
import com.evdalin.langyun_parent.activity.content.MailActivity;
import com.evdalin.langyun_parent.activity.content.NoticeActivity;
import com.evdalin.langyun_parent.activity.content.TakeOffDetailActivity;
import com.evdalin.langyun_parent.network.BroadcastSender;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.evdalin.langyun_parent.datamanager.entity.JPush;
import com.evdalin.langyun_parent.datamanager.entity.MailBox;
import com.evdalin.langyun_parent.datamanager.entity.NoticeEntity;
import com.evdalin.langyun_parent.datamanager.entity.NoticeRecord;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.NoticeRecordDao;

public class JPushReceiver extends JPushMessageReceiver {
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e("JPushReceiver", "[onMessage] " + customMessage);

        try {
            // The message's extra field is JSON for the whole JPush object. Its jpushId is then
            // replaced with the SDK messageId, so later read-flag updates key on that id. Any
            // exception from parsing or handling is printed, and the message is dropped.
            JPush push = com.example.lx.commlib.AppUtils.fromJson2(customMessage.extra, JPush.class);
            push.setJpushId(customMessage.messageId);
            handlePush(push);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageOpened(final Context context, NotificationMessage message) {
        Log.e("JPushReceiver", "[onNotifyMessageOpened] " + message);

        try {
            // Notification extras are parsed the same way, and jpushId is set from msgId. The page
            // launch is requested first, so a later failure in the read-flag bookkeeping below
            // does not stop navigation.
            JPush push = com.example.lx.commlib.AppUtils.fromJson2(message.notificationExtras, JPush.class);
            push.setJpushId(message.msgId);
            startTargetActivity(push, context);

            // A push with no type throws a NullPointerException here, which the catch below
            // prints.
            String type = push.getJpushType();
            if (type.equals("messageBox")) {
                MailBox mail = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), MailBox.class);
                // Mailbox items are marked read by their messageboxId, not by the push id. A
                // NoticeRecord is then stored so that handlePush treats a repeat as already seen.
                // A non-numeric time throws NumberFormatException after the flag has already been
                // set.
                JPushDao.getInstance().updateMailboxReadFlagById(mail.getMessageboxId(), true);
                NoticeRecordDao.getInstance().save(new NoticeRecord(mail.getMessageboxId(),
                        "messageBox", Long.parseLong(mail.getTime())));
            } else if (type.equals("systemNotice") ||
                    type.equals("edubureauNotice") ||
                    type.equals("forGarden") ||
                    type.equals("inGarden") ||
                    type.equals("classNotice") ||
                    type.equals("askForLeave")) {
                // The default "system" is always overwritten, because each listed type has its own
                // branch. For example, "edubureauNotice" becomes "edubureau" and "classNotice"
                // stays "classNotice", which matches the record types handlePush checks with
                // isNew.
                String noticeType = "system";
                if (push.getJpushType().equals("systemNotice")){
                    noticeType = "system";
                }else if (push.getJpushType().equals("edubureauNotice")){
                    noticeType = "edubureau";
                }else if (push.getJpushType().equals("forGarden")){
                    noticeType = "forGarden";
                }else if (push.getJpushType().equals("inGarden")){
                    noticeType = "inGarden";
                }else if (push.getJpushType().equals("classNotice")){
                    noticeType = "classNotice";
                }else if (push.getJpushType().equals("askForLeave")){
                    noticeType = "askForLeave";
                }
                NoticeEntity notice = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), NoticeEntity.class);
                // Notices are marked read by the push's jpushId, which is the msgId set above,
                // while the record is saved under the notice's own id and time.
                JPushDao.getInstance().updateReadFlagByID(push.getJpushId(), true);
                NoticeRecordDao.getInstance().save(new NoticeRecord(notice.getNoticeId(),
                        noticeType, Long.parseLong(notice.getTime())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMultiActionClicked(final Context context, Intent intent) {
        Log.e("JPushReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The SDK puts the clicked button's extra under this key. When it is absent, the handler
        // returns early.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d("JPushReceiver", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }

        //通知栏按钮点击事件
        if (nActionExtra.equals("my_extra1")) {
            Log.e("JPushReceiver", "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e("JPushReceiver", "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e("JPushReceiver", "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e("JPushReceiver", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    //极光推送自行格式化后的通知推送
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e("JPushReceiver", "[onNotifyMessageArrived] " + message);
    }

    //极光推送自行格式化后的通知被滑动删除
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e("JPushReceiver", "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e("JPushReceiver", "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e("JPushReceiver", "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("JPushReceiver", "[onCommandResult] " + cmdMessage);
    }

    /**
     * The tag, alias and mobile-number results are passed to the superclass unchanged.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e("JPushReceiver", "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    /**
     * 处理自定义消息
     *
     * @param push
     */
    private void handlePush(JPush push) {
        // shouldSave starts true, so the four types excluded here ("versionUpdate",
        // "LangyunGardenDynamics", "pushChecking", "multLogin") skip all filtering and are always
        // broadcast. Of the remaining types, only the six notice types and "messageBox" can be
        // kept. Any other type, such as "faceAudited", ends with shouldSave false and is dropped
        // silently, even though startTargetActivity can route it when opened.
        try {
            boolean shouldSave = true;
            String type = push.getJpushType();

            if (!(type.equals("versionUpdate") ||
                    type.equals("LangyunGardenDynamics") ||
                    type.equals("pushChecking") ||
                    type.equals("multLogin"))) {
                if (type.equals("systemNotice") ||
                        type.equals("edubureauNotice") ||
                        type.equals("forGarden") ||
                        type.equals("inGarden") ||
                        type.equals("classNotice") ||
                        type.equals("askForLeave") ||
                        type.equals("messageBox")) {
                    boolean isNew = true;
                    long installTime = UserPrefs.getInstance().getInstallTime();
                    long startTime = push.getPushTime();   //消息推送时间
                    int systemCompInt = -1;
                    if (startTime < installTime) {
                        systemCompInt = -1;
                    } else if (startTime == installTime) {
                        systemCompInt = 0;
                    } else {
                        systemCompInt = 1;
                    }

                    if (type.equals("systemNotice")) {
                        NoticeEntity systemNotice = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), NoticeEntity.class);
                        // isNew checks NoticeRecordDao for this notice id, record type and parsed
                        // time. Once onNotifyMessageOpened has saved a matching record, a repeated
                        // push gives false, and the message is neither stored nor broadcast. The
                        // five branches below do the same with their own record types.
                        isNew = NoticeRecordDao.getInstance().isNew(systemNotice.getNoticeId(),
                                "system", Long.parseLong(systemNotice.getTime()));
                        if (isNew) {
                            shouldSave = true;
                        } else {
                            shouldSave = false;
                        }
                    } else if (push.getJpushType().equals("edubureauNotice")) {
                        NoticeEntity edubureauNotice = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), NoticeEntity.class);
                        isNew = NoticeRecordDao.getInstance().isNew(edubureauNotice.getNoticeId(),
                                "edubureau", Long.parseLong(edubureauNotice.getTime()));
                        if (isNew) {
                            shouldSave = true;
                        } else {
                            shouldSave = false;
                        }
                    } else if (push.getJpushType().equals("forGarden")) {
                        NoticeEntity forGardenNotice = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), NoticeEntity.class);
                        isNew = NoticeRecordDao.getInstance().isNew(forGardenNotice.getNoticeId(),
                                "forGarden", Long.parseLong(forGardenNotice.getTime()));
                        if (isNew) {
                            shouldSave = true;
                        } else {
                            shouldSave = false;
                        }
                    } else if (push.getJpushType().equals("inGarden")) {
                        NoticeEntity inGardenNotice = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), NoticeEntity.class);
                        isNew = NoticeRecordDao.getInstance().isNew(inGardenNotice.getNoticeId(),
                                "inGarden", Long.parseLong(inGardenNotice.getTime()));
                        if (isNew) {
                            shouldSave = true;
                        } else {
                            shouldSave = false;
                        }
                    } else if (push.getJpushType().equals("classNotice")) {
                        NoticeEntity classNotice = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), NoticeEntity.class);
                        isNew = NoticeRecordDao.getInstance().isNew(classNotice.getNoticeId(),
                                "classNotice", Long.parseLong(classNotice.getTime()));
                        if (isNew) {
                            shouldSave = true;
                        } else {
                            shouldSave = false;
                        }
                    } else if (push.getJpushType().equals("askForLeave")) {
                        NoticeEntity leaveNotice = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), NoticeEntity.class);
                        isNew = NoticeRecordDao.getInstance().isNew(leaveNotice.getNoticeId(),
                                "askForLeave", Long.parseLong(leaveNotice.getTime()));
                        if (isNew) {
                            shouldSave = true;
                        } else {
                            shouldSave = false;
                        }
                    } else if (push.getJpushType().equals("messageBox")) {
                        // Mailbox pushes skip the duplicate check and are always kept.
                        shouldSave = true;
                        MailBox mail = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), MailBox.class);
                        // The stored read flag for this mailbox id is reset to unread, so a
                        // re-sent message shows as new again.
                        JPushDao.getInstance().updateMailboxReadFlagById(mail.getMessageboxId(), false);
                    }
                } else {
                    // Unrecognised types are discarded here.
                    shouldSave = false;
                }
            }

            if (shouldSave) {
                // The four control types are broadcast but never stored, so JPushDao only holds
                // notices and mailbox messages.
                if (!(type.equals("LangyunGardenDynamics") ||
                        type.equals("versionUpdate") ||
                        type.equals("pushChecking") ||
                        type.equals("multLogin"))) {
                    JPushDao.getInstance().save(push);
                }
                // "multLogin" sends a plain "MULT_PLACE_LOGIN" action with no payload. Every other
                // kept push is broadcast under "JPUSH" together with the push object.
                if (type.equals("multLogin")) {
                    BroadcastSender.getInstance().send("MULT_PLACE_LOGIN");
                } else {
                    BroadcastSender.getInstance().sendWithPush("JPUSH", push);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 启动相关目标页面
     *
     * @param push
     * @param context
     */
    private void startTargetActivity(JPush push, Context context) {
        // The defaults send any unlisted type, and "LangyunGardenDynamics", to MainActivity.
        // openTarget never starts that page explicitly; it only brings the app to the front.
        String className = "MainActivity";
        Class aClass = MainActivity.class;
        String currentNoticeId = "";
        String currentNoticeType = "";

        try {
            //判断被点击的通知所属的模块，前往对应的页面
            if (push.getJpushType().equals("LangyunGardenDynamics")) {
                className = "MainActivity";
                aClass = MainActivity.class;
            }else if (push.getJpushType().equals("versionUpdate")){
                className = "AboutUsActivity";
                aClass = AboutUsActivity.class;
            } else if (push.getJpushType().equals("messageBox")) {
                className = "MailActivity";
                aClass = MailActivity.class;
                // Mailbox and notice pages receive an id and a record type to open the item
                // directly. "askForLeave" goes to TakeOffDetailActivity with its own name as the
                // type.
                MailBox mail = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), MailBox.class);
                currentNoticeId = mail.getMessageboxId();
                currentNoticeType = "messageBox";
            } else if (push.getJpushType().equals("askForLeave")) {
                className = "TakeOffDetailActivity";
                aClass = TakeOffDetailActivity.class;
                NoticeEntity notice = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), NoticeEntity.class);
                currentNoticeId = notice.getNoticeId();
                currentNoticeType = "askForLeave";
            } else if (push.getJpushType().equals("systemNotice") || push.getJpushType().equals("edubureauNotice") || push.getJpushType().equals("forGarden") || push.getJpushType().equals("inGarden") || push.getJpushType().equals("classNotice")) {
                className = "NoticeActivity";
                aClass = NoticeActivity.class;
                NoticeEntity notice = com.example.lx.commlib.AppUtils.fromJson2(push.getExtra(), NoticeEntity.class);
                currentNoticeId = notice.getNoticeId();
                if (push.getJpushType().equals("systemNotice")){
                    currentNoticeType = "system";
                }else if (push.getJpushType().equals("edubureauNotice")){
                    currentNoticeType = "edubureau";
                }else if (push.getJpushType().equals("forGarden")){
                    currentNoticeType = "forGarden";
                }else if (push.getJpushType().equals("inGarden")){
                    currentNoticeType = "inGarden";
                }else if (push.getJpushType().equals("classNotice")){
                    currentNoticeType = "classNotice";
                }
            }else if (push.getJpushType().equals("pushChecking")){
                className = "SignInActivity";
                aClass = SignInActivity.class;
            }else if (push.getJpushType().equals("faceAudited")){
                className = "FaceDetailActivity";
                aClass = FaceDetailActivity.class;
            }

            // Final copies are needed because the anonymous AsyncTask below captures them.
            final String targetName = className;
            final Class targetClass = aClass;
            final String noticeId = currentNoticeId;
            final String noticeType = currentNoticeType;

            new AsyncTask() {
                // These flags are written in doInBackground and read in onPostExecute. AsyncTask
                // runs onPostExecute on the main thread only after doInBackground returns, so the
                // reads see the written values.
                boolean needLogin = false;
                boolean needChangeUser = false;
                boolean isTopActivity = false;

                @Override
                protected Object doInBackground(Object[] params) {
                    // execute receives a String[] directly as its varargs array, so params really
                    // is a String[] and the cast succeeds. checkSession ignores its contents.
                    return checkSession((String[]) params);
                }

                @Override
                protected void onPostExecute(Object o) {
                    openTarget((String) o);
                }

                //在后台线程检查应用与目标页面的状态
                protected String checkSession(String... params) {
                    // The flags stay false when the app is not running. needLogin means "running",
                    // needChangeUser means "running in the background", and isTopActivity means
                    // the target page already holds the top of the stack.
                    if (AppUtils.isAppRunning()) {
                        needLogin = true;
                        if (AppUtils.isAppInBackground()) {
                            needChangeUser = true;
                        }
                        if (AppUtils.isTopActivity(targetName)) {
                            isTopActivity = true;
                        }
                    }
                    return null;
                }

                //根据检查结果调起应用，并在目标页面不在栈顶时启动它
                protected void openTarget(String result) {
                    // Here is how the three cases play out. If the app is not running, it is
                    // brought to the front once through the first branch. If it is running in the
                    // background, it is brought to the front once through the second branch. If it
                    // is running in the foreground, it is not brought forward at all.
                    if (!needLogin) {
                        AppUtils.bringAppToFront();
                    }

                    if (needChangeUser) {
                        AppUtils.bringAppToFront();
                    }

                    // No page is started when the target is already on top or when the target is
                    // MainActivity.
                    if (!isTopActivity && !targetName.equals("MainActivity")) {
                        if (targetName.equals("FaceDetailActivity")) {
                            try {
                                // The face page needs the "pid" field from the push's extra JSON.
                                // If that field is missing or the JSON is malformed, the exception
                                // is swallowed and no page opens.
                                JsonElement je = new JsonParser().parse(push.getExtra());
                                String pid = je.getAsJsonObject().get("pid").getAsString();
                                Intent intent = new Intent(context, targetClass);
                                // FLAG_ACTIVITY_NEW_TASK is required because the receiver's
                                // context is not an Activity. FLAG_ACTIVITY_CLEAR_TOP reuses an
                                // existing instance of the page by clearing the activities above
                                // it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("userId", pid);
                                intent.putExtra("type", "parent");
                                intent.putExtra("auditParentFace", 1);
                                intent.putExtra("needToShowInfo", true);
                                context.startActivity(intent);
                            }catch(Exception e){
                                e.toString();
                            }

                        } else {
                            Intent intent = new Intent(context, targetClass);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Extras are added only when both values are non-empty, which covers
                            // the mailbox, leave and notice pages. AboutUsActivity and
                            // SignInActivity start without them.
                            if (!"".equals(noticeId) && !"".equals(noticeType)) {
                                intent.putExtra("NOTICE_ID", noticeId);
                                intent.putExtra("NOTICE_TYPE", noticeType);
                            }
                            context.startActivity(intent);
                        }
                    }
                }
            }.execute(new String[]{""});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
