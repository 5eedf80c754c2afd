/*
 * Message tab: each row opens a notice list, the mailbox or system articles, and the badge counts
 * come from JPushDao. updateUnread reads four push types, sets each row's counter and sums them
 * into the badge on MainActivity's tab 2. It runs on resume, on a "JPUSH" broadcast while resumed,
 * and when the tab is switched to through call. The three notice rows mark their pushes read
 * before opening the list, so counts are already lower on return.
 */
package com.evdalin.langyun_parent.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lx.commlib.view.UnReadMsgCountTextView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.content.ChildArticleListActivity;
import com.evdalin.langyun_parent.activity.content.MailListActivity;
import com.evdalin.langyun_parent.activity.content.NoticeListActivity;
import com.evdalin.langyun_parent.callback.VarargsCallback;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;

/**
 * 消息页面：班级通知、园内通知、请假通知、园长信箱、系统通知的入口，
 * 前四项显示未读推送数，有未读时 MainActivity 的消息标签（角标2）显示角标。
 */
public class MainFragmentB extends Fragment implements VarargsCallback {
    /** 通知列表的类型，也是其推送的类型 */
    private static final String[] NOTICE_TYPES = {"classNotice", "inGarden", "askForLeave"};
    /**
     * Index-aligned with NOTICE_TYPES: entry i is the row that opens list type i.
     */
    private static final int[] NOTICE_LAYOUT_IDS = {R.id.layout_class_notice, R.id.layout_in_garden, R.id.layout_ask_for_leave};
    /**
     * Index-aligned with UNREAD_IDS; the fourth type feeds the mailbox row, which gets a counter
     * but no read marking in this class.
     */
    private static final String[] PUSH_TYPES = {"classNotice", "inGarden", "askForLeave", "messageBox"};
    private static final int[] UNREAD_IDS = {R.id.unread_class_notice, R.id.unread_in_garden, R.id.unread_ask_for_leave, R.id.unread_mailbox};

    /**
     * Cached so the view and its click listeners are built only once.
     */
    private View rootView;

    /**
     * Registered only between onResume and onPause, so broadcasts while paused are not received
     * and the refresh in onResume catches up.
     */
    BroadcastReceiver jpushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUnread();
        }
    };

    private void initViews(View parent) {
        for (int i = 0; i < NOTICE_TYPES.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own type rather than
            // the loop index.
            final String type = NOTICE_TYPES[i];
            parent.findViewById(NOTICE_LAYOUT_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通知列表关闭时才标为已读，晚于回到本页的刷新，所以打开时就标
                    JPushDao.getInstance().updateAllReadFlagByType(type, true);
                    Intent intent = new Intent(getContext(), NoticeListActivity.class);
                    intent.putExtra("NOTICE_TYPE", type);
                    startActivity(intent);
                }
            });
        }
        parent.findViewById(R.id.layout_mailbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MailListActivity.class));
            }
        });
        parent.findViewById(R.id.layout_system_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChildArticleListActivity.class);
                // System articles pass the fixed type "system" and leave read flags unchanged.
                intent.putExtra("NOTICE_TYPE", "system");
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_b, null);
            initViews(rootView);
        }

        // Detached from any earlier parent, since a View can belong to only one container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /** 各项的未读数和标签的角标 */
    public void updateUnread() {
        // Example: counts 2, 0, 1 and 0 give a total of 3, so the tab badge becomes VISIBLE; all
        // zero hides it with GONE.
        int total = 0;
        for (int i = 0; i < PUSH_TYPES.length; i++) {
            // Needs rootView, so it must run after onCreateView, and the badge call needs
            // MainActivity as host.
            int count = JPushDao.getInstance().getSumByType(PUSH_TYPES[i]);
            ((UnReadMsgCountTextView) rootView.findViewById(UNREAD_IDS[i])).setMsgCount(count);
            total += count;
        }
        ((MainActivity) getActivity()).setUnreadVisible(2, total > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 切到本页时恢复状态栏颜色并刷新未读数
     */
    @Override
    public void call(Object... args) {
        // The context is cast to MainActivity, so the fragment must be hosted there.
        StatusBarUtil.setColorNoTranslucent(((MainActivity) getContext()), getResources().getColor(R.color.colGreen0_64d9ba));
        updateUnread();
    }

    /**
     * 主页面在前台期间收推送广播，回到主页面时刷新未读数
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause must stay paired; unregistering a receiver
        // that isn't registered throws.
        getContext().registerReceiver(jpushReceiver, new IntentFilter("JPUSH"));
        // Refreshing after registering covers pushes that arrived while the page was paused.
        updateUnread();
    }

    @Override
    public void onPause() {
        getContext().unregisterReceiver(jpushReceiver);
        super.onPause();
    }
}
