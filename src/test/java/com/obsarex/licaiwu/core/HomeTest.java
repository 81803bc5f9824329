/*
 * Exercises the home tab of MainActivity: the featured product's figures, its banners and their
 * links, pull-to-refresh on the scroll view, the offline copy, and the banner auto-scroll after a
 * dialog shown elsewhere. It also covers BannerViewActivity's web pages, and the buy-button label
 * in both the home fragment and ProductAdapter. Home screens are opened either with buildActivity
 * plus settle or through MainScreenTest.openMain. The local pullDown only dispatches a long drag,
 * so callers settle afterwards. field reads CricleView's textProgress by reflection.
 */
package com.obsarex.licaiwu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.activity.BannerViewActivity;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.product.CommonProductDetailActivity;
import com.obsarex.licaiwu.adapter.ProductAdapter;
import com.obsarex.licaiwu.fragment.HomeRecommendFragment;
import com.obsarex.licaiwu.model.FineRecomment;
import com.obsarex.licaiwu.model.Product;
import com.obsarex.licaiwu.view.BannerDialog;
import com.obsarex.licaiwu.view.CricleView;
import com.renbevex.licaiwu.R;

/** C4 home recommendation, C5 web pages, and the buy button's label rules. */
public class HomeTest extends AppTest {

	private static final String NEWCOMER = "https://mobile2.wealth-app.example:8448/page/newcomer.html";

	@Test
	public void homeShowsTheFeaturedProductBannersAndTheirLinks() throws Exception {
		// Paused while the first load is under way, then back.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
		// Settling while paused lets the first load finish with the activity paused, so the checks
		// after resume prove the screen still shows that data.
		settle();
		MainActivity main = controller.resume().get();
		settle();
		// The ring's textProgress field is read by reflection and must hold the rate text.
		assertEquals("10.00", field(main.findViewById(R.id.progressbar), "textProgress"));
		assertEquals("起投金额100元", text(main, R.id.min_tender_textview));
		assertEquals("期限90天", text(main, R.id.min_day_textview));
		assertEquals("立即抢购", text(main, R.id.honme_buy_now_btn));
		ViewPager banners = (ViewPager) main.findViewById(R.id.viewPage);
		assertTrue(banners.isShown());
		assertEquals(2 + 2, banners.getAdapter().getCount());

		pullDown(main.findViewById(R.id.mScrollView));
		settle();
		// A refresh with unchanged data only toasts. Changing the product's term on the server
		// then has to show after the next pull.
		assertEquals("已经是最新数据", lastToast());
		fetch(STUB + "stub/product?id=1&timeLimit=30");
		pullDown(main.findViewById(R.id.mScrollView));
		settle();
		assertEquals("期限30天", text(main, R.id.min_day_textview));

		main.findViewById(R.id.honme_buy_now_btn).performClick();
		// The proId extra is the id of the product seeded with id=1.
		assertEquals("1", started(main, CommonProductDetailActivity.class).getStringExtra("proId"));
		// Banner pages are found by the picture address kept as each page's tag.
		banner(banners, "banner-newcomer.png").performClick();
		Intent web = started(main, BannerViewActivity.class);
		assertEquals(NEWCOMER, web.getStringExtra("bannerUrl"));
		assertEquals(1, web.getIntExtra("webType", 0));
		assertEquals("新手专享", web.getStringExtra("title"));
		banner(banners, "banner-product.png").performClick();
		assertEquals("1", started(main, CommonProductDetailActivity.class).getStringExtra("proId"));

		// Offline the home shows its last copy, not the server's change.
		fetch(STUB + "stub/product?id=1&timeLimit=60");
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both mobile and Wi-Fi are marked disconnected, so the app sees no network. The reopened
		// home must show 30, the last term it loaded, not the server's new 60.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			net.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
					NetworkInfo.State.DISCONNECTED));
		}
		main = MainScreenTest.openMain();
		assertEquals("期限30天", text(main, R.id.min_day_textview));
	}

	@Test
	public void homeBannersScrollOnAfterADocumentsPicturePreview() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// Main is paused and stopped while another activity shows a BannerDialog preview, then
		// restarted, to check that the banner timer survives the preview.
		controller.pause().stop();
		Activity documents = Robolectric.buildActivity(Activity.class).setup().get();
		new BannerDialog(documents, new ArrayList<String>(Arrays.asList(STUB + "pic/doc-license.png")),
				R.style.product_alert_dialog, null).show();
		settle();
		controller.start().resume();
		settle();
		ViewPager banners = (ViewPager) controller.get().findViewById(R.id.viewPage);
		// After resume the pager is on item 1; five seconds of main-looper time must move it on by
		// exactly one page.
		assertEquals(1, banners.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, banners.getCurrentItem());
	}

	@Test
	public void refreshesRestartTheRateCircleAndEndOnARefusal() throws Exception {
		fetch(STUB + "stub/product?id=1&tenderSum=0");
		MainActivity main = MainScreenTest.openMain();
		// pulled while the circle still counts to 100
		fetch(STUB + "stub/product?id=1&tenderSum=50000");
		pullDown(main.findViewById(R.id.mScrollView));
		settle();
		// A real five-second sleep, not looper time, gives the ring's counting time to finish
		// before its progress is read as 50.
		Thread.sleep(5000);
		assertEquals(50, ((CricleView) main.findViewById(R.id.progressbar)).getProgress());

		// With isRecommendation=0 the server offers no featured product: the pull ends with a
		// toast, and the scroll view must not stay refreshing.
		fetch(STUB + "stub/product?id=1&isRecommendation=0");
		pullDown(main.findViewById(R.id.mScrollView));
		settle();
		assertEquals("暂无推荐产品", lastToast());
		assertFalse(((PullToRefreshScrollView) main.findViewById(R.id.mScrollView)).isRefreshing());
	}

	@Test
	public void webPagesShowTheUrlTheAgreementsAndHtml() throws Exception {
		BannerViewActivity page = web(new Intent().putExtra("bannerUrl", NEWCOMER).putExtra("webType", 1)
				.putExtra("title", "新手专享"));
		// webType 1 loads the given URL and shows the title. Types 2 and 3 load agreement HTML, a
		// containt extra loads that HTML, and an intent with none of these finishes the activity.
		assertEquals(NEWCOMER, shadowOf(webView(page)).getLastLoadedUrl());
		assertEquals("新手专享", text(page, R.id.page_title));

		assertTrue(loaded(web(new Intent().putExtra("webType", 2))).startsWith("<p>注册协议</p>"));
		page = web(new Intent().putExtra("webType", 3));
		assertEquals("富友支付注册协议", text(page, R.id.page_title));
		assertTrue(loaded(page).startsWith("<p>支付账户服务协议</p>"));
		assertEquals("<p>活动说明</p>", loaded(web(new Intent().putExtra("containt", "<p>活动说明</p>"))));
		assertTrue(web(new Intent()).isFinishing());
	}

	@Test
	public void buyButtonLabelFollowsStatusAndStartTime() throws Exception {
		MainActivity main = MainScreenTest.openMain();
		HomeRecommendFragment home = (HomeRecommendFragment) main.getSupportFragmentManager().findFragmentByTag("首页");
		// One minute either side of now, so the past and future start times stay valid while the
		// loop runs.
		String past = String.valueOf(System.currentTimeMillis() - 60000);
		String future = String.valueOf(System.currentTimeMillis() + 60000);
		// Each case is a status, a start time and the expected label: status 2 depends on the
		// time, while 4, 5 and 6 depend on status alone.
		String[][] cases = { { "2", past, "立即抢购" }, { "2", future, "即将开始" }, { "4", past, "已售罄" },
				{ "5", past, "还款中" }, { "6", past, "已结束" } };
		for (String[] c : cases) {
			FineRecomment r = new FineRecomment();
			r.setBorrowStatus(Integer.parseInt(c[0]));
			r.setPublishDateTime(c[1]);
			home.updateBuyButton(r);
			assertEquals(c[2], text(main, R.id.honme_buy_now_btn));
		}
		// In the list the server's time decides; a start at that very time is still to come.
		ArrayList<Product> products = new ArrayList<Product>();
		// Starts of 999 and 1000 against a server time of 1000: only 999 is open, and a start
		// equal to the server time still counts as upcoming.
		for (String start : new String[] { "999", "1000" }) {
			Product p = new Product();
			p.setBorrowStatus(2);
			p.setPublish_datetime(start);
			p.setDateTime("1000");
			p.setAnnualInterestRate("8.00");
			p.setTenderProgressRate("0.50");
			products.add(p);
		}
		ProductAdapter adapter = new ProductAdapter(main, products, "");
		ListView parent = new ListView(main);
		// getView with no convertView inflates each row fresh, so the labels cannot leak between
		// rows.
		assertEquals("立即抢购", text(adapter.getView(0, null, parent), R.id.activity_Btn));
		assertEquals("即将开始", text(adapter.getView(1, null, parent), R.id.activity_Btn));
	}

	@Test
	public void progressRingBuiltInCodeDraws() {
		// The ring is built in code rather than from a layout, then laid out at 300 by 300 and
		// drawn onto a bitmap canvas. The test passes if drawing throws nothing and the progress
		// stays 40.
		CricleView ring = new CricleView(Robolectric.buildActivity(Activity.class).setup().get());
		ring.setProgress(40);
		ring.layout(0, 0, 300, 300);
		ring.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertEquals(40, ring.getProgress());
	}

	/**
	 * A finger pulls the view down from its middle, below the sliding banner, and lets go: a banner still
	 * sliding would take the finger itself.
	 */
	private static void pullDown(View view) {
		// All events share downTime t. Forty moves of 20 pixels take the finger from mid-height to
		// 800 pixels lower, with event times t+2 up to t+80 (y/10), and the up comes at t+100.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		int top = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
		for (int y = 20; y <= 800; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, x, top + y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, top + 800, 0));
	}

	private static BannerViewActivity web(Intent intent) {
		return Robolectric.buildActivity(BannerViewActivity.class, intent).setup().get();
	}

	private static WebView webView(Activity page) {
		return (WebView) page.findViewById(R.id.bannerWebview);
	}

	private static String loaded(Activity page) {
		// The data string of the shadow's last loadDataWithBaseURL call on the page's web view.
		return shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
	}

	/** The banner page showing the picture whose address ends so. */
	private static View banner(ViewPager banners, String picture) {
		for (int i = 0; i < banners.getChildCount(); i++) {
			// String.valueOf makes a page with no tag compare as "null" instead of throwing.
			if (String.valueOf(banners.getChildAt(i).getTag()).endsWith(picture)) {
				return banners.getChildAt(i);
			}
		}
		// Throws so the test fails with the picture named, rather than returning null to the
		// caller.
		throw new AssertionError("no banner " + picture);
	}

	private static Object field(View view, String name) throws Exception {
		// The field is looked up on CricleView itself, and setAccessible lets a non-public field
		// be read.
		Field f = CricleView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(view);
	}
}
