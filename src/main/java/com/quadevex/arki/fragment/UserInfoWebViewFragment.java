/*
 * Shows a web page for updating user info inside the navigation-drawer screen. onCreate finds the
 * drawer fragment, and onCreateView installs a WebViewClient that consumes 'inapp' links. Each
 * onResume clears the cache and history, enables JavaScript and asks QuadevexClient for a user id,
 * then loads the localized update page with that id in the query string. A link containing both
 * 'inapp' and 'close' switches the drawer to item 0.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quadevex.arki.R;
import com.quadevex.arki.network.IUserIDListener;
import com.quadevex.arki.network.QuadevexClient;
import com.quadevex.arki.util.COMMONUTIL;

public class UserInfoWebViewFragment extends Fragment {

	private boolean isMemeber;
	private Context mContext;
	private WebView mWebView;
	private FrameLayout loadingLayout;
	private ProgressBar spinner;
	private static final String DEVICE_ADDRESS = "ZIKTOADDRESS";
	public NavigationDrawerFragment mNavigationDrawerFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		// Looked up by id in the activity's fragment manager; the URL handler calls selectItem on
		// it, so it must have been found by the time a close link arrives.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.navigation_drawer);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_userinfo_web_view,
				container, false);

		mWebView = (WebView) v.findViewById(R.id.frag_userinfo_webview);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView from loading any URL containing 'inapp';
					// only those that also contain 'close' change the drawer selection. Other URLs
					// get the default handling.
					if(url.contains("inapp")){
						if(url.contains("close")){
							Log.v("NKEK6667", "***************************************shouldOverrideUrlLoading url:"+url);
							mNavigationDrawerFragment.selectItem(0);
						}
						return true;
					}else{
						return super.shouldOverrideUrlLoading(view, url);
					}
				}
			
			public void onPageFinished(WebView view, String url) {

				// Only logs; the drawer change for close links already happened in
				// shouldOverrideUrlLoading.
				if(url.contains("inapp") && url.contains("close")){
					Log.v("NKEK6667", "***************************************onPageFinished url:"+url);
				}
				super.onPageFinished(view, url);
			}
			
		});

		return v;
	}


	 @Override
	 public void onResume() {
			super.onResume();
			// Runs on every resume, so returning to this fragment reloads the page from scratch
			// with a newly requested user id.
			mWebView.clearCache(true);
		    mWebView.clearHistory();
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			QuadevexClient.esLoginRequest(new IUserIDListener() {
				@Override
				public void onRequestComplete(String userId) {
					Log.v("NKEK6667", "***************************************userId:"+userId);
					// A null user id returns before any loadUrl call, so no page is loaded on this
					// resume.
					if (userId == null)
						return;
					// A Korean language setting loads update_info.html and any other loads
					// update_info_en.html, both appended to the user_info_url string.
					if(COMMONUTIL.isLanguageKorea()){
						mWebView.loadUrl(mContext.getString(R.string.user_info_url) + "update_info.html?userId="
								+ userId);
					}else{
						mWebView.loadUrl(mContext.getString(R.string.user_info_url) + "update_info_en.html?userId="
								+ userId);
					}
				}
			});
	 }
	 
	
	/**
	 * WebView that passes every touch to a GestureDetector instead of WebView's own touch
	 * handling, and reports horizontal flings as toasts.
	 */
	class MyWebView extends WebView {
		 Context context;
		 GestureDetector gd;
		 public MyWebView(Context context) {
		     super(context);
		     this.context = context;
		     // sogl is a field initializer, which Java runs before the rest of this constructor
		     // body, so it is already set when passed here.
		     gd = new GestureDetector(context, sogl);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
		    return gd.onTouchEvent(ev);
		}

		GestureDetector.SimpleOnGestureListener sogl = new GestureDetector.SimpleOnGestureListener() {
		     @Override
		     public boolean onDown(MotionEvent e) {
		            // Returning true on down lets the detector keep receiving the gesture, so
		            // onFling can fire.
		            return true;
		     }

		     @Override
		     public boolean onFling(MotionEvent e1, MotionEvent e2,
		                                 float velocityX, float velocityY) {
		    	 	// Compares the start and end raw X: a fling from 300 to 100 reports left, and
		    	 	// an equal or increasing X reports right.
		    	 	if (e1.getRawX() > e2.getRawX()){
		    	 		show_toast("swipe left");
		            } else {
		            	show_toast("swipe right");
		            }
		            return true;
		     }
		};
		void show_toast(String str) {
		    Toast t = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		    t.show();
		}
	}
}
