package com.quadevex.arki.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quadevex.arki.R;

/**
 * Shows the new-feature notice, a page shipped in the app's assets. MainActivity opens it once on
 * the first start, and again from the drawer.
 */
public class NoticeWebViewFragment extends Fragment {

	private static final String NOTICE_URL = "file:///android_asset/notice/index.html";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_notice_web_view,
				container, false);

		WebView webView = (WebView) v.findViewById(R.id.notice_webview);
		webView.loadUrl(NOTICE_URL);
		return v;
	}
}
