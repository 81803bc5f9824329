/*
 * Lets the user bind a bank card. It fills a bank spinner from a local bank table and downloads
 * the bank list first when that table is empty. It then validates the card form and posts it to
 * the server. The spinner's selection listener keeps bankId in step with the chosen row, and
 * onClick reads bankId together with the text fields before calling validateBankCardInput and then
 * bindBankCard. Replies come back through two callbacks: banksCallback stores the downloaded banks
 * and refills the spinner, and bindCallback records the binding in shared preferences and closes
 * the screen.
 */
package com.obsarex.licaiwu.activity.account.security;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.CityAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.Bank;
import com.obsarex.licaiwu.model.BankInfo;
import com.obsarex.licaiwu.model.BankSelectBean;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.db.AreaDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class AddBankCardActivity extends CommonBaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	private EditText usernameEdit,  cardNumEdit, bankNameEdit,provinceEdit,cityEdit;
	private TextView usernameLabel,  cardNumLabel, bankNameLabel;
	private LinearLayout addIdCardLayout,showIdCardLayout;
	private Button bindButton;
	private Spinner bankSpinner;
	CityAdapter bankAdapter,provinceAdapter,cityAdapter;
	/**
	 * Database helper shared by loadBankSpinner and banksCallback, both for reading the bank list
	 * and for storing a downloaded one.
	 */
	AreaDao dbHelper = new AreaDao(this);
	String bankNameText;
	/**
	 * Bank id that is sent when the selected id is an empty string.
	 */
	String defaultBankId = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		initViews();
	}
	/**
	 * The spinner is filled at once from whatever the table holds, even while the download is
	 * still pending, so on a first run it can show no banks until banksCallback stores the list
	 * and calls this method again.
	 */
	public void loadBankSpinner(){
		// 本地还没有银行数据时，先从服务器取银行列表存入本地库
		if (!dbHelper.hasBanks()) {
			Map<Object, Object> param = new HashMap<Object, Object>();
			param.put("token", token);
			// RequestUtil signs the request together with the stored token, and the reply goes to
			// banksCallback.
			new HttpTask().postWithListener(AppConfig.allBankUrl, RequestUtil.buildSignedParams(this, param), banksCallback);
		}
		bankAdapter = new CityAdapter(this, dbHelper.queryBanks(),R.layout.sppinner_xml);
		bankSpinner.setAdapter(bankAdapter);
	}
	public void initViews() {
		token = AppConfig.prefs.getString("token", null);
		userAccount = AppConfig.prefs.getString("userAccount", null);
		provinceEdit = (EditText)findViewById(R.id.choose_shen_spinner);
		cityEdit = (EditText)findViewById(R.id.choose_area_spinner);
		backButton = (ImageView) findViewById(R.id.left_view);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.page_title);
		bankNameLabel = (TextView) findViewById(R.id.bankname_textview);
		usernameLabel = (TextView) findViewById(R.id.bind_username_textview);
		cardNumLabel = (TextView) findViewById(R.id.banknum_textview);
		showIdCardLayout = (LinearLayout) findViewById(R.id.show_my_idcard_layout);
		addIdCardLayout = (LinearLayout) findViewById(R.id.add_my_idcard_layout);
		usernameEdit = (EditText)findViewById(R.id.binding_username_editview);
		cardNumEdit = (EditText)findViewById(R.id.binding_cardnum_editview);
		bankNameEdit = (EditText)findViewById(R.id.bank_name_editview);
		bindButton = (Button)findViewById(R.id.binding_bankcard_btn);
		bindButton.setOnClickListener(this);
		bankSpinner = (Spinner)findViewById(R.id.choose_bank_spinner);
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each spinner row carries its bank id in a TextView with id cityId, so the id is
				// read from the row view rather than from the adapter.
				TextView bankIdView = (TextView)view.findViewById(R.id.cityId);
				bankId = bankIdView.getText().toString();
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		loadBankSpinner();
	}
   /**
    * On each bind click, onClick replaces these province and city defaults with the edit text
    * contents before they are used.
    */
   String bankId,provinceName = "北京",cityName = "北京市";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_bankcard_btn:{
			// Only an empty string falls back to defaultBankId. A null bankId, as before any
			// selection event, is passed on unchanged.
			if (("").equals(bankId)){
				bankId = defaultBankId;
			}
			 provinceName = provinceEdit.getText().toString();
			 cityName = cityEdit.getText().toString();
			String cardCode = cardNumEdit.getText().toString();
			String bankName = bankNameEdit.getText().toString();
			// The request is sent only when validation passes, and a failed check returns without
			// showing any message.
			if (validateBankCardInput(bankId,provinceName,cityName, bankName, cardCode)){
				bindBankCard(bankId,provinceName,cityName,bankName,cardCode);
			}
		  break;
		  }
		case R.id.left_view:
			finish();
			break;
		}
	}
	/**
	 * 绑定银行卡
	 * @param bankId
	 * @param pname
	 * @param areaname
	 * @param bankname
	 * @param cardCode
	 */
	public void bindBankCard(String bankId,String pname,String areaname,String bankname,String cardCode) {
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("userId", userAccount);
		param.put("bankId", bankId);
		param.put("bankBranch", bankname);
		param.put("bankProvinceName", pname);
		param.put("bankCityName",areaname);
		param.put("bankAccount", cardCode);
		// The same card number fills both the account field and its repeated field.
		param.put("bankAccountR", cardCode);
		List<NameValuePair> params = RequestUtil.buildSignedParams(this, param);
		HttpTask task = new HttpTask();
		// bindCallback handles the reply.
		task.postWithListener("https://app-server.example:8448/User/appBandBankCard.do", params, bindCallback);
	}
	private HttpTask.HttpCallback banksCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// The literal "fail" marks a failed request. Anything else is parsed as a RespondJson,
			// and for this request status "1" means the list was returned.
			RespondJson reply = "fail".equals(result) ? null : JSON.parseObject(result, RespondJson.class);
			if (reply != null && "1".equals(reply.getStatus())) {
				ArrayList<Bank> banks = new ArrayList<Bank>();
				for (BankSelectBean bean : JSON.parseArray(reply.getData(), BankSelectBean.class)) {
					// Each downloaded bean becomes a Bank built from its code and name before
					// insertion.
					banks.add(new Bank(bean.getBankCode(), bean.getBankName()));
				}
				dbHelper.insertBanks(banks);
				// The spinner is reloaded only when something arrived, so an empty list leaves it
				// as it was.
				if (banks.size() > 0) {
					loadBankSpinner();
				}
			}
		}
	};
	private HttpTask.HttpCallback bindCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result,RespondJson.class);
				String status = reply.getStatus();
				// Unlike the bank list reply, status "0" means success for the bind request.
				if("0".equals(status)){
					Toast.makeText(getApplicationContext(),"恭喜您，绑定银行成功！",300).show();
					//设置银行卡绑定状态的缓存
					ArrayList<BankInfo> bankInfos = (ArrayList<BankInfo>) JSON.parseArray(reply.getData(), BankInfo.class);
					AppConfig.prefs.edit().putString("bankStatus", "0").commit();
					// Only the first entry of the returned list is kept, as the cached account
					// number.
					AppConfig.prefs.edit().putString("bank_account", bankInfos.get(0).getBank_account()).commit();
					finish();
				}else if ("1".equals(status)) {
					Toast.makeText(getApplicationContext(),reply.getMsg(),300).show();
				}else{
					Toast.makeText(getApplicationContext(),reply.getMsg(),300).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.net_error),300).show();
			}
		}
	};
	

	/**
	 * 验证输入：卡号和开户省份不能为空
	 */
	public boolean validateBankCardInput(String bankId,String pname,String areaname,String bankname,String cardCode){
        // Only the card number and the province are checked. For example, cardCode "" returns
        // false, cardCode "123" with pname "" returns false, and with both non-empty the method
        // returns true whatever bankId, city and branch hold.
        boolean isValid = true;
        if ((null ==  cardCode || cardCode.isEmpty())){			
            isValid = false;
		}else if((null == pname || pname.isEmpty())){
			isValid = false;
		}else if (null ==  cardCode){
			isValid = false;
		} 
		else if (null == pname ){
			isValid = false;
		} 
		else if (( null ==  cardCode)){
			isValid = false;
		}
        return isValid;
	}
	
}
