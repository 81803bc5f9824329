/*
 * Shared steps for the product tests, built on AppTest. They set the seeded user's balance and
 * account state on the server and log in, open a detail or invest page, buy, click a list row and
 * find a product in the server's state. investPage relies on detail and next, and buy relies on
 * the invest page's ids.
 */
package com.obsarex.licaiwu.product;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.activity.product.CommonProductDetailActivity;
import com.obsarex.licaiwu.activity.product.HomeInvestActivity;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.renbevex.licaiwu.R;

/** The product area's tests: a logged-in user, and the steps they share. */
public abstract class ProductAreaTest extends AppTest {

	/**
	 * Gives the seeded user a balance and an open (1) or unopened (0) payment account, logs it in and keeps
	 * the balance where CommonBaseActivity.saveUserInfo also keeps it.
	 */
	static void logIn(String balance, int opened) throws Exception {
		// The server-side state is set first, so the login reply already carries it.
		fetch(STUB + "stub/user?balance=" + balance + "&payAccountOpened=" + opened);
		logIn(PHONE, PASSWORD);
		SharedPreferencesUtils.saveValue(RuntimeEnvironment.getApplication(), "balance", balance, balance);
	}

	static CommonProductDetailActivity detail(String id, int type) {
		// proId and borrowType are the extras the detail page reads.
		return start(CommonProductDetailActivity.class, new Intent().putExtra("proId", id).putExtra("borrowType", type));
	}

	/** The invest page, reached through the detail page's buy button. */
	static HomeInvestActivity investPage(String id, int type) {
		CommonProductDetailActivity detail = detail(id, type);
		click(detail, R.id.product_detail_buy_now_btn);
		return next(detail, HomeInvestActivity.class);
	}

	/** Types the amount, ticks the agreement and buys. */
	static void buy(Activity invest, String amount) {
		type(invest, R.id.will_invest_money_edittext, amount);
		// performClick toggles the box, so buy ticks it only if it was clear; calling buy twice on
		// one page leaves it unticked.
		invest.findViewById(R.id.is_agree_checkbox).performClick();
		click(invest, R.id.buy_now_btn);
	}

	static void clickRow(ListView list, int position) {
		// Clicks with item id 0, and settle lets whatever the click starts finish.
		list.performItemClick(row(list, position), position, 0);
		settle();
	}

	static JSONObject serverProduct(String id) throws Exception {
		// Compares ids as strings and returns null when no product matches.
		for (Object p : state("products").getJSONArray("products")) {
			if (id.equals(((JSONObject) p).getString("id"))) {
				return (JSONObject) p;
			}
		}
		return null;
	}
}
