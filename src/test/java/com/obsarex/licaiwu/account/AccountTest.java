package com.obsarex.licaiwu.account;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.PersonInfo;
import com.obsarex.licaiwu.model.RespondJson;

/**
 * Base of the account tests: the stand-in back to its seed, and its seeded user, with an open payment
 * account, logged in through the login path and stored as CommonBaseActivity.saveUserInfo stores it.
 * A tall screen keeps every row of the lists laid out.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class AccountTest extends AppTest {

	static final String STUB = "https://mobile2.finance.example:8448";

	@Before
	public void logIn() throws Exception {
		fetch(STUB + "/stub/reset");
		fetch(STUB + "/stub/user?payAccountOpened=1&payAgreed=1");
		PersonInfo p = JSON.parseObject(JSON.parseObject(fetch("https://mobile2.app.example:8448/microUserLogin.mp"
				+ "?userAccount=13800138000&userPassword=abc123456"), RespondJson.class).getData(), PersonInfo.class);
		AppConfig.prefs.edit().putString("userAccount", p.getUserAccount()).putString("count", p.getCount())
				.putString("realnamestatus", p.getRealnamestatus()).putString("token", p.getToken())
				.putString("balance", p.getBalance()).putString("yesterdayIncome", p.getYesterdayIncome())
				.putInt("userType", p.getUserType()).putInt("fiouIdentifierUid", p.getFiouIdentifierUid())
				.putString("userRealname", p.getUserRealname()).putString("idCard", p.getCardId()).commit();
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The row of a laid-out list that shows this text, or null. */
	static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The class name of the screen the activity started last. */
	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** A finger pulling the end of a list up, which asks it for more. */
	static void pullUp(View list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 20, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 20, 100, 0));
		settle();
	}
}
