/*
 * Robolectric tests of the collection list screen against a local AppServer started per test, with
 * user demo signed in through SpManager. open() launches CollectionActivity through its launch
 * helper and waits for the first answer. It stops on either a filled list or a visible empty view,
 * so the same helper serves both data and empty cases. The tests expect the served data to hold
 * twelve news items for demo and none of type audio. With page size 10, the first page gives items
 * 1 to 10, scrolling adds 11 and 12, and a refresh goes back to the first ten.
 */
package com.evterio.usercenter.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evterio.TestSupport;
import com.evterio.base.manager.sp.SpManager;
import com.evterio.base.service.userdata.UserData;
import com.evterio.base.ui.recyclerextension.BaseRecyclerViewFragment;
import com.evterio.base.utils.HttpUtils;
import com.evterio.stubs.AppServer;
import com.evterio.usercenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;

    @Before
    public void signInAndStartServer() throws Exception {
        // The list requests are expected to ask for this user's items, because the server filters
        // by userId.
        SpManager.getInstance().put(UserData.USER_ID_KEY, "demo");
        server = TestSupport.startServer(tmp.newFile().toPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the screen with CollectionActivity.launch's intent and waits for page 1's answer. */
    private CollectionActivity open(String type) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CollectionActivity.launch(from, "我的收藏", type);
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waiting on either outcome lets open return for empty types and failed requests too,
        // instead of timing out.
        TestSupport.await(() -> list(activity).getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's JSONObject rows in display order, so titles follow the list order.
        for (JSONObject item : ((CollectionAdapter) list(activity).getAdapter()).getData()) {
            titles.add(item.getString("title"));
        }
        return titles;
    }

    /**
     * Both ends are inclusive, so news(1, 10) gives ten titles.
     */
    private static List<String> news(int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            titles.add("收藏新闻 " + i);
        }
        return titles;
    }

    @Test
    public void showsFirstPageUnderTitleAndBackFinishes() throws Exception {
        CollectionActivity activity = open("news");
        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(news(1, 10), titles(activity));
        // Assumes each row view is itself a TextView showing the title.
        assertEquals("收藏新闻 1", ((TextView) list(activity).getChildAt(0)).getText().toString());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scrollingAppendsShortLastPageThenStopsAndRefreshReloadsFirst() throws Exception {
        CollectionActivity activity = open("news");
        RecyclerView list = list(activity);
        // Reaching the last of ten rows loads page 2. The server computes from = (2-1)*10 = 10 and
        // returns subList(10, 12), so two more items arrive.
        list.scrollToPosition(9);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(news(1, 12), titles(activity));
        // The saved base URL is restored after the probe below.
        String url = SpManager.getInstance().get(HttpUtils.SERVER_URL_KEY);
        // ServerSocket(0) binds a free port but never answers. With the base URL pointed at it,
        // any further page request would be accepted and trip fail. The 500 ms accept timeout is
        // the passing path, because a short page of two must end paging.
        try (ServerSocket probe = new ServerSocket(0)) {
            SpManager.getInstance().put(HttpUtils.SERVER_URL_KEY, "http://localhost:" + probe.getLocalPort() + "/");
            list.scrollToPosition(11);
            ShadowLooper.idleMainLooper();
            probe.setSoTimeout(500);
            probe.accept();
            fail("asked for more after a short page");
        } catch (SocketTimeoutException expected) {
            SpManager.getInstance().put(HttpUtils.SERVER_URL_KEY, url);
        }
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // SwipeRefreshLayout calls its listener only from a real gesture. The test sets refreshing
        // itself and calls the private mListener through reflection, then waits for refreshing to
        // be cleared.
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        TestSupport.await(() -> !refresh.isRefreshing());
        // The refresh replaces all twelve rows with page 1 only, not appending to them.
        assertEquals(news(1, 10), titles(activity));
        BaseRecyclerViewFragment fragment = (BaseRecyclerViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // A full page of PAGE_SIZE counts as more data; one short of it does not.
        assertTrue(fragment.hasMoreData(BaseRecyclerViewFragment.PAGE_SIZE, 1));
        assertFalse(fragment.hasMoreData(BaseRecyclerViewFragment.PAGE_SIZE - 1, 2));
    }

    @Test
    public void emptyTypeAndStoppedServerShowEmptyState() throws Exception {
        CollectionActivity activity = open("audio");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
        // With the server stopped, the next open's request fails, and the screen must show the
        // empty view with no rows, as it does for a type with no items.
        server.stop();
        activity = open("news");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }
}
