/*
 * A WebView that enables JavaScript and registers a bridge named Android; getmovieID asks the
 * loaded page to send its movieid value back through that bridge, which stores it in the static
 * movieid field.
 */
package com.renvavo.niceibo.web;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class RTXAdsViewBoth extends WebView {

	private Handler handler;
	/**
	 * Set by init to the most recently constructed instance; getmovieID throws
	 * NullPointerException until one exists.
	 */
	public static WebView mWebview;

	
	
	public static void getmovieID() {
		// The reply arrives asynchronously, so movieid is not yet updated when this returns.
		mWebview.loadUrl("javascript:Android.getMovieIdkFromWebView(String(movieid))");
	}

	private static final int SCROLL_DELAY = 100;

	private static final String DEFAULT_URL = "about:blank";

	public static String movieid;
	private boolean isScrolling;

	private void init() {
		mWebview = this;
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new MyJavaScriptInterface(), "Android");
	}

	public RTXAdsViewBoth(Context context) {
		super(context);
		init();
	}

	public RTXAdsViewBoth(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RTXAdsViewBoth(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// Bridge object exposed to page scripts so the page can report the movie id
	class MyJavaScriptInterface
	{

		@JavascriptInterface
		public void getMovieIdkFromWebView(String videoIDFromWeb){
			movieid = videoIDFromWeb;
		}


	}
}
