/*
 * Opens the product tab of MainActivity and checks the ListView filled from the stub server's
 * products. The first test checks one row's fields in detail, the extra-interest badge being shown
 * or gone, one button label per sale state, and the extras the detail screen receives. The second
 * test checks filtering: two type buttons narrow the list, the title popup picks a type and
 * retitles the page, and the all button brings back all seven rows. Row contents are read through
 * AppTest's row, adapter and text helpers.
 */
package com.obsarex.licaiwu.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.product.CommonProductDetailActivity;
import com.renbevex.licaiwu.R;

/** P1 product list, P2 filter by type. */
public class ProductListTest extends AppTest {

	private static MainActivity openProducts() {
		MainActivity main = MainScreenTest.openMain();
		// Tab child 1 is the 理财产品 tab, as in the tab order MainScreenTest checks.
		main.tabHost.getTabWidget().getChildAt(1).performClick();
		settle();
		return main;
	}

	@Test
	public void listShowsTheServersProductsAndOpensTheDetail() {
		MainActivity main = openProducts();
		ListView list = (ListView) main.findViewById(R.id.productList);
		View first = row(list, 0);
		assertEquals("普惠宝1601期", text(first, R.id.activity_title));
		assertEquals("9.00%", text(first, R.id.activity_interest_rate));
		assertEquals("+1.00%", text(first, R.id.add_interest));
		// The first product carries extra interest, so its badge is visible; the second carries
		// none, so its badge is GONE.
		assertEquals(View.VISIBLE, first.findViewById(R.id.add_interest).getVisibility());
		assertEquals("90", text(first, R.id.activity_interest_time));
		assertEquals("40000.00", text(first, R.id.activity_interest_allmoney));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.add_interest).getVisibility());
		List<String> buttons = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			buttons.add(text(row(list, i), R.id.activity_Btn));
		}
		// There are seven products, and each row's button label follows its state in the order the
		// server lists them.
		assertEquals(Arrays.asList("立即抢购", "即将开始", "立即抢购", "已售罄", "立即抢购", "还款中", "已结束"), buttons);

		first.findViewById(R.id.activity_Btn).performClick();
		Intent detail = started(main, CommonProductDetailActivity.class);
		assertEquals("普惠宝1601期", detail.getStringExtra("title"));
		assertEquals("1", detail.getStringExtra("proId"));
		// borrowType is sent as an int extra; the default of 0 would show that it is missing.
		assertEquals(12, detail.getIntExtra("borrowType", 0));
	}

	@Test
	public void typeTabsAndTitlePopupFilterTheList() {
		MainActivity main = openProducts();
		ListView list = (ListView) main.findViewById(R.id.productList);
		// settle after each filter click lets the list reload before its titles are read.
		main.findViewById(R.id.activity_arear_btn).performClick();
		settle();
		assertEquals(Arrays.asList("普惠宝1601期", "普惠宝1602期", "普惠宝1508期"), titles(list));
		main.findViewById(R.id.gudingqixian_btn).performClick();
		settle();
		assertEquals(Arrays.asList("保理宝1601期", "保理宝1512期"), titles(list));

		main.findViewById(R.id.newTitle).performClick();
		// popup() is AppTest's handle on the latest popup window's content.
		ListView popup = (ListView) popup().findViewById(R.id.home_list1);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			// A null convertView makes the adapter build each label row fresh.
			labels.add(text(popup.getAdapter().getView(i, null, popup), R.id.home_tv1));
		}
		assertEquals(Arrays.asList("全部", "普惠金融", "车贷", "保理"), labels);
		// Position 2 is 车贷 in the label order asserted just above.
		popup.performItemClick(null, 2, 2);
		// The main looper is idled first so the work the click posts can run, and settle then
		// waits for the reloaded list.
		shadowOf(Looper.getMainLooper()).idle();
		settle();
		assertEquals("车贷", text(main, R.id.page_title));
		assertEquals(Arrays.asList("车贷宝1601期", "车贷宝1511期"), titles(list));

		main.findViewById(R.id.all_btn).performClick();
		settle();
		// All seven rows are back, the same count as the unfiltered list in the first test.
		assertEquals(7, titles(list).size());
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			titles.add(text(row(list, i), R.id.activity_title));
		}
		return titles;
	}
}
