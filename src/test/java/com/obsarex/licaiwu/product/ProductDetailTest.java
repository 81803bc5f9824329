/*
 * Checks the product detail page: the figures and lists shown for product 1, the button text for
 * sold-out, repaying and ended products, the toast for a missing product, and the countdown before
 * a sale opens. The second test drives ProductCountdown on its own with a bare TextView, advancing
 * the main looper by fixed times.
 */
package com.obsarex.licaiwu.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obsarex.licaiwu.util.ProductCountdown;
import com.obsarex.licaiwu.view.TextProgressBar;
import com.renbevex.licaiwu.R;

public class ProductDetailTest extends ProductAreaTest {

	@Test
	public void detailShowsTheProductAndItsSaleState() throws Exception {
		Activity detail = detail("1", 12);
		assertEquals("普惠宝1601期", text(detail, R.id.target_title_textview));
		assertEquals("9.00%", text(detail, R.id.annualInterestRate_textview));
		assertEquals("+1.00%", text(detail, R.id.add_interest));
		assertEquals("100,000.00", text(detail, R.id.tv_sum_finance));
		assertEquals("40,000.00", text(detail, R.id.tv_overplus_finance));
		// Progress is the share already sold: (100000 − 40000) / 100000 = 60%.
		assertEquals("60.00%", text(detail, R.id.product_detail_progress_textview));
		assertEquals(60f, ((TextProgressBar) detail.findViewById(R.id.product_detail_progressbar)).getmReachedBarProgerss(), 0.01);
		assertEquals("起投金额100.00", text(detail, R.id.min_tender_textview));
		assertEquals("最高可投100,000.00", text(detail, R.id.tv_max_invest_ps));
		assertEquals("12人已加入", text(detail, R.id.record_num_textview));
		assertEquals("一次性还款", text(detail, R.id.tv_repaymentStyle));
		assertEquals("普惠宝1601期为小微企业经营周转借款，到期一次性还本付息。", text(detail, R.id.traget_introduction_textview));
		// The first list's first row holds the term; rows 1 and 5 of the second list hold the step
		// and the guarantee.
		assertEquals("90天", text(row((ListView) detail.findViewById(R.id.lv_one), 0), R.id.status_tv));
		ListView details = (ListView) detail.findViewById(R.id.lv_two);
		assertEquals("以100元的倍数递增", text(row(details, 1), R.id.status_tv));
		assertEquals("第三方担保公司全额本息担保", text(row(details, 5), R.id.status_tv));
		assertEquals("立即抢购", text(detail, R.id.product_detail_buy_now_btn));

		// Each pair is a product id and the text its button must show in place of the buy text.
		String[][] ended = { { "4", "已售罄" }, { "6", "还款中" }, { "7", "已结束" } };
		for (String[] e : ended) {
			assertEquals(e[1], text(detail(e[0], 12), R.id.product_detail_buy_now_btn));
		}
		detail("99", 12);
		assertEquals("该产品不存在", lastToast());

		// Sets product 2 to open three seconds after the real clock's current time.
		fetch(STUB + "stub/product?id=2&publishTime=" + (System.currentTimeMillis() + 3000));
		detail = detail("2", 12);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// publishTime uses the wall clock while the looper keeps its own clock, so after one
		// looper second anything from 1 to 3 seconds may remain.
		assertTrue(text(detail, R.id.product_detail_buy_now_btn).matches("0天0小时0分[1-3]秒后开始"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		// After four more looper seconds the countdown has ended and the button offers to buy.
		assertEquals("立即投资", text(detail, R.id.product_detail_buy_now_btn));
	}

	@Test
	public void countdownShowsDaysHoursMinutesSecondsThenTheBuyText() {
		TextView button = new TextView(RuntimeEnvironment.getApplication());
		boolean[] finished = new boolean[1];
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000: one day, one hour, one minute and one
		// second.
		ProductCountdown days = new ProductCountdown(button, 90061000L, "后开始", "立即投资", 0L);
		days.setEndListener((c, end) -> finished[0] = end);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("1天1小时1分1秒后开始", button.getText().toString());
		// Cancelled so that it stops writing to the shared button during the next countdown.
		days.cancel();

		new ProductCountdown(button, 2000L, "后开始", "立即投资", 0L).setEndListener((c, end) -> finished[0] = end);
		// After two seconds of a 2000 ms countdown one second is still shown; the end text comes
		// one tick later, and the listener is told that the countdown ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("0天0小时0分1秒后开始", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("立即投资", button.getText().toString());
		assertTrue(finished[0]);
	}
}
