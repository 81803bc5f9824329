/*
 * Shows the details of one investment product and lets a logged-in user move on to investing in
 * it. onCreate reads the product id and type from the launching intent in initViews, then requests
 * the detail over HTTP. detailCallback parses the reply into the product field and calls
 * bindProduct, which fills the header, both lists and the buy button. A buy click checks canBuy
 * and the token, then requestBalance posts the token and balanceCallback opens the invest screen
 * with the product and balance. The two callbacks share the product, canBuy and loadingDialog
 * fields with the click handler.
 */
package com.obsarex.licaiwu.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.IconTextAdapter;
import com.obsarex.licaiwu.adapter.ProductDateAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.AssetInfoBean;
import com.obsarex.licaiwu.model.IconText;
import com.obsarex.licaiwu.model.ProductDetialModel;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HtmlUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.ProductCountdown;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.view.TextProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 名称：商品详情
 * 
 */
@SuppressLint("NewApi")
public class CommonProductDetailActivity extends CommonBaseActivity implements
		View.OnClickListener {

	private TextProgressBar progressBar;
	private TextView progressText, minTenderText, recordNumText, introText,
			maxInvestText, repaymentStyleText, overplusText;
	private ListView summaryList, detailList;
	/**
	 * Created only when the product is on sale but its publish time has not yet passed; the end
	 * listener cancels it.
	 */
	private ProductCountdown countdown;
	String proId;
	/**
	 * Null until detailCallback gets a status "1" reply, so the click branches test it before use.
	 */
	ProductDetialModel product;
	HtmlUtils htmlUtils;
	private Activity activity;
	private ImageView imageView;
	private TextView pageTitle;
	private Button buyButton;
	private RelativeLayout investRecordLayout;
	private RelativeLayout documentsLayout;
	private TextView addInterestText;
	private RelativeLayout targetLayout;
	private TextView targetNumText;
	private LinearLayout infoLayout;
	private LoadingDialog loadingDialog;
	private TextView titleText;
	private TextView sumFinanceText;
	private TextView rateText;
	/**
	 * The initializer is replaced in initViews by the "borrowType" extra, which falls back to 0
	 * when the extra is absent.
	 */
	int borrowType = 12;
	/**
	 * Gates the buy button; true only once setupBuyButton or the countdown listener decides the
	 * product is open.
	 */
	private boolean canBuy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_product_detail);
		activity = this;
		initViews();
		// Without a connection neither the request nor the dialog is started, so the screen keeps
		// the layout's placeholder values.
		if (isNetworkConnected(this)) {
			requestDetail();
			// The dialog is shown after the request is issued; the callbacks dismiss it when the
			// reply arrives.
			loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
		}
	}

	/**
	 * 填充摘要
	 */
	public void fillSummary(ProductDetialModel dem) {
		// Builds a two-row list: the term in days, and the join period computed below.
		List<IconText> listContant = new ArrayList<IconText>();
		IconText icon1 = new IconText(-1, "产品期限", dem.getBorrowTimeLimit()
				+ "天");
		listContant.add(icon1);

		IconText icon2 = new IconText();
		icon2.setIcon_id(-1);
		icon2.setTitle("加入时间");


		if (dem.getBorrowStatus() == 4) {

		}

		// The end of the join period comes from the full time if set, else from the allowed tender
		// time; if neither is set, only the publish date is shown.
		if (dem.getDateBorrowFullTime() != null
				&& !dem.getDateBorrowFullTime().equals("")) {
			// Each date string must have at least ten characters; the first ten, in yyyy-MM-dd
			// form, become yyyy.MM.dd, joined with " - ".
			icon2.setStatus(dem.getTimePublish().substring(0, 10)
					.replace("-", ".")
					+ " - "
					+ dem.getDateBorrowFullTime().substring(0, 10)
							.replace("-", "."));
		} else {
			if (dem.getAllowTrnderTime() != null
					&& !dem.getAllowTrnderTime().equals("")) {
				icon2.setStatus(dem.getTimePublish().substring(0, 10)
						.replace("-", ".")
						+ " - "
						+ dem.getAllowTrnderTime().substring(0, 10)
								.replace("-", "."));
			} else {
				icon2.setStatus(dem.getTimePublish().substring(0, 10)
						.replace("-", "."));
			}
		}

		listContant.add(icon2);
		// A new adapter is built on every call, replacing whatever list was bound before.
		ProductDateAdapter summaryAdapter = new ProductDateAdapter(activity,
				listContant);
		summaryList.setAdapter(summaryAdapter);
		summaryAdapter.notifyDataSetChanged();
	}

	/**
	 * 产品详情
	 */
	public void fillDetailList(ProductDetialModel dem) {
		List<IconText> listContant = new ArrayList<IconText>();
		// Types 12, 13 and 14 get their own labels and any other non-zero type gets an empty
		// label; type 0 gets the same label as 12.
		if (borrowType != 0) {
			// Sets the global AppConfig.currentTabIndex as a side effect: 1 for any non-zero
			// borrowType, 0 otherwise.
			AppConfig.currentTabIndex = 1;
			IconText icon0;
			if (borrowType == 12) {
				icon0 = new IconText(-1, "产品类型", "普惠金融");
			} else if (borrowType == 13) {
				icon0 = new IconText(-1, "产品类型", "保理");
			} else if (borrowType == 14) {
				icon0 = new IconText(-1, "产品类型", "车贷");
			} else {
				icon0 = new IconText(-1, "产品类型", "");
			}

			listContant.add(icon0);
		} else {
			AppConfig.currentTabIndex = 0;
			listContant.add(new IconText(-1, "产品类型", "普惠金融"));
		}

		// "".equals(null) is false, so a null value passes the first test and is stopped by the
		// second.
		if (!"".equals(dem.getSinglelimit()) && dem.getSinglelimit() != null) {
			// The limit is rounded to a whole number, for example "100.00" gives "以100元的倍数递增".
			IconText icon1 = new IconText(
					-1,
					"投资单位",
					"以"
							+ String.format("%.0f",
							CommonUtils.toDouble(dem.getSinglelimit()))
					+ "元的倍数递增");
			listContant.add(icon1);
		}
		IconText icon2 = new IconText(-1, "还款日", "到期后的1-3个工作日还款");
		listContant.add(icon2);
		if (!"".equals(dem.getInterestWay()) && dem.getInterestWay() != null) {
			IconText icon3 = new IconText(-1, "计息日", dem.getInterestWay());
			listContant.add(icon3);
		}
		IconText icon4 = new IconText(-1, "还款说明",
				"到期后的1-3个工作日还款");
		listContant.add(icon4);
		if (!"".equals(dem.getGuaranteeWay()) && dem.getGuaranteeWay() != null) {
			// The guarantee text may contain HTML and is converted to plain text before display.
			IconText icon5 = new IconText(-1, "保障方式",
					htmlUtils.htmlToText(dem.getGuaranteeWay()));
			listContant.add(icon5);
		}

		// The purchase-rule row is added only when the recommendation flag is non-zero.
		if (dem.getIsRecommendation() != 0) {
			IconText icon6 = new IconText(
					-1,
					"购买规则",
					"购买产品在成功支付至产品成立日期间不计息，在项目存续期内(指产品存在和持续的全过程)不可赎回");
			listContant.add(icon6);
		}

		IconTextAdapter detailAdapter = new IconTextAdapter(activity,
				listContant);
		detailList.setAdapter(detailAdapter);
		detailAdapter.notifyDataSetChanged();
	}

	public void initViews() {
		Intent intent = getIntent();
		proId = intent.getStringExtra("proId");
		borrowType = intent.getIntExtra("borrowType", 0);
		imageView = (ImageView) findViewById(R.id.image_view);
		htmlUtils = new HtmlUtils();
		titleText = (TextView) findViewById(R.id.target_title_textview);
		maxInvestText = (TextView) findViewById(R.id.tv_max_invest_ps);//最高可投
		repaymentStyleText = (TextView) findViewById(R.id.tv_repaymentStyle);//还款方式
		sumFinanceText = (TextView) findViewById(R.id.tv_sum_finance);//总额度
		overplusText = (TextView) findViewById(R.id.tv_overplus_finance);//剩余额度
		rateText = (TextView) findViewById(R.id.annualInterestRate_textview);
		progressBar = (TextProgressBar) findViewById(R.id.product_detail_progressbar);
		progressText = (TextView) findViewById(R.id.product_detail_progress_textview);
		minTenderText = (TextView) findViewById(R.id.min_tender_textview);
		recordNumText = (TextView) findViewById(R.id.record_num_textview);
		introText = (TextView) findViewById(R.id.traget_introduction_textview);
		summaryList = (ListView) findViewById(R.id.lv_one);
		detailList = (ListView) findViewById(R.id.lv_two);
		imageView.setOnClickListener(this);
		pageTitle = (TextView) findViewById(R.id.page_title);
		buyButton = (Button) findViewById(R.id.product_detail_buy_now_btn);
		buyButton.setOnClickListener(this);
		investRecordLayout = (RelativeLayout) findViewById(R.id.detail_layout3);
		documentsLayout = (RelativeLayout) findViewById(R.id.detail_layout9);//相关文件
		infoLayout = (LinearLayout) findViewById(R.id.detail_layout6);//项目信息
		investRecordLayout.setOnClickListener(this);
		documentsLayout.setOnClickListener(this);
		targetLayout = (RelativeLayout) findViewById(R.id.biaodefensan);
		targetLayout.setOnClickListener(this);
		targetNumText = (TextView) findViewById(R.id.biaodefensan_num_textview);
		pageTitle.setText("产品详情");
		addInterestText = (TextView) findViewById(R.id.add_interest);//加息

		// The row stays hidden even though a click listener was registered on it above.
		targetLayout.setVisibility(View.GONE);
	}


	public void requestDetail() {
		Map<Object, Object> param = new HashMap<Object, Object>();
		// The product id is the only parameter; RequestUtil turns the map into a query string
		// appended to the URL.
		param.put("borrow_id", proId);

		String params = RequestUtil.buildQueryString(activity, param);

		HttpTask httpTask = new HttpTask();
		httpTask.getWithListener("https://api.example:8448/borrow/getBorrowInfo.mp?"
				+ params, detailCallback);
	}
	private HttpTask.HttpCallback detailCallback = new HttpTask.HttpCallback() {

		@SuppressLint("ShowToast")
		@Override
		public void onResult(String result) {
			// The string "fail" marks a failed request; anything else is parsed as a RespondJson
			// envelope whose data field holds the product JSON.
			if (!"fail".equals(result)) {
				loadingDialog.dismiss();
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("1".equals(status)) {
					product = JSON.parseObject(reply.getData(),
							ProductDetialModel.class);
					bindProduct(product);

				} else if ("0".equals(status)) {
					// The server message is shown for status "0"; 300 is passed as the toast
					// duration.
					Toast.makeText(activity, reply.getMsg(), 300).show();
				} else {
					loadingDialog.dismiss();
				}
			} else {
				loadingDialog.dismiss();
			}

		}
	};


	@Override
	public void onClick(View v) {
		// One Intent is reused by whichever branch runs.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.image_view:
				this.onBackPressed();
				break;
			case R.id.product_detail_buy_now_btn:
				loadUserInfo();
				// canBuy is set only by setupBuyButton or the countdown listener, so clicks before
				// the detail loads do nothing. The token tested below is the one present after
				// loadUserInfo().
				if (canBuy && product != null) {
					// With a token, the balance is fetched first and the invest screen opens from
					// balanceCallback; without one, the login screen opens with "formPage" set to
					// 1.
					if (token != null) {
						requestBalance();
						loadingDialog.show();
					} else {
						intent.putExtra("formPage", 1);
						intent.setClass(this, AccountLoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
				}

				break;

			case R.id.detail_layout3:// 投资记录
				// The investment-record screen receives the product id under the key "id".
				intent.putExtra("id", proId);
				intent.setClass(this, InvestRecordActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				break;
			case R.id.detail_layout9:// 相关文件

				// With at least one of the three text fields non-null, the documents page opens
				// when all three texts and the documents are given, since it can show no missing
				// text; otherwise the row is hidden.
				if (product != null && (product.getBorrowProLntro() != null
						|| product.getBorrowWorkingFunds() != null
						|| product.getBorrowMeasures() != null)) {
					String borrowProLntro = product.getBorrowProLntro(); // 融资人信息
					String borrowWorkingFunds = product.getBorrowWorkingFunds();
					String borrowMeasures = product.getBorrowMeasures(); // 还款来源
					String detailBanner = product.getRelatedDocuments(); // 相关文件

					if (borrowProLntro != null && borrowWorkingFunds != null
							&& borrowMeasures != null && detailBanner != null) {
						intent.putExtra("borrowProLntro", borrowProLntro);
						intent.putExtra("borrowWorkingFunds", borrowWorkingFunds);
						intent.putExtra("borrowMeasures", borrowMeasures);
						// The base path, collateral memo and collateral image are passed as they
						// are, without null checks.
						intent.putExtra("basePath", product.getBasePath());
						intent.putExtra("detailBanner", detailBanner);
						intent.putExtra("Collateraltext", product
										.getCollateralMemo());
						intent.putExtra("imageCollateral", product
										.getCollaterImg());
						intent.setClass(this, ObtainDocumentsActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					} else {
						documentsLayout.setVisibility(View.GONE);
					}

				}
				break;

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide animation used when opening the other screens.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 设置标的标题
	 */
	public void bindProduct(ProductDetialModel dem) {

		titleText.setText(dem.getBorrowTitle());

		String annualRateText;
		// A non-empty, non-zero yearRate is shown separately as a bonus, and the main figure is
		// the annual rate minus it to two decimals. For example, "9.5" and "1.5" give "+1.5%" and
		// "8.00%". Both strings must parse as doubles.
		if (dem.getYearRate() != null && !dem.getYearRate().equals("") && Double.parseDouble(dem.getYearRate()) !=0.00) {
			addInterestText.setVisibility(View.VISIBLE);
			addInterestText.setText("+"+dem.getYearRate() + "%");
			annualRateText=String.format("%.2f",Double.parseDouble(dem.getAnnualInterestRate())-Double.parseDouble(dem.getYearRate()))+ "%";

		} else {
			annualRateText = dem.getAnnualInterestRate() + "%";
		}
		// Every character except the last gets the large style and the trailing "%" gets the small
		// style. For "8.00%" (length 5), indices 0–4 are large and 4–5 are small.
		int rateInt = annualRateText.length();
		SpannableString styledText = new SpannableString(annualRateText);
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.style_prod_rate_text), 0, rateInt - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.style_prod_rate_text_small), rateInt - 1, rateInt,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		rateText.setText(styledText, TextView.BufferType.SPANNABLE);

		sumFinanceText.setText(CommonUtils.formatAmount(dem.getBorrowMoney()));

		// The rate is a fraction, so "0.4567" becomes 45.67. This sets the bar progress and
		// "45.67%" as both the bar label and the text label.
		String progressRate=dem.getTenderProgressRate();
		Double progressPercent=Double.parseDouble(progressRate)*100;

		progressBar.setmReachedBarProgerss(Float.parseFloat(progressRate)*100);
		progressBar.setUnTextr(String.format("%.2f", progressPercent)+ "%");
		progressText.setText(String.format("%.2f", progressPercent)+ "%");

		minTenderText.setText("起投金额" + CommonUtils.formatAmount(dem.getMinAmount()));
		recordNumText.setText(dem.getInvestCount() + "人已加入");
		if (!"".equals(dem.getBorrowContent()) && dem.getBorrowContent() != null) {
			introText.setText(htmlUtils.htmlToText(dem.getBorrowContent()));
		} else {
			introText.setVisibility(View.GONE);
		}

		// A maximum of zero means no separate cap, so the total borrow amount is shown as the
		// maximum.
		if (CommonUtils.toDouble(dem.getMaxAmount()).doubleValue() == 0.0) {
			maxInvestText.setText("最高可投" + CommonUtils.formatAmount(dem.getBorrowMoney()));
		} else {
			maxInvestText.setText("最高可投" + CommonUtils.formatAmount(dem.getMaxAmount()));
		}
		// The remaining amount is taken from the tender sum.
		overplusText.setText(CommonUtils.formatAmount(dem.getTenderSum()));

		// Styles 1 and 2 have their own labels; every other value is shown as interest monthly
		// with the principal at maturity.
		int repaystatus = dem.getRepaymentStyle();
		if (repaystatus == 1) {
			repaymentStyleText.setText("一次性还款");
		} else if (repaystatus == 2) {
			repaymentStyleText.setText("按月分期");
		} else {
			repaymentStyleText.setText("每月还息到期还本");
		}

		// These calls run in order on the same model. updateDetailVisibility reads the product
		// field, which detailCallback assigns before calling bindProduct.
		fillSummary(dem);
		fillDetailList(dem);
		setupBuyButton(dem);
		updateDetailVisibility(dem);

	}

	/**
	 * 设置标的页面显示
	 */
	public void updateDetailVisibility(ProductDetialModel dem) {


		// Both rows are hidden only when all four strings are exactly empty; a null value does not
		// count as empty here.
		if (("".equals(product.getBorrowProLntro())) && //融资人信息
				("".equals(product.getBorrowWorkingFunds())) &&  //融资项目信息，借款用途描述
				("".equals(product.getBorrowMeasures())) &&  //还款来源
				("".equals(product.getDetailBanner())) ) { //相关文件
			documentsLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 购买按钮
	 */
	public void setupBuyButton(ProductDetialModel dem) {
		// Status 2 means on sale. The buy button is enabled at once if the publish time is before
		// the time in dateTime; otherwise a countdown runs until then.
		if (dem.getBorrowStatus() == 2) { // 投资中
			if (CommonUtils.isLessThan(dem.getDateTimePublish(), dem.getDateTime())) {
				buyButton.setBackground(getResources().getDrawable(
								R.drawable.bg_solid));
				buyButton.setText("立即抢购");
				canBuy = true;
			} else {
				buyButton.setBackground(getResources().getDrawable(
								R.drawable.bg_solid_delay));
				// Both time strings are parsed with Long.valueOf, so they must be numeric, or a
				// NumberFormatException is thrown.
				countdown = new ProductCountdown(buyButton, Long.valueOf(dem
						.getDateTimePublish()), "后开始", "立即投资", Long.valueOf(dem.getDateTime()));
				countdown.setEndListener(new CountdownListener() {
					@Override
					public void onCountdownFinished(ProductCountdown countdownTime,
													boolean endTimeTrue) {
						// Only a finish reported with endTimeTrue enables buying and cancels the
						// countdown.
						if (endTimeTrue) {
							buyButton.setBackground(getResources().getDrawable(
											R.drawable.bg_solid));
							buyButton.setText("立即投资");
							canBuy = true;
							if (countdown != null) {
								countdown.cancel();
							}
						}
					}
				});
				// Buying stays disabled until the countdown listener sets this flag.
				canBuy = false;
			}

		} else {
			// Statuses 4, 5 and 6 get their own labels; any other status keeps the current text.
			// Every non-sale status gets the grey background, and canBuy is left as it is.
			if (dem.getBorrowStatus() == 4) { // 已售罄
				buyButton.setText("已售罄");
			} else if (dem.getBorrowStatus() == 5) { // 还款中
				buyButton.setText("还款中");
			} else if (dem.getBorrowStatus() == 6) {
				buyButton.setText("已结束");
			}
			buyButton.setBackground(getResources().getDrawable(
							R.drawable.bg_solid_nor));
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	public void requestBalance() {
		// The token is read again from the shared preferences under "token" before being sent.
		token = AppConfig.prefs.getString("token", null);
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("token", token);

		// The token map is turned into signed name/value pairs for the POST body.
		List<NameValuePair> params = RequestUtil.buildSignedParams(activity,
				param);

		HttpTask httpTask = new HttpTask();
		httpTask.postWithListener("https://api.example:8448/accountFY/userAvailableBalance.mp",
				params, balanceCallback);
	}
	private HttpTask.HttpCallback balanceCallback = new HttpTask.HttpCallback() {

		@Override
		public void onResult(String result) {
			// A "fail" result dismisses the dialog and shows a timeout toast instead of parsing.
			if (!"fail".equals(result)) {
				loadingDialog.dismiss();
				RespondJson reply = JSON
						.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// The data is parsed as AssetInfoBean before the status is checked, so it is
				// parsed even on non-success replies.
				AssetInfoBean assetInfoBean = JSON.parseObject(
						reply.getData(), AssetInfoBean.class);
				// Status "1" opens the invest screen with the product id, number, the product
				// object, the balance and the type. Status "-1" logs the user out to the login
				// tab, and any other status shows the server message.
				if ("1".equals(status)) {
					Intent intent = new Intent();
					intent.putExtra("id", proId);
					intent.putExtra("borrowNo", product.getBorrowNo());
					intent.putExtra("prodouct", product);
					intent.putExtra("assetInfoBean", assetInfoBean);
					intent.putExtra("borrowType",borrowType);
					// The agreement content is passed under the key "APPRequestNumber".
					intent.putExtra("APPRequestNumber",product.getAgreementContent());
					intent.setClass(activity,
							HomeInvestActivity.class);
					startActivity(intent);
					overridePendingTransition(
							R.anim.push_right_in,
							R.anim.push_left_out);
				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginTab(activity);
				} else {
					Toast.makeText(activity, reply.getMsg(), 30)
							.show();
				}

			} else {
				loadingDialog.dismiss();
				Toast.makeText(activity, "请求超时", 30)
						.show();
			}

		}
	};
	/**
	 * Implemented by the anonymous listener in setupBuyButton; it receives the countdown and a
	 * flag that says whether the end time was reached.
	 */
	public interface CountdownListener {
		public void onCountdownFinished(ProductCountdown countdownTime,
										boolean endTimeTrue);
	}

}
