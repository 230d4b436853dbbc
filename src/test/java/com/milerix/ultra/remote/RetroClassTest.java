/*
 * Checks that RetroClass.getAPIService builds on RTXHostConfig's API host: with none set it uses
 * the fallback, whose missing trailing slash Retrofit rejects with IllegalArgumentException, and
 * once the host is set a service comes back.
 */
package com.milerix.ultra.remote;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.renvavo.niceibo.RTXHostConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetroClassTest {

    @Test
    public void buildsOnTheResolvedHostElseOnTheFallback() {
        RTXHostConfig.apiHost = "";
        assertThrows(IllegalArgumentException.class, () -> RetroClass.getAPIService("http://localhost/api"));
        RTXHostConfig.apiHost = "http://localhost/api";
        assertNotNull(RetroClass.getAPIService("http://localhost/api"));
    }
}
