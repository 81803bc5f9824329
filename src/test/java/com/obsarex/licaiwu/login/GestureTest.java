/*
 * Exercises the gesture lock. GestureEditActivity needs the same pattern of at least four nodes
 * drawn twice before it saves it. GestureVerifyActivity checks a drawing against the saved pattern
 * in the mode its isModify extra selects. signedIn stores PHONE as the account before every test.
 * gestureSet saves the pattern 1236 and the sspwdIs flag, which the verify tests need before the
 * screen opens. Forgetting the gesture, or a fifth wrong drawing, brings up a dialog whose
 * confirmation logs out, and confirmLogsOut checks where that leads.
 */
package com.obsarex.licaiwu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsarex.licaiwu.activity.account.my.GestureEditActivity;
import com.obsarex.licaiwu.activity.account.my.GestureVerifyActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.activity.loginandregister.ForgetLoginPwdOneActivity;
import com.obsarex.licaiwu.activity.loginandregister.RegisterActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.DataCache;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.view.LockIndicator;
import com.renbevex.licaiwu.R;

/** Setting the gesture lock (L6) and verifying it (L7). */
public class GestureTest extends LoginAreaTest {

	private Application app;

	@Before
	public void signedIn() {
		// The application is read again in each @Before, so shadowOf(app) sees only what the
		// current test starts.
		app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the account is in place before any activity reads it.
		AppConfig.prefs.edit().putString("userAccount", PHONE).commit();
	}

	private void gestureSet() {
		// The pattern is stored under the phone number as its node digits in drawing order.
		SharedPreferencesUtils.saveValue(app, PHONE, "String", "1236");
		SharedPreferencesUtils.saveBoolean(app, "sspwdIs", true);
	}

	private static GestureVerifyActivity verify(int mode) {
		// The modes as the tests show them: 0 is plain verification, 1 leads to
		// GestureEditActivity, and 2 ends with result code 52. setup runs the activity through
		// create, start and resume.
		return Robolectric.buildActivity(GestureVerifyActivity.class, new Intent().putExtra("isModify", mode)).setup().get();
	}

	private static String tip(Activity activity) {
		return text(activity, R.id.text_tip);
	}

	/** Taps the dialog's confirming button; the logout that follows starts the login screen from the application. */
	private void confirmLogsOut(Dialog dialog) {
		dialog.findViewById(R.id.alterpositiveButton).performClick();
		// The login screen is started from the application rather than from the dialog's activity,
		// so it is read from the application's shadow.
		assertEquals(AccountLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The stored pattern lives in the licaiwu_base preferences under PHONE, and logging out
		// empties it to "".
		assertEquals("", app.getSharedPreferences("licaiwu_base", 0).getString(PHONE, null));
		assertEquals("", AppConfig.prefs.getString("userAccount", ""));
	}

	@Test
	public void setsTheGesture() {
		GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
		// Three nodes are below the four-node minimum, so the drawing is rejected.
		draw(edit, R.id.gesture_container, 1, 2, 3);
		assertEquals("最少链接4个点, 请重新绘制", tip(edit));
		// The first valid drawing, 1-2-3-6, is kept, and the screen asks for it again.
		draw(edit, R.id.gesture_container, 1, 2, 3, 6);
		assertEquals(edit.getString(R.string.setup_gesture_pattern_again), tip(edit));
		// After 1-2-3-9 fails to match, the first drawing is still kept: the next 1-2-3-6 matches
		// it and is saved.
		draw(edit, R.id.gesture_container, 1, 2, 3, 9);
		assertEquals("与上一次绘制不一致，请重新绘制", tip(edit));
		draw(edit, R.id.gesture_container, 1, 2, 3, 6);
		assertEquals("设置成功", lastToast());
		assertEquals("1236", SharedPreferencesUtils.getValue(app, PHONE, ""));
		assertEquals(true, SharedPreferencesUtils.getValue(app, "sspwdIs", false));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void indicatorBuiltInCodeTakesNoRoom() {
		// A bare Activity hosts the indicator. Measured under AT_MOST 500 in both directions, it
		// reports a width of 0.
		LockIndicator indicator = new LockIndicator(Robolectric.buildActivity(Activity.class).setup().get());
		indicator.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
		assertEquals(0, indicator.getMeasuredWidth());
	}

	@Test
	public void patternsCompareByEveryNodePassed() {
		GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
		// A line over a node not yet passed takes it in: 1-3-9-7 is 1-2-3-6-9-8-7.
		draw(edit, R.id.gesture_container, 1, 3, 9, 7);
		draw(edit, R.id.gesture_container, 1, 2, 3, 6, 9, 8, 7);
		// Both drawings reduce to the same seven nodes, so they match and the full sequence is
		// saved.
		assertEquals("1236987", SharedPreferencesUtils.getValue(app, PHONE, ""));
	}

	@Test
	public void verifiesTheGesture() throws Exception {
		gestureSet();
		// The last-verified time is set six minutes back. With it, starting
		// ForgetLoginPwdOneActivity leads next to the verify screen.
		SharedPreferencesUtils.saveValue(app, "sspwdTime", "String", String.valueOf(System.currentTimeMillis() - 6 * 60000));
		Activity back = Robolectric.buildActivity(ForgetLoginPwdOneActivity.class).setup().get();
		GestureVerifyActivity verify = next(back, GestureVerifyActivity.class);
		// The 11-digit phone shows its first three and last four digits, with the middle four
		// masked.
		assertEquals("您好 , 138****8000", text(verify, R.id.text_phone_number));
		draw(verify, R.id.gesture_container, 1, 2, 3, 6);
		assertEquals("密码正确", lastToast());
		assertTrue(verify.isFinishing());

		verify = verify(1);
		draw(verify, R.id.gesture_container, 1, 2, 3, 6);
		started(verify, GestureEditActivity.class);
		verify = verify(2);
		draw(verify, R.id.gesture_container, 1, 2, 3, 6);
		// Mode 2 hands back result code 52 instead of opening the edit screen.
		assertEquals(52, shadowOf(verify).getResultCode());

		// In mode 0 the forget link opens the dialog whose confirmation logs out.
		click(verify(0), R.id.text_forget_gesture);
		confirmLogsOut(ShadowDialog.getLatestDialog());

		// A user registered in the app resets the gesture with the password given there.
		register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "13900000002", "new12345", "");
		verify = verify(1);
		click(verify, R.id.text_forget_gesture_two);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.alertContentView)).setText("new12345");
		// The dialog's content view serves as the password field. Confirming with the password set
		// at registration accepts it.
		dialog.findViewById(R.id.alterpositiveButton).performClick();
		started(verify, GestureEditActivity.class);
	}

	@Test
	public void loginPasswordIsKeptOnlyAsItsHash() {
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		type(login, R.id.user_account_textview, PHONE);
		type(login, R.id.pwd_textview, PASSWORD);
		click(login, R.id.login_btn);
		// The cached pwd holds a value that does not contain the typed password. The dialog below
		// still accepts the plain password against that value.
		assertFalse(DataCache.get(app).getAsString("pwd").contains(PASSWORD));
		gestureSet();
		GestureVerifyActivity verify = verify(1);
		click(verify, R.id.text_forget_gesture_two);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.alertContentView)).setText(PASSWORD);
		dialog.findViewById(R.id.alterpositiveButton).performClick();
		started(verify, GestureEditActivity.class);
	}

	@Test
	public void fifthWrongGestureLogsOut() {
		gestureSet();
		GestureVerifyActivity verify = verify(0);
		// The tip counts down from 4 to 1 after each wrong drawing; the fifth wrong drawing opens
		// the logout dialog.
		for (int left = 4; left >= 1; left--) {
			draw(verify, R.id.gesture_container, 1, 2, 3, 4);
			assertEquals("手势密码错误，还有" + left + "次机会", tip(verify));
		}
		draw(verify, R.id.gesture_container, 1, 2, 3, 4);
		confirmLogsOut(ShadowDialog.getLatestDialog());
	}
}
