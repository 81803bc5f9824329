/*
 * Adds to AppTest's helpers the steps the security tests share: logging in, checking a login at
 * the server, waiting out the click limit, reading provider pages' HTML, and replaying their
 * bridge calls.
 */
package com.obsarex.licaiwu.security;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.obsarex.licaiwu.AppTest;

/** The security area's tests: a logged-in user, and the steps they share. */
public abstract class SecurityAreaTest extends AppTest {

	/** Gives the seeded user token T8 and the fields given ("&amp;name=value...") at the stand-in, logged in. */
	static void logIn(String fields) throws Exception {
		logInWithToken("T8", fields);
	}

	static boolean logsIn(String phone, String password) throws Exception {
		// Queries the server's login path directly; any status but "1", or none at all, gives
		// false.
		return "1".equals(JSON.parseObject(fetch(STUB + "microUserLogin.mp?userAccount=" + phone + "&userPassword="
				+ password)).getString("status"));
	}

	/** Lets a second passed, past the app's 600 ms click limit, before the next SMS button tap. */
	static void waitASecond() throws InterruptedException {
		// The app's 600 ms click limit reads the real clock.
		Thread.sleep(1000);
		// The main looper's clock moves on too, which runs the posted work that falls due in that
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Where the provider page's form is sent (its fields are added to this address). */
	static String action(String page) {
		Matcher m = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		// Only the first action attribute counts: for <form action="pay.mp?id=3"> it gives
		// pay.mp?id=3. With no match, group throws IllegalStateException, and link works the same
		// way.
		m.find();
		return m.group(1);
	}

	/** The first link of a page. */
	static String link(String page) {
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		m.find();
		return m.group(1);
	}

	/**
	 * Hands the body of the page at url to the WebView's JavaScript bridge, as the page's script would: on a
	 * thread of its own.
	 */
	static void bridge(WebView web, String name, String method, String url) throws Exception {
		// The client hears of the page's start first; then the reply body is handed to the named
		// interface's method.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		callBridge(shadowOf(web).getJavascriptInterface(name), method, fetch(url));
	}
}
