package com.quadevex.arki.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadevex.arki.R;
import com.quadevex.arki.util.DATAUTIL;

/**
 * The Balance Membership page (Korea only) inside MainActivity: the page GreenCrossActivity shows
 * as an activity, opened at its main page for the server user id.
 */
public class GreenCrossWebViewFragment extends Fragment {

	private WebView mGWebView;
	public NavigationDrawerFragment mNavigationDrawerFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.navigation_drawer);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_green_cross_web_view,
				container, false);

		mGWebView = (WebView) v.findViewById(R.id.frag_green_cross_webview);
		mGWebView.getSettings().setJavaScriptEnabled(true);
		mGWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mGWebView.setWebChromeClient(new WebChromeClient());
		mGWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v("NKEK99", "GC shouldOverrideUrlLoading url:" + url);
				// A page that is done navigates to an "inapp" URL; with "close" it goes back to the
				// dashboard.
				if(url.contains("inapp")){
					if(url.contains("close")){
						mNavigationDrawerFragment.selectItem(0);
					}
					return true;
				}else if(url.contains("tel:")){
					alertMessageCall(url);
					return true;
				}
				return false;
			}
		});

		mGWebView.loadUrl(getString(R.string.balance_membership_url) + "?userId=" + DATAUTIL.userObjectId);
		return v;
	}

	private void alertMessageCall(final String url) {
		new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.the_balance_mem_call))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The dialer, not ACTION_CALL: the app never asks for CALL_PHONE at run time.
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url.trim())));
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.create().show();
	}
}
