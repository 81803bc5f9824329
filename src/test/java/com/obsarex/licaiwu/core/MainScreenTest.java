/*
 * Drives the main screen under Robolectric and checks what it shows. One test clicks each of the
 * three tabs, finds the fragment under that tab's tag, and then checks that Back twice ends the
 * process. The other test fetches a stub/version URL before each openMain to change the version
 * answer the next start sees. It then checks which update prompt appears and what download request
 * the shadow DownloadManager records. exitStatus catches System.exit by installing a
 * SecurityManager whose checkExit throws ExitStopped, and it always puts the previous manager
 * back.
 */
package com.obsarex.licaiwu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.obsarex.licaiwu.AppTest;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.fragment.FinancialProductFragment;
import com.obsarex.licaiwu.fragment.HomeRecommendFragment;
import com.obsarex.licaiwu.fragment.MyFragment;
import com.obsarex.licaiwu.view.ConfirmDialog;
import com.obsarex.licaiwu.view.ForceExitDialog;
import com.renbevex.licaiwu.R;

/** C2 main tabs and double-Back exit, C3 version check and update download. */
public class MainScreenTest extends AppTest {

	/** MainActivity as the guide's start button opens it, with its first answers in. */
	static MainActivity openMain() {
		// The Intent carries no extras; ProductListTest also opens the main screen through this
		// method.
		return start(MainActivity.class, new Intent());
	}

	@Test
	public void tabsShowTheirFragmentsAndBackTwiceExits() {
		MainActivity main = openMain();
		// The two arrays are parallel: index tab pairs the tab widget child with the fragment
		// class and with the tag it is found under.
		Class<?>[] fragments = { HomeRecommendFragment.class, FinancialProductFragment.class, MyFragment.class };
		String[] tabs = { "首页", "理财产品", "账户" };
		for (int tab = 0; tab < 3; tab++) {
			main.tabHost.getTabWidget().getChildAt(tab).performClick();
			settle();
			// The tag each fragment is looked up by is the tab's visible label.
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabs[tab]);
			assertEquals(fragments[tab], shown.getClass());
			// isShown is true only if the view and all its ancestors are visible, so a fragment
			// left hidden behind another tab fails here.
			assertTrue(shown.getView().isShown());
		}
		// The first Back only shows a toast and does not exit.
		back(main);
		assertEquals("再按一次退出程序", lastToast());
		// The second Back reaches System.exit(0), which exitStatus catches; -1 would mean the app
		// stayed open.
		assertEquals(0, exitStatus(() -> back(main)));
	}

	@Test
	public void versionCheckPromptsOnlyForANewerVersionAndStartsTheDownload() throws Exception {
		// The external storage state is set before any start, so every start in this test sees it
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openMain();
		// With the default version answer, neither ConfirmDialog nor ForceExitDialog has been
		// shown.
		assertEquals(null, prompt());

		fetch(STUB + "stub/version?android=2");
		MainActivity main = openMain();
		ConfirmDialog optional = (ConfirmDialog) prompt();
		assertEquals("1.优化首页展示\n2.修复已知问题",
				text(optional.findViewById(R.id.alertContentView)));
		// Confirming the optional update queues the first download request, read back as
		// getRequest(0).
		optional.findViewById(R.id.alterpositiveButton).performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals("https://mobile2.wealth-app.example:8448/download/wealthapp.apk",
				shadowOf(downloads.getRequest(0)).getUri().toString());

		fetch(STUB + "stub/version?updateAndroid=1");
		main = openMain();
		ForceExitDialog forced = (ForceExitDialog) prompt();
		// The forced prompt's negative button is disabled, so Back on the dialog is the way out,
		// and it exits with status 0.
		assertFalse(forced.negativeButton.isEnabled());
		assertEquals(0, exitStatus(() -> forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		forced.positiveButton.performClick();
		Dialog downloading = ShadowDialog.getLatestDialog();
		assertTrue(downloading.isShowing());
		// The count includes the request from the optional prompt above, so the forced update's
		// request is the second one.
		assertEquals(2, downloads.getRequestCount());
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// The broadcast is delivered only when the main looper is idled; after that the
		// downloading dialog is closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(downloading.isShowing());
	}

	/** The last update prompt shown, or null. */
	private static Dialog prompt() {
		// The loop keeps the last matching dialog, so when several starts in one test each show a
		// prompt, the latest one wins.
		Dialog prompt = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ConfirmDialog || d instanceof ForceExitDialog) {
				prompt = d;
			}
		}
		return prompt;
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The status the code ends the process with (the exit itself is stopped), or -1 if it does not. */
	static int exitStatus(Runnable code) {
		// The current manager is saved so that finally can restore it, whether the code exits,
		// returns or throws something else.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// An empty checkPermission lets every other check pass, including the
			// setSecurityManager call in finally.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here stops System.exit before the VM ends, and the exit unwinds to the
				// catch below as an exception.
				throw new ExitStopped(status);
			}
		});
		try {
			code.run();
			// -1 is returned when the code returns normally without calling exit.
			return -1;
		} catch (ExitStopped e) {
			return e.status;
		} finally {
			System.setSecurityManager(before);
		}
	}

	/**
	 * The class extends SecurityException, so it is unchecked and passes through Runnable.run
	 * without being declared.
	 */
	private static class ExitStopped extends SecurityException {
		private static final long serialVersionUID = 1L;
		final int status;

		ExitStopped(int status) {
			this.status = status;
		}
	}
}
