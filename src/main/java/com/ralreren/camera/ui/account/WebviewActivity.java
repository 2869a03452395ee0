package com.ralreren.camera.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.geneliveman.R;

/**
 * A web page under the app's title bar. With canGoBack, Back first walks back through the pages
 * opened inside the view; otherwise Back closes the screen.
 */
public class WebviewActivity extends BaseActivity {
    private WebView webView;
    private boolean canGoBack;

    public static void start(Context context, int titleRes, String url, boolean canGoBack) {
        start(context, context.getString(titleRes), url, canGoBack);
    }

    public static void start(Context context, String title, String url, boolean canGoBack) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("canGoBack", canGoBack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra("title"));
        canGoBack = getIntent().getBooleanExtra("canGoBack", false);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (canGoBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
