/*
 * Robolectric tests for the HTTP-based server sources and Utils' network and flag helpers.
 * Responses come from a local HTTP endpoint whose status is set through the stubserver.status
 * system property: "500" fails every request, and "500 /github-api" fails only that path. Result
 * counts down a latch when a service calls back on its executor thread, so await() blocks the test
 * until then, for up to 10 seconds.
 */
package com.syvinia.moonvpnpro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.Utils;
import com.syvinia.moonvpnpro.model.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Collects one callback, which the services make on their executor threads. */
    static class Result implements ApiServerService.ApiServerCallback, ServerManager.ServerListCallback,
            GitHubServerService.GitHubServerCallback {
        /**
         * Released once by either callback; await() fails the test if neither fires within 10
         * seconds.
         */
        final CountDownLatch done = new CountDownLatch(1);
        List<Server> servers;
        String error;

        @Override
        public void onSuccess(List<Server> list) {
            servers = list;
            done.countDown();
        }

        @Override
        public void onError(String message) {
            error = message;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() {
        TestSupport.device();
    }

    @After
    public void tearDown() {
        // Clears the status override so that a failing setup does not leak into the next test.
        System.clearProperty("stubserver.status");
    }

    private static List<String> countries(List<Server> servers) {
        List<String> names = new ArrayList<>();
        // A trailing * marks premium servers, so one list check covers names, order and the
        // premium flag.
        for (Server s : servers) names.add(s.getCountry() + (s.isPremium() ? "*" : ""));
        return names;
    }

    @Test
    public void apiServiceParsesServersAndReportsHttpErrors() throws Exception {
        Result r = new Result();
        new ApiServerService(context).fetchServers(r);
        r.await();
        assertNull(r.error);
        // The last two servers come back marked premium.
        assertEquals(List.of("Germany", "Netherlands", "Japan", "United States", "Singapore*",
                "United Kingdom*"), countries(r.servers));
        assertEquals("file:///android_asset/germany.png", r.servers.get(0).getFlagUrl());

        System.setProperty("stubserver.status", "500");
        Result failed = new Result();
        new ApiServerService(context).fetchServers(failed);
        // A non-2xx status is reported with its code in the error text.
        assertEquals("API returned HTTP 500", failed.await().error);
    }

    @Test
    public void serverManagerErrorsAndRecommendedServers() throws Exception {
        Result recommended = new Result();
        new ServerManager(context).getRecommendedServers(recommended);
        // The recommended list matches the four servers that carry no premium mark in the API
        // list.
        assertEquals(List.of("Germany", "Netherlands", "Japan", "United States"),
                countries(recommended.await().servers));

        System.setProperty("stubserver.status", "500");
        Result failed = new Result();
        // ServerManager replaces the HTTP error with a user-facing message.
        new ServerManager(context).getAllServers(failed);
        assertEquals("Unable to load servers. Please check your internet connection and try again.",
                failed.await().error);

        // With no active network, the error is read without await, so the offline check reports it
        // before any request runs.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Result offline = new Result();
        new ServerManager(context).getAllServers(offline);
        assertEquals("No internet connection. Please check your network and try again.", offline.error);
    }

    @Test
    public void gitHubFetchFallsBackToRawAndTestsConnection() throws Exception {
        Result contents = new Result();
        new GitHubServerService(context).fetchServers(contents);
        assertEquals(6, contents.await().servers.size());
        // Index 5 is the United Kingdom, whose flag is united_kingdom.png.
        assertEquals("file:///android_asset/united_kingdom.png", contents.servers.get(5).getFlagUrl());

        Result connection = new Result();
        new GitHubServerService(context).testConnection(connection);
        // A successful connection test reports success with an empty list.
        assertEquals(List.of(), connection.await().servers);

        // Only the contents endpoint fails: the raw file still gives the list.
        System.setProperty("stubserver.status", "500 /github-api");
        Result raw = new Result();
        new GitHubServerService(context).fetchServers(raw);
        assertEquals(6, raw.await().servers.size());

        System.setProperty("stubserver.status", "500");
        Result none = new Result();
        new GitHubServerService(context).fetchServers(none);
        // When both GitHub paths fail, the service reports that no servers were found.
        assertEquals("No servers found in GitHub repository", none.await().error);
    }

    @Test
    public void publicIpAddressOrFailureText() {
        AtomicReference<String> ip = new AtomicReference<>();
        Utils.getPublicIPAddress(ip::set);
        TestSupport.waitFor(() -> ip.get() != null);
        // The endpoint echoes the caller's address, which is the loopback address here.
        assertEquals("127.0.0.1", ip.get());

        System.setProperty("stubserver.status", "500");
        AtomicReference<String> failed = new AtomicReference<>();
        Utils.getPublicIPAddress(failed::set);
        TestSupport.waitFor(() -> failed.get() != null);
        // On failure, the callback gets a fixed text instead of an address, so the waiting loop
        // still ends.
        assertEquals("Unable to fetch IP", failed.get());
    }

    @Test
    public void flagPathAndUrlRules() {
        // Local flag rules: a numeric suffix is dropped, UK maps to united_kingdom, and an unknown
        // or null country falls back to usa.png.
        assertEquals("germany.png", Utils.getLocalFlagPath("Germany 2"));
        assertEquals("united_kingdom.png", Utils.getLocalFlagPath("UK"));
        assertEquals("usa.png", Utils.getLocalFlagPath("Atlantis"));
        assertEquals("usa.png", Utils.getLocalFlagPath(null));
        // Remote flag URLs end in a two-letter code, with xx for an unknown country.
        assertTrue(Utils.getCountryFlagUrl("Japan").endsWith("/jp.png"));
        assertTrue(Utils.getCountryFlagUrl("Atlantis").endsWith("/xx.png"));
    }
}
