/*
 * Drives the knowledge and news screens through Robolectric against a local API server. It checks
 * that home rows open categories, that category header icons open step guides or web pages, and
 * that article rows open the web view at the article's URL. setUp points the app's host property
 * at the shared server before each test. The two failure tests then start a ScriptedApi, whose
 * answer they change between requests, and tearDown stops it. Answers arrive on network threads,
 * so every check that depends on one goes through TestSupport.waitFor, which idles the main looper
 * until the condition holds.
 */
package com.bravirel.maifangzhushou;

import static com.bravirel.maifangzhushou.TestSupport.next;
import static com.bravirel.maifangzhushou.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravirel.maifangzhushou.activity.ExpandActivity;
import com.bravirel.maifangzhushou.activity.IndexActivity;
import com.bravirel.maifangzhushou.activity.NewsActivity;
import com.bravirel.maifangzhushou.activity.WebViewActivity;
import com.android.volley.NetworkDispatcher;
import com.bravirel.maifangzhushou.model.News;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeNewsTest {
	/**
	 * A status-0 answer holding one article, so each successful scripted request adds exactly one
	 * row.
	 */
	private static final String ONE_ARTICLE = "{\"status\":0,\"data\":[{\"id\":\"1\",\"title\":\"买房要交哪些税\","
			+ "\"desc\":\"契税\",\"url\":\"http://m.housing-helper.example/baike/1\",\"create_time\":0}]}";

	/** A server whose answer the test sets: the body, or a server error while it is null. */
	private static class ScriptedApi {
		final HttpServer http;
		/**
		 * Volatile because the handler reads it on the server's thread while the test thread sets
		 * it.
		 */
		volatile String body;

		ScriptedApi() throws IOException {
			// Port 0 lets the system pick a free port, and backlog 0 takes the default.
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", exchange -> {
				// Reads body once, so the status and the bytes come from the same value even if
				// the test changes body mid-request.
				String now = body;
				byte[] bytes = now == null ? new byte[0] : now.getBytes(StandardCharsets.UTF_8);
				// A null body gives status 500, and the length -1 tells HttpServer that no body
				// follows.
				exchange.sendResponseHeaders(now == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			});
			http.start();
			// Replaces the host that setUp set, because the constructor runs after setUp; the next
			// test's useApiServer sets the shared server's URL again.
			System.setProperty("mfb.api.host", "http://127.0.0.1:" + http.getAddress().getPort());
		}
	}

	/**
	 * Stays null in tests that only use the shared server, which is why tearDown checks it.
	 */
	private ScriptedApi scripted;

	@Before
	public void setUp() throws Exception {
		TestSupport.useApiServer();
	}

	@After
	public void tearDown() {
		if (scripted != null) {
			scripted.http.stop(0);
		}
	}

	/**
	 * Fails unless the started screen is the web view activity, then returns the URL its WebView
	 * was last asked to load.
	 */
	private static String loadedUrl(Activity web) {
		assertEquals(WebViewActivity.class, web.getClass());
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void homeRowOpensItsCategoryWithIconsAndArticles() throws Exception {
		Activity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ListView rows = (ListView) home.findViewById(R.id.list);
		// Clicking list position 3 must start the category with position extra 2, one less, as the
		// next assertions require.
		rows.performItemClick(null, 3, 3);
		// Peeking leaves the intent queued, so next(home) can still start it.
		Intent intent = shadowOf(home).peekNextStartedActivity();
		assertEquals(2, intent.getIntExtra("position", -1));
		Activity category = next(home);
		assertEquals(NewsActivity.class, category.getClass());
		assertEquals("买房税费", text(category, R.id.title_word));

		ListView list = (ListView) category.findViewById(R.id.list);
		// rows counts only the wrapped adapter, so 3 means three articles, not counting header or
		// footer views.
		TestSupport.waitFor("the articles of typeid 163", () -> rows(list) == 3);
		// Adapter position 0 is the category's header with its icon rows; r3 shows and r4 is
		// hidden for this category.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, header.findViewById(R.id.r3).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.r4).getVisibility());
		assertEquals("二手房税费表", text(header, R.id.text3));

		assertEquals("买房要交哪些税", text(list.getAdapter().getView(1, null, list), R.id.title));
		// Position 1 is the first article after the header.
		list.performItemClick(null, 1, 1);
		Activity web = next(category);
		assertEquals("http://m.housing-helper.example/baike/1630", loadedUrl(web));
		assertEquals("百科详情", text(web, R.id.title_word));

		// This header was built by getView rather than taken from the screen, yet its click still
		// starts an activity from category.
		header.findViewById(R.id.icon2).performClick();
		Activity page = next(category);
		assertEquals("http://m.housing-helper.example/maifangbao/newshuifei", loadedUrl(page));
		assertEquals("新房税费表", text(page, R.id.title_word));
	}

	@Test
	public void guideIconsOpenTheirStepPages() throws Exception {
		Activity first = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("position", 0)).setup().get();
		ListView list = (ListView) first.findViewById(R.id.list);
		// The adapter is only set once the network answer is handled, so the test waits for it
		// before using row 0.
		TestSupport.waitFor("the guide's list", () -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.icon1).performClick();
		Activity guide = next(first);
		assertEquals("买房流程说明", text(guide, R.id.title_word));
		assertEquals(12, ((ListView) guide.findViewById(R.id.expand_listview)).getAdapter().getCount());

		Activity last = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("position", 4)).setup().get();
		ListView lastList = (ListView) last.findViewById(R.id.list);
		TestSupport.waitFor("the last category's list", () -> lastList.getAdapter() != null);
		View header = lastList.getAdapter().getView(0, null, list);
		header.findViewById(R.id.icon1).performClick();
		// getNextStartedActivity takes the icon1 intent off the queue, so next(last) below starts
		// the icon2 screen instead.
		assertEquals(1, shadowOf(last).getNextStartedActivity().getIntExtra("page", -1));
		header.findViewById(R.id.icon2).performClick();
		Activity xinfang = next(last);
		assertEquals("新房房产交割", text(xinfang, R.id.title_word));
		assertEquals(11, ((ListView) xinfang.findViewById(R.id.expand_listview)).getAdapter().getCount());
	}

	@Test
	public void stepTogglesItsText() {
		// Page 1 is the extra that the last category's icon1 sent above.
		ExpandActivity guide = Robolectric.buildActivity(ExpandActivity.class, new Intent().putExtra("page", 1)).setup().get();
		ListView list = (ListView) guide.findViewById(R.id.expand_listview);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("物业费", text(row, R.id.text));
		View expandable = row.findViewById(R.id.expandable);
		ImageView icon = (ImageView) row.findViewById(R.id.expand_listview_icon);
		assertEquals(View.GONE, expandable.getVisibility());

		// The first click expands the row and flips the icon to point up; the second click
		// collapses it again.
		row.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.VISIBLE, expandable.getVisibility());
		assertEquals(R.drawable.icon_top, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(text(row, R.id.desc).startsWith("不能光听卖家"));

		row.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.GONE, expandable.getVisibility());
		assertEquals(R.drawable.icon_bottom, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/** The rows of the list's own adapter, without header and footer. */
	private static int rows(ListView list) {
		// Returns -1 before any adapter exists, so waits for 0 rows don't pass early. The cast
		// holds because ListView wraps its adapter in a HeaderViewListAdapter once it has header
		// or footer views.
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Opens the home screen's 资讯 tab; its pull-to-refresh list. */
	private static PullToRefreshListView newsTab(Activity index) {
		// Finds the tab by its label, since the tabs are matched by text only.
		TestSupport.withText(index.findViewById(R.id.newtabs), "资讯").performClick();
		return (PullToRefreshListView) index.findViewById(R.id.pull_refresh_list);
	}

	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshListView view, boolean up) throws Exception {
		// The listener is a private field of the library, so reflection stands in for dragging the
		// list.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view);
		// The view is put into its refreshing state first, as during a real pull; later checks of
		// isRefreshing show whether the app's handling ended it.
		view.setRefreshing(false);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	@Test
	public void newsTabPagesRefreshesAndOpensArticles() throws Exception {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		PullToRefreshListView news = newsTab(index);
		ListView list = news.getRefreshableView();
		// The first page holds 10 items; one pull-up adds 5 more, for 15.
		TestSupport.waitFor("page 1", () -> rows(list) == 10);
		// Position 1 is the first news item after the list's header.
		assertEquals("央行下调贷款市场报价利率", ((News.Data) list.getAdapter().getItem(1)).title);
		// Counts live Volley threads now, so a later wait can confirm that the pulls left none
		// behind.
		long dispatchers = dispatchers();

		pull(news, true);
		TestSupport.waitFor("page 2", () -> rows(list) == 15);
		pull(news, true);
		TestSupport.waitFor("the end of the news", () -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// When the news runs out, the count stays at 15 and only a toast reports it.
		assertEquals(15, rows(list));

		pull(news, false);
		// A pull-down replaces the list with page 1 instead of appending to it.
		TestSupport.waitFor("page 1 again", () -> rows(list) == 10);
		assertFalse(news.isRefreshing());
		TestSupport.waitFor("the pulls' request threads to end", () -> dispatchers() <= dispatchers);

		list.performItemClick(null, 2, 2);
		Activity web = next(index);
		assertEquals("http://m.housing-helper.example/zixun/1001", loadedUrl(web));
		assertEquals("资讯详情", text(web, R.id.title_word));
	}

	/** Volley's network threads still alive. */
	private static long dispatchers() {
		// Scans every thread in the JVM, not only those of this activity.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
	}

	@Test
	public void newsTabRecoversFromFailedRequests() throws Exception {
		// Started before the activity with body null, so the first page request gets a 500.
		scripted = new ScriptedApi();
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		PullToRefreshListView news = newsTab(index);
		ListView list = news.getRefreshableView();
		// Even a failed first page sets an adapter, so rows returns 0, not -1.
		TestSupport.waitFor("an empty list after the failed first page", () -> rows(list) == 0);

		scripted.body = ONE_ARTICLE;
		pull(news, false);
		TestSupport.waitFor("page 1 on the retry", () -> rows(list) == 1);
		scripted.body = null;
		// A failed pull-up must still end the refresh. The next successful pull-up then appends
		// one row, giving 2.
		pull(news, true);
		TestSupport.waitFor("the failed pull-up to end", () -> !news.isRefreshing());
		scripted.body = ONE_ARTICLE;
		pull(news, true);
		TestSupport.waitFor("page 2", () -> rows(list) == 2);
	}

	@Test
	public void categoryKeepsItsListThroughFailedAndRefusedAnswers() throws Exception {
		scripted = new ScriptedApi();
		Intent taxes = new Intent().putExtra("position", 2);
		// The first build meets the 500, yet its ProgressDialog must still close.
		Robolectric.buildActivity(NewsActivity.class, taxes).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		TestSupport.waitFor("the loading dialog to close after the failure", () -> !loading.isShowing());

		scripted.body = ONE_ARTICLE;
		ListView list = (ListView) Robolectric.buildActivity(NewsActivity.class, taxes).setup().get().findViewById(R.id.list);
		TestSupport.waitFor("the article", () -> rows(list) == 1);
		// A status-1 answer is a refusal rather than a server error.
		scripted.body = "{\"status\":1,\"msg\":\"busy\"}";
		long dispatchers = dispatchers();
		Robolectric.buildActivity(NewsActivity.class, taxes).setup();
		// Treats the Volley thread count dropping back as the sign that the refused request is
		// done.
		TestSupport.waitFor("the refusal to be handled", () -> dispatchers() <= dispatchers);

		ListView next = (ListView) Robolectric.buildActivity(NewsActivity.class, taxes).setup().get().findViewById(R.id.list);
		// Checked with no wait while the server still refuses, so the one row must be the list
		// kept from the earlier successful answer.
		assertEquals(1, rows(next));
	}
}
