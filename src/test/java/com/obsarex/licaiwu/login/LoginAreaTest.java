package com.obsarex.licaiwu.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.CaptchaHelper;
import com.obsarex.licaiwu.util.CommonUtils;

/** The login area's tests: the stand-in back at its seed, and the few steps they share. */
public abstract class LoginAreaTest extends AppTest {

	static final String STUB = "https://mobile2.finance.example:8448/";
	static final String PHONE = "13800138000";
	static final String PASSWORD = "abc123456";

	@Before
	public void resetServer() throws Exception {
		fetch(STUB + "stub/reset");
	}

	/** Logs in at the stand-in and keeps the user in the prefs keys that CommonBaseActivity.saveUserInfo writes. */
	static void login(String phone, String password) throws Exception {
		JSONObject user = JSON.parseObject(fetch(STUB + "microUserLogin.mp?userAccount=" + phone + "&userPassword="
				+ password)).getJSONObject("data");
		AppConfig.prefs.edit().putString("userAccount", user.getString("userAccount"))
				.putString("token", user.getString("token")).putString("realnamestatus", user.getString("realnamestatus"))
				.putInt("fiouIdentifierUid", user.getIntValue("fiouIdentifierUid"))
				.putString("userRealname", user.getString("userRealname")).putString("idCard", user.getString("cardId"))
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

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The text on the picture captcha now shown, as the user reads it. */
	static String captcha() throws Exception {
		Field code = CaptchaHelper.class.getDeclaredField("code");
		code.setAccessible(true);
		return (String) code.get(CaptchaHelper.getInstance());
	}

	/** The intent of the activity that from started last, checked for its class. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity that from started last, started as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** Draws a gesture through the nodes (1-9, row by row) of the grid in the screen's gesture_container. */
	static void draw(Activity activity, int container, int... nodes) {
		View line = ((ViewGroup) activity.findViewById(container)).getChildAt(0);
		int[] screen = CommonUtils.getScreenSize(activity);
		int cell = (screen[0] - screen[1] / 8) / 3;
		for (int i = 0; i < nodes.length; i++) {
			int x = (nodes[i] - 1) % 3 * cell + cell / 2;
			int y = (nodes[i] - 1) / 3 * cell + cell / 2;
			line.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// A wrong drawing stays on screen, and blocks touches, for 1.3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}
}
