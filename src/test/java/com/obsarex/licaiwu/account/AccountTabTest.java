/*
 * Covers the account tab of MainActivity, the asset pie chart of AssetInfoActivity and the
 * security settings of SetingAcountActivity. The tests change the user on the server through
 * stub/user, then pause and resume the screen so it loads its figures again. Chart tests draw the
 * chart by hand until its animation fills the percentage texts, because the screen fills them only
 * at the end of the animation.
 */
package com.obsarex.licaiwu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.account.my.AssetInfoActivity;
import com.obsarex.licaiwu.activity.account.my.BankShowFuYouActivity;
import com.obsarex.licaiwu.activity.account.my.ChangePhoneActivity;
import com.obsarex.licaiwu.activity.account.my.EmailActivity;
import com.obsarex.licaiwu.activity.account.my.GestureEditActivity;
import com.obsarex.licaiwu.activity.account.my.NewsActivity;
import com.obsarex.licaiwu.activity.account.security.SetingAcountActivity;
import com.obsarex.licaiwu.activity.account.security.UpLoginPwdActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.view.OpenFuionDialog;
import com.obsarex.licaiwu.view.PieChart;
import com.renbevex.licaiwu.R;

/** The account tab, the asset chart and the security settings. */
public class AccountTabTest extends AccountTest {

	@Test
	public void accountTabShowsTheUserAndOpensItsScreens() throws Exception {
		// With the prefs empty no user is kept, so the tab shows its logged-out layout.
		AppConfig.prefs.edit().clear().commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Index 2 is the third tab, the account tab.
		main.tabHost.setCurrentTab(2);
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_not_login_layout).getVisibility());
		main.findViewById(R.id.login_btn).performClick();
		// The login button only starts the login screen; the test logs the user in directly just
		// after.
		started(main, AccountLoginActivity.class);

		logIn();
		// The balance is changed on the server before the resume, so the reload reads 1234.50.
		fetch(STUB + "stub/user?balance=1234.50");
		controller.pause().resume();
		settle();
		// The account is shown with only its first three and last four digits.
		assertEquals("138****8000", text(main, R.id.accountName));
		assertEquals("1234.50", text(main, R.id.tv_packMoney_fuion));
		// two unread messages: the dot on the messages row and on the tab
		ListView menu = (ListView) main.findViewById(R.id.security_list);
		assertEquals(View.VISIBLE, menu.getChildAt(0).findViewById(R.id.ig_warn_red).getVisibility());
		assertEquals(View.VISIBLE, main.tabHost.getTabWidget().getChildAt(2).findViewById(R.id.ig_warn_red).getVisibility());
		ViewGroup reminders = (ViewGroup) main.findViewById(R.id.personInfo_list);
		assertEquals("未设置", text(row(reminders, "手势密码").findViewById(R.id.status_tv)));
		assertEquals("未填写", text(row(reminders, "邮箱").findViewById(R.id.status_tv)));
		// Row 0 of the menu is the messages row, which opens NewsActivity.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		started(main, NewsActivity.class);

		// after a withdrawal of everything, as the withdrawal screen marks it
		fetch(STUB + "stub/user?balance=0");
		// This pref flag makes the tab take the new balance of 0 on resume.
		AppConfig.prefs.edit().putBoolean("balanceIsChange", true).commit();
		controller.pause().resume();
		settle();
		main.findViewById(R.id.btn_draw_fuion).performClick();
		// With a balance of 0, the withdrawal button shows this toast and does not open the
		// withdrawal screen.
		assertEquals("账户余额不足", lastToast());

		// fiouIdentifierUid 0 makes the add-funds button offer OpenFuionDialog.
		AppConfig.prefs.edit().putInt("fiouIdentifierUid", 0).commit();
		controller.pause().resume();
		settle();
		main.findViewById(R.id.btn_add_fuion).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof OpenFuionDialog);
	}

	@Test
	public void accountTabClosedBeforeItsAnswersArrive() throws Exception {
		fetch(STUB + "stub/user?balance=1234.50");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().tabHost.setCurrentTab(2);
		// Only idle, not settle, so the tab's requests are still in flight when the activity is
		// destroyed below.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
		settle();
		// the balance that came after the screen had gone is still kept
		assertEquals("1234.50", SharedPreferencesUtils.getValue(controller.get(), "Fuionbalance", "0.00"));
	}

	@Test
	public void assetChartShowsTheServersAmounts() throws Exception {
		// The three amounts are 5000.00, 200.00 and 0.00, so the total is 5200.00: 5000/5200 is
		// 96.15% and 200/5200 is 3.85%.
		AssetInfoActivity a = Robolectric.buildActivity(AssetInfoActivity.class, new Intent().putExtra("type", 1))
				.setup().get();
		settle();
		assertEquals("5000.00 200.00 0.00", text(a, R.id.asset_data) + " " + text(a, R.id.asset_data1) + " "
				+ text(a, R.id.asset_data2));
		// The percentage texts are filled only when the chart's animation ends, so the chart is
		// drawn before they are read.
		List<String> drawn = drawChart(a);
		assertEquals("96.15% 3.85% 0.00%", percents(a));
		assertTrue(drawn.contains("总资产(元)") && drawn.contains("5200.00"));
	}

	@Test
	public void pieSharesAddUpToAHundredAndLargeTotalsShowInWan() throws Exception {
		// The amounts become 5000.00, 200.00 and 2600.00 out of 7800.00: 64.10%, 2.56% and 33.33%.
		fetch(STUB + "stub/user?balance=2600.00");
		ActivityController<AssetInfoActivity> controller = Robolectric.buildActivity(AssetInfoActivity.class).setup();
		settle();
		drawChart(controller.get());
		// 64.10 + 2.56 + 33.33 is 99.99: the last share takes the rest
		assertEquals("64.10% 2.56% 33.34%", percents(controller.get()));

		fetch(STUB + "stub/user?balance=12345678.00");
		controller.pause().resume();
		settle();
		List<String> drawn = drawChart(controller.get());
		// With the other two amounts unchanged, the total is 12350878.00, which is 1235.0878 in
		// units of ten thousand; the chart shows 1235.08.
		assertTrue(drawn.contains("总资产(万)") && drawn.contains("1235.08"));
	}

	@Test
	public void chartStartedAgainAndDrawnWithoutPauseEndsItsAnimation() throws Exception {
		ActivityController<AssetInfoActivity> controller = Robolectric.buildActivity(AssetInfoActivity.class).setup();
		settle();
		// back on the screen while the chart still turns: the figures load again and the chart starts again
		controller.pause().resume();
		settle();
		AssetInfoActivity a = controller.get();
		PieChart chart = (PieChart) a.findViewById(R.id.piechart);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		// Draws and idles for up to 10 s of real time until the third percentage is filled, which
		// happens when the animation ends.
		for (long end = System.currentTimeMillis() + 10000; text(a, R.id.asset_percent2).isEmpty()
				&& System.currentTimeMillis() < end;) {
			chart.draw(canvas);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("96.15% 3.85% 0.00%", percents(a));
		final int[] changes = new int[1];
		// The listener is added only after the animation has ended, so any call it counts would
		// come from an animation still left over.
		chart.setOnPieChartChangeListener(() -> changes[0]++);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// No call within 100 ms and an idle means no animation is still running after the restart.
		assertEquals(0, changes[0]);
	}

	@Test
	public void securitySettingsOpenScreensAndSwitchTheLock() throws Exception {
		SetingAcountActivity a = Robolectric.buildActivity(SetingAcountActivity.class).setup().get();
		settle();
		ListView rows = (ListView) a.findViewById(R.id.setListview);
		// Row 0 of the settings list opens ChangePhoneActivity and row 1 opens UpLoginPwdActivity;
		// the first row of the bank list opens BankShowFuYouActivity.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		started(a, ChangePhoneActivity.class);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		started(a, UpLoginPwdActivity.class);
		ListView bank = (ListView) a.findViewById(R.id.setbankcardListview);
		bank.performItemClick(bank.getChildAt(0), 0, 0);
		started(a, BankShowFuYouActivity.class);
		// no gesture stored: switching the lock on opens the drawing screen
		lockSwitch(a, R.id.setguestrueListview).performClick();
		assertEquals(true, SharedPreferencesUtils.getValue(a, "sspwdIs", false));
		started(a, GestureEditActivity.class);

		// A gesture is stored under the user's phone as the key, and the screen is built again so
		// it reads the gesture in onCreate.
		SharedPreferencesUtils.saveValue(a, PHONE, "String", "0,1,2,5");
		a = Robolectric.buildActivity(SetingAcountActivity.class).setup().get();
		settle();
		lockSwitch(a, R.id.setguestruenextListview).performClick();
		assertEquals(true, SharedPreferencesUtils.getValue(a, "sspwdTrajectory", false));
		// With a gesture stored, turning the lock off asks for it first with isModify 2. Result
		// code 52 turns the lock off and empties the stored gesture.
		lockSwitch(a, R.id.setguestrueListview).performClick();
		Intent verify = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(2, verify.getIntExtra("isModify", 0));
		shadowOf(a).receiveResult(verify, 52, null);
		assertEquals(false, SharedPreferencesUtils.getValue(a, "sspwdIs", true));
		assertEquals("", SharedPreferencesUtils.getValue(a, PHONE, "?"));
	}

	@Test
	public void emailRowOpensTheEmailPage() {
		// With isEmailStatus "1", the email row carries the title the test searches for.
		SharedPreferencesUtils.saveValue(RuntimeEnvironment.getApplication(), "isEmailStatus", "String", "1");
		// three rows, then four with the cashbox pay-password row: the email row is the last of each
		for (String payPwdSet : new String[] { "0", "1" }) {
			AppConfig.prefs.edit().putString("settingpaypwd", payPwdSet).commit();
			SetingAcountActivity a = Robolectric.buildActivity(SetingAcountActivity.class).setup().get();
			ListView rows = (ListView) a.findViewById(R.id.setListview);
			View email = row(rows, "修改邮箱");
			// The position comes from the row's place among the list's children, because the extra
			// row for settingpaypwd "1" moves the email row from third to fourth.
			rows.performItemClick(email, rows.indexOfChild(email), 0);
			started(a, EmailActivity.class);
		}
	}

	private static View lockSwitch(Activity a, int list) {
		// The toggle in the first row of the given list.
		return ((ViewGroup) a.findViewById(list)).getChildAt(0).findViewById(R.id.mTogBtn);
	}

	private static String percents(Activity a) {
		return text(a, R.id.asset_percent) + " " + text(a, R.id.asset_percent1) + " " + text(a, R.id.asset_percent2);
	}

	/** Draws the chart as the screen does until its animation has ended; answers the texts of the last drawing. */
	private static List<String> drawChart(Activity a) throws InterruptedException {
		final List<String> texts = new ArrayList<String>();
		// The Canvas subclass records every string passed to drawText and does not draw it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		// Draws at least once, then keeps going until the third percentage text is filled, for at
		// most 300 frames with 20 ms sleeps (about 6 s). Clearing the list for each frame makes
		// the result hold only the last frame's texts.
		for (int i = 0; i < 300 && (i == 0 || text(a, R.id.asset_percent2).isEmpty()); i++) {
			texts.clear();
			a.findViewById(R.id.piechart).draw(canvas);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return texts;
	}
}
