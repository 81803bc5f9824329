/*
 * Shows the red packets handed over in the launching Intent, lets the user pick one or skip, and
 * then submits the tender for the investment amount. Picking a packet sets bonusSelected and
 * bonusId. Skipping clears the flag, and submitTender reads it to decide whether bonusId goes into
 * the request. Before submitting, the packet value and the stored balance are checked against the
 * amount. The signed POST result arrives in responseCallback, which opens TenderFaceBackActivity
 * with the raw response. initViews must run before loadIntentData, because the latter sets the
 * adapter and click listener on the list found there.
 */
package com.obsarex.licaiwu.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.RedPocketAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.BonusClass;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.ConfirmDialog;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 使用红包
@SuppressLint("ShowToast")
public class UsingRedpacketsActivity extends CommonBaseActivity implements
		View.OnClickListener {
	private ImageView backImage;
	// 跳过
	private TextView skipText;
	
	private TextView titleText;
	// 加载框
	private LoadingDialog loadingDialog;

	private Activity activity;
	// 红包列表
	private ListView redPacketList;
	
	/**
	 * Replaced in loadIntentData by the list carried in the "redPacket" extra.
	 */
	ArrayList<BonusClass> redPackets=new ArrayList<BonusClass>();
	/**
	 * Set to true by an item click, and back to false by skipping or by the dialog's positive
	 * button; submitTender sends bonusId only while it is true.
	 */
	boolean bonusSelected=false;
	/**
	 * The first three come from Intent extras, bonusId from the clicked row's text, and
	 * userBalance from shared preferences.
	 */
	String borrowId,amount,appRequestNumber,bonusId,userBalance;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_using_redpackets);
		activity = this;
		initViews();
		loadIntentData();
	}
	public void loadIntentData(){
		Intent intent = getIntent();
		redPackets = (ArrayList<BonusClass>)intent.getSerializableExtra("redPacket");
		appRequestNumber=intent.getStringExtra("APPRequestNumber");
		amount=intent.getStringExtra("amount");
		borrowId=intent.getStringExtra("borrowId");
		RedPocketAdapter adapter=new RedPocketAdapter(activity,redPackets);
		redPacketList.setAdapter(adapter);
		scrollToPosition(3);
		adapter.notifyDataSetChanged();
		// Read once at load, so a balance stored after this point is not used by the checks below.
		userBalance=SharedPreferencesUtils.getValue(activity, "Fuionbalance", "").toString();
		
		redPacketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Continues only when CommonUtils.checkClickLimit allows it, so fast repeated taps
				// do not start several submissions.
				if(CommonUtils.checkClickLimit(activity)){
					TextView tv_redpacketid=(TextView) itemView.findViewById(R.id.tv_redpacketid);
					TextView tv_redpacketnum=(TextView) itemView.findViewById(R.id.tv_redpacketnum);
					// Id and value are read from the row's text views rather than from redPackets,
					// so they are whatever the adapter displayed.
					bonusId=tv_redpacketid.getText().toString();
					// Double.parseDouble throws NumberFormatException if the displayed value is
					// not a plain number.
					double redpacketnum=Double.parseDouble(tv_redpacketnum.getText().toString());
					bonusSelected=true;
					// Example: a packet worth 50 against an amount of 30 opens a warning that the
					// extra 20 is not refunded, and nothing is submitted until a button is chosen.
					if (redpacketnum>CommonUtils.toDouble(amount)) {
						ConfirmDialog overAmountDialog = new ConfirmDialog(
								UsingRedpacketsActivity.this, "提示", "红包金额大于投资金额多余部分不予退回!",
								"重新选择","我已知晓", R.style.catsky_alert_dialog,
								new ConfirmDialog.ConfirmListener() {
									public void onConfirm(View view) {
										switch (view.getId()) {
										// Positive button clears the selection and leaves the list
										// open; negative button submits with the chosen bonusId.
										case R.id.alterpositiveButton:
											bonusSelected=false;
											break;
										case R.id.alternegativeButton:
											confirmTender();
											break;
										}
									}
								});
						overAmountDialog.show();
					}else{
						// Example: a balance of 20 plus a packet of 10 covers an amount of 30 and
						// submits; a balance of 15 only shows the top-up toast.
						if (CommonUtils.toDouble(userBalance)+redpacketnum>=CommonUtils.toDouble(amount)) {
							confirmTender();
						}else{
							ToastUtils.show(activity, "余额不足，请充值");
						}
					}
				}
			}
		
		});
		
	}
	public void initViews() {
		backImage = (ImageView) findViewById(R.id.image_view);
		skipText = (TextView) findViewById(R.id.right_tv);
		skipText.setVisibility(View.VISIBLE);
		skipText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		redPacketList=(ListView) findViewById(R.id.lv_redpackets);
		titleText=(TextView) findViewById(R.id.page_title);
		titleText.setText("选择红包");
		skipText.setText("跳过");
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.image_view:
			onBackPressed();
			break;
		// 跳过
		case R.id.right_tv:
			// Without a packet, the balance alone must cover the amount, and bonusId is left out
			// of the request.
			bonusSelected=false;
			if (CommonUtils.toDouble(userBalance)>=CommonUtils.toDouble(amount)) {
				confirmTender();
			}else{
				ToastUtils.show(activity, "余额不足，请充值");
			}
			break;
		default:
			break;
		}
	}

	private void scrollToPosition(int pos) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			redPacketList.smoothScrollToPosition(pos);
		} else {
			redPacketList.setSelection(pos);
		}
	}
	public void confirmTender(){
		submitTender();
	}
	/**
	 * A literal "fail" result only dismisses the dialog. Otherwise the JSON is parsed and,
	 * whatever its success value, the feedback screen opens with the amount, the raw response and
	 * Formpage 3.
	 */
	private HttpTask.HttpCallback responseCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			Log.d("TAG", "result:" + result);
			if (!"fail".equals(result)) {
				try {
					JSONObject data= new JSONObject(result);
					if(data.getInt("success")>0){
						Toast.makeText(activity,data.getString("code"), 300).show();
					}else{
						Toast.makeText(activity,"请求失败", 300).show();
					}
					Intent intent = new Intent();
					intent.putExtra("amount", amount);
					intent.putExtra("jsonobject", result);
					intent.setClass(UsingRedpacketsActivity.this, TenderFaceBackActivity.class);
					intent.putExtra("Formpage", 3);
					startActivity(intent);
					loadingDialog.dismiss();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				} catch (JSONException e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			} else {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				
			}
		}
	};
	public void submitTender(){
		// The loading dialog is created on the first submit and reused afterwards.
		if(loadingDialog==null){
			loadingDialog=LoadingDialog.show(activity, "加载中..", true, null);
		}else{
			loadingDialog.show();
		}
		Map<Object, Object> param = new HashMap<Object, Object>();
		String token = AppConfig.prefs.getString("token", null);
		param.put("token", token);
		param.put("borrowNo", borrowId);
		param.put("plant","1");
		param.put("amount", amount);
		param.put("APPRequestNumber", appRequestNumber);
		if (bonusSelected) {
			param.put("bonusId", bonusId);
		}
		// Converts the map into the signed name/value list the POST expects.
		List<NameValuePair> params = RequestUtil.buildSignedParams(activity,
				param);
		HttpTask task = new HttpTask();
		task.postWithListener("https://mobile2.wealth-app.example:8448/microFuiouBorrowInvest/MicroBondTender.mp", params,
				responseCallback);
	}
}
