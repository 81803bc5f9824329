/*
 * Entry screen. It copies a logo drawable into the app's files directory on a background thread
 * and enables encrypted analytics. It also caches the display density, sets the balanceIsChange
 * flag, and clears the user session when checkProcessRestart reports a new process. The start page
 * then fades in for one second. After that it routes to SplashActivity on first launch, or to
 * MainActivity with welMark 1 otherwise.
 */
package com.obsarex.licaiwu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.jpush.android.api.InstrumentedActivity;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.db.AreaDbHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 起始页面
 */
public class WelcomeActivity extends InstrumentedActivity {

	private AlphaAnimation fadeInAnimation;
	private LinearLayout startPageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// 拷贝图片到文件目录中，供分享使用
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The copy happens only once, and an existing file is kept as it is.
				File logoFile = new File(getFilesDir(), "shared_logo.png");
				if (!logoFile.exists()) {
					try {
						FileOutputStream fos = new FileOutputStream(logoFile);
						Bitmap bit = BitmapFactory.decodeResource(
								getResources(), R.drawable.shared_logo);
						// PNG is lossless, so the quality argument of 100 does not change the
						// output.
						bit.compress(Bitmap.CompressFormat.PNG, 100, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

		MobclickAgent.enableEncrypt(true);
		// 初始化起始页
		initStartPage();
		// 缓存屏幕分辨率
		cacheScreenDensity();

		// 重置balanceIsChange标记
		AppConfig.prefs.edit().putBoolean("balanceIsChange", true).commit();

		/*
		 * 判断进程是否被回收重启
		 */
		if (checkProcessRestart()) {
			CommonUtils.clearUserSession(WelcomeActivity.this);
		}
	}

	/**
	 * Compares the current process id with the one saved under isKill. With an account name longer
	 * than 2 characters, it reports a restart only if the pid differs and the value stored under
	 * the account name is shorter than 2 characters. It then saves the new pid, so a later call in
	 * the same process returns false. For example, saved "1234", current 5678 and an empty stored
	 * value save "5678" and return true. A null stored value always saves the pid and returns
	 * true. A short account with a non-null value returns false.
	 */
	public boolean checkProcessRestart() {
		int pid = android.os.Process.myPid();
		String savedPid = (String) SharedPreferencesUtils.getValue(
				getApplicationContext(), "isKill", "0");
		String userAccount = AppConfig.prefs.getString("userAccount", "");

		String gesturePwd = (String) SharedPreferencesUtils.getValue(
				getApplicationContext(), userAccount, "");

		if (gesturePwd != null && userAccount.length() > 2) {
			if (!savedPid.equals(String.valueOf(pid)) && gesturePwd.length() < 2) {
				SharedPreferencesUtils.saveValue(getApplicationContext(), "isKill", "String",
						pid + "");
				return true;
			}
			
		} else if (gesturePwd == null) {
			SharedPreferencesUtils.saveValue(getApplicationContext(), "isKill", "String",
					pid + "");
			return true;
		}	
		return false;

	}
	private void cacheScreenDensity() {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// The density is kept in the shared AppConfig field.
		AppConfig.screenDensityDpi = metrics.densityDpi;

	}

	private void initStartPage() {
		startPageLayout = (LinearLayout) findViewById(R.id.startPage);

		AppConfig.networkType = CommonUtils.getScreenResolution(this);
		new AreaDbHelper(this);
		// 判断是否是第一次打开app
		if ((Boolean) SharedPreferencesUtils.getValue(this, "isFirst", true)) {
			// isFirst defaults to true, so a fresh install goes to the guide. SplashActivity's
			// start button sets the flag to false.
			animateToSplash();
		} else {
			animateToMain();
		}
	}

	private void animateToMain() {
		// The fade runs from half to full opacity over 1000 ms. The screen switches only in
		// onAnimationEnd, so the page is shown for the whole fade.
		fadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
		fadeInAnimation.setDuration(1000);
		startPageLayout.startAnimation(fadeInAnimation);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				openMainActivity();
			}
		});
	}

	private void animateToSplash() {
		fadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
		fadeInAnimation.setDuration(1000);
		startPageLayout.startAnimation(fadeInAnimation);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				openSplashActivity();
			}
		});
	}

	private void openMainActivity() {
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		// welMark 1 makes MainActivity run its gesture check once when it is created.
		intent.putExtra("welMark", 1);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from the next screen does not
		// return here.
		finish();
		WelcomeActivity.this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	private void openSplashActivity() {
		Intent intent = new Intent(WelcomeActivity.this, SplashActivity.class);
		startActivity(intent);
		finish();
		WelcomeActivity.this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

}
