package com.obsarex.licaiwu.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.config.AppConfig;

/**
 * The security area's tests: the stand-in back at its seed, a logged-in user, and the steps they share.
 */
public abstract class SecurityAreaTest extends AppTest {

	static final String STUB = "https://mobile2.finance.example:8448/";
	static final String PHONE = "13800138000";

	@Before
	public void resetServer() throws Exception {
		fetch(STUB + "stub/reset");
	}

	/**
	 * Gives the seeded user token T8 and the fields given ("&amp;name=value...") at the stand-in, and keeps it
	 * in the prefs keys that CommonBaseActivity.saveUserInfo writes.
	 */
	static void logIn(String fields) throws Exception {
		JSONObject user = JSON.parseObject(fetch(STUB + "stub/user?phone=" + PHONE + "&token=T8" + fields))
				.getJSONObject("data");
		AppConfig.prefs.edit().putString("userAccount", PHONE).putString("token", "T8")
				.putString("realnamestatus", user.getString("realNameStatus"))
				.putInt("fiouIdentifierUid", user.getIntValue("payAccountOpened")).putString("balance", "0.00")
				.commit();
	}

	/** The stand-in's record of the user. */
	static JSONObject serverUser(String phone) throws Exception {
		for (Object u : JSON.parseObject(fetch(STUB + "stub/state?area=users")).getJSONObject("data").getJSONArray("users")) {
			if (phone.equals(((JSONObject) u).getString("phone"))) {
				return (JSONObject) u;
			}
		}
		return null;
	}

	static boolean logsIn(String phone, String password) throws Exception {
		return "1".equals(JSON.parseObject(fetch(STUB + "microUserLogin.mp?userAccount=" + phone + "&userPassword="
				+ password)).getString("status"));
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps a button of the dialog now shown. */
	static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Lets a second passed, past the app's 600 ms click limit, before the next SMS button tap. */
	static void waitASecond() throws InterruptedException {
		// The app's 600 ms click limit reads the real clock.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The activity that from started last, checked for its class. */
	static Intent next(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Where the provider page's form is sent (its fields are added to this address). */
	static String action(String page) {
		Matcher m = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		m.find();
		return m.group(1);
	}

	/** The first link of a page. */
	static String link(String page) {
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		m.find();
		return m.group(1);
	}

	/** Hands the body of the page at url to the WebView's JavaScript bridge, as the page's script would. */
	static void bridge(WebView web, String name, String method, String url) throws Exception {
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		Object handler = shadowOf(web).getJavascriptInterface(name);
		java.lang.reflect.Method m = handler.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(handler, fetch(url));
	}
}
