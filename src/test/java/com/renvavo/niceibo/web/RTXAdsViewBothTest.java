/*
 * Checks the JavaScript bridge of RTXAdsViewBoth: a call on the interface registered as "Android"
 * stores the movie id in the static movieid field, and getmovieID makes the view load a
 * javascript: URL that hands the page's movieid back through that bridge.
 */
package com.renvavo.niceibo.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTXAdsViewBothTest {

    @Test
    public void pageReportsTheMovieIdThroughTheBridge() {
        RTXAdsViewBoth view = new RTXAdsViewBoth(RuntimeEnvironment.getApplication());
        RTXAdsViewBoth.MyJavaScriptInterface bridge =
                (RTXAdsViewBoth.MyJavaScriptInterface) shadowOf(view).getJavascriptInterface("Android");
        bridge.getMovieIdkFromWebView("m42");
        assertEquals("m42", RTXAdsViewBoth.movieid);

        RTXAdsViewBoth.getmovieID();
        assertEquals("javascript:Android.getMovieIdkFromWebView(String(movieid))",
                shadowOf(view).getLastLoadedUrl());
    }
}
