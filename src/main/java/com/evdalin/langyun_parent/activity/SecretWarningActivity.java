/*
 * Shows the privacy policy in a WebView. onCreate sets up the view and starts a loader that calls
 * ServerApi.getUserGuide. On success the loader points the WebView at a configurable privacy page
 * address; on error it loads a page bundled in the app's assets. The loader's callbacks use
 * webView, so onCreate assigns it before calling start2.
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
 * 隐私声明
 */

public class SecretWarningActivity extends BaseActivity {

    WebView webView;

    private WebChromeClient webChromeClient = new WebChromeClient() {
        // Empty override, so requests from page content to show a full-screen custom view are
        // ignored.
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }
    };

    KeyedLoader secretWarningRequest = new KeyedLoader("SecretWarningActivity.secretWarning") {
        // Read once, when the activity is constructed, from the system property
        // langyun.privacy.url; the given default is used when the property is unset.
        String htmlUrl = System.getProperty("langyun.privacy.url", "https://www.kidsapp.example/public/api/html5/parentprivacy.html");

        @Override
        public void onError(Exception ex) {
            // Fallback page packaged under assets, so the policy still shows when the server call
            // throws.
            webView.loadUrl("file:///android_asset/langyun_secretwarning.html");
        }

        @Override
        public boolean canLoad() {
            // Shows the loading indicator before the request starts; returning true lets the load
            // proceed every time.
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws IOException {
            ServerApi.getInstance().getUserGuide();
            return "";
        }

        @Override
        public void onSuccess() {
            // The page is fetched by the WebView from the langyun.privacy.url address, not from the
            // data loadData received.
            webView.loadUrl(htmlUrl);
        }

        @Override
        public void onDismiss() {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_warning);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("隐私政策");

        webView = (WebView) findViewById(R.id.webView);

        WebSettings ws = webView.getSettings();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int mDensity = metrics.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Only exact densities change the zoom: 240 dpi gives FAR, 160 gives MEDIUM and 120 gives
        // CLOSE. Any other value, such as 320 or 480, keeps the MEDIUM set above.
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
                        // Loads each link in this same WebView and returns true, so navigation
                        // stays inside this screen instead of going to another app.
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        secretWarningRequest.start2(messageHandler);
    }
}
