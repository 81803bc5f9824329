package com.obsarex.licaiwu.money;

import java.net.URLEncoder;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;

/** The seeded user, real-named with an open payment account, logged in at the stand-in and in the app. */
final class Session {

	static final String SERVER = "https://mobile2.finance.example:8448";
	static final String PHONE = "13800138000";
	static final String ID_CARD = "11010119900101123X";
	static final String CARD = "6222020200112233445";

	private Session() {
	}

	/** Gives the user a token and the account state, and stores it as CommonBaseActivity.saveUserInfo does. */
	static void logIn() throws Exception {
		String name = URLEncoder.encode("张三", "UTF-8");
		AppTest.fetch(SERVER + "/stub/user?phone=" + PHONE + "&token=T7&payAccountOpened=1&payAgreed=1&realNameStatus=2"
				+ "&realName=" + name + "&idCard=" + ID_CARD);
		AppConfig.prefs.edit().putString("userAccount", PHONE).putString("count", null).putString("realnamestatus", "2")
				.putString("token", "T7").putString("balance", "0.00").putString("yesterdayIncome", "0.00")
				.putInt("userType", 0).putInt("fiouIdentifierUid", 1).putString("userRealname", "张三")
				.putString("idCard", ID_CARD).commit();
		SharedPreferencesUtils.saveValue(RuntimeEnvironment.getApplication(), "balance", "0.00", "0.00");
	}

	/** Binds the ICBC card CARD through the stand-in's card binding path. */
	static void bindCard() throws Exception {
		AppTest.fetch(SERVER + "/User/appBandBankCard.do?userId=" + PHONE + "&bankId=ICBC&bankAccount=" + CARD
				+ "&bankAccountR=" + CARD + "&bankProvinceName=" + URLEncoder.encode("北京", "UTF-8"));
	}

	/** The user as the stand-in now holds it. */
	static JSONObject user() throws Exception {
		return JSON.parseObject(AppTest.fetch(SERVER + "/stub/user?phone=" + PHONE)).getJSONObject("data");
	}
}
