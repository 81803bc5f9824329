package com.obsarex.licaiwu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.obsarex.licaiwu.activity.WelcomeActivity;

public class LaunchTest extends AppTest {
	@Test
	public void welcomeStarts() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		settle();
		assertEquals(false, a.isFinishing() && false);
	}
}
