/*
 * Shows the user agreement in a WebView. onCreate sets zoom, JavaScript and in-view link handling,
 * then starts a loader that fetches the agreement HTML with ServerApi.getUserGuide. On success the
 * HTML is rendered directly into the WebView; on error a copy bundled in the app's assets is
 * loaded instead. webView is assigned before start2 because the loader's callbacks use it.
 */
package com.evdalin.langyun_parent.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.network.ServerApi;

import java.io.IOException;

/**
 * 用户协议
 */

public class UserAgreementActivity extends BaseActivity {

    WebView webView;

    private WebChromeClient webChromeClient = new WebChromeClient() {
        // Empty override, so page requests to show a full-screen custom view are ignored.
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }
    };

    KeyedLoader userGuideRequest = new KeyedLoader("userGuide.QueListActivity") {
        // Filled by loadData and read by onSuccess; stays empty until the request returns.
        String agreementHtml = "";

        @Override
        public void onError(Exception ex) {
            // Bundled asset fallback, used when getUserGuide throws.
            webView.loadUrl("file:///android_asset/langyun_userguide.html");
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws IOException {
            agreementHtml = ServerApi.getInstance().getUserGuide();
            return "";
        }

        @Override
        public void onSuccess() {
            // Renders the fetched string itself rather than loading a URL, with no base URL, as
            // UTF-8 text/html.
            webView.loadDataWithBaseURL(null, agreementHtml, "text/html", "utf-8", null);
        }

        @Override
        public void onDismiss() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("用户协议");

        webView = (WebView) findViewById(R.id.webView);

        WebSettings ws = webView.getSettings();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int mDensity = metrics.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Same mapping as the privacy screen: 240 dpi gives FAR, 160 gives MEDIUM and 120 gives
        // CLOSE, while other densities such as 320 keep MEDIUM.
        switch (mDensity) {
            case 240:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case 160:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case 120:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            default:
                break;
        }
        ws.setDefaultZoom(zoomDensity);
        ws.setJavaScriptEnabled(true);

        try {
            webView.setWebChromeClient(webChromeClient);
            webView.setWebViewClient(
                    new WebViewClient() {
                        // Keeps each clicked link inside this WebView by loading it here and
                        // returning true.
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


        userGuideRequest.start2(messageHandler);
    }
}
