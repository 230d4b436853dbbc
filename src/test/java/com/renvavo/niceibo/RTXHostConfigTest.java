/*
 * Tests RTXHostConfig's three sources of hosts: the rtx_hosts preferences read by init, a Firebase
 * Remote Config fetch, and a plain JSON config URL, the last two run directly through run()
 * against a local HostServer. String resources are swapped per test to choose the source and its
 * URLs. The static host fields are reset before each test because every test reads them back
 * through api, live and vod.
 */
package com.renvavo.niceibo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.HostServer;

@RunWith(RobolectricTestRunner.class)
public class RTXHostConfigTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clearHosts() {
        RTXHostConfig.apiHost = RTXHostConfig.liveHost = RTXHostConfig.vodHost = "";
    }

    /** The app's context with some string resources given other values. */
    private Context withStrings(Map<String, String> strings) {
        // Only getString(int) is replaced, looked up by resource entry name; any name missing from
        // the map falls back to the app's real value.
        Resources r = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                String value = strings.get(getResourceEntryName(id));
                return value != null ? value : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return r;
            }
        };
    }

    /**
     * Resource values that select the Remote Config path: a project number, API key and app id for
     * the request, and rtx_rc_url aiming the fetch at the given base URL.
     */
    private Map<String, String> firebaseAt(String url) {
        Map<String, String> s = new HashMap<>();
        s.put("rtx_fb_api_key", "key1");
        s.put("rtx_fb_project_number", "123");
        s.put("rtx_fb_app_id", "1:123:android:abc");
        s.put("rtx_rc_url", url);
        return s;
    }

    @Test
    public void initLoadsEachCachedHost() {
        app.getSharedPreferences("rtx_hosts", Context.MODE_PRIVATE).edit().putString("api_host", "http://a/")
                .putString("live_host", "http://l").putString("vod_host", "http://v").commit();
        RTXHostConfig.init(app);
        assertEquals("http://a/", RTXHostConfig.api("fallback"));
        assertEquals("http://l", RTXHostConfig.live("fallback"));
        assertEquals("http://v", RTXHostConfig.vod("fallback"));
    }

    @Test
    public void remoteConfigResolvesTheHostsAndKeepsTheInstallId() throws Exception {
        HttpServer server = HostServer.start(18081, Map.of("login_host", "http://api.rc",
                "live_host", "http://live.rc/", "vod_host", "http://vod.rc"));
        try {
            Context ctx = withStrings(firebaseAt("http://localhost:18081"));
            // run is called on this thread, so the hosts are set when it returns and no polling is
            // needed.
            new RTXHostConfig(ctx).run();
            assertEquals("http://api.rc/", RTXHostConfig.api("fallback"));
            assertEquals("http://live.rc", RTXHostConfig.live("fallback"));
            assertEquals("http://vod.rc", RTXHostConfig.vod("fallback"));

            SharedPreferences p = app.getSharedPreferences("rtx_hosts", Context.MODE_PRIVATE);
            // A 22-character installation id is saved on the first run; the second run must reuse
            // it rather than make a new one.
            String fid = p.getString("fid", "");
            assertEquals(22, fid.length());
            new RTXHostConfig(ctx).run();
            assertEquals(fid, p.getString("fid", ""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedFetchesKeepTheKnownHosts() throws Exception {
        RTXHostConfig.apiHost = "http://old/";
        RTXHostConfig.liveHost = "http://old-live";
        RTXHostConfig.vodHost = "http://old-vod";
        HttpServer server = HostServer.start(18082, Map.of("login_host", "http://new",
                "live_host", "http://new", "vod_host", "http://new"));
        try {
            // Remote Config answers 404 on a path it doesn't serve.
            new RTXHostConfig(withStrings(firebaseAt("http://localhost:18082/wrong"))).run();
        } finally {
            server.stop(0);
        }
        // Nothing listens at the config URL.
        new RTXHostConfig(withStrings(Map.of("rtx_config_url", "http://localhost:18083/hosts.json"))).run();
        // Neither the 404 from the wrong path nor the refused connection may replace the hosts set
        // above.
        assertEquals("http://old/", RTXHostConfig.api("fallback"));
        assertEquals("http://old-live", RTXHostConfig.live("fallback"));
        assertEquals("http://old-vod", RTXHostConfig.vod("fallback"));
    }
}
