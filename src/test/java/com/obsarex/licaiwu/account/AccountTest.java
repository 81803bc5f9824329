/*
 * Logs the seeded user in before every account test, and gives the tests their list helpers:
 * finding the laid-out row that shows a text, and the pull-down and pull-up gestures that make a
 * list refresh or load its next page.
 */
package com.obsarex.licaiwu.account;

import java.util.ArrayList;

import org.junit.Before;
import org.robolectric.annotation.Config;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obsarex.licaiwu.AppTest;

/**
 * Base of the account tests: the stand-in's seeded user, with an open payment account, logged in.
 * A tall screen keeps every row of the lists laid out.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class AccountTest extends AppTest {

	@Before
	public void logIn() throws Exception {
		// The query flags seed the user with the payment account open and its agreement accepted,
		// and this runs before logging in so the session starts from that user.
		fetch(STUB + "stub/user?payAccountOpened=1&payAgreed=1");
		logIn(PHONE, PASSWORD);
	}

	/** The row of a laid-out list that shows this text, or null. */
	static View row(ViewGroup list, String text) {
		// Only the list's direct children are searched, so only rows that are laid out count; a
		// row scrolled off screen is not found, which is why the tall screen qualifier matters.
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** A finger pulling the top of a list down, which asks it to refresh. */
	static void pullDown(View list) {
		// Down at y=100, a move to 700, and up at 700 make one 600-pixel downward drag; settle
		// then lets the refresh it starts finish before the caller checks.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 20, 700, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 20, 700, 0));
		settle();
	}

	/** A finger pulling the end of a list up, which asks it for more. */
	static void pullUp(View list) {
		// Drags 300 pixels upward, from y=400 to 100, and settles so the requested page is already
		// loaded when the caller reads the list.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 20, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 20, 100, 0));
		settle();
	}
}
