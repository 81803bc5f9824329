package com.obsarex.licaiwu.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.activity.product.CommonProductDetailActivity;
import com.obsarex.licaiwu.activity.product.HomeInvestActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.renbevex.licaiwu.R;

/** The product area's tests: the stand-in back at its seed, a logged-in user, and the steps they share. */
public abstract class ProductAreaTest extends AppTest {

	static final String STUB = "https://mobile2.finance.example:8448/";

	@Before
	public void resetServer() throws Exception {
		fetch(STUB + "stub/reset");
	}

	/**
	 * Gives the seeded user a balance and an open (1) or unopened (0) payment account, logs in at the
	 * stand-in and keeps the user in the prefs keys that CommonBaseActivity.saveUserInfo writes.
	 */
	static void login(String balance, int opened) throws Exception {
		fetch(STUB + "stub/user?balance=" + balance + "&payAccountOpened=" + opened);
		JSONObject user = JSON.parseObject(fetch(STUB + "microUserLogin.mp?userAccount=13800138000&userPassword=abc123456"))
				.getJSONObject("data");
		AppConfig.prefs.edit().putString("userAccount", user.getString("userAccount"))
				.putString("token", user.getString("token")).putString("balance", balance)
				.putInt("fiouIdentifierUid", user.getIntValue("fiouIdentifierUid")).commit();
		SharedPreferencesUtils.saveValue(RuntimeEnvironment.getApplication(), "balance", balance, balance);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that from started last, with the intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	static CommonProductDetailActivity detail(String id, int type) {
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
		((TextView) invest.findViewById(R.id.will_invest_money_edittext)).setText(amount);
		invest.findViewById(R.id.is_agree_checkbox).performClick();
		click(invest, R.id.buy_now_btn);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static View row(ListView list, int position) {
		return adapter(list).getView(position, null, list);
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		settle();
	}

	/** An area of the stand-in's state. */
	static JSONObject state(String area) throws Exception {
		return JSON.parseObject(fetch(STUB + "stub/state?area=" + area)).getJSONObject("data");
	}

	static JSONObject serverUser() throws Exception {
		return state("users").getJSONArray("users").getJSONObject(0);
	}

	static JSONObject serverProduct(String id) throws Exception {
		for (Object p : state("products").getJSONArray("products")) {
			if (id.equals(((JSONObject) p).getString("id"))) {
				return (JSONObject) p;
			}
		}
		return null;
	}
}
