/*
 * Runs the activity against a local HostServer and checks both the view on screen and the hosts it
 * resolves, in memory and in the rtx_hosts preferences.
 */
package com.renvavo.niceibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.renvavo.niceibo.web.RTXAdsViewBoth;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.HostServer;

/** The start: MainActivity shows an RTXAdsViewBoth and resolves the hosts from the JSON config on 18080. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThePageAndResolvesTheHosts() throws Exception {
        // The host fields are static and outlive earlier tests, so they are cleared to let only
        // this run's fetch fill them.
        RTXHostConfig.apiHost = RTXHostConfig.liveHost = RTXHostConfig.vodHost = "";
        HttpServer server = HostServer.start(18080, Map.of("login_host", "http://api.local",
                "live_host", "http://live.local/", "vod_host", "http://vod.local/"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof RTXAdsViewBoth);

            SharedPreferences p = activity.getSharedPreferences("rtx_hosts", Context.MODE_PRIVATE);
            // The hosts arrive after setup returns, so this polls up to 100 times at 100 ms, about
            // ten seconds, until vod_host is saved.
            for (int i = 0; i < 100 && p.getString("vod_host", "").isEmpty(); i++) Thread.sleep(100);
            // The served values come back normalised: the API host gains a trailing slash and the
            // live and VOD hosts lose theirs.
            assertEquals("http://api.local/", RTXHostConfig.api("fallback"));
            assertEquals("http://live.local", RTXHostConfig.live("fallback"));
            assertEquals("http://vod.local", RTXHostConfig.vod("fallback"));
            assertEquals("http://api.local/", p.getString("api_host", ""));
            assertEquals("http://live.local", p.getString("live_host", ""));
            assertEquals("http://vod.local", p.getString("vod_host", ""));
        } finally {
            server.stop(0);
        }
    }
}
