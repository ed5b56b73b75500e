/*
 * Robolectric tests of Home's question list: what guests and the admin see, loading more,
 * pull-to-refresh, rows reused while scrolling, and failures when offline or when the server is
 * down. Posts and likes are created through server calls, then Home is opened and its RecyclerView
 * rows are laid out and read field by field.
 */
package com.prinelor.sexguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prinelor.sexguide.Activities.Home;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerTestBase {
    /**
     * Resource id of the drawable an image's background was created from, which tells the boy and
     * girl pictures apart.
     */
    static int picture(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void offlineStartShowsToastAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network Home shows the offline toast at startup and queues no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Home.class).setup();
        assertEquals("Not connected to internet", ShadowToast.getTextOfLatestToast());
        assertFalse(tasks.hasQueuedTasks());
    }

    @Test
    public void openShowsAnsweredPostsToGuestsAndOpenOnesToTheAdmin() throws Exception {
        String bob = register("bob", "2", "Male");
        String ann = register("ann", "Nepal", "Female");
        String first = post(bob, "First question", "First answer");
        call("like_question", ann, "questionid", first);
        post(ann, "Second question", "Second answer");
        post(bob, "Still open", null);

        Home home = open();
        // Guests see only the two answered posts, newest first; the open third post is left out.
        assertEquals(2, list(home).getAdapter().getItemCount());
        View newest = row(home, 0);
        assertEquals("2. Second question", text(newest, R.id.text_question));
        assertEquals("Second answer", text(newest, R.id.text_answer));
        // The posted-by line is name, city and timestamp separated by bars; ann registered with
        // Nepal, so her line shows the country, while bob's city id 2 shows as Delhi.
        assertTrue(text(newest, R.id.text_postedby).matches("ann \\| Nepal \\| Posted On : \\d{4}-\\d\\d-\\d\\d .*"));
        assertEquals(R.drawable.girl, picture(newest, R.id.gender_image));
        assertEquals("0", text(newest, R.id.like_count));
        View older = row(home, 1);
        assertTrue(text(older, R.id.text_postedby).startsWith("bob | Delhi | Posted On : "));
        assertEquals(R.drawable.boy, picture(older, R.id.gender_image));
        assertEquals("1", text(older, R.id.like_count));

        // As admin the open post appears too, on top, with its reply area visible.
        signIn(ADMIN, ADMIN_PASSWORD);
        home = open();
        assertEquals(3, list(home).getAdapter().getItemCount());
        assertEquals("3. Still open", text(row(home, 0), R.id.text_question));
        assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.reply_layout).getVisibility());
    }

    /** Registers bob with this many answered posts, "Question 1" the oldest, and returns his key. */
    static String answeredPosts(int count) throws Exception {
        String bob = register("bob", "1", "Male");
        for (int i = 1; i <= count; i++) {
            post(bob, "Question " + i, "Answer " + i);
        }
        return bob;
    }

    @Test
    public void loadMoreAppendsTheNextTen() throws Exception {
        answeredPosts(13);
        Home home = open();
        // The first page holds ten posts, so of 13 the load more appends the last three, keeping
        // newest-first order from 13 down to 1.
        assertEquals(10, list(home).getAdapter().getItemCount());
        list(home).scrollBy(0, 100000);
        View loadMore = home.findViewById(R.id.loademore_button);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        settle();
        assertEquals(13, list(home).getAdapter().getItemCount());
        assertEquals("13. Question 13", text(row(home, 0), R.id.text_question));
        assertEquals("1. Question 1", text(row(home, 12), R.id.text_question));
    }

    /**
     * Drags from y 10 to 400 in one gesture, far enough to start a refresh, then fires the
     * listener by reflection.
     */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        // The spinner's animation, which Robolectric doesn't draw, hands the pull on to the listener when it ends.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void pullToRefreshLoadsTheFirstTenAgain() throws Exception {
        String bob = answeredPosts(10);
        Home home = open();
        post(bob, "Newer question", "Newer answer");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, the pull shows the toast and stops the spinner without sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(swipe);
        assertEquals("Not connected to internet", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        shadowOf(cm).setActiveNetworkInfo(online);
        pull(swipe);
        settle();
        // A refresh replaces the list with the first ten again instead of adding to it, so the
        // count stays 10 and the newer eleventh post is on top.
        assertEquals(10, list(home).getAdapter().getItemCount());
        assertEquals("11. Newer question", text(row(home, 0), R.id.text_question));
    }

    @Test
    public void scrolledRowsShowTheirOwnPostsLikesAndCities() throws Exception {
        String bob = answeredPosts(8);
        // The admin likes post 8 and three open posts are added, so the admin's first page runs
        // Open 3 to Open 1, then Question 8 down to Question 2, with row 3 the liked one.
        call("like_question", user(ADMIN, ADMIN_PASSWORD).getString("api_key"), "questionid", "8");
        for (int i = 1; i <= 3; i++) {
            post(bob, "Open " + i, null);
        }
        signIn(ADMIN, ADMIN_PASSWORD);
        Home home = open();
        RecyclerView list = list(home);
        // A 300-pixel list shows only a few rows, so scrolling reuses views that held open and
        // liked posts for the last rows.
        layOut(list, 300);
        for (int i = 0; i < 30; i++) {
            list.scrollBy(0, 100);
        }
        // The last rows are answered and not liked, though their views first showed open or liked posts.
        assertEquals(9, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.like_layout).getVisibility());
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.like_image).getVisibility());
        }
        // A load more that fails leaves no cities; the rows scrolled back into view show the city's id.
        server.stop();
        home.findViewById(R.id.loademore_button).performClick();
        settle();
        for (int i = 0; i < 30; i++) {
            list.scrollBy(0, -100);
        }
        assertTrue(text(list.getChildAt(0), R.id.text_postedby).startsWith("bob | 1 | "));
    }

    @Test
    public void unreadableReplyShowsFailure() {
        // With the server stopped the reply cannot be read, and Home shows its failure toast.
        server.stop();
        open();
        assertEquals("Failed to load data..please try later", ShadowToast.getTextOfLatestToast());
    }
}
