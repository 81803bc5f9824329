/*
 * An abstract Robolectric base for the app's tests. Before each test it returns the app's static
 * fields to their first values, runs Application.onCreate again and resets the test server at
 * STUB. The main looper is paused, so work the app posts runs only when a test idles it. settle
 * repeats that idling until HttpThreadPool's requests and the app's other threads have finished.
 * The other helpers log in by writing prefs directly, read server state as JSON, and find views,
 * dialogs, popups, list rows and started intents.
 */
package com.obsarex.licaiwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.config.AppApplication;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.DataCache;
import com.obsarex.licaiwu.util.HttpThreadPool;
import com.obsarex.licaiwu.util.ImageLoader;

/**
 * Base of the app's tests: a fresh start of the app's own state and of the stand-in server for each test,
 * ways to let the request threads of the stand-in server's calls finish, and the steps the areas share.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = { AppTest.RealTabHost.class, AppTest.RealTabSpec.class })
public abstract class AppTest {

	// Base URL that every server request built by these helpers starts from.
	public static final String STUB = "https://mobile2.finance.example:8448/";
	/** The seeded user of the stand-in. */
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "abc123456";

	/** Lets TabHost run its own code: Robolectric's stand-ins for it keep the tab indicators out of the TabWidget. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Like RealTabHost, it is registered through @Config on this class, so it applies to every
	// test that extends it.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Whether each test starts with the stand-in back at its seed. */
	protected boolean resetsStub() {
		// A subclass that returns false keeps the server's state from one test to the next.
		return true;
	}

	@Before
	public void restartApp() throws Exception {
		// Robolectric keeps the app's static fields between tests: give them their first values again, as a
		// new process would, then start the app's state again.
		AppConfig.prefs = null;
		AppConfig.userTag = null;
		AppConfig.currentTabIndex = 1;
		AppConfig.pendingOrderId = null;
		AppConfig.pendingSessionId = null;
		// Every static, non-final field of these classes goes back to null, or to 0L for long
		// fields. This assumes they hold only objects or longs: a static int or boolean would make
		// Field.set throw IllegalArgumentException, which is not caught here.
		for (Class<?> c : new Class<?>[] { DataCache.class, ImageLoader.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					try {
						f.set(null, f.getType() == long.class ? (Object) 0L : null);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		// getDeclaredField throws NoSuchFieldException if either field is renamed, which fails
		// every test at setup.
		for (String name : new String[] { "activity", "personInfo" }) {
			Field f = AccountLoginActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		((AppApplication) RuntimeEnvironment.getApplication()).onCreate();
		if (resetsStub()) {
			// Only the request matters; the response text is ignored.
			fetch(STUB + "stub/reset");
		}
	}

	/** Runs the main looper until no request or picture thread is left and nothing is due. */
	public static void settle() {
		// Waits at most 20 s and stops once three rounds in a row see nothing running. If the last
		// request ends during round 5, rounds 6, 7 and 8 are quiet and the loop exits after about
		// 90 ms more. The final idle runs whatever was posted during the last sleep.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (running() > 0) {
				quiet = 0;
			} else {
				quiet++;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Requests of the app's HttpThreadPool not yet answered, and other threads of the app at work. */
	private static int running() {
		// The count is the sizes of HttpThreadPool's private runningTasks and pendingTasks lists
		// plus every other RUNNABLE thread whose stack has a frame under com.obsarex. Threads that
		// are blocked, waiting or sleeping are not counted.
		try {
			int n = 0;
			for (String name : new String[] { "runningTasks", "pendingTasks" }) {
				Field f = HttpThreadPool.class.getDeclaredField(name);
				f.setAccessible(true);
				n += ((List<?>) f.get(HttpThreadPool.getInstance())).size();
			}
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE) {
					for (StackTraceElement frame : t.getValue()) {
						if (frame.getClassName().startsWith("com.obsarex.")) {
							n++;
							break;
						}
					}
				}
			}
			return n;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The last code the stand-in server "sent" to this phone for this type. */
	public static String smsCode(String phone, String type) throws Exception {
		// Reads sms-outbox.txt from the directory in the stub.dir system property. Each line is
		// phone, type and code separated by tabs; the last matching line wins, and no match gives
		// null.
		String code = null;
		for (String line : Files.readAllLines(new File(System.getProperty("stub.dir"), "sms-outbox.txt").toPath())) {
			String[] f = line.split("\t");
			if (f[0].equals(phone) && f[1].equals(type)) {
				code = f[2];
			}
		}
		return code;
	}

	/** Fetches a page of the stand-in server, as a WebView would. */
	public static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole body a single token; an empty body gives "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Calls the page script's bridge method as a WebView does, on a thread of its own, then runs what it posted. */
	public static void callBridge(final Object bridge, String method, final String body) throws Exception {
		// getMethod finds only public methods that take one String.
		final Method m = bridge.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		Thread js = new Thread(() -> {
			try {
				m.invoke(bridge, body);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		js.start();
		// join makes the bridge call finish before the idle below, so the idle runs everything it
		// posted to the main looper.
		js.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in at the stand-in and keeps the user in the prefs keys that CommonBaseActivity.saveUserInfo writes. */
	public static void logIn(String phone, String password) throws Exception {
		// AppConfig.prefs must already exist, which restartApp ensures through onCreate. The user
		// fields are read from the response's data object.
		JSONObject user = JSON.parseObject(fetch(STUB + "microUserLogin.mp?userAccount=" + phone + "&userPassword="
				+ password)).getJSONObject("data");
		keepUser(user.getString("userAccount"), user.getString("count"), user.getString("realnamestatus"),
				user.getString("token"), user.getString("balance"), user.getString("yesterdayIncome"),
				user.getIntValue("userType"), user.getIntValue("fiouIdentifierUid"), user.getString("userRealname"),
				user.getString("cardId"));
	}

	/**
	 * Gives the seeded user this token and the fields given ("&amp;name=value...") at the stand-in, without a
	 * login, and keeps the user in the prefs keys that CommonBaseActivity.saveUserInfo writes.
	 */
	public static void logInWithToken(String token, String fields) throws Exception {
		// fields is appended to the query as it is, so it must start with "&" or be empty. The
		// server's names differ from the login response: realNameStatus, payAccountOpened (stored
		// under fiouIdentifierUid), realName and idCard. count is stored as null.
		JSONObject user = JSON.parseObject(fetch(STUB + "stub/user?phone=" + PHONE + "&token=" + token + fields))
				.getJSONObject("data");
		keepUser(PHONE, null, user.getString("realNameStatus"), token, user.getString("balance"),
				user.getString("yesterdayIncome"), user.getIntValue("userType"), user.getIntValue("payAccountOpened"),
				user.getString("realName"), user.getString("idCard"));
	}

	private static void keepUser(String userAccount, String count, String realnamestatus, String token, String balance,
			String yesterdayIncome, int userType, int fiouIdentifierUid, String userRealname, String idCard) {
		// commit writes synchronously, so the app sees the user as soon as this returns.
		AppConfig.prefs.edit().putString("userAccount", userAccount).putString("count", count)
				.putString("realnamestatus", realnamestatus).putString("token", token).putString("balance", balance)
				.putString("yesterdayIncome", yesterdayIncome).putInt("userType", userType)
				.putInt("fiouIdentifierUid", fiouIdentifierUid).putString("userRealname", userRealname)
				.putString("idCard", idCard).commit();
	}

	/** An area of the stand-in's state. */
	public static JSONObject state(String area) throws Exception {
		return JSON.parseObject(fetch(STUB + "stub/state?area=" + area)).getJSONObject("data");
	}

	/** The stand-in's record of the user. */
	public static JSONObject serverUser(String phone) throws Exception {
		// A linear search of the users area by phone; null when none matches.
		for (Object u : state("users").getJSONArray("users")) {
			if (phone.equals(((JSONObject) u).getString("phone"))) {
				return (JSONObject) u;
			}
		}
		return null;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps the view and lets the requests it starts finish. */
	public static void click(Activity activity, int id) {
		// performClick runs the listeners at once; settle then waits for the requests they start.
		activity.findViewById(id).performClick();
		settle();
	}

	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	public static String text(View view, int id) {
		return text(view.findViewById(id));
	}

	public static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** Taps a button of the dialog now shown. */
	public static void clickDialog(int id) {
		// Unlike click, this does not settle, so the caller must wait for any request the button
		// starts.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** What the popup window shown last holds. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The list's own adapter, without its headers and footers. */
	public static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter, so
		// positions in the returned adapter do not count the header rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static View row(ListView list, int position) {
		// Builds a new row view with no view to reuse; it is not the view the list shows on
		// screen.
		return adapter(list).getView(position, null, list);
	}

	/** Starts the activity as Android would and lets its first requests finish. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume before the first settle.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** The intent of the activity that from started last, checked for its class. */
	public static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent from the queue, so a second call returns the
		// activity started before it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity that from started last, started with the intent it sent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Checks and removes the started intent, then starts that activity with it.
		return start(type, started(from, type));
	}
}
