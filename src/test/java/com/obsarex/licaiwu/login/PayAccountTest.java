/*
 * Covers opening the payment account on FuionOpenAccountActivity and the CityPickerPopup.
 * openAccountScreen logs the seeded user in and starts the screen with realName, idCard and
 * fromWhere extras as its callers send them. The first test fills the form one field at a time and
 * submits after each, so each toast names the next field the screen checks, in its order. After
 * success it checks the stored prefs and the server's user record. The picker tests move the
 * wheels through pick and read what the screen or listener receives on confirm.
 */
package com.obsarex.licaiwu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.loginandregister.FuionOpenAccountActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.view.CityPickerPopup;
import com.renbevex.licaiwu.R;

import kankan.wheel.widget.WheelView;

/** Opening the payment account with a card (L5) and the province/city/district picker (L8). */
public class PayAccountTest extends LoginAreaTest {

	private static void submitSays(Activity open, String message) {
		// Each submit is followed by reading the toast it produced.
		click(open, R.id.open_fuion_btn);
		assertEquals(message, lastToast());
	}

	/** The latest popup's wheel moved to the item, as a tap on it would. */
	private static View pick(int wheel, int item) {
		View popup = popup();
		((WheelView) popup.findViewById(wheel)).setCurrentItem(item);
		return popup;
	}

	/** The seeded user, logged in, on the open-account screen with the extras its callers send. */
	private static FuionOpenAccountActivity openAccountScreen(String realName, String idCard, int fromWhere) throws Exception {
		logIn(PHONE, PASSWORD);
		// The Intent names its component explicitly, as the activity's callers do.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuionOpenAccountActivity.class);
		FuionOpenAccountActivity open = Robolectric.buildActivity(FuionOpenAccountActivity.class,
				intent.putExtra("realName", realName).putExtra("idCard", idCard).putExtra("fromWhere", fromWhere)).setup().get();
		// settle lets the screen's start-up requests finish before fields are typed.
		settle();
		return open;
	}

	@Test
	public void opensTheAccountAndBindsTheCard() throws Exception {
		// Empty extras leave the name and ID card blank, so the checks start from the first field.
		FuionOpenAccountActivity open = openAccountScreen("", "", 0);
		submitSays(open, "对不起，请输入真实姓名");
		type(open, R.id.deet_realName, "张三");
		submitSays(open, "对不起，请输入身份证号");
		type(open, R.id.deet_card_num, "11010119900101123x");
		// A lowercase x is refused; only the uppercase form passes.
		submitSays(open, "x必须为大写");
		type(open, R.id.deet_card_num, "11010119900101123X");
		submitSays(open, "对不起，请选择银行");
		click(open, R.id.deet_bank_add_name);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bank_add_lv1)).performItemClick(null, 0, 0);
		submitSays(open, "对不起，请输入银行账号");
		type(open, R.id.deet_bank_add_zhanghao, "6222020200001234567");
		submitSays(open, "对不起，请选择开户行地址");
		click(open, R.id.deet_bank_add_address);
		pick(R.id.id_province, 2);
		// Province 2 and city 1 give 广东省 深圳市, whose cityId reaches the server as 5840.
		pick(R.id.id_city, 1).findViewById(R.id.btn_confirm).performClick();
		settle();
		assertEquals("广东省 深圳市", text(open, R.id.deet_bank_add_address));
		submitSays(open, "对不起，请输入绑卡手机号");
		type(open, R.id.bank_add_phone, PHONE);
		submitSays(open, "对不起，请输入验证码");
		click(open, R.id.bank_add_phonenum_btn);
		// The SMS code is the one issued for the registerFuiou purpose.
		type(open, R.id.bank_add_SMS, smsCode(PHONE, "registerFuiou"));
		// Every field now passes, so only the unticked agreement box is left.
		submitSays(open, "对不起，请选中《富有协议》");
		((CheckBox) open.findViewById(R.id.is_agree_checkbox)).setChecked(true);
		click(open, R.id.open_fuion_btn);

		assertEquals("恭喜您，富友金账户开通成功~", lastToast());
		assertEquals(1, AppConfig.prefs.getInt("fiouIdentifierUid", 0));
		assertEquals(true, AppConfig.prefs.getBoolean("isfristSetfuiion", false));
		// With fromWhere 0 the success leads to MainActivity with IsShou 1.
		assertEquals(1, started(open, MainActivity.class).getIntExtra("IsShou", 0));
		JSONObject user = serverUser(PHONE);
		assertEquals(1, user.getIntValue("payAccountOpened"));
		assertEquals("ICBC", user.getJSONObject("bankCard").getString("bankCode"));
		assertEquals("5840", user.getJSONObject("bankCard").getString("cityId"));
	}

	@Test
	public void knownNameStaysWhenTheFieldsRightEdgeIsTapped() throws Exception {
		FuionOpenAccountActivity open = openAccountScreen("张三", "11010119900101123X", 1);
		View name = open.findViewById(R.id.deet_realName);
		Rect field = new Rect();
		assertTrue(name.getGlobalVisibleRect(field));
		// Both events land 10 px inside the field's right edge, at its vertical centre.
		name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.right - 10, field.centerY(), 0));
		name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.right - 10, field.centerY(), 0));
		assertEquals("张三", text(name));
	}

	@Test
	public void cityPickerHandsBackTheDistrictAndZipCode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The array collects the listener's arguments so the test can read them after each
		// confirm.
		final String[] chosen = new String[4];
		CityPickerPopup picker = new CityPickerPopup(activity);
		picker.setOnCitySelectListener(new CityPickerPopup.OnCitySelectListener() {
			@Override
			public void onCitySelected(String province, String city, String district, String zipCode) {
				chosen[0] = province;
				chosen[1] = city;
				chosen[2] = district;
				chosen[3] = zipCode;
			}

			@Override
			public void onDismissed() {
			}
		});
		// The picker is anchored to the decor view of a bare activity.
		picker.show(activity.getWindow().getDecorView());
		// A district chosen in another city, then a city whose district wheel is left on its first
		pick(R.id.id_district, 1);
		pick(R.id.id_province, 2);
		pick(R.id.id_city, 1).findViewById(R.id.btn_confirm).performClick();
		settle();
		// After the city changes, the district wheel is back on the new city's first district,
		// 福田区, even though district 1 was picked before.
		assertEquals("广东省 深圳市 福田区 518048", String.join(" ", chosen));
		picker.show(activity.getWindow().getDecorView());
		// Shown again, the picker keeps the last province and city, so district 1 gives 南山区.
		pick(R.id.id_district, 1).findViewById(R.id.btn_confirm).performClick();
		settle();
		assertEquals("广东省 深圳市 南山区 518051", String.join(" ", chosen));
		// 朝阳区 is a district of 北京市 and of 长春市
		picker.show(activity.getWindow().getDecorView());
		pick(R.id.id_province, 0);
		pick(R.id.id_district, 2).findViewById(R.id.btn_confirm).performClick();
		settle();
		// The expected zip code is Beijing's, so the district must be resolved within its city
		// rather than by name alone.
		assertEquals("北京市 北京市 朝阳区 100020", String.join(" ", chosen));
	}
}
