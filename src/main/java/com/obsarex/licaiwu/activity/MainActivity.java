/*
 * Hosts three tab fragments in a FragmentTabHost, highlights the selected tab and keeps its index
 * in AppConfig so that onResume can reselect it. Every resume also requests version data over
 * HTTP. When the remote version code is higher than the installed one and external storage is
 * mounted, an optional or forced update dialog queues an APK download through DownloadManager. The
 * completion broadcast calls installApk, which opens the installer only if the file's package name
 * and signatures match this app. Arriving with welMark set runs the gesture check, a new intent
 * with IsShou prompts gesture setup, and Back exits only when pressed twice within two seconds.
 */
package com.obsarex.licaiwu.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.account.my.GestureEditActivity;
import com.obsarex.licaiwu.activity.account.my.GestureVerifyActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.fragment.FinancialProductFragment;
import com.obsarex.licaiwu.fragment.HomeRecommendFragment;
import com.obsarex.licaiwu.fragment.MyFragment;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.model.Updatemodel;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.view.ConfirmDialog;
import android.support.v4.app.FragmentTabHost;
import com.obsarex.licaiwu.view.ForceExitDialog;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.io.File;
import java.util.Arrays;

/**
 * app主页面
 */

@SuppressLint("NewApi")

public class MainActivity extends CommonBaseFragmentActivity {

	// tab切换
	public FragmentTabHost tabHost;
	/**
	 * These three arrays are parallel: index i gives the fragment class, icon and title of tab i.
	 * They must keep the same length and order, because initTabs loops over tabClasses.length and
	 * indexes the other two arrays with the same i.
	 */
	private Class<?>[] tabClasses = { HomeRecommendFragment.class,
			FinancialProductFragment.class, MyFragment.class };
	private int[] tabIcons = { R.drawable.tab_jinpintuijian,
			R.drawable.tab_product, R.drawable.tab_my };
	private int[] tabTitles = { R.string.main, R.string.financialproduct,
			R.string.mine, };
	private LayoutInflater inflater;
	/**
	 * Each createTabIndicator call reassigns this field, so after initTabs it holds the red-dot
	 * view of the last tab built.
	 */
	ImageView redDotView;

	// 退出程序
	private long lastBackPressTime = 0;

	/**
	 * This field is static, so the last tab id outlives the activity instance. onTabChanged
	 * overwrites it with the tab's tag, which is its title string, and updateRedDotVisibility
	 * compares it with a literal.
	 */
	private static String currentTabId = "首页";

	// download
	private LoadingDialog progressDialog;
	/**
	 * This is filled from the version reply and read later, when a dialog button builds the
	 * download request.
	 */
	private String downloadUrl;
	private ForceExitDialog forceUpdateDialog;
	private ConfirmDialog optionalUpdateDialog;
	/**
	 * A value of 0 selects the optional dialog, and 1 or any other value selects the forced one.
	 * It keeps its previous value, 0 at first, when the reply has no updateAndroid field.
	 */
	private int updateType;
	private Context context;

	/**
	 * When the package lookup fails this stays at its previous value, 0 at first, so any positive
	 * remote code counts as newer.
	 */
	private int currentVersionCode = 0;
	private int remoteVersionCode = 0;
	
	ConfirmDialog gestureSetupDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		context = this;
		initTabs();

		// The welcome screen passes welMark 1. Replacing the intent afterwards keeps a later
		// getIntent() in this instance from seeing the flag again.
		if (getIntent().getIntExtra("welMark", 0) == 1) {
			checkGestureVerify();
			setIntent(new Intent());
		}
		
		
	}

	private void initTabs() {
		// This stores global values in AppConfig before any tab fragment is created.
		AppConfig.networkType = CommonUtils.getScreenResolution(this);
		AppConfig.userTag = "5";

		inflater = LayoutInflater.from(this);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab. It also names R.id.tabContent as the container the
		// fragments are placed into.
		tabHost.setup(this, getSupportFragmentManager(), R.id.tabContent);
		tabHost.setOnTabChangedListener(new TabChangeListener());

		int count = tabClasses.length;

		for (int i = 0; i < count; i++) {
			// The tag of each tab is its localized title, and onTabChanged later receives that tag
			// as tabId.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(tabTitles[i]))
					.setIndicator(createTabIndicator(i));

			tabHost.addTab(tabSpec, tabClasses[i], null);
			tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tabTextview);
		}

	}

	@SuppressLint("InflateParams")
	private View createTabIndicator(int index) {
		// The indicator is inflated without a parent, so the XML root's layout params are not
		// applied. The tab widget sizes the view itself.
		View view = inflater.inflate(R.layout.common_tab_item, null);
		ImageView tvImage = (ImageView) view.findViewById(R.id.tabImageview);
		TextView tvTxt = (TextView) view.findViewById(R.id.tabTextview);
		redDotView = (ImageView) view.findViewById(R.id.ig_warn_red);

		tvImage.setImageResource(tabIcons[index]);
		tvTxt.setText(getString(tabTitles[index]));
		return view;
	}

	/**
	 * Records the selected tab as the static tag and as the shared index, then repaints every
	 * indicator background.
	 */
	class TabChangeListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			currentTabId = tabId;
			// The current index is kept in AppConfig.currentTabIndex so onResume can reselect the same
			// tab.
			AppConfig.currentTabIndex = tabHost.getCurrentTab();
			updateTabBackgrounds(tabHost);

		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatched;

		// Every Back key-down is consumed here. The first press, or any press more than 2000 ms
		// after the last one, shows a toast and restarts the window. A press within the window
		// ends the process: presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only
		// show the toast again. Key-up events and other keys use the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(),
						R.string.twice_time_exit_app, Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();

			} else {
				// This ends the whole process rather than only finishing the activity.
				Runtime.getRuntime().exit(0);
			}
			dispatched = true;
		} else {
			dispatched = super.dispatchKeyEvent(event);
		}

		return dispatched;
	}

	/**
	 * The current tab gets the pressed background and every other tab is reset. Calling this after
	 * each change therefore leaves exactly one tab highlighted.
	 */
	private void updateTabBackgrounds(FragmentTabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View childAt = tabHost.getTabWidget().getChildAt(i);
			if (tabHost.getCurrentTab() == i) {
				childAt.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_tab_barpress));

			} else {
				childAt.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_tab_bar));

			}
		}
	}

	/**
	 * 请求判断app是否需要更新
	 */
	private HttpTask.HttpCallback versionCheckCallback = new HttpTask.HttpCallback() {

		@Override
		public void onResult(String result) {
			// The literal "fail" counts as a failed request and shows error_fail. Any other result
			// is parsed as a RespondJson envelope, and its status picks the branch: "0" shows the
			// message, "1" carries update data, "-1" logs the user out, and any other value shows
			// the message.
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result,
						RespondJson.class);
				final String status = reply.getStatus();
				if ("0".equals(status)) {
					Toast.makeText(context, reply.getMsg(), 30).show();
				} else if ("1".equals(status)) {
					String data = reply.getData();
					Updatemodel updateModel = JSONObject
							.parseObject(data, Updatemodel.class);
					// The stage value is written to AppConfig.prefs with a synchronous commit
					// before any update decision is made.
					AppConfig.prefs.edit()
							.putInt("stage", updateModel.getStage()).commit();

					downloadUrl = updateModel.getAndroidUrl();
					String updateAndroidStr = updateModel.getUpdateAndroid();
					// Integer.valueOf throws NumberFormatException if the field is present but not
					// numeric.
					if (updateAndroidStr != null) {
						updateType = Integer.valueOf(updateAndroidStr);
					}

					// The data string is parsed a second time to read the android field.
					// Integer.parseInt throws if that field is missing or not numeric.
					remoteVersionCode = Integer.parseInt(JSONObject
							.parseObject(data, Updatemodel.class).getAndroid());
					PackageManager manager = getPackageManager();
					PackageInfo info = null;
					try {
						info = manager.getPackageInfo(getPackageName(), 0);
						currentVersionCode = info.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// A dialog appears only when the remote code is strictly higher and external
					// storage is mounted, because the APK is saved to the public Downloads folder.
					// With remote 42 and installed 41, updateAndroid "0" shows the optional
					// dialog, while "1" or "2" shows the forced one.
					if (remoteVersionCode > currentVersionCode) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							switch (updateType) {
							case 0:
								showOptionalUpdateDialog(updateModel
										.getVersionText());
								break;
							case 1:
								showForceUpdateDialog(updateModel
										.getVersionText());
								break;
							default:
								showForceUpdateDialog(updateModel
										.getVersionText());
							}
						}
					}
				}else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else {
					Toast.makeText(getApplicationContext(), reply.getMsg(), 30).show();
				}
			} else {
				Toast.makeText(
						getApplicationContext(),
						context.getResources().getString(
								R.string.error_fail), 30).show();
			}
		}
	};

	
	/**
	 * 检测是否有新版本
	 */
	public void checkForUpdate() {
		// onResume calls this, so the check repeats each time the activity returns to the
		// foreground. The reply is handled in versionCheckCallback.
		HttpTask httpTask = new HttpTask();
		httpTask.getWithListener("https://mobile2.wealth-app.example:8448/version/getVersion.mp",
				versionCheckCallback);
	}

	/**
	 * 非强制升级
	 * 
	 * @param infoVersion
	 */
	public void showOptionalUpdateDialog(String infoVersion) {
		String warningInfoVersion;
		// Null or empty version text falls back to a fixed prompt. The forced dialog uses the same
		// rule.
		if (infoVersion == null || infoVersion.equals(""))
			warningInfoVersion = "有新版本更新噢，赶快升级";
		else
			warningInfoVersion = infoVersion;
		optionalUpdateDialog = new ConfirmDialog(this, "提示", warningInfoVersion,
				"确定", "取消", R.style.catsky_alert_dialog,
				new ConfirmDialog.ConfirmListener() {

					@Override
					public void onConfirm(View v) {
						// The positive button queues the download but leaves this dialog open. The
						// negative button only dismisses it.
						switch (v.getId()) {
						case R.id.alterpositiveButton:

							DownloadManager.Request request = new DownloadManager.Request(
									Uri.parse(downloadUrl));
							request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
									| DownloadManager.Request.NETWORK_MOBILE);// 设置可用网络
							// Wi-Fi and mobile data are allowed, but roaming is not.
							request.setAllowedOverRoaming(false);

							MimeTypeMap mimeTypeMap = MimeTypeMap
									.getSingleton();
							// The MIME type is derived from the URL's file extension. MimeTypeMap
							// returns null for an unknown extension.
							String mimeString = mimeTypeMap
									.getMimeTypeFromExtension(MimeTypeMap
											.getFileExtensionFromUrl(downloadUrl));
							request.setMimeType(mimeString);
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// 在通知栏中显示
							request.setVisibleInDownloadsUi(true);
							// The file name carries remoteVersionCode, e.g. 42 gives
							// Download/wealthapp42.apk. installApk rebuilds the same path, so both
							// must change together.
							request.setDestinationInExternalPublicDir(
									Environment.DIRECTORY_DOWNLOADS, "wealthapp" + remoteVersionCode
											+ ".apk");// sd卡根目录/Download/wealthapp<版本号>.apk
							request.setTitle("示例钱包");

							// registerDownloadReceiver only creates the receiver object. It is
							// registered for the completion broadcast before the request is
							// enqueued, so the completion cannot arrive before anyone listens.
							registerDownloadReceiver();
							IntentFilter filter = new IntentFilter(
									DownloadManager.ACTION_DOWNLOAD_COMPLETE);
							registerReceiver(downloadReceiver, filter);
							((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
							break;
						case R.id.alternegativeButton:

							optionalUpdateDialog.dismiss();
							break;
						}
					}
				});
		optionalUpdateDialog.show();
	}

	/**
	 * 强制升级
	 * 
	 * @param infoVersion
	 */
	public void showForceUpdateDialog(String infoVersion) {
		String warningInfoVersion;
		if (infoVersion == null || infoVersion.equals(""))
			warningInfoVersion = "有新版本更新噢，赶快升级";
		else
			warningInfoVersion = infoVersion;
		forceUpdateDialog = new ForceExitDialog(this, "提示", warningInfoVersion,
				"确定", "取消", R.style.catsky_alert_dialog,
				new ForceExitDialog.ForceExitListener() {

					@Override
					public void onConfirm(View v) {
						switch (v.getId()) {
						case R.id.alterpositiveButton:
							forceUpdateDialog.dismiss();
							// Unlike the optional path, this dialog closes at once and a
							// LoadingDialog stays up until the completion broadcast dismisses it.
							progressDialog = LoadingDialog.show(context,
									"正在下载...", false, null);
							DownloadManager.Request request = new DownloadManager.Request(
									Uri.parse(downloadUrl));
							request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
									| DownloadManager.Request.NETWORK_MOBILE);// 设置可用网络
							request.setAllowedOverRoaming(false);

							MimeTypeMap mimeTypeMap = MimeTypeMap
									.getSingleton();
							String mimeString = mimeTypeMap
									.getMimeTypeFromExtension(MimeTypeMap
											.getFileExtensionFromUrl(downloadUrl));
							request.setMimeType(mimeString);
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// 在通知栏中显示
							request.setVisibleInDownloadsUi(true);
							request.setDestinationInExternalPublicDir(
									Environment.DIRECTORY_DOWNLOADS, "wealthapp" + remoteVersionCode
											+ ".apk");// sd卡根目录/Download/wealthapp<版本号>.apk
							request.setTitle("示例钱包");

							registerDownloadReceiver();
							IntentFilter filter = new IntentFilter(
									DownloadManager.ACTION_DOWNLOAD_COMPLETE);
							registerReceiver(downloadReceiver, filter);
							((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
							break;
						}
					}
				});
		forceUpdateDialog.show();
		// After showing, the negative button is disabled and greyed, and the listener has no
		// branch for it, so the update cannot be declined here.
		forceUpdateDialog.negativeButton.setEnabled(false);
		forceUpdateDialog.negativeButton.setTextColor(Color.GRAY);
	}

	/**
	 * This holds the receiver most recently created by registerDownloadReceiver, and onDestroy
	 * unregisters that one.
	 */
	private BroadcastReceiver downloadReceiver;

	public void registerDownloadReceiver() {
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					// Only the forced path creates progressDialog, hence the null check. The
					// optional path goes straight to installApk.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					installApk();
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is null until a download has been started, so otherwise nothing is
		// unregistered.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
	}

	private void installApk() {
		File apkfile = new File(Environment.getExternalStorageDirectory()
				+ "/" + Environment.DIRECTORY_DOWNLOADS + "/wealthapp" + remoteVersionCode + ".apk");
		// The installer opens only if the file exists and passes the signature check. Otherwise
		// the method returns without any message.
		if (apkfile.exists() && isSignedLikeThisApp(apkfile)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}

	/**
	 * Returns true only when all of these hold: the archive parses, it has at least one signature,
	 * it declares this app's package name, and its signature array equals the installed one
	 * element by element through Arrays.equals. A parse failure or a failed lookup gives false.
	 */
	private boolean isSignedLikeThisApp(File apkfile) {
		PackageManager manager = getPackageManager();
		PackageInfo archiveInfo = manager.getPackageArchiveInfo(
				apkfile.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo ownInfo = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return ownInfo.signatures != null
					&& Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reselects the tab recorded by onTabChanged, which keeps its index in AppConfig rather
		// than in this instance.
		tabHost.setCurrentTab(AppConfig.currentTabIndex);
		checkForUpdate();
		SharedPreferencesUtils.saveBoolean(this, "isTw", true);
		// 显示红点
		updateRedDotVisibility();

	}

	// 显示红点
	public void updateRedDotVisibility() {
		// The dot shows only when there are unread messages and the last tab id equals this
		// literal. Within this class the method is called only from onResume, so a tab change
		// alone does not update the dot.
		if (CommonUtils.hasUnreadMessages(getApplicationContext())
				&& "账户".equals(currentTabId)) {

			redDotView.setVisibility(View.VISIBLE);

		} else {

			redDotView.setVisibility(View.INVISIBLE);

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// onNewIntent does not call setIntent, so getIntent() still returns the launch intent.
		// Only the IsShou extra is read here.
		if (intent.getIntExtra("IsShou", 0) == 1) {
			showGestureSetupPrompt();
		}
	}

	public void showGestureSetupPrompt(){
		// The value stored under the account name as key is checked. Anything shorter than 2
		// characters, including the empty default, triggers the setup dialog.
		String userAccount = AppConfig.prefs.getString("userAccount", "");
		Object pwd = SharedPreferencesUtils.getValue(getApplicationContext(), userAccount, "");
		if (pwd.toString().length() < 2) {
			gestureSetupDialog = new ConfirmDialog(this, "提示", "你还未设置手势密码，是否前往设置？", "前往",
					"取消", R.style.catsky_alert_dialog,
					new ConfirmDialog.ConfirmListener() {
	
						@Override
						public void onConfirm(View v) {
							switch (v.getId()) {
							case R.id.alterpositiveButton:
								startActivity(new Intent(MainActivity.this,
										GestureEditActivity.class));
								MainActivity.this.overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
								break;
							case R.id.alternegativeButton:
								gestureSetupDialog.dismiss();
	
								break;
							}
						}
					});
			gestureSetupDialog.show();
		} 
	}
	
	/**
	 * Continues only when the sspwdIs flag is true, the account name is longer than 5 characters
	 * and the value stored under that name is longer than 2. In that case sspwdTime is reset to an
	 * empty string and GestureVerifyActivity opens. For example, a 6-character account with a
	 * 4-character value opens it, while a 5-character account does not.
	 */
	public void checkGestureVerify() {
		boolean isGestureOn = (Boolean) SharedPreferencesUtils.getValue(
				getApplicationContext(), "sspwdIs", false);
		if (isGestureOn) {
			String userAccount = AppConfig.prefs.getString("userAccount", "");
			String pwd = (String) SharedPreferencesUtils.getValue(
					getApplicationContext(), userAccount, "");
			if (pwd != null && AppConfig.prefs.getString("userAccount", "").toString().length() > 5 && pwd.length() > 2) {
				SharedPreferencesUtils.saveValue(
						getApplicationContext(), "sspwdTime", "String",
						"");
				Intent intent = new Intent(this,
						GestureVerifyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
