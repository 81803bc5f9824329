/*
 * Each test logs the seeded user in, builds one security activity with the extras it expects, and
 * drives it through the shared type and click helpers. Outcomes are checked in the app, through
 * preferences, toasts and started screens, and also in the server's user record from serverUser.
 * The rule tests run ordered cases on one activity.
 */
package com.obsarex.licaiwu.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.webkit.WebView;

import com.obsarex.licaiwu.activity.account.security.IdentityPersoninfoActivity;
import com.obsarex.licaiwu.activity.account.security.ResetPayPwdActivity;
import com.obsarex.licaiwu.activity.account.security.SetPayPwdActivity;
import com.obsarex.licaiwu.activity.account.security.UpLoginPwdActivity;
import com.obsarex.licaiwu.activity.account.security.UpPayPwdActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.renbevex.licaiwu.R;

/** S4 real name, S5 trade and provider pay passwords, S6 reset and S7 change the pay password, S8 the login password. */
public class PasswordTest extends SecurityAreaTest {

	/**
	 * Eighteen characters; the length cases below drop characters from it or add one.
	 */
	static final String ID_CARD = "11010519491231002X";

	@Test
	public void realNameCheck() throws Exception {
		logIn("");
		IdentityPersoninfoActivity a = Robolectric.buildActivity(IdentityPersoninfoActivity.class,
				new Intent().putExtra("pageNum", 2)).setup().get();
		type(a, R.id.username_textview, "张三");
		type(a, R.id.idcard_textview, ID_CARD);
		click(a, R.id.sent_phonenum_btn);
		type(a, R.id.check_code_edt, smsCode(PHONE, "realname"));
		click(a, R.id.done_btn);
		// The result is checked in the app's preferences, in the next screen and in the server's
		// record, so a flow that updates only one side fails.
		assertEquals("2", AppConfig.prefs.getString("realnamestatus", null));
		assertEquals("set", started(a, SetPayPwdActivity.class).getStringExtra("fromPage"));
		assertEquals(ID_CARD, serverUser(PHONE).getString("idCard"));
		assertEquals("2", serverUser(PHONE).getString("realNameStatus"));
	}

	@Test
	public void realNameChecksInOrder() throws Exception {
		logIn("");
		IdentityPersoninfoActivity a = Robolectric.buildActivity(IdentityPersoninfoActivity.class,
				new Intent().putExtra("pageNum", 2)).setup().get();
		// Each case expects the toast of the first check it fails: no name, then no number, then
		// 17, 15 and 19 characters. So only an 18-character number passes the length check, and a
		// valid pair with no code typed reaches the code check last.
		String[][] cases = { { "", ID_CARD, "请输入真是姓名" }, { "张三", "", "请输入身份证号码" },
				{ "张三", "11010519491231002", "身份证号码长度错误" }, { "张三", "110105491231002", "身份证号码长度错误" },
				{ "张三", ID_CARD + "1", "身份证号码长度错误" }, { "张三", ID_CARD, "请输入验证码" } };
		for (String[] c : cases) {
			type(a, R.id.username_textview, c[0]);
			type(a, R.id.idcard_textview, c[1]);
			click(a, R.id.done_btn);
			assertEquals(c[1], c[2], lastToast());
		}
	}

	@Test
	public void tradeAndProviderPayPasswords() throws Exception {
		// The server user is made real-name verified, with status 2 as realNameCheck ends with,
		// and is given an opened pay account.
		logIn("&realNameStatus=2&payAccountOpened=1");
		SetPayPwdActivity a = Robolectric.buildActivity(SetPayPwdActivity.class, new Intent().putExtra("fromPage", "set"))
				.setup().get();
		settle();
		WebView web = a.findViewById(R.id.yeepay_webview);
		// The page was loaded by URL, so it is fetched, and the password is appended to its form
		// action, as submitting the form would send it; that reply is then fetched.
		String done = fetch(action(fetch(shadowOf(web).getLastLoadedUrl())) + "&password=123456");
		// The reply's first link is handed to the WebView's client as a navigation; the activity
		// reacts by storing settingpaypwd and finishing.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(done));
		assertEquals("1", AppConfig.prefs.getString("settingpaypwd", null));
		assertEquals("操作成功", lastToast());
		assertTrue(a.isFinishing());
		assertEquals("123456", serverUser(PHONE).getString("payPassword"));

		SetPayPwdActivity b = Robolectric.buildActivity(SetPayPwdActivity.class, new Intent().putExtra("fromPage", "fuion"))
				.setup().get();
		settle();
		web = b.findViewById(R.id.yeepay_webview);
		// With fromPage "fuion" the page is loaded as HTML data, so the form comes from
		// getLastLoadData; the new password lands in cashPassword, not payPassword.
		done = fetch(action(shadowOf(web).getLastLoadData().data) + "&oldPassword=138000&password=654321");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(done));
		assertTrue(b.isFinishing());
		assertEquals("654321", serverUser(PHONE).getString("cashPassword"));
	}

	@Test
	public void resetPayPassword() throws Exception {
		logIn("");
		ResetPayPwdActivity a = Robolectric.buildActivity(ResetPayPwdActivity.class).setup().get();
		assertEquals(PHONE, text(a, R.id.binded_phone_textview));
		click(a, R.id.sent_phonenum_btn);
		// Once the 60 s countdown has ended (its last seconds skipped here), the code can be sent again.
		Field secondsLeft = ResetPayPwdActivity.class.getDeclaredField("secondsLeft");
		// The field is private, so it is reached by reflection; with 1 second left, the next tick
		// ends the countdown.
		secondsLeft.setAccessible(true);
		secondsLeft.setInt(a, 1);
		Thread.sleep(2500);
		settle();
		assertEquals(a.getString(R.string.send_check_code), text(a, R.id.sent_phonenum_btn));
		click(a, R.id.sent_phonenum_btn);
		Thread.sleep(1500);
		settle();
		// A fresh count starts at 60, so 1.5 s later the label should read about 59s; the pattern
		// accepts 50s to 59s to allow a slow run.
		assertTrue(text(a, R.id.sent_phonenum_btn).matches("5[0-9]s"));
		type(a, R.id.check_code_edt, smsCode(PHONE, "sendPay"));
		type(a, R.id.new_pay_password_editor, "abc12345");
		type(a, R.id.confrim_new_pay_pwd_editview, "abc12345");
		click(a, R.id.submint_reset_pay_pwd);
		assertEquals("支付密码重置成功", lastToast());
		assertTrue(a.isFinishing());
		assertEquals("abc12345", serverUser(PHONE).getString("payPassword"));
	}

	@Test
	public void changePayPassword() throws Exception {
		// The server's pay password is set first so that the old one typed below matches it.
		logIn("&payPassword=abc12345");
		UpPayPwdActivity a = Robolectric.buildActivity(UpPayPwdActivity.class).setup().get();
		type(a, R.id.old_pay_pwd_editview, "abc12345");
		type(a, R.id.new_pay_password_editor, "xyz98765");
		type(a, R.id.confrim_new_pay_pwd_editview, "xyz98765");
		click(a, R.id.submint_update_pay_pwd);
		assertEquals("支付密码修改成功", lastToast());
		assertTrue(a.isFinishing());
		assertEquals("xyz98765", serverUser(PHONE).getString("payPassword"));
	}

	@Test
	public void changeLoginPassword() throws Exception {
		logIn("");
		UpLoginPwdActivity a = Robolectric.buildActivity(UpLoginPwdActivity.class).setup().get();
		click(a, R.id.pwd_sent_phonenum_btn);
		type(a, R.id.old_loginpwd_editview, "abc123456");
		type(a, R.id.new_password_editor, "new123456");
		type(a, R.id.confrim_new_pwd_editview, "new123456");
		type(a, R.id.pwd_check_code_edt, smsCode(PHONE, "modifyLoginPswd"));
		click(a, R.id.submint_update_new_pwd);
		assertEquals(a.getString(R.string.toast_pwd_change_suc), lastToast());
		started(a, AccountLoginActivity.class);
		// The session ends on both sides: the app's token preference is removed and the server's
		// token is emptied.
		assertNull(AppConfig.prefs.getString("token", null));
		assertEquals("", serverUser(PHONE).getString("token"));
		// Logging in at the server proves the new password is stored and the old one is refused.
		assertTrue(logsIn(PHONE, "new123456"));
		assertFalse(logsIn(PHONE, "abc123456"));
	}

	@Test
	public void loginPasswordRules() throws Exception {
		logIn("");
		UpLoginPwdActivity a = Robolectric.buildActivity(UpLoginPwdActivity.class).setup().get();
		String bad = "密码长度不合法，请重新输入6~18位，只限数字和字母！";
		// Each case gives the old, new and confirm passwords and the expected toast, in check
		// order: empty fields, a new password equal to the old, and a differing confirm. Then come
		// 5 characters, an underscore and 19 characters, each outside the 6-to-18
		// letters-and-digits rule. The last case meets every rule and, with no code typed, stops
		// at the code check.
		String[][] cases = { { "", "", "", "对不起，您输入原密码为空。" }, { "abc123456", "", "", "对不起，您输入的新密码为空。" },
				{ "abc123456", "new123456", "", "对不起，您输入的确认密码为空。" },
				{ "abc123456", "abc123456", "abc123456", "新密码不能和老密码相同" },
				{ "abc123456", "new123456", "new654321", "密码输入不一致，请重新输入！" }, { "abc123456", "12345", "12345", bad },
				{ "abc123456", "new_12345", "new_12345", bad }, { "abc123456", "a123456789012345678", "a123456789012345678", bad },
				{ "abc123456", "123456", "123456", "验证码错误" } };
		for (String[] c : cases) {
			type(a, R.id.old_loginpwd_editview, c[0]);
			type(a, R.id.new_password_editor, c[1]);
			type(a, R.id.confrim_new_pwd_editview, c[2]);
			click(a, R.id.submint_update_new_pwd);
			assertEquals(c[1], c[3], lastToast());
		}
	}
}
