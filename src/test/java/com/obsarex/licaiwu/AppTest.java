package com.obsarex.licaiwu;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import android.os.Looper;
import android.widget.TabHost;

import com.obsarex.licaiwu.config.AppApplication;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.ClickThrottle;
import com.obsarex.licaiwu.util.DataCache;
import com.obsarex.licaiwu.util.HttpThreadPool;
import com.obsarex.licaiwu.util.ImageLoader;

/**
 * Base of the app's tests: a fresh start of the app's own state for each test, and ways to let the
 * request threads of the stand-in server's calls finish.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = { AppTest.RealTabHost.class, AppTest.RealTabSpec.class })
public abstract class AppTest {

	/** Lets TabHost run its own code: Robolectric's stand-ins for it keep the tab indicators out of the TabWidget. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Before
	public void restartApp() {
		// Robolectric keeps the app's static fields between tests: give them their first values again, as a
		// new process would, then start the app's state again.
		AppConfig.prefs = null;
		AppConfig.userTag = null;
		AppConfig.serverType = 1;
		AppConfig.pendingOrderId = null;
		AppConfig.pendingSessionId = null;
		for (Class<?> c : new Class<?>[] { DataCache.class, ImageLoader.class, ClickThrottle.class }) {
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
		((AppApplication) RuntimeEnvironment.getApplication()).onCreate();
	}

	/** Runs the main looper until no request or picture thread is left and nothing is due. */
	public static void settle() {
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
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
