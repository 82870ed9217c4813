/*
 * Robolectric tests for feeds that return nothing usable. One test has no active network. The
 * other runs a local HTTP server that answers one path with an empty JSON object and leaves every
 * other path unmapped. Both drive MainActivity through showPage, list and waitUntil from
 * MainActivityTest, then check the fragments' adapter, arrayList and isOver fields.
 */
package com.torvavel.quotes_jokes.Fragments;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.torvavel.quotes_jokes.MainActivity;
import com.torvavel.quotes_jokes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.torvavel.quotes_jokes.Fragments.MainActivityTest.list;
import static com.torvavel.quotes_jokes.Fragments.MainActivityTest.showPage;
import static com.torvavel.quotes_jokes.Fragments.MainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline, and a quotes server that fails or answers without the root array. */
@RunWith(RobolectricTestRunner.class)
public class FeedErrorTest {

    @Test
    public void offlineShowsTheToastAndLoadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before the activity is built, so the pages are created offline.
        // The test expects the not-connected toast and no adapter on either list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.net_not_conn), ShadowToast.getTextOfLatestToast());
        assertNull(list(showPage(activity, 0)).getAdapter());
        assertNull(list(showPage(activity, 1)).getAdapter());
    }

    @Test
    public void aFailedFetchOrNoRootArrayLeavesTheScreenEmptyAndLatestStopsPaging() throws Exception {
        // Latest images gets a body without the root array; the other feeds are not found (404).
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        server.createContext("/api/latest_image", exchange -> {
            // Length 2 matches the two bytes of "{}". Paths with no context get the HttpServer's
            // own 404.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            FragmentLatest latest = (FragmentLatest) showPage(activity, 0);
            FragmentTopLiked topLiked = (FragmentTopLiked) showPage(activity, 1);
            // Both fragments must have set an adapter before the state is checked.
            waitUntil(() -> list(latest).getAdapter() != null && list(topLiked).getAdapter() != null);
            // Moves the main looper's clock one second so that delayed posted tasks also run
            // before the checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

            // A body without the root array must end paging on the latest page. Its loading row
            // must also be gone, so the count is zero rather than one.
            assertTrue(latest.isOver);
            assertEquals(0, list(latest).getAdapter().getItemCount());
            assertTrue(latest.arrayList.isEmpty());
            assertTrue(topLiked.arrayList.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
