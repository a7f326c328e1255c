/*
 * Shows a Product in a full-screen WebView with JavaScript on. When the "jyglisttype" extra is 0
 * (also the default), the item id is converted through MyTaoBao, and the returned link is loaded
 * when it arrives. Any other list type loads product.click_url directly. API errors are only
 * logged and leave the page blank.
 */
package com.norbebex.gxgqjd.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.platform.MyTaoBao;
import com.norbebex.jiuyuangou.utils.JYGLog;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import org.json.JSONObject;

/**
 * 产品页：在 WebView 中打开 product。天猫商品（jyglisttype 0）打开其推广链接。
 */
public class TBActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		Product product = (Product) getIntent().getSerializableExtra("product");
		if (getIntent().getIntExtra("jyglisttype", 0) == 0) {
			final MyTaoBao myTaoBao = new MyTaoBao(getApplicationContext());
			myTaoBao.api(myTaoBao.getItemConvert(product.id), new TopApiListener() {

				@Override
				public void onComplete(JSONObject object) {
					final String url = myTaoBao.parserItemConvert(object);
					// runOnUiThread runs at once on the UI thread and posts otherwise, so loadUrl
					// always happens on the UI thread. A null link loads nothing.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (url != null) {
								mWebView.loadUrl(url);
							}
						}
					});
				}

				@Override
				public void onError(ApiError error) {
					JYGLog.e("TBActivity", error.toString());
				}

				@Override
				public void onException(Exception e) {
					JYGLog.e("TBActivity", e.toString());
				}
			});
		} else {
			mWebView.loadUrl(product.click_url);
		}
	}
}
