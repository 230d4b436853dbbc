/*
 * Resolves API, live and VOD hosts at runtime and keeps them in static volatile fields. init first
 * copies cached values from the "rtx_hosts" preferences, then starts a thread running run(). That
 * thread reads resource strings and picks one source: the Firebase Remote Config REST fetch if all
 * three Firebase resources are set, otherwise a JSON config URL. Values pulled out with jval are
 * slash-normalized, stored in the fields and written back to preferences. Until init has run and
 * found values, live, vod and api return the caller's fallback.
 */
package com.renvavo.niceibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

/**
 * Resolves the API, live and VOD hosts at runtime, either from Firebase Remote
 * Config (plain REST) or from a JSON config URL given in the string resources.
 * Resolved values are cached in shared preferences; callers fall back to their
 * own URL while no host is known.
 */
public class RTXHostConfig implements Runnable {

    /**
     * This one preferences file holds the three cached hosts and the generated instance id under
     * "fid".
     */
    private static final String PREF = "rtx_hosts";

    /**
     * Volatile so values written by the refresh thread are seen by readers on other threads; an
     * empty string means unresolved.
     */
    public static volatile String apiHost = "";
    public static volatile String liveHost = "";
    public static volatile String vodHost = "";

    private final Context ctx;

    public RTXHostConfig(Context ctx) {
        this.ctx = ctx;
    }

    /** Load cached values synchronously, then refresh in background. */
    public static void init(Context ctx) {
        try {
            SharedPreferences p = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            String a = p.getString("api_host", "");
            String l = p.getString("live_host", "");
            String v = p.getString("vod_host", "");
            // Only non-empty cached values replace the defaults, so on a first install every host
            // stays empty.
            if (a != null && a.length() > 0) apiHost = a;
            if (l != null && l.length() > 0) liveHost = l;
            if (v != null && v.length() > 0) vodHost = v;
            Log.i("RTXHostConfig", "init cache -> api=" + apiHost + " live=" + liveHost + "" + vodHost);
            // The refresh runs off the caller's thread, and any Throwable is swallowed, so init
            // never throws.
            new Thread(new RTXHostConfig(ctx)).start();
        } catch (Throwable ignored) { }
    }

    /** Resolved live host, else the given fallback. */
    public static String live(String fallback) {
        return (liveHost != null && liveHost.length() > 0) ? liveHost : fallback;
    }

    /** Resolved VOD host, else the given fallback. */
    public static String vod(String fallback) {
        return (vodHost != null && vodHost.length() > 0) ? vodHost : fallback;
    }

    /** Resolved API host (always ends with '/'), else the given fallback. */
    public static String api(String fallback) {
        // Retrofit requires a base URL ending in '/', so a resolved "host/api" is returned as
        // "host/api/"; the fallback is passed through unchanged.
        if (apiHost == null || apiHost.length() == 0) return fallback;
        return apiHost.endsWith("/") ? apiHost : apiHost + "/";
    }

    /**
     * Looks up a string resource by name in the package that defines the app label, or in the app
     * package when there is no label resource. Returns the trimmed text, or "" if the resource is
     * missing or anything fails.
     */
    private String res(String name) {
        try {
            Resources r = ctx.getResources();
            int rid = ctx.getApplicationInfo().labelRes;
            String pkg = (rid != 0) ? r.getResourcePackageName(rid) : ctx.getPackageName();
            int id = r.getIdentifier(name, "string", pkg);
            if (id != 0) return r.getString(id).trim();
        } catch (Throwable ignored) { }
        return "";
    }

    @Override
    public void run() {
        try {
            String k = res("rtx_fb_api_key");
            String ns = res("rtx_fb_project_number");
            String appId = res("rtx_fb_app_id");

            String login = "", live = "", vod = "";

            // All three Firebase values must be non-empty; if any one is missing, the JSON URL
            // path is used instead.
            if (k.length() > 0 && ns.length() > 0 && appId.length() > 0) {
                // Firebase Remote Config is configured: read the hosts from it.
                String body = fetchRemoteConfig(k, ns, appId);
                // A null body from a failed or non-2xx fetch leaves all three results empty, so
                // nothing below overwrites the cache.
                if (body != null) {
                    // The JSON key names come from resources too; a missing name resource gives
                    // "", and jval then returns "".
                    login = jval(body, res("rtx_rc_login_key")); // API host
                    live  = jval(body, res("rtx_rc_live_key"));  // live host
                    vod   = jval(body, res("rtx_rc_vod_key"));  // VOD host
                    Log.i("RTXHostConfig", "firebase RC -> login=" + login + " live=" + live + "" + vod);
                }
            } else {
                // Otherwise read the hosts from the JSON served at the configured URL.
                String configUrl = res("rtx_config_url");
                // With neither source configured, run returns before opening the editor, so cached
                // hosts stay as they are.
                if (configUrl.length() == 0) return;
                String body = httpGet(configUrl);
                if (body != null) {
                    login = jval(body, "login_host");
                    live  = jval(body, "live_host");
                    vod   = jval(body, "vod_host");
                    Log.i("RTXHostConfig", "json -> login=" + login + " live=" + live + "" + vod);
                }
            }

            // Only non-empty results are stored. For example, login "h/api" becomes "h/api/" and
            // live "h/" becomes "h". apply() writes asynchronously, while the static fields change
            // at once.
            SharedPreferences.Editor ed = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
            if (login.length() > 0) { apiHost = ensureSlash(login); ed.putString("api_host", apiHost); }
            if (live.length() > 0)  { liveHost = stripSlash(live);  ed.putString("live_host", liveHost); }
            if (vod.length() > 0)   { vodHost  = stripSlash(vod);   ed.putString("vod_host", vodHost); }
            ed.apply();
        } catch (Throwable ignored) { }
    }

    /**
     * POSTs a JSON fetch request to the rtx_rc_url base plus the project path. Returns the body on
     * a 2xx status; on other statuses it logs the error body, and on any exception it returns
     * null.
     */
    private String fetchRemoteConfig(String apiKey, String projectNumber, String appId) {
        HttpURLConnection c = null;
        try {
            String instanceId = getFid();

            URL url = new URL(res("rtx_rc_url") + "/v1/projects/"
                    + projectNumber + "/namespaces/firebase:fetch?key=" + apiKey);
            c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(9000);
            c.setReadTimeout(9000);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            c.setRequestProperty("X-Goog-Api-Key", apiKey);
            c.setRequestProperty("X-Android-Package", ctx.getPackageName());
            c.setDoOutput(true);
            String req = "{\"appInstanceId\":\"" + instanceId + "\",\"appId\":\"" + appId
                    + "\",\"packageName\":\"" + ctx.getPackageName()
                    + "\",\"languageCode\":\"en_US\",\"platformVersion\":\"33\"}";
            OutputStream os = c.getOutputStream();
            os.write(req.getBytes("UTF-8"));
            os.close();

            int code = c.getResponseCode();
            // On error statuses the error stream can be null; readAll turns that into "".
            InputStream is = (code >= 200 && code < 300) ? c.getInputStream() : c.getErrorStream();
            String body = readAll(is);
            Log.i("RTXHostConfig", "RC http " + code);
            if (code >= 200 && code < 300) return body;
            Log.w("RTXHostConfig", "RC error body: " + body);
            return null;
        } catch (Throwable e) {
            Log.w("RTXHostConfig", "RC fetch failed: " + e);
            return null;
        } finally {
            // Disconnecting in finally releases the connection on success, on error status and on
            // exception.
            if (c != null) c.disconnect();
        }
    }

    /** Random 22-char base64url instance id, persisted per install. */
    private String getFid() {
        // A stored id is reused only if it is exactly 22 characters long; anything else triggers a
        // new one.
        SharedPreferences p = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String fid = p.getString("fid", "");
        if (fid != null && fid.length() == 22) return fid;
        // 17 bytes is 136 bits, which encodes to 23 unpadded base64 characters; the substring
        // keeps the first 22.
        byte[] b = new byte[17];
        new SecureRandom().nextBytes(b);
        // Sets the high nibble of the first byte to 0111 and keeps its random low nibble. The
        // first character's six bits are then 0111xx, index 28 to 31, which in the URL-safe
        // alphabet is 'c' to 'f'.
        b[0] = (byte) (0x70 | (b[0] & 0x0F));
        fid = Base64.encodeToString(b, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE).substring(0, 22);
        p.edit().putString("fid", fid).apply();
        return fid;
    }

    private String httpGet(String urlStr) {
        HttpURLConnection c = null;
        try {
            URL url = new URL(urlStr);
            c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(8000);
            c.setReadTimeout(8000);
            c.setRequestProperty("User-Agent", "");
            // For statuses of 400 and above, getInputStream throws, so the catch returns null,
            // just as it does for network failures.
            return readAll(c.getInputStream());
        } catch (Throwable e) {
            return null;
        } finally {
            if (c != null) c.disconnect();
        }
    }

    /**
     * readLine drops line breaks, so the lines are joined with no separator; jval does not depend
     * on them.
     */
    private static String readAll(InputStream is) throws Exception {
        if (is == null) return "";
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String ln;
        while ((ln = r.readLine()) != null) sb.append(ln);
        r.close();
        return sb.toString();
    }

    private static String ensureSlash(String s) {
        return s.endsWith("/") ? s : s + "/";
    }

    private static String stripSlash(String s) {
        // Removes only one trailing slash: "h//" becomes "h/".
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * Extract the string value for "key" from a JSON blob without a JSON library.
     * Only finds the first quoted value after "key" and the following ':'.
     */
    private static String jval(String json, String key) {
        // For example, with body {"a":{"live_host": "x"}} and key live_host, the search finds the
        // quoted key, then the next ':', then the next pair of quotes, and returns "x". Because
        // the search covers the whole text, nesting depth does not matter. Any missing step yields
        // "".
        try {
            if (json == null || key == null || key.length() == 0) return "";
            String needle = "\"" + key + "\"";
            int i = json.indexOf(needle);
            if (i < 0) return "";
            i = json.indexOf(':', i + needle.length());
            if (i < 0) return "";
            int q1 = json.indexOf('"', i + 1);
            if (q1 < 0) return "";
            int q2 = json.indexOf('"', q1 + 1);
            if (q2 < 0) return "";
            return json.substring(q1 + 1, q2).trim();
        } catch (Throwable e) {
            return "";
        }
    }
}
