/*
 * Robolectric tests that run MainActivity against stubs/QuotesServer.java, started as a separate
 * JVM before any test. Each page is checked to show the first slice of its feed in the right
 * layout. Two lists are paged to their end. The static helpers showPage, list and waitUntil
 * advance the main looper by hand and are shared with FeedErrorTest.
 */
package com.torvavel.quotes_jokes.Fragments;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.quotes_jokes.MainActivity;
import com.torvavel.quotes_jokes.POJOClasses.QuotesItem;
import com.torvavel.quotes_jokes.R;
import com.torvavel.quotes_jokes.utils.Constants;
import com.torvavel.quotes_jokes.utils.JSONParser;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four pages of MainActivity, filled from the server replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the source file with the JVM that runs the tests. The path is relative, so the
        // working directory must be the project root.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/QuotesServer.java").inheritIO().start();
        // Polls the port every 100 ms, up to 301 attempts (about 30 seconds), and rethrows the
        // last connection failure if the server never accepts.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("localhost", 8080)) {
                return;
            } catch (IOException e) {
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // waitFor ensures the process has exited before the next class starts.
        server.destroy();
        server.waitFor();
    }

    @Test
    public void latestImages() throws Exception {
        showsFirstSlice(0, Constants.URL_LATEST_IMAGE);
    }

    @Test
    public void topLikedImages() throws Exception {
        showsFirstSlice(1, Constants.URL_TOPLIKED_IMAGE);
    }

    @Test
    public void latestText() throws Exception {
        showsFirstSlice(2, Constants.URL_LATEST_TEXT);
    }

    @Test
    public void topLikedText() throws Exception {
        showsFirstSlice(3, Constants.URL_TOPLIKED_TEXT);
    }

    @Test
    public void scrollingToTheEndRevealsTheNextSliceThenHidesTheLoadingRow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pageThrough(list(showPage(activity, 0)));
        // The first page is left partly paged and off screen while page 3 is paged.
        pageThrough(list(showPage(activity, 3)));
        // Back on the first page, which was off screen meanwhile, all of it is still shown.
        assertEquals(12, list(showPage(activity, 0)).getAdapter().getItemCount());
    }

    private void showsFirstSlice(int page, String feed) throws Exception {
        Fragment fragment = showPage(Robolectric.buildActivity(MainActivity.class).setup().get(), page);
        RecyclerView list = list(fragment);
        waitUntil(() -> list.getAdapter() != null);
        // Ten quotes plus the loading row makes 11.
        assertEquals(Constants.dataLoadNumber + 1, list.getAdapter().getItemCount());

        // Fetches the same feed directly, so the fragment must keep the server's order for the
        // first ten items.
        JSONArray expected = new JSONParser().makeHttpRequest(feed, "POST", new ArrayList<>()).getJSONArray(Constants.TAG_ROOT);
        ArrayList<QuotesItem> shown = fragment instanceof FragmentLatest ? ((FragmentLatest) fragment).arrayList : ((FragmentTopLiked) fragment).arrayList;
        // Pages 0 and 1 are the picture feeds and pages 2 and 3 the text feeds, matching
        // MainActivity's getItem.
        boolean images = page < 2;
        for (int i = 0; i < Constants.dataLoadNumber; i++) {
            QuotesItem item = shown.get(i);
            assertEquals(expected.getJSONObject(i).getString(images ? "quote_image_s" : "quote"), images ? item.getQuoteImageS() : item.getQuote());
        }
        assertEquals(images, list.getLayoutManager() instanceof GridLayoutManager);
        if (images) {
            assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            ImageView first = (ImageView) list.getChildAt(0);
            // Picasso loads off the main thread and delivers on it. Each poll therefore advances
            // the looper 50 ms until the first cell holds a bitmap.
            waitUntil(() -> {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                return first.getDrawable() instanceof BitmapDrawable;
            });
        } else {
            assertEquals(expected.getJSONObject(0).getString("quote"), ((TextView) list.getChildAt(0)).getText().toString());
        }
    }

    /**
     * Expects 11 rows after the first scroll to the end while the next slice loads. It then
     * expects 13 (12 quotes plus the loading row) and finally 12, once a second scroll to the end
     * hides the row.
     */
    private void pageThrough(RecyclerView list) throws Exception {
        waitUntil(() -> list.getAdapter() != null);
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getItemCount());
        // The next slice, once loaded, reaches the list only when the main thread takes it.
        ArrayList<Runnable> loads = new ArrayList<>();
        // AsyncTasks started during the 500 ms are handed to loads instead of a background thread.
        // Running them below fetches on the test thread, and their results still wait for the main
        // looper, so the count stays 11.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Null restores the default executor for later tasks.
        ShadowPausedAsyncTask.overrideExecutor(null);
        loads.forEach(Runnable::run);
        assertEquals(11, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last row and idling lets layout run, which makes the scroll listener
        // fire.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idle();
    }

    static Fragment showPage(MainActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Passing false skips the animation. Idling then commits the fragment transaction.
        pager.setCurrentItem(page, false);
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment with the pager id and position, so this finds
        // the fragment built for that page.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
    }

    static RecyclerView list(Fragment fragment) {
        // Every fragment, the top-liked ones included, is searched by the recyclerView_latest id.
        return fragment.getView().findViewById(R.id.recyclerView_latest);
    }

    /** Runs the main looper, without moving its clock, until the background work has done. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // Gives up with "timed out" after 30 seconds. Each round sleeps 20 ms so background
        // threads can progress, then drains the looper.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
