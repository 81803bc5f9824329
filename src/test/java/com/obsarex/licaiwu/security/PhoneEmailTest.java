/*
 * Covers moving the account to a new phone, both through the app's two-step SMS screen and through
 * the provider's web page, and binding an email. Phone changes are judged by the stored
 * userAccount and by logging in at the server with the new number. The SMS screen reuses one code
 * field and one submit button for both steps.
 */
package com.obsarex.licaiwu.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.obsarex.licaiwu.activity.account.my.ChangePhoneActivity;
import com.obsarex.licaiwu.activity.account.my.EmailActivity;
import com.obsarex.licaiwu.activity.account.security.FuyouChangeCellPhoneNumActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.renbevex.licaiwu.R;

/** S1 change the phone with SMS codes, S2 on the provider's page, S3 bind the email. */
public class PhoneEmailTest extends SecurityAreaTest {

	static final String NEW_PHONE = "13900139000";

	@Test
	public void changePhoneWithSms() throws Exception {
		logIn("");
		ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		// Submitting with no code typed is refused with the code prompt.
		click(a, R.id.change_phone_btn);
		assertEquals(a.getString(R.string.please_input_you_SMS_check_code), lastToast());
		click(a, R.id.change_phone_sent_phonenum_btn);
		type(a, R.id.change_phone_check_code_edt, smsCode(PHONE, "replaceCellPhoneOne"));
		click(a, R.id.change_phone_btn);
		assertEquals(View.VISIBLE, a.findViewById(R.id.change_phone_rl1).getVisibility());
		type(a, R.id.change_phone_edittext, NEW_PHONE);
		// The second send tap follows the first step's taps closely, so the wait puts it past the
		// click limit.
		waitASecond();
		click(a, R.id.change_phone_sent_phonenum_btn_two);
		type(a, R.id.change_phone_check_code_edt, smsCode(NEW_PHONE, "validateNewPhoneNum"));
		click(a, R.id.change_phone_btn);
		assertEquals(NEW_PHONE, AppConfig.prefs.getString("userAccount", null));
		assertTrue(a.isFinishing());
		assertTrue(logsIn(NEW_PHONE, "abc123456"));
		// The old number must no longer log in, so the account was moved, not copied.
		assertFalse(logsIn(PHONE, "abc123456"));
	}

	@Test
	public void firstCodeCheckedAfterATapRefusedByTheClickLimit() throws Exception {
		logIn("");
		ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		// Two send taps come in quick succession, one of them inside the click limit; the code
		// read afterwards must still pass the first step.
		a.findViewById(R.id.change_phone_sent_phonenum_btn).performClick();
		click(a, R.id.change_phone_sent_phonenum_btn);
		type(a, R.id.change_phone_check_code_edt, smsCode(PHONE, "replaceCellPhoneOne"));
		click(a, R.id.change_phone_btn);
		assertEquals(View.VISIBLE, a.findViewById(R.id.change_phone_rl1).getVisibility());
	}

	@Test
	public void changePhoneOnProviderPage() throws Exception {
		logIn("&payAccountOpened=1");
		FuyouChangeCellPhoneNumActivity a = Robolectric.buildActivity(FuyouChangeCellPhoneNumActivity.class).setup().get();
		settle();
		WebView web = a.findViewById(R.id.yeepay_webview);
		// The form action plus the new phone is fetched, and its reply is passed to the page's
		// "handler" bridge method getReturn, as the provider page would report back.
		bridge(web, "handler", "getReturn", action(shadowOf(web).getLastLoadData().data) + "&newPhone=" + NEW_PHONE);
		assertEquals("手机号码修改成功", lastToast());
		assertEquals(NEW_PHONE, AppConfig.prefs.getString("userAccount", null));
		assertTrue(a.isFinishing());
		assertTrue(logsIn(NEW_PHONE, "abc123456"));
	}

	@Test
	public void bindEmail() throws Exception {
		logIn("");
		EmailActivity a = Robolectric.buildActivity(EmailActivity.class, new Intent().putExtra("mark", 0)).setup().get();
		assertFalse(a.findViewById(R.id.topup_btn_topup).isEnabled());
		type(a, R.id.topup_et1, "user@mail");
		click(a, R.id.topup_btn_topup);
		// user@mail is refused, while the longer address is accepted and stored on the server.
		assertEquals("对不起，您输入的邮箱格式错误", lastToast());
		type(a, R.id.topup_et1, "user@mail.example.cn");
		click(a, R.id.topup_btn_topup);
		assertTrue(a.isFinishing());
		assertEquals("user@mail.example.cn", serverUser(PHONE).getString("email"));
	}
}
