/*
 * Reads the saved hosts through RTXHostConfig.init before making an RTXAdsViewBoth the activity's
 * whole content view.
 */
package com.renvavo.niceibo;

import android.app.Activity;
import android.os.Bundle;

import com.renvavo.niceibo.web.RTXAdsViewBoth;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RTXHostConfig.init(this);
        setContentView(new RTXAdsViewBoth(this));
    }
}
