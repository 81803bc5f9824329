/*
 * Drives each record screen of the account area against the server's seeded data, finding rows
 * with AccountTest.row and switching state tabs by clicking button2 and button3. When a click
 * starts another activity, Robolectric only records the intent, so the test builds the target
 * activity from getNextStartedActivity to follow the flow. Some tests first fetch a STUB control
 * path to make one endpoint fail or return nothing. They then check the toast and that the list's
 * pull header has folded back to its normal hint.
 */
package com.obsarex.licaiwu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarex.licaiwu.activity.account.BonusRecordActivity;
import com.obsarex.licaiwu.activity.account.my.AgreementActivity;
import com.obsarex.licaiwu.activity.account.my.HasCastActivity;
import com.obsarex.licaiwu.activity.account.my.HasCastRepaymentPlanActivity;
import com.obsarex.licaiwu.activity.account.my.InvitationRecordsActivity;
import com.obsarex.licaiwu.activity.account.my.NewsActivity;
import com.obsarex.licaiwu.activity.account.my.NewsDetailActivity;
import com.obsarex.licaiwu.activity.account.my.PaymentsRecordsActivity;
import com.obsarex.licaiwu.activity.account.my.RepaymentPlanActivity;
import com.obsarex.licaiwu.activity.account.my.TradeInfoActivity;
import com.obsarex.licaiwu.activity.account.my.TradeListActivity;
import com.obsarex.licaiwu.adapter.RepaymentPlanAdapter;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RepaymentPlanBean;
import com.obsarex.licaiwu.model.TradeListDataBean;
import com.obsarex.licaiwu.util.ShareDialog;
import com.renbevex.licaiwu.R;

/** The user's records: investments, repayments, trades, red packets, rewards, messages, micro-account. */
public class RecordsTest extends AccountTest {

	@Test
	public void investmentsByStateOpenTheirPlanAndContract() throws Exception {
		// setup runs create, start and resume; settle then lets the list's first request answer
		// before any row is read.
		HasCastActivity a = Robolectric.buildActivity(HasCastActivity.class).setup().get();
		settle();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.payments_records_listview);
		View row = row(list, "车贷宝1511期");
		// The row's three amount columns are joined with spaces into one string, so a failure
		// shows all three values together.
		assertEquals("5000.00 100.00 5200.00", text(row.findViewById(R.id.itmes_has_cast_tv2)) + " "
				+ text(row.findViewById(R.id.itmes_has_cast_tv3)) + " " + text(row.findViewById(R.id.itmes_has_cast_tv4)));
		row.findViewById(R.id.itmes_has_cast_b1).performClick();
		// The intent that the plan button asked for carries the investment's extras; building the
		// plan screen from it is what hands them over.
		HasCastRepaymentPlanActivity plan = Robolectric.buildActivity(HasCastRepaymentPlanActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("5000.00 300.00", text(plan, R.id.repayment_plan_tv1) + " " + text(plan, R.id.repayment_plan_tv2));
		// The due row is found by its amount, the same 5200.00 shown in the investment row's last
		// column.
		View due = row((ViewGroup) plan.findViewById(R.id.repayment_plan_listview), "5200.00");
		assertEquals("待收", text(due.findViewById(R.id.items_repayment_plan_tv4)));
		row.findViewById(R.id.itmes_has_cast_b3).performClick();
		// The contract screen gets its whole text through the agreement_content extra, with the
		// product name and amount written together.
		Intent contract = started(a, AgreementActivity.class);
		assertTrue(contract.getStringExtra("agreement_content").contains("车贷宝1511期5000.00元"));

		// The second tab's empty answer shows a toast and also clears the rows, so the first tab's
		// product must no longer be laid out.
		a.findViewById(R.id.button2).performClick();
		settle();
		assertEquals("您还没有募集中的理财产品，赶紧去投资吧~", lastToast());
		assertNull(row(list, "车贷宝1511期"));
		a.findViewById(R.id.button3).performClick();
		settle();
		assertNotNull(row(list, "普惠宝1508期"));
	}

	@Test
	public void agreementPageTakesPercentAndHashSignsAsText() {
		AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class,
				new Intent().putExtra("agreement_content", "年化利率12%\r\n第#1条")).setup().get();
		WebView web = (WebView) a.findViewById(R.id.agreement_webview);
		// The shadow records the last loadDataWithBaseURL call. The CRLF has become <br>, while %
		// and # are passed through as plain text.
		assertEquals("年化利率12%<br>第#1条", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void listsEndTheirRefreshWhenTheServerIsDown() throws Exception {
		HasCastActivity a = Robolectric.buildActivity(HasCastActivity.class).setup().get();
		settle();
		ListView list = (ListView) a.findViewById(R.id.payments_records_listview);
		// From here on, this one endpoint fails; the first load has already filled the list, so
		// only the refresh is hit.
		fetch(STUB + "stub/outage?path=/borrow/getParticipate.mp");
		pullDown(list);
		settle();
		// The header hint returns to its normal text only once the refresh has been ended; a
		// failure that left the pull open would keep the refreshing hint.
		String done = a.getString(R.string.xlistview_header_hint_normal);
		assertEquals(done, text(a, R.id.xlistview_header_hint_textview));

		PaymentsRecordsActivity p = Robolectric.buildActivity(PaymentsRecordsActivity.class).setup().get();
		settle();
		// The same check on the micro-account screen, with its own endpoint made to fail.
		fetch(STUB + "stub/outage?path=/microAccount/microAccountDetails.mp");
		pullDown(p.findViewById(R.id.payments_records_listview));
		settle();
		assertEquals(done, text(p, R.id.xlistview_header_hint_textview));
	}

	@Test
	public void repaymentPlanListsDueAndPaidRows() throws Exception {
		RepaymentPlanActivity a = Robolectric.buildActivity(RepaymentPlanActivity.class).setup().get();
		settle();
		// The plan's two header totals come first; then a paid row and a due row are each found by
		// their amount.
		assertEquals("5000.00 200.00", text(a, R.id.repayment_plan_tv1) + " " + text(a, R.id.repayment_plan_tv2));
		ViewGroup list = (ViewGroup) a.findViewById(R.id.repayment_plan_listview);
		View paid = row(list, "2045.00");
		assertEquals("已收", text(paid.findViewById(R.id.items_repayment_plan_tv4)));
		// A paid row's date is checked only by its yyyy-MM-dd shape, so the test does not depend
		// on the server's clock.
		assertTrue(text(paid.findViewById(R.id.items_repayment_plan_tv2)).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals("待收", text(row(list, "5100.00").findViewById(R.id.items_repayment_plan_tv4)));
	}

	@Test
	public void aPlanWithoutADateShowsNoneInARowReused() {
		List<RepaymentPlanBean> plans = new ArrayList<RepaymentPlanBean>();
		// Two plans: one dated now in epoch milliseconds, and one with a null date.
		for (String date : new String[] { String.valueOf(System.currentTimeMillis()), null }) {
			RepaymentPlanBean plan = new RepaymentPlanBean();
			plan.setPrepare_datetime(date);
			plan.setRepayment_status("1");
			plans.add(plan);
		}
		RepaymentPlanAdapter adapter = new RepaymentPlanAdapter(RuntimeEnvironment.getApplication(), plans);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		// Row 0 is inflated fresh with a date. It is then passed back as convertView for row 1, so
		// the null-date plan must clear the old text instead of inheriting row 0's date.
		View reused = adapter.getView(0, null, parent);
		assertEquals("", text(adapter.getView(1, reused, parent), R.id.items_repayment_plan_tv2));
	}

	@Test
	public void tradeRecordsFilterByTypeAndOpenTheirDetail() throws Exception {
		TradeListActivity a = Robolectric.buildActivity(TradeListActivity.class).setup().get();
		settle();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.trade_list);
		assertNotNull(row(list, "充值-快捷支付"));
		// right_tv opens the type filter popup. Picking trade_top_pop_tv4 reloads the list with
		// only that type, so the top-up row disappears while the investment rows stay.
		a.findViewById(R.id.right_tv).performClick();
		popup().findViewById(R.id.trade_top_pop_tv4).performClick();
		settle();
		assertNull(row(list, "充值-快捷支付"));
		assertNotNull(row(list, "投资-金账户+红包"));
		View invest = row(list, "-5000.00");
		// the list's item at that row is the trade the row shows
		ListView rows = (ListView) list;
		// getPositionForView maps the laid-out row back to its adapter position, and
		// getItemAtPosition returns the bean behind it.
		assertEquals("T1511001", ((TradeListDataBean) rows.getItemAtPosition(rows.getPositionForView(invest))).getTradeNo());
		invest.performClick();
		// The detail screen is built from the intent the row click recorded; its fields are then
		// read after the detail request settles.
		TradeInfoActivity info = Robolectric.buildActivity(TradeInfoActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		settle();
		assertEquals("-5000.00 成功 T1511001 投资车贷宝1511期", text(info, R.id.trade_info_tv1) + " "
				+ text(info, R.id.trade_info_tv3) + " " + text(info, R.id.trade_info_tv4) + " " + text(info, R.id.trade_info_tv6));
	}

	@Test
	public void tradesGroupUnderTheirMonthWithTheirTypesSigns() throws Exception {
		TradeListActivity a = Robolectric.buildActivity(TradeListActivity.class).setup().get();
		settle();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.trade_list);
		List<String> months = new ArrayList<String>();
		List<String> rows = new ArrayList<String>();
		// Walks the laid-out children in order. A month header carries trade_title_lists_tv1 and a
		// trade row carries trade_data_list_tv1, and each trade belongs to the last header seen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View header = list.getChildAt(i).findViewById(R.id.trade_title_lists_tv1);
			View trade = list.getChildAt(i).findViewById(R.id.trade_data_list_tv1);
			if (header != null) {
				// The header text becomes a year-month prefix by replacing 年 with a dash and
				// dropping 月, so it can be compared with the start of a trade's time.
				months.add(text(header).replace("年", "-").replace("月", ""));
			} else if (trade != null) {
				View time = list.getChildAt(i).findViewById(R.id.trade_data_list_tv2);
				// Each trade's time must begin with the prefix of the header above it; a trade
				// before any header would fail here on the empty months list.
				assertTrue(text(time).startsWith(months.get(months.size() - 1)));
				rows.add(text(trade) + " " + text(list.getChildAt(i).findViewById(R.id.trade_data_list_tv3)) + " "
						+ text(list.getChildAt(i).findViewById(R.id.trade_data_list_tv4)));
			}
		}
		// Needs at least two headers, and no month may repeat, so all trades of one month sit
		// under a single header.
		assertTrue(months.size() >= 2 && months.size() == months.stream().distinct().count());
		// Display order and signs: investments and the withdrawal carry a minus, the top-up and
		// the return carry a plus, and the withdrawal is still pending.
		assertEquals(Arrays.asList("投资-金账户 -5000.00元 成功", "充值-快捷支付 +3000.00元 成功", "提现-金账户 -500.00元 处理中",
				"回款-金账户 +2045.00元 成功", "投资-金账户+红包 -2000.00元 成功"), rows);
	}

	@Test
	public void redPacketsByState() throws Exception {
		BonusRecordActivity a = Robolectric.buildActivity(BonusRecordActivity.class).setup().get();
		settle();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.bonusRecord_listview);
		// The validity text is matched exactly, including its three leading spaces, for a packet
		// with no time limit.
		assertEquals("   有效期:无限制", text(row(list, "新手红包").findViewById(R.id.tv_redpacketdateConditions)));
		assertNotNull(row(list, "体验金红包"));
		// An expired packet is absent from the first tab and appears only after button3 switches
		// to the third tab.
		assertNull(row(list, "过期红包"));
		a.findViewById(R.id.button2).performClick();
		settle();
		assertEquals("当前无已使用红包", lastToast());
		assertNull(row(list, "新手红包"));
		a.findViewById(R.id.button3).performClick();
		settle();
		assertNotNull(row(list, "过期红包"));
	}

	@Test
	public void pagingStopsAtTheServersLastPage() throws Exception {
		BonusRecordActivity bonus = Robolectric.buildActivity(BonusRecordActivity.class).setup().get();
		settle();
		// The seeded packets fit within the first page, so asking for more only shows the no-more
		// toast.
		pullUp(bonus.findViewById(R.id.bonusRecord_listview));
		assertEquals("没有更多了", lastToast());
		// the next tab starts again from its first page
		bonus.findViewById(R.id.button2).performClick();
		settle();
		assertEquals("当前无已使用红包", lastToast());
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		settle();
		pullUp(news.findViewById(R.id.news_lv));
		// The news list reports the same end of paging, using its error_data_over string.
		assertEquals(news.getString(R.string.error_data_over), lastToast());
	}

	@Test
	public void redPacketPagesGoOnAfterAFailedLoad() throws Exception {
		// Adds 33 packets with ids 201 to 233, so the list spans four pages of ten.
		for (int i = 1; i <= 33; i++) {
			fetch(STUB + "stub/add?area=invest&list=bonuses&phone=" + PHONE + "&id=" + (200 + i)
					+ "&bonusName=bonus" + i + "&bonusAmount=5.00&investAmountLimited=0.00");
		}
		BonusRecordActivity a = Robolectric.buildActivity(BonusRecordActivity.class).setup().get();
		settle();
		ListView list = (ListView) a.findViewById(R.id.bonusRecord_listview);
		pullUp(list); // scrolls to the end of the first ten
		// From here the packets endpoint fails, so the second page's first load fails.
		fetch(STUB + "stub/outage?path=/bonus/getBonus.mp");
		pullUp(list);
		// tried again from the footer: the second page comes, after the first ten of the 35
		View footer = a.findViewById(R.id.xlistview_footer_content);
		((View) footer.getParent()).performClick();
		settle();
		// 20 is the first page of ten plus the retried second page, so the failed load neither
		// skipped a page nor lost the first one.
		assertEquals(20, adapter(list).getCount());
		assertEquals("bonus9", text(row(list, 10), R.id.tv_redpackettip));
		// pages three and four are still to come
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void invitationRewardsAndShare() throws Exception {
		InvitationRecordsActivity a = Robolectric.buildActivity(InvitationRecordsActivity.class).setup().get();
		settle();
		// The invitee's row is found by the masked phone number as the list shows it.
		View row = row((ViewGroup) a.findViewById(R.id.invitation_records_listview), "139****5678");
		assertEquals("5000.00 25.00", text(row.findViewById(R.id.items_invitation_records_tv3)) + " "
				+ text(row.findViewById(R.id.items_invitation_records_tv4)));
		a.findViewById(R.id.right_tv).performClick();
		// right_tv opens the share dialog; ShadowDialog reports the most recently shown dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}

	@Test
	public void openingAMessageMarksItRead() throws Exception {
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		settle();
		ListView list = (ListView) a.findViewById(R.id.news_lv);
		// A read message has the grey title colour 0xFF999999, and an unread one has the darker
		// 0xFF333333.
		assertEquals(0xFF999999, titleColor(row(list, "欢迎注册")));
		View unread = row(list, "投资成功");
		assertEquals(0xFF333333, titleColor(unread));
		// performItemClick gives the list's item listener the row and its position, just as a tap
		// would.
		list.performItemClick(unread, list.getPositionForView(unread), 0);
		settle();
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		assertEquals("您已成功投资车贷宝1511期5000元。", text(detail, R.id.content));
		// Back on the same list, the title has turned grey, so opening the message marked its row
		// read without a reload.
		assertEquals(0xFF999999, titleColor(row(list, "投资成功")));
		// The user-info endpoint is asked directly with the saved token; one unread message must
		// remain after this one was read.
		String info = fetch("https://mobile.service.example:8448/registered/userInfo.mp?token="
				+ AppConfig.prefs.getString("token", null));
		assertEquals(1, JSON.parseObject(info).getJSONObject("data").getIntValue("countUnReadMsg"));
	}

	@Test
	public void microAccountRecordsByTab() throws Exception {
		PaymentsRecordsActivity a = Robolectric.buildActivity(PaymentsRecordsActivity.class).setup().get();
		settle();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.payments_records_listview);
		// The first tab lists income with a plus sign, button2 switches to withdrawals with a
		// minus, and button3 switches to top-ups.
		assertEquals("+10.00元", text(row(list, "注册红包").findViewById(R.id.itmes_records_tv3)));
		a.findViewById(R.id.button2).performClick();
		settle();
		assertNull(row(list, "注册红包"));
		assertEquals("-500.00元", text(row(list, "提现").findViewById(R.id.itmes_records_tv3)));
		a.findViewById(R.id.button3).performClick();
		settle();
		assertEquals("+3000.00元", text(row(list, "充值").findViewById(R.id.itmes_records_tv3)));
	}

	@Test
	public void failedRefreshFoldsThePull() throws Exception {
		// Each screen is paired with the name of the user's record set that its endpoint serves.
		refreshFails(Robolectric.buildActivity(InvitationRecordsActivity.class).setup().get(),
				R.id.invitation_records_listview, "awards");
		refreshFails(Robolectric.buildActivity(RepaymentPlanActivity.class).setup().get(), R.id.repayment_plan_listview,
				"repayments");
		refreshFails(Robolectric.buildActivity(NewsActivity.class).setup().get(), R.id.news_lv, "messages");
	}

	/** Pulls the list down once the server fails on these records of the user: the error shows, the pull folds. */
	private static void refreshFails(Activity a, int listId, String records) throws Exception {
		settle();
		// records=none on the user path makes that record endpoint fail. This is fetched after the
		// screen's first load, so only the refresh fails.
		fetch(STUB + "stub/user?" + records + "=none");
		ListView list = (ListView) a.findViewById(listId);
		// The pullDown settles before it returns, so the toast and header hint are final when
		// read.
		pullDown(list);
		assertEquals(a.getString(R.string.error_fail), lastToast());
		assertEquals(a.getString(R.string.xlistview_header_hint_normal), text(list, R.id.xlistview_header_hint_textview));
	}

	private static int titleColor(View row) {
		// getCurrentTextColor returns the resolved ARGB value, comparable with the literal colours
		// used above.
		return ((TextView) row.findViewById(R.id.title)).getCurrentTextColor();
	}
}
