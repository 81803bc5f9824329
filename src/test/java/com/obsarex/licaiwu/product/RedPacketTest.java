/*
 * Tests paying part of an investment with a red packet. Buying more than the balance leads to
 * UsingRedpacketsActivity, where the chosen packet and the balance together must cover the amount.
 * After paying, the test reads back the result page, the user's balance, the product's open amount
 * and the packet's used flag from the server.
 */
package com.obsarex.licaiwu.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obsarex.licaiwu.activity.product.HomeInvestActivity;
import com.obsarex.licaiwu.activity.product.TenderFaceBackActivity;
import com.obsarex.licaiwu.activity.product.UsingRedpacketsActivity;
import com.renbevex.licaiwu.R;

public class RedPacketTest extends ProductAreaTest {

	@Test
	public void aChosenPacketPaysPartOfTheAmount() throws Exception {
		// The balance is 480 and the amount is 500; the balance alone is not enough, so the packet
		// page opens.
		logIn("480.00", 1);
		HomeInvestActivity invest = investPage("1", 12);
		buy(invest, "500");
		UsingRedpacketsActivity packets = next(invest, UsingRedpacketsActivity.class);
		ListView list = (ListView) packets.findViewById(R.id.lv_redpackets);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新手红包", text(row(list, 0), R.id.tv_redpackettip));
		assertEquals("满500元可用", text(row(list, 0), R.id.tv_redpacketConditions));
		clickRow(list, 0);
		TenderFaceBackActivity result = next(packets, TenderFaceBackActivity.class);
		assertEquals("成功投资500元", text(result, R.id.tv_trade_info));
		// The packet pays 500 − 480 = 20, and the whole balance goes into the purchase.
		assertEquals("当前余额： 0.00元", text(result, R.id.tv_accout_balance));

		assertEquals("0.00", serverUser(PHONE).getString("balance"));
		// The open amount drops by the full 500: 40000 − 500 = 39500.
		assertEquals("39500.00", serverProduct("1").getString("tenderSum"));
		assertEquals(1, state("invest").getJSONArray("bonuses").getJSONObject(0).getIntValue("used"));
	}

	@Test
	public void packetAndBalanceMustCoverTheAmountAndOnlyTheRestIsPaid() throws Exception {
		logIn("100.00", 1);
		HomeInvestActivity invest = investPage("1", 12);
		buy(invest, "500");
		UsingRedpacketsActivity packets = next(invest, UsingRedpacketsActivity.class);
		// Going on with no packet fails, because 100 does not cover 500.
		click(packets, R.id.right_tv);
		assertEquals("余额不足，请充值", lastToast());
		ListView list = (ListView) packets.findViewById(R.id.lv_redpackets);
		clickRow(list, 0);
		// The first packet together with the balance of 100 still falls short.
		assertEquals("余额不足，请充值", lastToast());

		// Waits 700 ms of real time before the next row click, because advancing the looper does
		// not move the wall clock.
		Thread.sleep(700);
		clickRow(list, 1);
		Dialog warning = ShadowDialog.getLatestDialog();
		// The second packet is worth more than the amount, so a warning says the excess is not
		// refunded.
		assertEquals("红包金额大于投资金额多余部分不予退回!", text(warning.getWindow().getDecorView(), R.id.alertContentView));
		warning.findViewById(R.id.alterpositiveButton).performClick();
		// The positive button backs out, and nothing is started.
		assertNull(shadowOf(packets).getNextStartedActivity());
		Thread.sleep(700);
		clickRow(list, 1);
		// The negative button goes on with the purchase.
		clickDialog(R.id.alternegativeButton);
		settle();
		next(packets, TenderFaceBackActivity.class);

		JSONObject packet = state("invest").getJSONArray("bonuses").getJSONObject(1);
		assertEquals(1, packet.getIntValue("used"));
		// The packet paid all 500, so the balance of 100 is untouched while the product's open
		// amount still drops by 500.
		assertEquals("100.00", serverUser(PHONE).getString("balance"));
		assertEquals("39500.00", serverProduct("1").getString("tenderSum"));
	}
}
