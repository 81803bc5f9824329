/*
 * Holds the seeded user's identity and two setup steps. logIn gives the user an opened, agreed
 * payment account with real-name status 2 and logs in with token T7; bindCard registers CARD with
 * the server. MoneyTest calls logIn before every test and calls bindCard only where a card must
 * already exist.
 */
package com.obsarex.licaiwu.money;

import static com.obsarex.licaiwu.AppTest.PHONE;
import static com.obsarex.licaiwu.AppTest.STUB;

import java.net.URLEncoder;

import org.robolectric.RuntimeEnvironment;

import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;

/** The seeded user, real-named with an open payment account, logged in at the stand-in and in the app. */
final class Session {

	static final String ID_CARD = "11010119900101123X";
	static final String CARD = "6222020200112233445";

	private Session() {
	}

	/** Gives the user token T7 and the account state, and stores it as CommonBaseActivity.saveUserInfo does. */
	static void logIn() throws Exception {
		// The name is URL-encoded because it travels in the query string.
		AppTest.logInWithToken("T7", "&payAccountOpened=1&payAgreed=1&realNameStatus=2&realName="
				+ URLEncoder.encode("张三", "UTF-8") + "&idCard=" + ID_CARD);
		// The zero balance is put in preferences as well, because the screens read it from there.
		SharedPreferencesUtils.saveValue(RuntimeEnvironment.getApplication(), "balance", "0.00", "0.00");
	}

	/** Binds the ICBC card CARD through the stand-in's card binding path. */
	static void bindCard() throws Exception {
		// The account number is sent twice, as bankAccount and bankAccountR, and the province name
		// is URL-encoded for the query.
		AppTest.fetch(STUB + "User/appBandBankCard.do?userId=" + PHONE + "&bankId=ICBC&bankAccount=" + CARD
				+ "&bankAccountR=" + CARD + "&bankProvinceName=" + URLEncoder.encode("北京", "UTF-8"));
	}
}
