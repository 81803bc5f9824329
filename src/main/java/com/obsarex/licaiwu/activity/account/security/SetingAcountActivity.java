/*
 * Shows the account security screen: a settings list whose rows depend on the stored "stage" and
 * "settingpaypwd" prefs, a one-row bank card list, a gesture password switch with a second list
 * for trajectory display and changing the gesture, and a logout button. Row clicks read further
 * prefs to choose a page, a toast or an alert. Gesture state lives in SharedPreferencesUtils under
 * "sspwdIs", "sspwdTrajectory" and a key equal to the user account, and is mirrored in the two
 * static flags. Turning the gesture off goes through a verify page and finishes in
 * onActivityResult. Logout posts the token and handles the reply in logoutCallback.
 */
package com.obsarex.licaiwu.activity.account.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.AccountListAdapter;
import com.obsarex.licaiwu.adapter.SecuritySwitchAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.account.my.BankShowFuYouActivity;
import com.obsarex.licaiwu.activity.account.my.ChangePhoneActivity;
import com.obsarex.licaiwu.activity.account.my.EmailActivity;
import com.obsarex.licaiwu.activity.account.my.GestureEditActivity;
import com.obsarex.licaiwu.activity.account.my.GestureVerifyActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.IconText;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.ConfirmDialog;
import com.obsarex.licaiwu.view.NoListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class SetingAcountActivity extends CommonBaseActivity implements View.OnClickListener {
	private TextView pageTitle;
	private ImageView leftView;
	private Context context;
	private Button exitButton;
	private Intent intent;
	private NoListview gestureListView;
	private NoListview gestureNextListView;
	private NoListview bankCardListView;
	private NoListview settingsListView;
	private AccountListAdapter settingsAdapter;
	SecuritySwitchAdapter trajectoryAdapter;
	String bankStatus = AppConfig.prefs.getString("bankStatus", null);
	String storedRealnameStatus = AppConfig.prefs.getString("realname_status", null);
	/**
	 * Backing list of trajectoryAdapter. initGestureSettings fills it with trajectoryItem at index
	 * 0 and gesturePasswordItem at index 1, which is why row 1 in setupGestureItems means changing
	 * the gesture.
	 */
	List<IconText> iconTexts = new ArrayList<IconText>();
	IconText trajectoryItem = new IconText(-1, "显示手势轨迹", "6");
	IconText gesturePasswordItem = new IconText(-1, "修改手势密码", "");
	private List<IconText> settingItems = new ArrayList<IconText>();
	/**
	 * Static, so the value is shared by every instance. It is set from prefs in
	 * initGestureSettings and updated by the toggles and by onActivityResult.
	 */
	public static boolean trajectoryEnabled;
	public static boolean gestureEnabled;
	ConfirmDialog exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting_acount);
		context = this;
		intent = new Intent();
		// Created before the views so initGestureSettings and setupGestureItems can use it. It
		// holds iconTexts itself, so rows added to that list show after notifyDataSetChanged.
		trajectoryAdapter = new SecuritySwitchAdapter(this, iconTexts, 2);

		exitButton = (Button) findViewById(R.id.exit_btn);
		pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setText("账户安全");
		leftView = (ImageView) findViewById(R.id.left_view);
		leftView.setVisibility(View.VISIBLE);
		settingsListView = (NoListview) findViewById(R.id.setListview);
		bankCardListView = (NoListview) findViewById(R.id.setbankcardListview);
		gestureListView = (NoListview) findViewById(R.id.setguestrueListview);
		gestureNextListView = (NoListview) findViewById(R.id.setguestruenextListview);

		settingItems.add(new IconText(-1, "修改手机号码", ""));
		settingItems.add(new IconText(-1, "修改登录密码", ""));
		// Example: stage 3 with "settingpaypwd" "1" gives five rows: phone, login, cashbox,
		// payment password and email. Stage 4 drops the cashbox row and gives four.
		if (AppConfig.prefs.getInt("stage", 1) <= 3
				&& AppConfig.prefs.getString("settingpaypwd", "0").equals("1")) {
			settingItems.add(new IconText(-1, "修改存钱罐提现密码", ""));
		}
		if (AppConfig.prefs.getInt("stage", 1) >= 3) {
			settingItems.add(new IconText(-1, "修改富友支付密码", ""));
		}
		settingItems.add(new IconText(-1, "修改邮箱", ""));
		settingsAdapter = new AccountListAdapter(this, settingItems);
		settingsListView.setAdapter(settingsAdapter);

		settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent pageIntent = new Intent();
				// Positions follow the order settingItems was built in onCreate, which depends on
				// "stage" and "settingpaypwd". The cases re-read those prefs to tell which row
				// sits at an index, so both places must change together. The email row is always
				// the last one, whatever its index, and is handled as case 4.
				switch (position == settingItems.size() - 1 ? 4 : position) {
				// Phone row: stages below 3 open ChangePhoneActivity. Otherwise fiouIdentifierUid
				// must be 1 to open the other phone-change page, and any other value shows the
				// login alert.
				case 0:
					if (AppConfig.prefs.getInt("stage", 1) < 3) {
						pageIntent.setClass(getApplicationContext(),
								ChangePhoneActivity.class);
						startActivity(pageIntent);

					} else if (AppConfig.prefs.getInt("fiouIdentifierUid", 0) == 1) {
						pageIntent.setClass(getApplicationContext(),
								FuyouChangeCellPhoneNumActivity.class);
						startActivity(pageIntent);
					} else {
						AccountLoginActivity.showAlert("", SetingAcountActivity.this);
					}
					break;
				case 1:
					pageIntent.setClass(getApplicationContext(),
							UpLoginPwdActivity.class);
					startActivity(pageIntent);
					break;
				// Index 2 is the cashbox row when the cashbox condition from onCreate holds.
				// Otherwise it can only be the payment password row, since stage is then at least
				// 3, and that row opens only when fiouIdentifierUid is 1.
				case 2:
					if (AppConfig.prefs.getInt("stage", 1) <= 3
							&& AppConfig.prefs.getString("settingpaypwd", "0").equals("1")) {

						// Reads "realnamestatus", not the "realname_status" key held in
						// storedRealnameStatus. Only "2" opens the cashbox password page.
						realnameStatus = AppConfig.prefs.getString("realnamestatus", "");
						if (realnameStatus.equals("2")) {
							pageIntent.putExtra("fromPage", "modify");
							pageIntent.setClass(getApplicationContext(),
									SetPayPwdActivity.class);
							startActivity(pageIntent);

						}
						else {
							Toast.makeText(context, context.getResources().getString(R.string.toast_addbank_error), Toast.LENGTH_SHORT).show();
						}

					} else if (AppConfig.prefs.getInt("fiouIdentifierUid", 0) == 1) {

						// The initial-password hint shows only when "settingpaypwd" is "1". The
						// page opens either way, with "fromPage" set to "fuion".
						if (AppConfig.prefs.getString("settingpaypwd", "0").equals("1")) {
							Toast.makeText(context, "富友支付初始密码为您的手机号码后6位",
									Toast.LENGTH_SHORT).show();
						}
						pageIntent.putExtra("fromPage", "fuion");
						pageIntent.setClass(getApplicationContext(),
								SetPayPwdActivity.class);
						startActivity(pageIntent);
					} else {
						AccountLoginActivity.showAlert("", SetingAcountActivity.this);
					}
					break;
				// Index 3 is not the last row only when all five rows exist. In that case the
				// first branch opens the payment password page the same way as the second branch
				// of case 2.
				case 3:
					if (AppConfig.prefs.getInt("stage", 1) <= 3
							&& AppConfig.prefs.getString("settingpaypwd", "0").equals("1")) {
						if (AppConfig.prefs.getInt("fiouIdentifierUid", 0) == 1) {

							if (AppConfig.prefs.getString("settingpaypwd", "0").equals("1")) {
								Toast.makeText(context, "富友支付初始密码为您的手机号码后6位",
										Toast.LENGTH_SHORT).show();
							}
							pageIntent.putExtra("fromPage", "fuion");
							pageIntent.setClass(getApplicationContext(),
									SetPayPwdActivity.class);
							startActivity(pageIntent);
						} else {
							AccountLoginActivity.showAlert("", SetingAcountActivity.this);
						}

					} else {
						String isEmailStatus = (String) SharedPreferencesUtils.getValue(context, "isEmailStatus", "0");
						if (isEmailStatus.equals("1")) {
							pageIntent.setClass(getApplicationContext(),
									EmailActivity.class);
							pageIntent.putExtra("mark", 1);
							startActivity(pageIntent);
						} else if (isEmailStatus.equals("2")) {
							ToastUtil.showToast(context, "您还未添加邮箱，返回账户页填写邮箱地址~", 1000);

						} else if (isEmailStatus.equals("3")) {
							ToastUtil.showToast(context, "需要您查收邮件并点击确认链接进行验证~", 1000);
						}
					}
					break;
				case 4:
					// An isEmailStatus of "1" opens EmailActivity with "mark" 1, and "2" and "3"
					// show hints. Any other value, including the default "0", does nothing.
					String isEmailStatus = (String) SharedPreferencesUtils.getValue(context, "isEmailStatus", "0");
					if (isEmailStatus.equals("1")) {
						pageIntent.setClass(getApplicationContext(), EmailActivity.class);
						pageIntent.putExtra("mark", 1);
						startActivity(pageIntent);
					} else if (isEmailStatus.equals("2")) {
						ToastUtil.showToast(context, "您还未添加邮箱，返回账户页填写邮箱地址~", 1000);
					} else if (isEmailStatus.equals("3")) {
						ToastUtil.showToast(context, "需要您查收邮件并点击确认链接进行验证~", 1000);
					}
					break;
				default:
					break;
				}
			}
		});
		settingsAdapter.notifyDataSetChanged();

		initGestureSettings();
		List<IconText> iconTextsBank = new ArrayList<IconText>();
		iconTextsBank.add(new IconText(-1, "设置银行卡", ""));
		AccountListAdapter adapterBank = new AccountListAdapter(this,
				iconTextsBank);
		bankCardListView.setAdapter(adapterBank);

		bankCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The bank card list has a single row, so only position 0 is handled.
				if (position == 0) {
					openBankCardPage();
				}

			}
		});

		leftView.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	public void openBankCardPage() {
		// A missing pref reads as 3 here and gets the toast. The shared intent field is reused, so
		// its target class is set again on each call.
		fiouIdentifierUid = AppConfig.prefs.getInt("fiouIdentifierUid", 3);
		if (fiouIdentifierUid == 1) {
			intent.setClass(getApplicationContext(),
					BankShowFuYouActivity.class);
			startActivity(intent);
		} else {
			ToastUtil.showToast(context, "您还没有开通富友支付", 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_view:
				finish();
				break;
			case R.id.exit_btn:
				// The dialog calls logout only for the positive button. Any other button id falls
				// to the default branch.
				exitDialog = new ConfirmDialog(this, "提示", "确定退出财富岛", "确定", "取消",
						R.style.catsky_alert_dialog, new ConfirmDialog.ConfirmListener() {

							@Override
							public void onConfirm(View view) {
								switch (view.getId()) {
									case R.id.alterpositiveButton:
										logout();
										break;
									default:
										break;
								}
							}
						});
				exitDialog.show();
				AppConfig.prefs.getString("userId", null);

				break;
			default:
				break;
		}
	}

	/**
	 * Must run after the list views are found and trajectoryAdapter exists. onCreate calls it
	 * once, and each call appends the two rows to iconTexts.
	 */
	public void initGestureSettings() {
		trajectoryEnabled = true;
		gestureEnabled = true;
		userAccount = AppConfig.prefs.getString("userAccount", "");
		String storedGesture = (String) SharedPreferencesUtils.getValue(this,
				userAccount, "");
		// The switch starts on only when "sspwdIs" is true and the stored gesture is longer than
		// two characters. This replaces the true values set just above.
		gestureEnabled = (Boolean) SharedPreferencesUtils.getValue(this,
				"sspwdIs", false)
				&& storedGesture.length() > 2;
		trajectoryEnabled = (Boolean) SharedPreferencesUtils.getValue(this,
				"sspwdTrajectory", false);
		List<IconText> gestureItems = new ArrayList<IconText>();
		gestureItems.add(new IconText(-1, "手势密码", "6", gestureEnabled));
		final SecuritySwitchAdapter gestureAdapter = new SecuritySwitchAdapter(
				this, gestureItems, 1);
		gestureListView.setAdapter(gestureAdapter);

		gestureAdapter.setListener(new SecuritySwitchAdapter.OnToggleListener() {
			@Override
			public void onToggled(boolean isCheck) {
				// Re-read on each toggle rather than taken from the value loaded when the list was
				// built.
				String storedGesture = (String) SharedPreferencesUtils
						.getValue(context, userAccount, "");
				// Turning on saves "sspwdIs" at once. It opens the edit page only when the stored
				// gesture is shorter than two characters.
				if (isCheck) {
					SharedPreferencesUtils.saveBoolean(context, "sspwdIs",
							Boolean.valueOf(true));
					setupGestureItems(isCheck, 2);
					if (storedGesture.length() < 2) {
						Intent intent = new Intent(
								getApplicationContext(),
								GestureEditActivity.class);
						startActivity(intent);
					}

				} else {
					// Turning off changes no pref here. With a gesture longer than two characters,
					// the verify page runs with "isModify" 2 and request code 51, and
					// onActivityResult clears the state on result 52. Otherwise a toast appears.
					if (storedGesture != null) {
						if (storedGesture.length() > 2) {
							Intent intent = new Intent(
									getApplicationContext(),
									GestureVerifyActivity.class);
							intent.putExtra("isModify", 2);
							startActivityForResult(intent, 51);
						} else {
							ToastUtil.showToast(context, "您未设置过手势密码", 1000);

						}
					}
				}
				// Set for both directions, even while verification for turning off is still
				// pending.
				gestureEnabled = isCheck;
			}
		});

		iconTexts.add(trajectoryItem);
		iconTexts.add(gesturePasswordItem);
		gestureNextListView.setAdapter(trajectoryAdapter);
		// Type 1 colours the trajectory row from the "sspwdTrajectory" value loaded above.
		setupGestureItems(gestureEnabled, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 关闭手势密码的验证通过后，关闭开关并清除已保存的手势
		if (requestCode == 51 && resultCode == 52) {
			SharedPreferencesUtils.saveBoolean(context, "sspwdIs",
					Boolean.valueOf(false));
			trajectoryEnabled = false;
			setupGestureItems(false, 3);
			gestureEnabled = false;
			// Stores an empty value under the account key, so the later length checks find no
			// gesture.
			SharedPreferencesUtils.saveValue(context, userAccount, "String", "");
		}
	}

	// type: 1 按当前轨迹设置显示, 2 显示为开启, 3 显示为关闭
	public void setupGestureItems(final boolean isOpen, int type) {

		// Both listeners are replaced on every call. Because isOpen is captured, the latest call
		// decides whether row 1 reacts.
		gestureNextListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// Row 1 is gesturePasswordItem. It opens the verify page with "isModify" 1 only
				// when the switch was on and the stored gesture has at least two characters.
				if (position == 1 && isOpen) {
					userAccount = AppConfig.prefs.getString("userAccount",
							"");
					if (SharedPreferencesUtils.getValue(getApplicationContext(),
							userAccount, "").toString().length() < 2) {
						ToastUtil.showToastRes(context, R.string.toast_sspwd_no, 1000);
					} else {
						Intent intent = new Intent(getApplicationContext(),
								GestureVerifyActivity.class);
						intent.putExtra("isModify", 1);
						startActivity(intent);
					}
				}
			}
		});

		// Saves the new trajectory choice and mirrors it in the static flag.
		trajectoryAdapter.setListener(new SecuritySwitchAdapter.OnToggleListener() {
			@Override
			public void onToggled(boolean isCheck) {
				if (isCheck) {
					SharedPreferencesUtils.saveBoolean(context, "sspwdTrajectory", Boolean.valueOf(true));
				} else {
					SharedPreferencesUtils.saveBoolean(context, "sspwdTrajectory", Boolean.valueOf(false));
				}
				trajectoryEnabled = isCheck;
			}
		});
		// Any type other than 1, 2 or 3 leaves the row's colour unchanged, but the refresh below
		// still runs.
		if (type == 1) {
			if (trajectoryEnabled) {
				trajectoryItem.setTextcolor(true);
			} else {
				trajectoryItem.setTextcolor(false);
			}
		}
		if (type == 2) {
			trajectoryItem.setTextcolor(true);
		}
		if (type == 3) {
			trajectoryItem.setTextcolor(false);
		}

		trajectoryAdapter.notifyDataSetChanged();
	}


	public void logout() {
		Map<Object, Object> param = new HashMap<Object, Object>();

		// The token is read fresh from prefs and is the only parameter passed to
		// RequestUtil.buildSignedParams. The reply arrives in logoutCallback.
		token = AppConfig.prefs.getString("token", null);
		param.put("token",token);
		List<NameValuePair> params = RequestUtil.buildSignedParams(this, param);
		new HttpTask().postWithListener("https://mobile2.app-server.example:8448/micro"
				+ "UpdrInfoAndExit/loginout.mp", params, logoutCallback);
	}


	private HttpTask.HttpCallback logoutCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// HttpTask reports a failed request as the literal string "fail", which gets the
			// generic error toast.
			if (!"fail".equals(result)) {

				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// Status "1" logs out locally with a message and closes this page, and "-1" goes
				// to the login home. "0" and any other status show the server message.
				if ("0".equals(status)) {
					Toast.makeText(context, reply.getMsg(),30).show();
				}else if ("1".equals(status)) {
					CommonUtils.logoutWithMessage(context,R.string.toast_acount_quit);
					finish();
				}else if ("-1".equals(status)){
					CommonUtils.logoutToLoginHome(context);
				} else {
					Toast.makeText(context, reply.getMsg(), 30).show();
				}
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.error_fail),
						30).show();
			}
		}
	};
}
