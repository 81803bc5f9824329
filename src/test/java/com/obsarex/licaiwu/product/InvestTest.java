/*
 * Tests the invest page that is reached from a product's detail page: what it shows, the order of
 * its checks and what a purchase changes on the server. Each test logs in through
 * ProductAreaTest.logIn with a balance and an account state, opens the page with investPage and
 * buys with buy. Results appear on TenderFaceBackActivity, and server state is read back with
 * serverUser and serverProduct.
 */
package com.obsarex.licaiwu.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obsarex.licaiwu.activity.BannerViewActivity;
import com.obsarex.licaiwu.activity.account.my.AgreementActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.activity.loginandregister.FuionOpenAccountActivity;
import com.obsarex.licaiwu.activity.product.CommonProductDetailActivity;
import com.obsarex.licaiwu.activity.product.HomeInvestActivity;
import com.obsarex.licaiwu.activity.product.TenderFaceBackActivity;
import com.obsarex.licaiwu.view.OpenFuionDialog;
import com.renbevex.licaiwu.R;

public class InvestTest extends ProductAreaTest {

	@Test
	public void investPageShowsEarningsBalanceAgreementAndAccountPrompt() throws Exception {
		CommonProductDetailActivity detail = detail("1", 12);
		click(detail, R.id.product_detail_buy_now_btn);
		// No one is logged in yet, so the buy button leads to the login screen.
		started(detail, AccountLoginActivity.class);

		logIn("1000.00", 1);
		HomeInvestActivity invest = investPage("1", 12);
		assertEquals("账户余额：1000.00元", text(invest, R.id.useable_money_textview));
		assertEquals("剩余可投金额：40000.00元", text(invest, R.id.can_invest_money_textview));
		assertEquals("预计年化收益    9.00%     +1.00%", text(invest, R.id.tv_estimate));
		type(invest, R.id.will_invest_money_edittext, "1000");
		// Earnings are rate times days times amount over 36000: (9 + 1) × 90 × 1000 / 36000 =
		// 25.00 for product 1.
		assertEquals("25.00元", text(invest, R.id.tv_will_Estimate_money));
		click(invest, R.id.agree_agreement_tv);
		Intent agreement = started(invest, AgreementActivity.class);
		assertTrue(agreement.getStringExtra("agreement_content").startsWith("债权收益权转让服务协议"));
		assertFalse(agreement.getStringExtra("agreement_content").contains("%"));

		logIn("1000.00", 0);
		invest = investPage("1", 12);
		// The prompt is read from a static field of HomeInvestActivity, and that field is replaced
		// when the page resumes.
		OpenFuionDialog prompt = HomeInvestActivity.openFuionDialog;
		assertTrue(prompt.isShowing());
		// Back from the payment agreement, the new prompt takes the place of the old one.
		prompt.findViewById(R.id.tv_fuion_agreement).performClick();
		started(invest, BannerViewActivity.class);
		// Instrumentation runs the pause and resume callbacks directly, as leaving for the
		// agreement page and coming back would.
		new Instrumentation().callActivityOnPause(invest);
		new Instrumentation().callActivityOnResume(invest);
		assertFalse(prompt.isShowing());
		prompt = HomeInvestActivity.openFuionDialog;
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_openfuion).performClick();
		// Opening the account without ticking the agreement box is refused.
		assertEquals("请同意《富友协议支付协议》", lastToast());
		prompt.findViewById(R.id.cb_aggrefuion).performClick();
		prompt.findViewById(R.id.btn_openfuion).performClick();
		started(invest, FuionOpenAccountActivity.class);
	}

	@Test
	public void investingMovesTheMoneyAtTheServer() throws Exception {
		logIn("1000.00", 1);
		HomeInvestActivity invest = investPage("1", 12);
		buy(invest, "300");
		TenderFaceBackActivity result = next(invest, TenderFaceBackActivity.class);
		assertEquals("成功投资300元", text(result, R.id.tv_trade_info));
		assertEquals("当前余额： 700.00元", text(result, R.id.tv_accout_balance));

		JSONObject user = serverUser(PHONE);
		assertEquals("700.00", user.getString("balance"));
		// tenderSum is the amount still open: 40000 − 300 = 39700.
		assertEquals("39700.00", serverProduct("1").getString("tenderSum"));
		assertEquals("300.00", last(user.getJSONArray("trades")).getString("productMoney"));
		// The interest is 10 × 90 × 300 / 36000 = 7.50, so the repayment due is 300 + 7.50 =
		// 307.50.
		assertEquals("7.50", last(user.getJSONArray("investments")).getString("interestAmount"));
		assertEquals("307.50", last(user.getJSONArray("repayments")).getString("prepare_amount"));
		// Product 1 had 12 records, and this investment makes 13.
		assertEquals(13, JSON.parseObject(fetch(STUB + "getInvestRecord.mp?borrowId=1")).getJSONObject("data").getIntValue("totalRecord"));
	}

	@Test
	public void investChecksRunInOrder() throws Exception {
		logIn("500.00", 1);
		HomeInvestActivity invest = investPage("3", 13);
		// Each amount passes every earlier check and fails only the check its toast names, which
		// fixes the order: empty, remaining amount, minimum 1000, maximum 50000, steps of 1000,
		// then the agreement. The agreement box is never ticked in this loop.
		String[][] checks = { { "", "投资金额不能为空！" }, { "200000", "对不起，不能超过剩余可投金额" },
				{ "500", "对不起，每笔不能低于1000元" }, { "60000", "对不起，每笔不能高于50000元" }, { "1500", "每笔投资以1000元的倍数递增" }, { "2000", "对不起，请同意《用户协议》" } };
		for (String[] check : checks) {
			type(invest, R.id.will_invest_money_edittext, check[0]);
			click(invest, R.id.buy_now_btn);
			assertEquals(check[1], lastToast());
		}
		// Every check passes now, so it is the server that refuses, because 500 does not cover
		// 2000, and it leaves the balance as it was.
		buy(invest, "2000");
		assertEquals("金账户余额不足，请充值！", lastToast());
		assertEquals("500.00", serverUser(PHONE).getString("balance"));
	}

	@Test
	public void earningsAreRateTimesDaysTimesAmountOver36000() throws Exception {
		logIn("1000.00", 1);
		// Leaves only 30.00 open on product 5.
		fetch(STUB + "stub/product?id=5&tenderSum=30.00");
		HomeInvestActivity invest = investPage("5", 14);
		TextView amount = (TextView) invest.findViewById(R.id.will_invest_money_edittext);
		// The remainder is filled in for the user and locked.
		assertEquals("30.00", amount.getText().toString());
		assertFalse(amount.isEnabled());
		assertEquals("1.80元", text(invest, R.id.tv_will_Estimate_money));
		// The remainder is bought whole, though it is no multiple of the 100 yuan step.
		invest.findViewById(R.id.is_agree_checkbox).performClick();
		click(invest, R.id.buy_now_btn);
		assertEquals("成功投资30元", text(next(invest, TenderFaceBackActivity.class), R.id.tv_trade_info));
	}

	@Test
	public void aFailedResultShowsTheFailure() {
		// Opens the result page directly with a failed reply; it reads Formpage 1 and the JSON
		// string from its extras.
		TenderFaceBackActivity result = start(TenderFaceBackActivity.class, new Intent().putExtra("amount", "300")
				.putExtra("Formpage", 1).putExtra("jsonobject", "{\"success\":0,\"code\":\"账户余额不足\"}"));
		// The failure code is appended after the fixed prefix.
		assertEquals("投资失败,账户余额不足", text(result, R.id.tv_trade_info));
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_error).getVisibility());
	}

	/**
	 * Needs a non-empty array; on an empty one the index would be −1 and the lookup fails.
	 */
	private static JSONObject last(JSONArray rows) {
		return rows.getJSONObject(rows.size() - 1);
	}
}
