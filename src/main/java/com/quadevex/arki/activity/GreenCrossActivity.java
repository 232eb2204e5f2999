package com.quadevex.arki.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quadevex.arki.R;

public class GreenCrossActivity extends Activity{
	private WebView mGWebView;


	private String fromUrl;
	private String curUrl;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_green_cross);
		path = getIntent().getStringExtra("UrlPath");
		mGWebView = (WebView) findViewById(R.id.green_cross_webview);

		ImageView homeBtn = (ImageView) findViewById(R.id.green_cross_home_btn);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView bacBtn = (ImageView) findViewById(R.id.green_cross_back_btn);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mGWebView.canGoBack()) {
					mGWebView.goBack();
				}else{
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when the user returns from another activity, such as the dialer.
		// Because curUrl is set after the first load, the current page and its history are kept
		// rather than reloaded.
		if (curUrl != null) return;
		// Clearing history before the first load makes this page the bottom of the stack. From it
		// canGoBack is false, so back closes the activity.
		mGWebView.clearCache(true);
		mGWebView.clearHistory();
		mGWebView.getSettings().setJavaScriptEnabled(true);
		mGWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


		curUrl = "https://"+path;
		mGWebView.loadUrl(curUrl);

		mGWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				Log.v("NKEK99","***************************************GC  shouldOverrideUrlLoading url:"+url);
				fromUrl = url;

				// inapp is checked first, so a URL containing both inapp and tel: is treated as
				// inapp. Returning true stops the WebView from loading the URL, so an inapp URL
				// without close is silently dropped. Any URL that matches neither check returns
				// false and loads normally.
				if(url.contains("inapp")){
					if(url.contains("close")){
						finish();
					}
				}else if(url.contains("tel:")){
					alertMessageCall(url);
				}else{
					result = false;
				}
				return result;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.v("NKEK99","***************************************GC  onPageFinished url:"+url);

				super.onPageFinished(view, url);

				fromUrl = url;
				// The same checks run again here. This covers pages that reach such a URL without
				// passing through shouldOverrideUrlLoading, such as the page loaded directly by
				// loadUrl.
				if(url.contains("inapp")){
					if(url.contains("close")){
						finish();
					}
				}else if(url.contains("tel:")){
					alertMessageCall(url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.v("NKEK99","***************************************GC  onPageStarted url:"+url);
				fromUrl = url;
				super.onPageStarted(view, url, favicon);
			}
		});
		mGWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert (WebView view, String url, String message, JsResult result){
				Log.v("NKEK99","***************************************GC  onPageStarted url:"+url);
				return super.onJsAlert(view, url, message, result);
			}
		});
	}
	@Override
	public void onBackPressed() {
		// History is walked first, so back returns to earlier pages before it ever leaves the
		// activity.
		if(mGWebView.canGoBack()) {
			mGWebView.goBack();
		}else{
			finish();
		}
	}

	/**
	 * Asks the user to confirm before dialing. The dialog cannot be dismissed without a choice,
	 * and No only closes it. Yes starts ACTION_CALL with the trimmed tel: URL, and Android allows
	 * that call only when the app holds the CALL_PHONE permission.
	 */
	private void alertMessageCall(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.the_balance_mem_call))
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									final int id) {

								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url.trim()));
								startActivity(intent);
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
