/*
 * Checks the records lists of products. InvestRecordActivity pages records ten at a time through a
 * footer row, and BiaodefensanActivity lists a product's records in the same list id. Extra
 * records are created by investing through the server's two-step path. A pull-to-refresh is faked
 * with touch events while the connectivity shadow reports no network.
 */
package com.obsarex.licaiwu.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obsarex.licaiwu.activity.product.BiaodefensanActivity;
import com.obsarex.licaiwu.activity.product.InvestRecordActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.renbevex.licaiwu.R;

public class InvestRecordTest extends ProductAreaTest {

	@Test
	public void recordsShowMaskedAccountsTenAPage() {
		// Product 1 has 12 records, so the first page holds 10 of them.
		InvestRecordActivity records = start(InvestRecordActivity.class, new Intent().putExtra("id", "1"));
		ListView list = (ListView) records.findViewById(R.id.product_trade_list);
		assertEquals(10, adapter(list).getCount());
		View newest = row(list, 0);
		// Accounts show their first three and last four digits with four stars between them.
		assertEquals("131****2222", text(newest, R.id.nickname));
		// Amounts carry a thousands separator and two decimals.
		assertEquals("5,000.00", text(newest, R.id.moneynum));
		assertTrue(text(newest, R.id.trade_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// The footer is the adapter's last item, so getView on the last position returns it.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		settle();
		// The second page adds the last two records: 10 + 2 = 12.
		assertEquals(12, adapter(list).getCount());
		footer.performClick();
		// A third click finds nothing more and says so.
		assertEquals("没有更多了", lastToast());

		start(InvestRecordActivity.class, new Intent().putExtra("id", "2"));
		// Product 2 has no records, so opening its list only shows a toast.
		assertEquals("暂还没有人加入，赶紧去投资吧", lastToast());
	}

	@Test
	public void biaodefensanListsAProductsRecords() {
		BiaodefensanActivity records = start(BiaodefensanActivity.class, new Intent().putExtra("id", "3"));
		ListView list = (ListView) records.findViewById(R.id.product_trade_list);
		assertEquals(2, adapter(list).getCount());
		assertEquals("186****6789", text(row(list, 0), R.id.nickname));
	}

	@Test
	public void footerStaysWhilePagesRemain() throws Exception {
		// 18 more investments give product 1 thirty records: three full pages.
		logIn("5000.00", 1);
		// Each tender call must carry the token of the user who was just logged in.
		String user = "&token=" + AppConfig.prefs.getString("token", "");
		for (int i = 0; i < 18; i++) {
			// The first step asks for a request number for a 100 yuan investment in product 1; the
			// second step tenders with that number, which ties the two calls together.
			String number = JSON.parseObject(fetch(STUB + "microFuiouBorrowInvest/ByUserBonus.mp?borrowId=1&investAmount=100"
					+ user)).getString("APPRequestNumber");
			fetch(STUB + "microFuiouBorrowInvest/MicroBondTender.mp?borrowNo=PH1601&amount=100&APPRequestNumber=" + number + user);
		}
		InvestRecordActivity records = start(InvestRecordActivity.class, new Intent().putExtra("id", "1"));
		ListView list = (ListView) records.findViewById(R.id.product_trade_list);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		settle();
		// After one more page, 20 of the 30 records are shown, so the footer must stay visible for
		// the third page.
		assertEquals(20, adapter(list).getCount());
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void pullingOfflineKeepsTheRecords() {
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			// Both mobile and Wi-Fi report that they are disconnected.
			net.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
					NetworkInfo.State.DISCONNECTED));
		}
		for (Class<? extends Activity> type : new Class[] { InvestRecordActivity.class, BiaodefensanActivity.class }) {
			// The first page still loads; only the refresh is tested offline.
			ListView list = (ListView) start(type, new Intent().putExtra("id", "1")).findViewById(R.id.product_trade_list);
			long now = SystemClock.uptimeMillis();
			// A press at y 100, a move to y 1100 and a release there make a downward pull of 1000
			// pixels at x 100.
			for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 1100 },
					{ MotionEvent.ACTION_UP, 1100 } }) {
				list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
			}
			settle();
			// The offline pull must leave the first ten records in place.
			assertEquals(10, adapter(list).getCount());
		}
	}
}
