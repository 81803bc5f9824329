/*
 * Checks two things in the application. First, its default uncaught-exception handler shows a
 * toast, schedules an alarm that restarts at WelcomeActivity, and kills the process. Second,
 * HttpTask gives its listener the response body only for status 200 to 399, and the string fail
 * for other statuses or when the connection fails. resetsStub is overridden to return false.
 */
package com.obsarex.licaiwu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.activity.WelcomeActivity;
import com.obsarex.licaiwu.config.AppApplication;
import com.obsarex.licaiwu.util.HttpTask;

/** C6 crash handler, and HttpTask's rule: a 2xx or 3xx answer is the result, anything else "fail". */
public class CrashAndRequestTest extends AppTest {

	private static final String VERSION = "https://mobile2.wealth-app.example:8448/version/getVersion.mp";

	@Override
	protected boolean resetsStub() {
		return false;
	}

	@Test
	public void crashHandlerToastsAndSchedulesTheRestart() throws Exception {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof AppApplication.AppException);
		// The handler is called directly on the test thread. The kill is then polled every 50 ms
		// for up to 10 seconds, since it may be recorded only after uncaughtException returns.
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
		for (long end = System.currentTimeMillis() + 10000; !ShadowProcess.wasKilled(Process.myPid())
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("很抱歉，程序遭遇异常，即将重启！", lastToast());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent is unwrapped through its shadow to the saved intent, whose
		// component must be WelcomeActivity.
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void requestsGiveTheBodyOnlyFor2xxOr3xx() {
		// The edges of the range: 200 and 399 pass, 199 and 400 fail, and a 302 redirect also
		// counts as success.
		for (int code : new int[] { 200, 302, 399 }) {
			assertTrue(HttpTask.isSuccessResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, code, "")));
		}
		for (int code : new int[] { 199, 400, 404, 500 }) {
			assertFalse(HttpTask.isSuccessResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, code, "")));
		}
		final String[] got = new String[3];
		// A known path answers with JSON, an unknown path answers with an error status, and port 1
		// gives no connection; both failures reach the listener as fail.
		new HttpTask().getWithListener("https://mobile2.wealth-app.example:8448/version/getVersion.mp", r -> got[0] = r);
		new HttpTask().getWithListener("https://mobile2.wealth-app.example:8448/no/such/path.mp", r -> got[1] = r);
		new HttpTask().getWithListener("https://mobile2.wealth-app.example:1/version/getVersion.mp", r -> got[2] = r);
		// settle runs the background requests and their callbacks before the array is read.
		settle();
		assertTrue(got[0].startsWith("{\"status\":\"1\""));
		assertEquals("fail", got[1]);
		assertEquals("fail", got[2]);
	}

	@Test
	public void currentListenerRequestsAreSent() {
		final String[] got = new String[1];
		HttpTask task = new HttpTask();
		task.getWithListener(VERSION, r -> got[0] = r);
		settle();
		// Cleared after the first request, so the later checks can only pass through the
		// current-listener calls, which reuse the listener that getWithListener stored.
		got[0] = null;
		task.getWithCurrentListener(VERSION);
		settle();
		assertTrue(got[0].startsWith("{\"status\":\"1\""));
		got[0] = null;
		task.postWithCurrentListener(VERSION, new ArrayList<NameValuePair>());
		settle();
		assertTrue(got[0].startsWith("{\"status\":\"1\""));
	}
}
