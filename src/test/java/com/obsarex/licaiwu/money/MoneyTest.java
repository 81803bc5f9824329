/*
 * Drives the money screens end to end against the server at STUB. Each test logs the seeded user
 * in through Session, builds an activity with Robolectric and types and clicks as a user would. It
 * then checks the toast or page text and the balance the server now holds. Payment pages that the
 * app opens in a WebView are never rendered; providerPage fetches their URL itself and passes the
 * body to the page's JavaScript bridge, so the activity reacts as it would to the provider's
 * reply. Tests that need a bound card or fast recharge set that up on the server before building
 * the screen.
 */
package com.obsarex.licaiwu.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.activity.account.my.AssetInfoActivity;
import com.obsarex.licaiwu.activity.account.my.BankCancelFuYouActivity;
import com.obsarex.licaiwu.activity.account.my.BankShowFuYouActivity;
import com.obsarex.licaiwu.activity.account.my.FuYouTopUpActivity;
import com.obsarex.licaiwu.activity.account.my.FuYouWithdrawalActivity;
import com.obsarex.licaiwu.activity.account.my.TopUpActivity;
import com.obsarex.licaiwu.activity.account.my.TopupWebViewActivity;
import com.obsarex.licaiwu.activity.account.security.AddBankCardActivity;
import com.obsarex.licaiwu.activity.product.HomeInvestActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.view.LimitDialog;
import com.renbevex.licaiwu.R;

/** M1–M7: top-up, withdrawal, bank cards and the limit guide, against the stand-in server. */
public class MoneyTest extends AppTest {

	/**
	 * Runs before every test, so each test starts with the token T7, an open payment account and a
	 * zero balance in the app's preferences.
	 */
	@Before
	public void logIn() throws Exception {
		Session.logIn();
	}

	@Test
	public void quickTopUpAddsToBalance() throws Exception {
		FuYouTopUpActivity a = Robolectric.buildActivity(FuYouTopUpActivity.class).setup().get();
		a.findViewById(R.id.topup_quick_btn_topup).performClick();
		// The first click comes with the field empty, so the app must refuse with a toast before
		// any page opens.
		assertEquals("充值金额不能为空", lastToast());
		type(a, R.id.topup_quick_et1, "100.5");
		a.findViewById(R.id.topup_quick_btn_topup).performClick();
		// The button starts the provider page instead of crediting at once; the credit happens
		// only when providerPage hands the page body to the bridge.
		Activity page = providerPage(shadowOf(a).getNextStartedActivity());
		assertEquals("充值成功", text(page, R.id.fuyou_topup_tv_money));
		// The server keeps two decimals, so the 100.5 typed comes back as 100.50.
		assertEquals("100.50", serverUser(PHONE).getString("balance"));
	}

	@Test
	public void fastTopUpFromInvestReturnsThere() throws Exception {
		// Turns fast recharge on for the user; without it the fast form refuses, as
		// fastTopUpNeedsPosSigning shows.
		fetch(STUB + "stub/user?phone=" + PHONE + "&fastRecharge=1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuYouTopUpActivity.class).putExtra("fromInvest", 1);
		FuYouTopUpActivity a = Robolectric.buildActivity(FuYouTopUpActivity.class, intent).setup().get();
		// button2 brings up the fast top-up form, and settle lets its request finish before its
		// amount field is filled.
		a.findViewById(R.id.button2).performClick();
		settle();
		type(a, R.id.topup_fast_et1, "50");
		a.findViewById(R.id.topup_fast_btn_topup).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The agreement_content extra carries the page URL, and that URL must hold Session's token
		// T7.
		assertTrue(next.getStringExtra("agreement_content").contains("/accountFY/fastRecharge.mp?token=T7"));
		Activity page = providerPage(next);
		// The screen was opened with fromInvest 1, so the result page sends the user back to the
		// invest page and closes itself.
		Intent back = started(page, HomeInvestActivity.class);
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		// Masking keeps only the two flags, so other flags on the intent cannot fail the check;
		// both flags must be set for the existing invest page to be reused.
		assertEquals(flags, back.getFlags() & flags);
		assertTrue(page.isFinishing());
		assertEquals("充值成功", lastToast());
		assertEquals("50.00", serverUser(PHONE).getString("balance"));
	}

	@Test
	public void withdrawalTakesFromBalance() throws Exception {
		Session.bindCard();
		// Sets the balance to 100.00 so that withdrawing 30 leaves 70.00.
		fetch(STUB + "stub/user?phone=" + PHONE + "&balance=100.00");
		FuYouWithdrawalActivity a = Robolectric.buildActivity(FuYouWithdrawalActivity.class).setup().get();
		a.findViewById(R.id.fuyou_withdrawal_fast_btn_topup).performClick();
		assertEquals("提现金额不能为空", lastToast());
		type(a, R.id.fuyou_withdrawal_fast_et1, "30");
		a.findViewById(R.id.fuyou_withdrawal_fast_btn_topup).performClick();
		Activity page = providerPage(shadowOf(a).getNextStartedActivity());
		// The page reports the withdrawal as processing, yet the server has already taken the
		// money.
		assertEquals("提现处理中", text(page, R.id.fuyou_topup_tv_money));
		assertEquals("70.00", serverUser(PHONE).getString("balance"));
		// The continue button on the result page leads to the asset screen.
		page.findViewById(R.id.fuyou_topup_btn_jixu_withdrawal).performClick();
		started(page, AssetInfoActivity.class);
	}

	@Test
	public void legacyTopUpThroughReturnPage() throws Exception {
		// The mark extra of 1 picks the path this test needs; TopUpActivity decides what it means.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopUpActivity.class).putExtra("mark", 1);
		TopUpActivity a = Robolectric.buildActivity(TopUpActivity.class, intent).setup().get();
		type(a, R.id.topup_et1, "20");
		a.findViewById(R.id.topup_btn_topup).performClick();
		// settle lets the top-up request return, so that the WebView has the provider's page
		// loaded as data.
		settle();
		// The provider's page is shown; its link leads to the return page, which the app asks itself.
		WebView web = a.findViewById(R.id.topup_webview);
		// select finds every anchor and attr reads the href of the first one that has it.
		String link = Jsoup.parse(shadowOf(web).getLastLoadDataWithBaseURL().data).select("a").attr("href");
		// Passes the link to the WebViewClient as if the user had followed it; the client catches
		// the return URL and the app requests it itself.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		settle();
		assertEquals("充值成功", lastToast());
		assertTrue(a.isFinishing());
		assertEquals("20.00", serverUser(PHONE).getString("balance"));
	}

	@Test
	public void boundCardShownAndUnbound() throws Exception {
		Session.bindCard();
		BankShowFuYouActivity a = Robolectric.buildActivity(BankShowFuYouActivity.class).setup().get();
		settle();
		assertEquals("中国工商银行", text(a, R.id.bank_fuyou_new_suc_name));
		// The card number is masked down to its last four digits, 3445 from Session.CARD.
		assertEquals("**** **** **** 3445", text(a, R.id.bank_fuyou_new_suc_card_num));
		ImageView logo = a.findViewById(R.id.bank_fuyou_new_suc_icon);
		// The logo must be built from the drawable resource for that bank.
		assertEquals(R.drawable.logo_bank_gonghang, shadowOf(logo.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.bank_fuyou_l0).performClick();
		// Confirming in the dialog starts the cancel screen, and the test builds that screen from
		// the intent that was started.
		clickDialog(R.id.dialog_select_tv1);
		settle();
		BankCancelFuYouActivity c = Robolectric.buildActivity(BankCancelFuYouActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// Asks the server to send an SMS code, which smsCode then reads back for the unbindingCard
		// purpose.
		c.findViewById(R.id.bank_cancel_fuyou_phonenum_btn).performClick();
		settle();
		type(c, R.id.bank_cancel_fuyou_id_card_num, Session.ID_CARD);
		type(c, R.id.bank_cancel_fuyou_SMS, smsCode(PHONE, "unbindingCard"));
		c.findViewById(R.id.bank_cancel_fuyou_btn).performClick();
		settle();
		assertEquals("解绑成功", lastToast());
		assertTrue(c.isFinishing());
		// Unbinding removes the bankCard entry from the server's record of the user.
		assertFalse(serverUser(PHONE).containsKey("bankCard"));
	}

	@Test
	public void bindsCardChosenFromLocalBanks() throws Exception {
		AddBankCardActivity a = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
		settle();
		Spinner banks = a.findViewById(R.id.choose_bank_spinner);
		// Six banks come from the app's local list, with no server call.
		assertEquals(6, banks.getCount());
		// false turns off the animation; the selection listener runs from the looper, so the test
		// idles 100 ms to let it run before typing.
		banks.setSelection(2, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		type(a, R.id.binding_cardnum_editview, Session.CARD);
		// The province and area fields are filled by typing, as type handles them.
		type(a, R.id.choose_shen_spinner, "北京");
		type(a, R.id.choose_area_spinner, "北京市");
		type(a, R.id.bank_name_editview, "海淀支行");
		a.findViewById(R.id.binding_bankcard_btn).performClick();
		settle();
		assertEquals("恭喜您，绑定银行成功！", lastToast());
		assertEquals(Session.CARD, AppConfig.prefs.getString("bank_account", null));
		// Position 2, the third bank, must reach the server under its own bank code, and the card
		// number must also be kept locally under bank_account.
		assertEquals("CCB", serverUser(PHONE).getJSONObject("bankCard").getString("bankCode"));
	}

	@Test
	public void limitGuideOnEachScreen() throws Exception {
		// Fast recharge must be on so that the fast form and its limit link can be reached.
		fetch(STUB + "stub/user?phone=" + PHONE + "&fastRecharge=1");
		FuYouTopUpActivity topUp = Robolectric.buildActivity(FuYouTopUpActivity.class).setup().get();
		showsAndClosesLimitGuide(topUp, R.id.topup_quick_btn_limit);
		topUp.findViewById(R.id.button2).performClick();
		settle();
		showsAndClosesLimitGuide(topUp, R.id.topup_fast_btn_limit);
		showsAndClosesLimitGuide(Robolectric.buildActivity(FuYouWithdrawalActivity.class).setup().get(),
				R.id.fuyou_withdrawal_fast_btn_limit);
		Intent legacy = new Intent(RuntimeEnvironment.getApplication(), TopUpActivity.class).putExtra("mark", 1);
		// The legacy top-up screen needs mark 1, as in legacyTopUpThroughReturnPage.
		showsAndClosesLimitGuide(Robolectric.buildActivity(TopUpActivity.class, legacy).setup().get(), R.id.topup_btn_limit);
	}

	@Test
	public void amountKeepsTwoDecimalsAndNoLeadingZero() {
		FuYouTopUpActivity a = Robolectric.buildActivity(FuYouTopUpActivity.class).setup().get();
		// Each pair is what is typed and what the field keeps: a third decimal is dropped (7.891
		// becomes 7.89), a bare point gets a leading zero, a zero followed by a digit keeps only
		// the zero, and plain values stay as typed.
		String[][] typedAndKept = { { "7.891", "7.89" }, { ".", "0." }, { "05", "0" }, { "0.5", "0.5" }, { "120", "120" } };
		for (String[] c : typedAndKept) {
			type(a, R.id.topup_quick_et1, c[0]);
			assertEquals(c[1], text(a, R.id.topup_quick_et1));
		}
	}

	@Test
	public void fastTopUpNeedsPosSigning() throws Exception {
		FuYouTopUpActivity a = Robolectric.buildActivity(FuYouTopUpActivity.class).setup().get();
		a.findViewById(R.id.button2).performClick();
		settle();
		// Without the fast recharge flag the app tells the user to sign up at a POS terminal
		// offline and disables the fast button, and no money moves.
		assertEquals("您还未开通快速充值，需线下POS机签约开通~", lastToast());
		assertFalse(a.findViewById(R.id.topup_fast_btn_topup).isEnabled());
		assertEquals("0.00", serverUser(PHONE).getString("balance"));
	}

	/**
	 * Opens the provider's page as TopupWebViewActivity asks, and does what its WebView would: fetches
	 * the page and hands its body to the page script's bridge, on a thread of its own.
	 */
	private static Activity providerPage(Intent intent) throws Exception {
		// Builds the page from the intent the top-up screen started, so its extras arrive as they
		// would in the app.
		Activity page = Robolectric.buildActivity(TopupWebViewActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.fuyou_topup_webview);
		// Fetches the URL the WebView was told to load and keeps only the inner HTML of its body.
		final String body = Jsoup.parse(fetch(shadowOf(web).getLastLoadedUrl())).body().html();
		// The bridge registered as handler receives getReturn with that body, and this is how the
		// page learns the outcome.
		callBridge(shadowOf(web).getJavascriptInterface("handler"), "getReturn", body);
		return page;
	}

	/**
	 * Clicks the screen's limit link, checks that the newest dialog is a LimitDialog that is
	 * showing, and closes it with its close icon.
	 */
	private static void showsAndClosesLimitGuide(Activity a, int link) {
		a.findViewById(link).performClick();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide instanceof LimitDialog && guide.isShowing());
		// The dialog comes in one of two layouts, so the close icon is looked up under the first
		// id and, if it is absent, under the second.
		View close = guide.findViewById(R.id.dialog_limit_fuyou_iv1);
		(close != null ? close : guide.findViewById(R.id.dialog_limit_iv1)).performClick();
		assertFalse(guide.isShowing());
	}
}
