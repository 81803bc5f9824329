/*
 * Shows the account's bound card and lets the user start unbinding it. Each onResume calls
 * loadBankInfo, which posts the signed login token. newCardCallback then fills the "new" card row,
 * stores the account number in cardId and makes that row visible. Tapping the other card row
 * (cardLayout) opens SelectDialog. Its first option calls requestUnbind, and a status "1" reply
 * opens BankCancelFuYouActivity with the current cardId. loadingDialog is replaced on every
 * request and dismissed by whichever callback runs. cardId is shared state: callbacks write it and
 * the unbind path reads it.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.BankAddListBean;
import com.obsarex.licaiwu.model.BankFuYouBean;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BankShowFuYouActivity extends CommonBaseActivity implements View.OnClickListener {
	private Context context;
	private static String activityTag = BankShowFuYouActivity.class.getSimpleName();
	private LoadingDialog loadingDialog;
	/**
	 * Card identifier handed to BankCancelFuYouActivity. newCardCallback sets it to the account
	 * number, and bankListCallback sets it to the first list entry's card id. It stays null until
	 * one of them succeeds.
	 */
	private String cardId;
	private Intent intent;
	private TextView bankNameView, cardNumView, cardTypeView, newBankNameView, newCardNumView, newCardTypeView;
	private ImageView bankIcon, safeIcon, newBankIcon;
	private LinearLayout cardLayout, newCardLayout;
	/**
	 * Built once in initCardViews and reused for every tap on cardLayout.
	 */
	private SelectDialog selectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bank_shou_fuyou);
		context = this;
		intent = getIntent();
		initTitle();
		initCardViews();
	}

	/**
	 * Runs on first display and again each time the user returns here, for example from
	 * BankCancelFuYouActivity, so the card rows are reloaded after an unbind attempt.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadBankInfo();
	}

	private ImageView backButton;
	private TextView titleView;

	public void initTitle() {
		backButton = (ImageView) findViewById(R.id.image_view);
		titleView = (TextView) findViewById(R.id.page_title);

		titleView.setText(getResources().getString(R.string.bank_show_fuyou));
		// 返回键监听
		backButton.setOnClickListener(this);
	}

	/**
	 * Must run after setContentView in onCreate, because every findViewById here looks up views in
	 * that layout.
	 */
	public void initCardViews() {
		selectDialog = new SelectDialog(context);

		bankIcon = (ImageView) findViewById(R.id.bank_fuyou_suc_icon);
		safeIcon = (ImageView) findViewById(R.id.bank_fuyou_suc_anquan);
		bankNameView = (TextView) findViewById(R.id.bank_fuyou_suc_name);
		cardNumView = (TextView) findViewById(R.id.bank_fuyou_suc_card_num);
		cardTypeView = (TextView) findViewById(R.id.bank_fuyou_suc_card_type);

		cardLayout = (LinearLayout) findViewById(R.id.bank_fuyou_l0);
		newCardLayout = (LinearLayout) findViewById(R.id.bank_fuyou_new_l0);
		// Both card rows share this activity as listener; onClick tells them apart by view id.
		newCardLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);

		newBankIcon = (ImageView) findViewById(R.id.bank_fuyou_new_suc_icon);
		newBankNameView = (TextView) findViewById(R.id.bank_fuyou_new_suc_name);
		newCardNumView = (TextView) findViewById(R.id.bank_fuyou_new_suc_card_num);
		newCardTypeView = (TextView) findViewById(R.id.bank_fuyou_new_suc_card_type);

	}

	/**
	 * Sends only the signed token, with no card id; unbindCallback interprets the reply. Assigning
	 * loadingDialog here replaces any dialog a previous request left in the field.
	 */
	public void requestUnbind() {
		new LoadingDialog(BankShowFuYouActivity.this);
		loadingDialog = LoadingDialog.show(BankShowFuYouActivity.this, "加载中...", true, null);

		Map<Object, Object> params = new HashMap<Object, Object>();
		// Reads the saved login token into the inherited token field; it is null when no token is
		// saved and is sent as is.
		token = AppConfig.prefs.getString("token", null);
		params.put("token", token);
		List<NameValuePair> signedParams = RequestUtil.buildSignedParams(this, params);
		HttpTask httpTask = new HttpTask();
		String requestUrl = "https://mobile2.wealth.example:8448/microPersonalSetting/isUNBindingCard.mp";
		httpTask.postWithListener(requestUrl, signedParams, unbindCallback);
	}

	/**
	 * Fetches the bound card for the token. The reply goes to newCardCallback, which fills the
	 * "new" card row and sets cardId.
	 */
	public void loadBankInfo() {

		new LoadingDialog(BankShowFuYouActivity.this);
		loadingDialog = LoadingDialog.show(BankShowFuYouActivity.this, getResources().getString(R.string.toast_load),
				true, null);

		token = AppConfig.prefs.getString("token", null);

		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("token", token);

		List<NameValuePair> signedParams = RequestUtil.buildSignedParams(this, params);
		HttpTask httpTask = new HttpTask();
		String requestUrl = "https://mobile2.wealth.example:8448/PersonalSettingInfo/getUBInfo.mp";

		httpTask.postWithListener(requestUrl, signedParams, newCardCallback);

	}

	/**
	 * Status "0" means refused, "1" means unbinding may proceed, and "-1" sends the user back to
	 * the login home via CommonUtils.
	 */
	HttpTask.HttpCallback unbindCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// A literal "fail" result skips JSON parsing and shows the generic error toast
			// instead.
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("0".equals(status)) {
					Toast.makeText(context, reply.getMsg(), 30).show();
				} else if ("1".equals(status)) {
					// Passes whatever cardId holds now, which is null if no card lookup has
					// succeeded yet.
					Intent intent = new Intent(getApplicationContext(), BankCancelFuYouActivity.class);
					intent.putExtra("cardId", cardId);
					startActivity(intent);
				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				}
				// The server message is shown after the status branch, whichever status came back.
				Toast.makeText(context, reply.getMsg(), 30).show();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30)
						.show();
			}
			loadingDialog.dismiss();
		}
	};

	/**
	 * Status "1" carries a JSON BankFuYouBean in the data field. It supplies bank name, account
	 * number and logo name for the "new" card row.
	 */
	HttpTask.HttpCallback newCardCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// Leaves the row as it is, so a card shown earlier stays on screen.
				if ("0".equals(status)) {
					// 此状态下不做处理
				} else if ("1".equals(status)) {
					String data = reply.getData();
					BankFuYouBean cardInfo = JSON.parseObject(data, BankFuYouBean.class);
					newBankNameView.setText(cardInfo.getBankNm());
					String bankAccount = cardInfo.getCapAcntNo();
					// 解绑时以所绑卡号标识这张卡
					cardId = bankAccount;
					// Masks all but the last four characters, e.g. "6222000011112222" becomes
					// "**** **** **** 2222". The account number must have at least four
					// characters, or substring throws.
					newCardNumView.setText("**** **** **** "
							+ bankAccount.substring(bankAccount.length() - 4, bankAccount.length()));

					String bankLogo = cardInfo.getBankLogo();
					// Drops the last four characters before mapping, e.g. "ICBC.png" becomes
					// "ICBC", which getBankLogoRes maps to bankLogos[12].
					bankLogo = (String) bankLogo.subSequence(0, bankLogo.length() - 4);
					newBankIcon.setImageResource(getBankLogoRes(bankLogo));// 图标
					// The row is always labelled as a debit card, whatever the bean holds.
					newCardTypeView.setText(context.getResources().getString(R.string.bank_cardType_debit));

					newCardLayout.setVisibility(View.VISIBLE);
				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else {
					loadingDialog.dismiss();
				}
			}
			loadingDialog.dismiss();
		}
	};

	/**
	 * Fills cardLayout from a JSON array of BankAddListBean, using only the first element. Status
	 * "0" hides the row.
	 */
	HttpTask.HttpCallback bankListCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("0".equals(status)) {
					cardLayout.setVisibility(View.GONE);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				} else if ("1".equals(status)) {
					String data = reply.getData();
					List<BankAddListBean> bankList = JSON.parseArray(data, BankAddListBean.class);
					// An empty list changes nothing, so cardId and the row keep their earlier
					// values.
					if (bankList.size() > 0) {
						cardId = bankList.get(0).getCardId();
						bankNameView.setText(bankList.get(0).getBankBranch());

						String bankAccount = bankList.get(0).getBankAccount();
						cardNumView.setText("**** **** **** "
								+ bankAccount.substring(bankAccount.length() - 4, bankAccount.length()));
						bankIcon.setImageResource(getBankLogoRes(bankList.get(0).getBankCode()));// 图标
						if (bankList.get(0).getIsSafe().equals("Y")) {
							safeIcon.setVisibility(View.VISIBLE);
						} else {
							// INVISIBLE rather than GONE keeps the badge's space, so the row's
							// layout does not shift.
							safeIcon.setVisibility(View.INVISIBLE);
						}
						// Any card type other than exactly "DEBIT" is labelled with the
						// credit-card string.
						if (bankList.get(0).getCardType().equals("DEBIT")) {
							cardTypeView.setText(context.getResources().getString(R.string.bank_cardType_debit));
						} else {
							cardTypeView.setText(context.getResources().getString(R.string.bank_cardType_xinyong));
						}
						cardLayout.setVisibility(View.VISIBLE);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else {
					Toast.makeText(context, reply.getMsg(), 30).show();
				}
				// After any parsed reply, the new-card lookup is chained so both card rows refresh
				// together.
				loadBankInfo();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30)
						.show();
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();

		switch (viewId) {
		case R.id.image_view:
			// 返回键
			this.onBackPressed();
			break;
		case R.id.bank_fuyou_l0:
			selectDialog.show();
			break;
		case R.id.bank_fuyou_new_l0:
			// The new card row only shows a hint toast; changing that card is not offered in this
			// screen.
			ToastUtil.showToast(context, "富友支付更换银行卡请前往电脑（PC）端~", 1000);
			break;
		default:
			break;
		}
	}

	// 绑定的银行logo图标
	private int[] bankLogos = { R.drawable.logo_bank_nongye, // 0
			R.drawable.logo_bank_jianhang, // 1
			R.drawable.logo_bank_guangda, // 2
			R.drawable.logo_bank_zhongxin, // 3
			R.drawable.logo_bank_guangfa, // 4
			R.drawable.logo_bank_pingan, // 5
			R.drawable.logo_bank_zhonghang, // 6
			R.drawable.logo_bank_shanghai, // 7
			R.drawable.logo_bank_xingye, // 8
			R.drawable.logo_bank_zhaohang, // 9
			R.drawable.logo_bank_minsheng, // 10
			R.drawable.logo_bank_huaxia, // 11
			R.drawable.logo_bank_gonghang,// 12
			R.drawable.logo_bank_youzheng, // 13
			R.drawable.logo_bank_pufa }; // 14

	/**
	 * Maps a bank code to its logo by exact, case-sensitive comparison, e.g. "CMB" gives
	 * bankLogos[9]. Unknown codes keep the default, bankLogos[0]. bankCode must not be null, since
	 * equals is called on it.
	 */
	public int getBankLogoRes(String bankCode) {
		int ic = bankLogos[0];
		if (bankCode.equals("ABC")) {
			ic = bankLogos[0];
		} else if (bankCode.equals("CCB")) {
			ic = bankLogos[1];
		} else if (bankCode.equals("CEB")) {
			ic = bankLogos[2];
		} else if (bankCode.equals("CITIC")) {
			ic = bankLogos[3];
		} else if (bankCode.equals("GDB")) {
			ic = bankLogos[4];
		} else if (bankCode.equals("SZPAB")) {
			ic = bankLogos[5];
		} else if (bankCode.equals("BOC")) {
			ic = bankLogos[6];
		} else if (bankCode.equals("BOS")) {
			ic = bankLogos[7];
		} else if (bankCode.equals("CIB")) {
			ic = bankLogos[8];
		} else if (bankCode.equals("CMB")) {
			ic = bankLogos[9];
		} else if (bankCode.equals("CMBC")) {
			ic = bankLogos[10];
		} else if (bankCode.equals("HXB")) {
			ic = bankLogos[11];
		} else if (bankCode.equals("ICBC")) {
			ic = bankLogos[12];
		} else if (bankCode.equals("PSBC")) {
			ic = bankLogos[13];
		} else if (bankCode.equals("SPDB")) {
			ic = bankLogos[14];
		}
		return ic;
	}

	/**
	 * Two-option dialog over a background view: the first option starts requestUnbind, and the
	 * second or a tap on the background closes it.
	 */
	class SelectDialog extends Dialog implements View.OnClickListener {
		private View dialogBg;
		private Context dialogContext;
		private TextView selectTv1, selectTv2;

		public SelectDialog(Context context) {
			super(context, R.style.ActivityDialog);
			this.dialogContext = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_select);
			// These views exist only after onCreate, which Dialog runs during the first show.
			dialogBg = findViewById(R.id.view_bg);
			dialogBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			selectTv1 = (TextView) findViewById(R.id.dialog_select_tv1);
			selectTv2 = (TextView) findViewById(R.id.dialog_select_tv2);
			selectTv1.setOnClickListener(this);
			selectTv2.setOnClickListener(this);

		}

		@Override
		public void dismiss() {
			super.dismiss();
		}

		@Override
		public void show() {
			super.show();
			// Runs after super.show, so onCreate has already set dialogBg and it is not null here.
			dialogBg.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key closes the dialog; the method returns false for every key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				super.dismiss();
			}
			return false;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_select_tv1:
				// Starts the unbind request without closing the dialog; it stays open behind the
				// loading dialog.
				requestUnbind();
				break;
			case R.id.dialog_select_tv2:
				dismiss();
				break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out animation for both the title back button and the system back key.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
