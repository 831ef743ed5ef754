/*
 * Drives the help screen of ServerListActivity under Robolectric, with the TestServer rule serving
 * a stub backend whose received requests StubServer.asked returns per path. The helpers reach the
 * XListView inside the fragment at R.id.server_frag_lin and read it through its adapter. Position
 * 0 of that adapter is the header, so data row n sits at adapter position n + 1. Tests wait on
 * list state with TestServer.await because the list fills after the calls that start loading.
 */
package com.galtalix.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galtalix.TestServer;
import com.galtalix.activity.R;
import com.galtalix.stub.StubServer;
import com.galtalix.view.XListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	private ServerListActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ServerListActivity.class).setup().get();
	}

	private XListView list() {
		return (XListView) activity.getFragmentManager().findFragmentById(R.id.server_frag_lin).getView()
				.findViewById(R.id.server_fregment_listview);
	}

	/** Data rows: the list less its header and footer. */
	private int rows() {
		return list().getAdapter().getCount() - 2;
	}

	private String title(int row) {
		// Adds 1 to skip the header view at adapter position 0.
		View v = list().getAdapter().getView(row + 1, null, list());
		return ((TextView) v.findViewById(R.id.server_item_name)).getText().toString();
	}

	private void pull(XListView lv) {
		// Simulates a pull-down with one timestamp throughout: a press at y 100, four moves down
		// to y 400, then a release there.
		float y = 100;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (float to : new float[] { 120, 200, 300, 400 }) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, to, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	@Test
	public void helpListsPageRefreshAndKeepEachTab() throws Exception {
		TestServer.await(() -> rows() == 4);
		assertEquals("カスタマーサポート", title(0));

		activity.findViewById(R.id.help_list_changshi).performClick();
		// The second tab loads a first page of 10 rows.
		TestServer.await(() -> rows() == 10);
		assertEquals("緊急通報", title(0));
		// a load-more that found the server out of reach leaves page 2 to the next one
		TestServer.offline(((ServerFragment) activity.getFragmentManager().findFragmentById(R.id.server_frag_lin))::onLoadMore);
		ListAdapter a = list().getAdapter();
		// The last adapter position is the footer, and clicking it starts the next load-more.
		a.getView(a.getCount() - 1, null, list()).performClick();
		TestServer.await(() -> rows() == 11);
		// The recorded requests are the first tab, the second tab's first page and this load-more,
		// so index 2 carries pageNo 2; the offline attempt left no recorded request.
		assertEquals("2", StubServer.asked("/api/client/getServicelist").get(2).get("pageNo"));

		pull(list());
		// The pull adds a fourth request, and the refresh replaces the 11 rows with the 10 of a
		// first page.
		TestServer.await(() -> StubServer.asked("/api/client/getServicelist").size() == 4);
		TestServer.await(() -> rows() == 10);

		TestServer.tap(activity.findViewById(R.id.help_list_fuwu));
		shadowOf(activity.getMainLooper()).idle();
		// Going back to the first tab shows its 4 rows again with no new request, as the unchanged
		// count of 4 shows.
		assertEquals(4, rows());
		assertEquals(4, StubServer.asked("/api/client/getServicelist").size());
	}

	@Test
	public void helpItemCallsOrOpensItsPage() throws Exception {
		TestServer.await(() -> rows() == 4);
		XListView lv = list();
		// Position 1 is the first data row after the header, and its click starts a CALL intent
		// with its phone number rather than a page.
		lv.performItemClick(null, 1, 1);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());

		lv.performItemClick(null, 2, 2);
		Intent open = shadowOf(activity).getNextStartedActivity();
		// The intent started by the second row is fed to ServerWebViewAc, whose WebView must load
		// the service-info URL for id 2 on the server named by the galtalix.server property.
		ServerWebViewAc page = Robolectric.buildActivity(ServerWebViewAc.class, open).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.serverwebview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(System.getProperty("galtalix.server") + "/api/client/getServiceInfo/2?"));
		// Fetches the loaded URL from the stub server to check the page's HTML.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>空港送迎</h1>"));
		}
	}
}
