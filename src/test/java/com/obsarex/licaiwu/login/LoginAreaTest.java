/*
 * Holds shared static helpers for the login-area tests, used on activities that the subclasses
 * build. captcha reads the picture captcha's text from the CaptchaHelper singleton by reflection,
 * so register can pass the captcha check before requesting the SMS code, which AppTest's smsCode
 * then supplies. draw turns node numbers into touch points on the gesture grid. It then advances
 * the main looper past the screen's pause, so the next drawing is taken.
 */
package com.obsarex.licaiwu.login;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.activity.loginandregister.RegisterActivity;
import com.obsarex.licaiwu.util.CaptchaHelper;
import com.obsarex.licaiwu.util.CommonUtils;
import com.renbevex.licaiwu.R;

/** The login area's tests: the few steps they share. */
public abstract class LoginAreaTest extends AppTest {

	/** The text on the picture captcha now shown, as the user reads it. */
	static String captcha() throws Exception {
		// The lookup relies on the private field being named code; if the field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		Field code = CaptchaHelper.class.getDeclaredField("code");
		code.setAccessible(true);
		return (String) code.get(CaptchaHelper.getInstance());
	}

	/** Fills the register screen with a good phone, captcha, password and SMS code, and registers. */
	static void register(RegisterActivity register, String phone, String password, String email) throws Exception {
		type(register, R.id.cell_phone_edittext, phone);
		type(register, R.id.check_code_edt1, captcha());
		// The SMS is requested only after the captcha is typed, because a wrong captcha stops the
		// request, as LoginTest shows.
		click(register, R.id.sent_phonenum_btn);
		type(register, R.id.setting_you_loginpwd_edittext, password);
		type(register, R.id.check_code_edt, smsCode(phone, "register"));
		type(register, R.id.email_edittext, email);
		click(register, R.id.register_btn);
	}

	/** Draws a gesture through the nodes (1-9, row by row) of the grid in the screen's gesture_container. */
	static void draw(Activity activity, int container, int... nodes) {
		// Touches go to the container's first child, the view that tracks the line.
		View line = ((ViewGroup) activity.findViewById(container)).getChildAt(0);
		int[] screen = CommonUtils.getScreenSize(activity);
		// This mirrors the grid's layout. For example, with screen[0]=480 and screen[1]=800 the
		// cell is (480-100)/3=126.
		int cell = (screen[0] - screen[1] / 8) / 3;
		for (int i = 0; i < nodes.length; i++) {
			// The column is (n-1)%3 and the row is (n-1)/3, and each point is aimed at the middle
			// of its cell. With a cell of 126, node 5 lands at x=189, y=189.
			int x = (nodes[i] - 1) % 3 * cell + cell / 2;
			int y = (nodes[i] - 1) / 3 * cell + cell / 2;
			// Only the first node is a DOWN; every later node is a MOVE, so the nodes form one
			// continuous stroke.
			line.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The UP ends the stroke, and the screen then judges the drawing.
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// A wrong drawing stays on screen, and blocks touches, for 1.3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}
}
