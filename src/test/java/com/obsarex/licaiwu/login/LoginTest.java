/*
 * Runs the login-area flows against the stub server: wrong and right logins, the payment-account
 * agreement dialog, registration with captcha and SMS, the register screen's password and email
 * rules, and password recovery through SMS and ID card. Before a flow, fetching a stub/user URL
 * sets fields of the server's user, such as real name, ID card, user type and account or agreement
 * flags. serverUser reads the record back to check what the app sent. Most tests chain two steps:
 * loginOnScreen logs in on a fresh AccountLoginActivity, and agreementTicked ticks and confirms
 * the OpenFuionDialog that follows. Which screen comes after the dialog depends on whether the
 * payment account is already open.
 */
package com.obsarex.licaiwu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.account.security.SetingAcountActivity;
import com.obsarex.licaiwu.activity.account.security.UpLoginPwdActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.activity.loginandregister.ForgetCIdentityActivity;
import com.obsarex.licaiwu.activity.loginandregister.ForgetLoginPwdOneActivity;
import com.obsarex.licaiwu.activity.loginandregister.ForgetLoginPwdTwoActivity;
import com.obsarex.licaiwu.activity.loginandregister.FuionOpenAccountActivity;
import com.obsarex.licaiwu.activity.loginandregister.RegisterActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.view.OpenFuionDialog;
import com.renbevex.licaiwu.R;

/** Logging in (L1), the payment-account agreement (L2), registering (L3) and recovering the password (L4). */
public class LoginTest extends LoginAreaTest {

	/**
	 * The ID card ends in an uppercase X; PayAccountTest shows that a lowercase x is refused.
	 */
	private static final String ID_CARD = "11010119900101123X";

	private static AccountLoginActivity loginOnScreen(String password) {
		// Each call builds a new login screen, fills both fields and presses login once.
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		type(login, R.id.user_account_textview, PHONE);
		type(login, R.id.pwd_textview, password);
		click(login, R.id.login_btn);
		return login;
	}

	private static OpenFuionDialog agreementTicked() {
		// The agreement dialog is the latest one shown after a successful login.
		OpenFuionDialog dialog = (OpenFuionDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.cb_aggrefuion)).setChecked(true);
		dialog.findViewById(R.id.btn_openfuion).performClick();
		return dialog;
	}

	@Test
	public void logsInAfterWrongPasswords() throws Exception {
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		// An empty phone is reported first, and the password is checked only once a phone is
		// typed.
		click(login, R.id.login_btn);
		assertEquals("对不起，请您输入手机号", lastToast());
		type(login, R.id.user_account_textview, PHONE);
		click(login, R.id.login_btn);
		assertEquals("对不起，请您输入的登录密码", lastToast());
		type(login, R.id.pwd_textview, "wrong1234");
		for (int i = 1; i <= 4; i++) {
			click(login, R.id.login_btn);
			// Wrong attempts 1 to 3 get a counted message; the fourth suggests recovering the
			// password.
			assertEquals(i <= 3 ? "密码输入错误" + i + "次" : "登录名或密码错误，赶紧去找回密码吧!", lastToast());
		}
		type(login, R.id.pwd_textview, PASSWORD);
		click(login, R.id.login_btn);
		// A successful login stores the server's token and the account in AppConfig.prefs and then
		// shows the agreement dialog.
		assertEquals(serverUser(PHONE).getString("token"), AppConfig.prefs.getString("token", null));
		assertEquals(PHONE, AppConfig.prefs.getString("userAccount", null));
		assertTrue(ShadowDialog.getLatestDialog() instanceof OpenFuionDialog);

		// A user who must change the login password is taken there first.
		fetch(STUB + "stub/user?phone=" + PHONE + "&userType=1");
		started(loginOnScreen(PASSWORD), UpLoginPwdActivity.class);
	}

	@Test
	public void agreementDialogOpensTheAccountScreenOrTheTabs() throws Exception {
		// The Chinese name is URL-encoded to travel in the query string.
		fetch(STUB + "stub/user?phone=" + PHONE + "&realName=" + URLEncoder.encode("张三", "UTF-8") + "&idCard=" + ID_CARD);
		// From the settings screen on a kept session, the login screen not run in this process.
		logIn(PHONE, PASSWORD);
		// From stage 3 the third row is the payment account's pay password.
		AppConfig.prefs.edit().putInt("stage", 3).commit();
		SetingAcountActivity settings = Robolectric.buildActivity(SetingAcountActivity.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.setListview);
		// Position 2 is the third row, the pay-password row at stage 3.
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		// The button is pressed with the box unticked, so only a toast results.
		clickDialog(R.id.btn_openfuion);
		assertEquals("请同意《富友协议支付协议》", lastToast());
		agreementTicked();
		Intent open = started(settings, FuionOpenAccountActivity.class);
		assertEquals("张三", open.getStringExtra("realName"));
		assertEquals(ID_CARD, open.getStringExtra("idCard"));

		AccountLoginActivity login = loginOnScreen(PASSWORD);
		agreementTicked();
		// Coming from the login screen sends fromWhere 1; registering sends 0, as checked in
		// registersLogsInAndBindsTheEmail.
		assertEquals(1, started(login, FuionOpenAccountActivity.class).getIntExtra("fromWhere", 0));

		// An account opened whose agreement is not yet accepted: the tabs, and the server records the agreement.
		fetch(STUB + "stub/user?phone=" + PHONE + "&payAccountOpened=1&payAgreed=0");
		login = loginOnScreen(PASSWORD);
		agreementTicked();
		started(login, MainActivity.class);
		settle();
		// settle lets the agreement request reach the server before the flag is read back.
		assertEquals(1, serverUser(PHONE).getIntValue("payAgreed"));
	}

	@Test
	public void registersLogsInAndBindsTheEmail() throws Exception {
		String phone = "13900000001";
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.cell_phone_edittext, phone);
		// A wrong picture captcha stops the SMS request and shows a toast.
		type(register, R.id.check_code_edt1, "####");
		click(register, R.id.sent_phonenum_btn);
		assertEquals("验证码错误", lastToast());
		register(register, phone, "abc12345", "new@example.com");
		// showedToast searches every toast shown, because later toasts have replaced lastToast by
		// now.
		assertTrue(ShadowToast.showedToast("验证码已发送，请注意查收"));
		assertEquals(0, started(register, FuionOpenAccountActivity.class).getIntExtra("fromWhere", -1));
		assertEquals(phone, AppConfig.prefs.getString("userAccount", null));
		assertEquals(serverUser(phone).getString("token"), AppConfig.prefs.getString("token", null));
		assertEquals("new@example.com", serverUser(phone).getString("email"));
	}

	@Test
	public void registerPasswordRule() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.cell_phone_edittext, "13900000001");
		String simple = "对不起，您输入的登录密码过于简单，登录密码为8-18位字母加数字";
		// Each case pairs a password with its expected toast. An empty or 7-character password
		// gets its own message, while digits only, letters only, an underscore or 20 characters
		// all get the same 过于简单 message.
		String[][] cases = { { "", "对不起，您输入的登录密码为空" }, { "abc1234", "密码过短，登录密码为8-18位字母加数字" },
				{ "12345678", simple }, { "abcdefgh", simple }, { "abc_1234", simple }, { "abc12345678901234567", simple } };
		for (String[] c : cases) {
			type(register, R.id.setting_you_loginpwd_edittext, c[0]);
			click(register, R.id.register_btn);
			// The password is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], lastToast());
		}
		type(register, R.id.setting_you_loginpwd_edittext, "abc12345");
		// The email is checked only after a valid password, so "new@" reaches the email rule.
		type(register, R.id.email_edittext, "new@");
		click(register, R.id.register_btn);
		assertEquals("对不起，您输入的邮箱格式错误", lastToast());
	}

	@Test
	public void recoversThePasswordThroughSmsAndIdCard() throws Exception {
		// realNameStatus=2 and the ID card on the server let the identity step compare the typed
		// number.
		fetch(STUB + "stub/user?phone=" + PHONE + "&realNameStatus=2&idCard=" + ID_CARD);
		ForgetLoginPwdOneActivity one = Robolectric.buildActivity(ForgetLoginPwdOneActivity.class).setup().get();
		type(one, R.id.cellPhone_textview, PHONE);
		type(one, R.id.check_code_edt1, captcha());
		click(one, R.id.sent_phonenum_btn);
		type(one, R.id.check_codelogin_edt, smsCode(PHONE, "findLoginPswd"));
		click(one, R.id.next_resetloginpwd_btn);
		ForgetCIdentityActivity identity = next(one, ForgetCIdentityActivity.class);
		type(identity, R.id.idcard_textview, ID_CARD);
		click(identity, R.id.next_btn);
		ForgetLoginPwdTwoActivity two = next(identity, ForgetLoginPwdTwoActivity.class);
		type(two, R.id.new_login_password_editor, "new12345");
		// The confirmation differs by one digit, so the screen refuses it before sending.
		type(two, R.id.confrim_new_pwd_editview, "new12346");
		click(two, R.id.done_btn);
		assertEquals("密码输入不一致，请重新输入！", lastToast());
		type(two, R.id.confrim_new_pwd_editview, "new12345");
		click(two, R.id.done_btn);
		assertEquals("修改成功", lastToast());
		started(two, AccountLoginActivity.class);
		// Logging in directly at the stub confirms the new password works and the old one is
		// refused.
		assertTrue(fetch(STUB + "microUserLogin.mp?userAccount=" + PHONE + "&userPassword=new12345").contains("\"status\":\"1\""));
		assertTrue(fetch(STUB + "microUserLogin.mp?userAccount=" + PHONE + "&userPassword=" + PASSWORD).contains("密码输入有误"));
	}
}
