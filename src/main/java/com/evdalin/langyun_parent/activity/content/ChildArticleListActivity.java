/*
 * Shows a paged, pull-to-refresh list of either system notices or parenting news, chosen by the
 * NOTICE_TYPE extra, where "system" selects notices. Two KeyedLoader tasks fetch ten items per
 * page into their own buffers. Notices are converted into ChildArticle, so both tasks feed the
 * shared articles list and the same adapter. pageIndex is shared state: pull-down resets it to the
 * first page, pull-up advances it, and the tasks roll it back when a page fails or comes back
 * empty. Tapping an item opens WebViewDetailActivity with the article and a type string.
 */
package com.evdalin.langyun_parent.activity.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DateUtils;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.ChildArticleAdapter;
import com.evdalin.langyun_parent.datamanager.entity.ChildArticle;
import com.evdalin.langyun_parent.datamanager.entity.NoticeEntity;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class ChildArticleListActivity extends BaseActivity {

    PullToRefreshListView listView;

    /**
     * Pages are numbered from 1.
     */
    private final int firstPage = 1;
    private int pageIndex = firstPage;
    /**
     * Rows accumulated from every loaded page, shared with the adapter and used by item clicks;
     * only a first-page success clears it.
     */
    List<ChildArticle> articles = new ArrayList<>();
    ChildArticleAdapter adapter;
    /**
     * Empty unless the NOTICE_TYPE extra is given; any value other than "system" selects the news
     * task.
     */
    String noticeType = "";

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);

        // Message ids are the hashCode of a string; the no-more-data id is posted from the
        // loadData of both tasks.
        if (msg.what == "TOAST_HAVE_NO_MORE_DATA".hashCode())
            Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();

        else if (msg.what == "DOWN_REFRESH_LISTVIEW".hashCode()) {
            // 手动下拉刷新

            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // The mode is switched to PULL_FROM_START so that setRefreshing starts a refresh from
            // the top, which reloads page 1. It then returns to BOTH so pull-up paging works
            // again.
            listView.setRefreshing();

            // 最后设置两个方向都可以下拉刷新
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

    }

    /**
     * Loads one page of news for the current pageIndex.
     */
    KeyedLoader resourcesNewsTask = new KeyedLoader("ChildArticleListActivity.getResourcesNews") {
        private List<ChildArticle> articleBuffer = new ArrayList<>();

        @Override
        public boolean canLoad() {
            articleBuffer.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {

            articleBuffer.clear();
            String msg = "";

            String timestamp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), com.evdalin.langyun_parent.AppUtils.getDeviceId2(), timestamp);
            // Requests page pageIndex with a page size of 10, signed with a timestamp in seconds.
            ServerFeedBack back = ServerApi.getInstance().getResourcesNews(pageIndex + "", "" + 10, AppUtils.getCurrentUser().getUserId(), sign, timestamp);
            if (back.getStatus().equals("Success")) {
                for (JsonElement tempJson : back.getData()) {
                    ChildArticle article = com.example.lx.commlib.AppUtils.fromJson2(tempJson.getAsJsonObject().toString(), ChildArticle.class);
                    articleBuffer.add(article);
                }
            } else {
                msg = back.getMsg();
            }

            // An empty page beyond the first means the end was reached, and only then is the
            // "没有更多" toast posted; an empty first page shows no toast.
            if (articleBuffer.size() == 0 && pageIndex != firstPage)
                messageHandler.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode());
            return msg;
        }

        @Override
        public void onSuccess() {
            // A first-page result replaces the list; later pages are appended.
            if (pageIndex == firstPage)
                articles.clear();

            articles.addAll(articleBuffer);
            // Steps back after an empty later page so the next pull-up asks for the same page
            // again. For example, with pages 1 and 2 loaded, a pull-up to 3 that returns nothing
            // puts pageIndex back to 2.
            if (articleBuffer.size() == 0 && pageIndex != firstPage)
                pageIndex--;
            adapter.setArticles(articles);
            setNetErrorVisibility(View.GONE);
        }

        @Override
        public void onError(Exception ex) {
            // A failed later page is undone so it can be retried; page 1 is never decremented.
            if (pageIndex != firstPage)
                pageIndex--;

            // The full-screen error with a retry button appears only when no rows are loaded yet;
            // otherwise the existing rows stay and only the toast shows.
            if (articles.size() == 0) {
                setNetErrorVisibility(View.VISIBLE);
                setTryAgainListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingVisibility(View.VISIBLE);
                        resourcesNewsTask.start2(messageHandler);
                    }
                });
            }

            Toast.makeText(ChildArticleListActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {

            // Ends the pull-to-refresh animation whether the load succeeded or failed.
            if (listView.isRefreshing())
                listView.onRefreshComplete();

            setLoadingVisibility(View.GONE);
        }
    };

    KeyedLoader noticeListTask = new KeyedLoader("ChildArticleListActivity.listNotices") {
        private List<ChildArticle> articleBuffer = new ArrayList<>();

        @Override
        public boolean canLoad() {
            articleBuffer.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {

            articleBuffer.clear();
            String msg = "";

            String timestamp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), com.evdalin.langyun_parent.AppUtils.getDeviceId2(), timestamp);
            // Notices are filtered by type and by the baby id of the child at
            // getCurrentChildIndex. The time range joins a fixed start from DateUtils.toTimestamp
            // with "-" to the current time in seconds, taken as the first 10 digits of the
            // millisecond clock, e.g. "1700000000123" gives "1700000000".
            ServerFeedBack back = ServerApi.getInstance().listNotices(noticeType, AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(), "",
                    DateUtils.toTimestamp("2017年01月01日00时00分00秒") + "-" + String.valueOf(System.currentTimeMillis()).substring(0, 10),
                    pageIndex + "", "" + 10, AppUtils.getCurrentUser().getUserId(), sign, timestamp);
            if (back.getStatus().equals("Success")) {
                for (JsonElement tempJson : back.getData()) {
                    NoticeEntity notice = com.example.lx.commlib.AppUtils.fromJson2(tempJson.getAsJsonObject().toString(), NoticeEntity.class);

                    // Each notice is copied field by field into a ChildArticle, so the shared list
                    // and adapter can show it.
                    ChildArticle article = new ChildArticle();
                    article.setId(notice.getNoticeId());
                    article.setTitle(notice.getTitle());
                    article.setSummary(notice.getSummary());
                    article.setThumbnails(notice.getThumbnails());
                    article.setUpdate_time(notice.getTime());

                    articleBuffer.add(article);
                }
            } else {
                msg = back.getMsg();
            }

            if (articleBuffer.size() == 0 && pageIndex != firstPage)
                messageHandler.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode());
            return msg;
        }

        @Override
        public void onSuccess() {
            if (pageIndex == firstPage)
                articles.clear();

            articles.addAll(articleBuffer);
            // Same rollback rule as the news task: an empty later page returns pageIndex to the
            // last page that had rows.
            if (articleBuffer.size() == 0 && pageIndex != firstPage)
                pageIndex--;
            adapter.setArticles(articles);
            setNetErrorVisibility(View.GONE);
        }

        @Override
        public void onError(Exception ex) {
            if (pageIndex != firstPage)
                pageIndex--;

            if (articles.size() == 0) {
                setNetErrorVisibility(View.VISIBLE);
                setTryAgainListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingVisibility(View.VISIBLE);
                        noticeListTask.start2(messageHandler);
                    }
                });
            }

            Toast.makeText(ChildArticleListActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {

            if (listView.isRefreshing())
                listView.onRefreshComplete();

            setLoadingVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_article_list);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));

        if (getIntent().hasExtra("NOTICE_TYPE"))
            noticeType = getIntent().getStringExtra("NOTICE_TYPE");

        setTopBarTitle(noticeType.equals("system") ? "系统通知" : "育儿资讯");

        listView = findViewById(R.id.listView);
        listView.setEmptyView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_empty_content, null));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Acts only while the view is refreshing, which includes the manual refresh
                // started from DOWN_REFRESH_LISTVIEW.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    int previousPage = pageIndex;
                    pageIndex = firstPage;
                    // pageIndex is set before starting because loadData reads it; if start2
                    // returns false, the previous page is restored.
                    if (noticeType.equals("system") ? !noticeListTask.start2(messageHandler) : !resourcesNewsTask.start2(messageHandler))
                        pageIndex = previousPage;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    // Advances first so the task requests the next page; the step is undone when
                    // the task does not start.
                    pageIndex++;

                    if (noticeType.equals("system") ? !noticeListTask.start2(messageHandler) : !resourcesNewsTask.start2(messageHandler))
                        pageIndex--;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                String webUrl;
                if (noticeType.equals("system")) {
                    intent = new Intent(ChildArticleListActivity.this, WebViewDetailActivity.class);
                    intent.putExtra("title", "通知详情");
                    webUrl = "systemNotice";
                } else {
                    intent = new Intent(ChildArticleListActivity.this, WebViewDetailActivity.class);
                    intent.putExtra("title", "资讯详情");
                    webUrl = "ResourcesNews";
                }

                intent.putExtra("type", webUrl);
                // Positions are offset by one from articles, so position 1 opens articles.get(0).
                intent.putExtra("data", articles.get(position - 1));
                startActivity(intent);
            }
        });
        adapter = new ChildArticleAdapter(this);
        adapter.setArticles(articles);
        listView.setAdapter(adapter);
        // The first page is requested as soon as the screen is created.
        if (noticeType.equals("system"))
            noticeListTask.start2(messageHandler);
        else
            resourcesNewsTask.start2(messageHandler);
    }
}
