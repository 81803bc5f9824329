/*
 * Tests logging out from the settings screen, the more menu with and without a login, its share
 * dialog and the feedback form. Logins come from SecurityAreaTest.logIn, and each check reads a
 * toast, a started activity, a preference or the server's state.
 */
package com.obsarex.licaiwu.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.obsarex.licaiwu.activity.account.MoreActivity;
import com.obsarex.licaiwu.activity.account.more.AboutLCWActivity;
import com.obsarex.licaiwu.activity.account.more.AttentionUsActivity;
import com.obsarex.licaiwu.activity.account.more.ContacUstActivity;
import com.obsarex.licaiwu.activity.account.more.FeedbackActivity;
import com.obsarex.licaiwu.activity.account.security.SetingAcountActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.ShareDialog;
import com.renbevex.licaiwu.R;

/** S9 log out, S10 the 'more' menu and its share dialog, S11 feedback. */
public class MoreTest extends SecurityAreaTest {

	@Test
	public void logOut() throws Exception {
		logIn("");
		SetingAcountActivity a = Robolectric.buildActivity(SetingAcountActivity.class).setup().get();
		click(a, R.id.exit_btn);
		// The exit button asks for confirmation, and the positive button goes ahead.
		clickDialog(R.id.alterpositiveButton);
		settle();
		assertEquals(a.getString(R.string.toast_acount_quit), lastToast());
		started(a, AccountLoginActivity.class);
		assertTrue(a.isFinishing());
		// Logging out clears userAccount in the preferences and empties the token on the server.
		assertNull(AppConfig.prefs.getString("userAccount", null));
		assertEquals("", serverUser(PHONE).getString("token"));
	}

	@Test
	public void moreMenuAndShare() throws Exception {
		ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class).setup();
		MoreActivity a = c.get();
		ListView rows = a.findViewById(R.id.more_fragement_listview);
		// Rows 0 and 4 need a login; while logged out, each shows a prompt whose confirm button
		// leads to the login screen.
		for (int row : new int[] { 0, 4 }) {
			shadowOf(rows).performItemClick(row);
			clickDialog(R.id.alterpositiveButton);
			started(a, AccountLoginActivity.class);
		}
		List<Class<? extends Activity>> pages = Arrays.asList(AttentionUsActivity.class, AboutLCWActivity.class,
				ContacUstActivity.class);
		// Rows 1 to 3 open their pages in list order whether or not the user is logged in.
		for (int row = 1; row <= 3; row++) {
			shadowOf(rows).performItemClick(row);
			next(a, pages.get(row - 1));
		}
		logIn("");
		// Pausing and resuming lets the menu see the new login before rows 0 and 4 are tried
		// again.
		c.pause().resume();
		shadowOf(rows).performItemClick(0);
		started(a, FeedbackActivity.class);
		shadowOf(rows).performItemClick(4);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareDialog);
		for (int id : new int[] { R.id.wechat_layout, R.id.wechatmoments_layout, R.id.QQ_layout, R.id.xinlangweb_layout,
				R.id.sms_layout }) {
			// Counts the toasts so that each share target must raise exactly one more.
			int shown = ShadowToast.shownToastCount();
			share.findViewById(id).performClick();
			settle();
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals("分享成功", lastToast());
		}
	}

	@Test
	public void feedback() throws Exception {
		logIn("");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		click(a, R.id.feed_back_btn);
		// An empty form sends nothing and shows no toast.
		assertNull(lastToast());
		// 201 copies of one character, one past the limit of 200, bring a warning while typing.
		type(a, R.id.feed_back_editText, new String(new char[201]).replace('\0', '字'));
		assertEquals("大于200", lastToast());
		type(a, R.id.feed_back_editText, "希望增加更多期限的产品");
		click(a, R.id.feed_back_btn);
		// Sending the text closes the form.
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.toast_feedback), lastToast());
		JSONArray advices = state("security").getJSONArray("advices");
		// The server must hold exactly one advice, with the text that was sent.
		assertEquals(1, advices.size());
		assertEquals("希望增加更多期限的产品", advices.getJSONObject(0).getString("content"));
	}
}
