package com.belrimex.knifemarket.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;

/**
 * Shows a web page in the app: extra "url" is the page, extra "type" picks the title
 * (0 = the logistics tracking page from ApiConfig.getKuaiDiUrl).
 */
public class WebViewActivity extends BaseActivity {
	WebView wv_webview;
	int type;
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initData();
		setView();
	}

	private void initData() {
		type = getIntent().getIntExtra("type", 0);
		url = getIntent().getStringExtra("url");
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		if (type == 0) {
			titlebar_name.setText("物流跟踪");
		}
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_back.setOnClickListener(backClickListener);
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		wv_webview.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in the browser.
		wv_webview.setWebViewClient(new WebViewClient());
		wv_webview.loadUrl(url);
	}
}
