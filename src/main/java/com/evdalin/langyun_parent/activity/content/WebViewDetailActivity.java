/*
 * Shows the title and date of an article or notice and loads its HTML body into a WebView. The
 * "type" extra decides whether the "data" extra is read as `ChildArticle` (for "systemNotice" or
 * "ResourcesNews") or as `NoticeEntity`. The same test later decides which object supplies the
 * title, the date and the id placed in the URL. The URL joins the base URL, user id, a timestamp
 * in seconds, a signed token, an MD5 of the type plus timestamp, and the item id.
 */
package com.evdalin.langyun_parent.activity.content;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.lx.commlib.util.DateUtils;
import com.example.lx.commlib.util.DigestUtils;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.datamanager.entity.ChildArticle;
import com.evdalin.langyun_parent.datamanager.entity.NoticeEntity;
import com.evdalin.langyun_parent.network.ServerApi;

public class WebViewDetailActivity extends BaseActivity {

    WebView webView;
    TextView titleView;
    TextView dateView;
    /**
     * Used when no "type" extra is given, which routes "data" to the article branch.
     */
    String type = "systemNotice";
    ChildArticle article;
    NoticeEntity notice;
    /**
     * Requests to show a custom view are ignored; neither the view nor the callback is used.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_detail);
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("通知详情");
        if(getIntent().hasExtra("title")) {
            setTopBarTitle(getIntent().getStringExtra("title"));
        }

        if(getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }

        if(getIntent().hasExtra("data")) {
            if (type.equals("systemNotice") || type.equals("ResourcesNews"))
                article = (ChildArticle) getIntent().getSerializableExtra("data");
            else
                notice = (NoticeEntity) getIntent().getSerializableExtra("data");
        }
        titleView = (TextView) findViewById(R.id.tv_notice_title);
        dateView = (TextView) findViewById(R.id.tv_date);


        webView = (WebView)findViewById(R.id.webView);
        //加强不同分辨率的适配度，进行分辨率判断
        WebSettings settings = webView.getSettings();
        // Low density maps to CLOSE, medium to MEDIUM and high to FAR. Any other density, such as
        // `DENSITY_XHIGH` (320), keeps the MEDIUM default.
        int screenDensity = getResources().getDisplayMetrics().densityDpi ;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        settings.setDefaultZoom(zoomDensity);


        //支持Javascript
        settings.setJavaScriptEnabled(true);


        //设置可以访问文件
        try{
            // Content and file access are enabled only until the first page finishes, when
            // `onPageFinished` turns both off again.
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Revoke content and file access once the page has loaded
                    webView.getSettings().setAllowContentAccess(false);
                    webView.getSettings().setAllowFileAccess(false);

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is loaded in this same WebView; returning true marks the
                    // URL as handled.
                    view.loadUrl(url);
                    return true;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // One timestamp and token are computed and shared by whichever branch builds the URL.
        String time = (System.currentTimeMillis() / 1000) + "";
        String token = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), time);
        if(type.equals("systemNotice") || type.equals("ResourcesNews")) {
            if (article != null) {
                titleView.setText(article.getTitle()==null?"":article.getTitle());
                dateView.setText(article.getUpdate_time()==null?"":DateUtils.formatTimestamp(article.getUpdate_time(),"yyyy-MM-dd HH:mm"));
                // With base URL B, user U, time T and token K, this gives
                // B/html5/show/uid/U/timestamp/T/token/K/type/md5(type+T)/flag/ and then the
                // article id.
                String contentUri = String.format("%s/html5/show/uid/%s/timestamp/%s/token/%s/type/%s/flag/%s",
                        ServerApi.getInstance().getBaseUrl(),
                        AppUtils.getCurrentUser().getUserId(),
                        time,
                        token,
                        DigestUtils.md5(type + time),
                        article.getId());
                if (contentUri != null && !"".equals(contentUri)) {
                    webView.loadUrl(contentUri);
                    Log.w("contentUri", contentUri);
                }
            }
        }else {
            // With no notice, nothing loads and the title and date views keep their layout
            // defaults.
            if (notice != null) {
                titleView.setText(notice.getTitle()==null?"":notice.getTitle());
                dateView.setText(notice.getTime()==null?"":DateUtils.formatTimestamp(notice.getTime() ,"yyyy-MM-dd HH:mm"));
                // Same URL layout as the article branch, but the flag segment carries the notice
                // id.
                String contentUri = String.format("%s/html5/show/uid/%s/timestamp/%s/token/%s/type/%s/flag/%s",
                        ServerApi.getInstance().getBaseUrl(),
                        AppUtils.getCurrentUser().getUserId(),
                        time,
                        token,
                        DigestUtils.md5(type + time),
                        notice.getNoticeId());
                if (contentUri != null && !"".equals(contentUri))
                    webView.loadUrl(contentUri);
            }

        }
    }
}
