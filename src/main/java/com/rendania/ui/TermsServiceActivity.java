/*
 * Shows the terms of service in a WebView. RegisterApi is asked for the page address, and its
 * success callback records the host, queues the load and exposes a JavaScript object under the
 * name "js_invoke". PageWebViewClient keeps links on that host inside the view, hands every other
 * address to an outside app and blocks network images from page start until page finish. On error
 * the failure is only logged and the view stays empty.
 */
package com.rendania.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rendania.util.ResponseCallback;
import com.rendania.entitys.JavaScript;
import com.rendania.jvdian.R;
import com.mh.library.network.api.RegisterApi;
import com.mh.library.util.LogUtils;

public class TermsServiceActivity extends Activity implements View.OnClickListener {
    private ChromeWebClient chromeClient;
    private PageWebViewClient pageClient;
    private TextView titleView;
    private TextView titleCenterView;
    private WebView webView;
    /**
     * Host of the terms address. It stays null until the address arrives, and while it is null
     * every link is handed to an outside app.
     */
    private String termsHost;

    private class ChromeWebClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Blocked from page start until onPageFinished clears it again; both act on the view's
            // single WebSettings object.
            getWebSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getWebSettings().setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 带脚本桥的本页只打开条款页所在站点的页面，别的链接和跳转交给浏览器
            if (termsHost != null && termsHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // When no app can handle the address the link is dropped; returning true keeps the
            // WebView from loading it in either case.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on a certificate error.
            super.onReceivedSslError(view, handler, error);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regist_terms_service);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.TextView_title);
        titleCenterView = findViewById(R.id.TextView_title_center);
        titleCenterView.setText(com.mh.library.R.string.term_service);
        titleCenterView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(this);
        webView = findViewById(R.id.web_terms_service);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript and DOM storage are enabled for the page scripts and for the bridge added
        // once the address arrives.
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        chromeClient = new ChromeWebClient();
        pageClient = new PageWebViewClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        loadTermsUrl();
    }

    private void loadTermsUrl() {
        new RegisterApi().getTermsOfService("1268710",new ResponseCallback() {
            public void onSuccess(final String url) {
                LogUtils.log(url);
                termsHost = Uri.parse(url).getHost();
                // Posting to the view runs loadUrl on the view's UI thread, whichever thread
                // delivers the callback.
                webView.post(new Runnable() {
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
                // The bridge is registered only after an address has arrived.
                addJavascriptBridge();
            }

            public void onError(int code, String message) {
                LogUtils.log(code + message);
            }
        });
    }

    public void onClick(View view) {
        if (view.getId() == R.id.TextView_title) {
            finish();
        }
    }

    /**
     * Public so the nested client can switch image blocking on the same settings object.
     */
    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    private void addJavascriptBridge() {
        // The object handed to pages is given this activity before it is exposed under the name
        // js_invoke.
        JavaScript js = new JavaScript();
        js.setActivty(this);
        webView.addJavascriptInterface(js, "js_invoke");
    }
}
