package com.renvavo.niceibo;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.renvavo.niceibo.web.RTXAdsViewBoth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity shows an RTXAdsViewBoth. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof RTXAdsViewBoth);
    }
}
