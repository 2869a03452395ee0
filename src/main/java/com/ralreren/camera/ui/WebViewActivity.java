/*
 * Shows one web page in a WebView with JavaScript and zoom on, taking the URL, an optional title
 * and a back-navigation flag from extras that the start methods set. Link clicks load in the same
 * view, and a progress bar tracks loading until it reaches 100. The WebView's onPause and onResume
 * are called by name through reflection from the activity's own lifecycle.
 */
package com.ralreren.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralreren.geneliveman.R;

import java.lang.reflect.Method;

public class WebViewActivity extends Activity {

	private WebView webView;

	private String url;

	private ProgressBar progressBar;

	/**
	 * Read from the canGoBack extra; when false, Back leaves the activity even if the page has
	 * history.
	 */
	private boolean canGoBack;

	/**
	 * Sets no title or canGoBack extra, so the title is null and canGoBack reads as false.
	 */
	public static void start(Context context, String urlStr) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("web_url", urlStr);
		context.startActivity(intent);
	}

	/**
	 * Opens the page with a title (0 for none). With canGoBack, Back first walks back through the
	 * pages opened inside the view.
	 */
	public static void start(Context context, int titleRes, String urlStr, boolean canGoBack) {
		start(context, titleRes == 0 ? null : context.getString(titleRes), urlStr, canGoBack);
	}

	public static void start(Context context, String title, String urlStr, boolean canGoBack) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("web_url", urlStr);
		intent.putExtra("title", title);
		intent.putExtra("canGoBack", canGoBack);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		url = getIntent().getStringExtra("web_url");
		setTitle(getIntent().getStringExtra("title"));
		canGoBack = getIntent().getBooleanExtra("canGoBack", false);
		initViews();
	}

	@Override
	public void onBackPressed() {
		if (canGoBack && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		webView = (WebView) findViewById(umeng.social.sdk.R.id.webView);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new UrlLoadingWebViewClient());
		webView.setWebChromeClient(new ProgressWebChromeClient());
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			getWindow()
					.clearFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			// The view is stopped and hidden before it is destroyed; any exception during teardown
			// is only printed.
			if (webView != null) {
				webView.getSettings().setBuiltInZoomControls(true);
				webView.stopLoading();
				webView.setVisibility(View.GONE);
				webView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		invokeWebViewLifecycle("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewLifecycle("onResume");
	}

	/**
	 * Looks up the no-argument WebView method by name and calls it; nothing runs before the view
	 * exists, and any lookup or call failure is swallowed.
	 */
	private void invokeWebViewLifecycle(String methodName) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (Exception ex) {
			}
		}
	}

	private class UrlLoadingWebViewClient extends WebViewClient {

		/**
		 * Loading the URL here and returning true keeps every link inside this WebView rather than
		 * handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	private class ProgressWebChromeClient extends WebChromeClient {

		/**
		 * Shows the bar on any progress event and hides it at 100, so a later load shows it again.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}

		}

	}

}
