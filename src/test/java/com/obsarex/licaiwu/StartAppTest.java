/*
 * Goes through the app's first launch from end to end. The launcher activity starts the guide once
 * its 1 s delay runs out, the three guide pages are shown, and the start button opens
 * MainActivity. Each of its three tabs is then selected and drawn. A second launch goes straight
 * to MainActivity with welMark set to 1. Native graphics mode makes drawing produce real pixels,
 * and the fixed qualifiers keep the screenshot size the same on every run.
 */
package com.obsarex.licaiwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.SplashActivity;
import com.obsarex.licaiwu.activity.WelcomeActivity;
import com.renbevex.licaiwu.R;

/**
 * The README's start command (mvn test -Dtest=StartAppTest): launches the app as Android does, walks the
 * first-run guide into the main tabs and saves a screenshot of each screen under target/screens (C1).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTest {

	@Test
	public void startsThroughTheGuideIntoTheTabs() throws Exception {
		// launch waits out the launcher's delay; started checks and removes the guide's intent.
		Intent next = started(launch("1-welcome"), SplashActivity.class);

		// Built without start(), so no settle; the guide pages need no requests.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
		for (int page = 0; page < 3; page++) {
			// Passing false moves to the page at once, without the scroll animation, so the shot
			// shows that page.
			pager.setCurrentItem(page, false);
			shot(splash, "2-guide-" + (page + 1));
		}
		splash.findViewById(R.id.splash_start).performClick();
		next = started(splash, MainActivity.class);
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TabWidget tabs = main.tabHost.getTabWidget();
		String[] names = { "3-home", "4-products", "5-account" };
		for (int tab = 0; tab < 3; tab++) {
			// Tapping the tab indicator goes through the TabHost code that RealTabHost leaves in
			// place; settle waits for the tab's requests.
			tabs.getChildAt(tab).performClick();
			settle();
			shot(main, names[tab]);
			if (tab == 1) {
				ListView products = (ListView) main.findViewById(R.id.productList);
				// The second child row of the product list shows this name from the server's seed
				// data.
				assertEquals("普惠宝1601期", text(products.getChildAt(1), R.id.activity_title));
			}
		}

		// The next launch skips the guide.
		next = started(launch("6-welcome-again"), MainActivity.class);
		// The default is 0, so 1 proves that the second launch set welMark.
		assertEquals(1, next.getIntExtra("welMark", 0));
	}

	/** Starts the launcher activity from the launcher's intent and lets its 1 s fade run out. */
	private static Activity launch(String shot) throws Exception {
		// Built like the launcher's intent: the MAIN action, the LAUNCHER category and an explicit
		// class in the app's package.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.renbevex.licaiwu", WelcomeActivity.class.getName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		shot(welcome, shot);
		// Moves the paused looper's clock 1100 ms, past the launcher's 1 s delay, so its timed
		// step runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(welcome.isFinishing());
		return welcome;
	}

	/** Draws the activity's window into target/screens/NAME.png and prints the path. */
	private static void shot(Activity activity, String name) throws Exception {
		// Runs pending layout and posted work first, so the shot shows the current state. With
		// w360dp-h640dp at xhdpi (2x), the decor view is 720 by 1280 px.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
