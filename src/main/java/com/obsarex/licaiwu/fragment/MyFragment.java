/*
 * Builds the account page of a tabbed screen and keeps it in step with the signed-in user,
 * switching between a logged-in scroll view and a logged-out layout depending on whether a
 * non-empty "userAccount" is stored in preferences. On each resume it reads flags from preferences
 * and either asks the server for the account balance and then the user info, or for the user info
 * alone. Both answers land in callbacks that write preferences and then call refreshLoginState,
 * which redraws the balance, the masked account name and the personal-info rows. State is shared
 * through static fields (both layouts, the host activity, the agreement dialog) and through
 * preference keys such as "isTw", "balanceIsChange" and "Fuionbalance". initViews must run before
 * refreshLoginState or onResume, since both use the views it looks up.
 */
package com.obsarex.licaiwu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.BannerViewActivity;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.account.BonusRecordActivity;
import com.obsarex.licaiwu.activity.account.MoreActivity;
import com.obsarex.licaiwu.activity.account.my.AssetInfoActivity;
import com.obsarex.licaiwu.activity.account.my.EmailActivity;
import com.obsarex.licaiwu.activity.account.my.FuYouTopUpActivity;
import com.obsarex.licaiwu.activity.account.my.FuYouWithdrawalActivity;
import com.obsarex.licaiwu.activity.account.my.GestureEditActivity;
import com.obsarex.licaiwu.activity.account.my.HasCastActivity;
import com.obsarex.licaiwu.activity.account.my.InvitationRecordsActivity;
import com.obsarex.licaiwu.activity.account.my.NewsActivity;
import com.obsarex.licaiwu.activity.account.my.RepaymentPlanActivity;
import com.obsarex.licaiwu.activity.account.my.TradeListActivity;
import com.obsarex.licaiwu.activity.account.security.IdentityPersoninfoActivity;
import com.obsarex.licaiwu.activity.account.security.SetPayPwdActivity;
import com.obsarex.licaiwu.activity.account.security.SetingAcountActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.activity.loginandregister.FuionOpenAccountActivity;
import com.obsarex.licaiwu.activity.loginandregister.RegisterActivity;
import com.obsarex.licaiwu.adapter.AccountListAdapter;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.AssetInfoBean;
import com.obsarex.licaiwu.model.IconText;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.model.UserInfoBean;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.ConfirmDialog;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.view.NoListview;
import com.obsarex.licaiwu.view.OpenFuionDialog;
import com.obsarex.licaiwu.view.UserDefineScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

@SuppressLint({ "CutPasteId", "NewApi" })
public class MyFragment extends Fragment implements View.OnClickListener {
    // Static, so it holds the layout from the most recently created view. Shown when a non-empty
    // account is stored, hidden otherwise.
    public static UserDefineScrollView loggedInLayout;
    // Counterpart of loggedInLayout: refreshLoginState keeps exactly one of the two visible.
    public  static RelativeLayout notLoggedInLayout;
    // Rebuilt on every refreshLoginState, unlike the other three lists, which are filled once in
    // initViews.
    private NoListview personInfoListView;
    private NoListview tradeListView;
    private NoListview invitedListView;
    private NoListview securityListView;
    private LinearLayout setAccountLayout;

    private LoadingDialog loadingDialog;
    private TextView accountNameText;
    private Button loginButton, registerButton;
    // Static host activity, reassigned on every onCreateView. The static agreement dialog and the
    // network callbacks use it, because they can run when getActivity() is no longer usable.
    private static Activity activity;
    // The most recently built agreement dialog. Its own listener reads its checked flag, and
    // onDestroy dismisses it.
    public static OpenFuionDialog alertDialog;
    private ConfirmDialog confirmDialog;
    // Local copy of the "isTw" preference taken in onResume. When true, the balance may be
    // reloaded.
    private boolean twFlag;
    // Email state shown in the personal-info list: 0 before any answer, 1 active, 2 none entered,
    // 3 entered but not verified. A server status other than "2" or "-2" leaves the previous value
    // in place.
    private int emailStatus = 0;

    // Read from "realnamestatus" with default "-5". Only "2" lets the pay-password row open its
    // screen.
    String realNameStatus;   //实名认证状态

    private String account;
    private String userName;
    private String token;

    AssetInfoBean assetInfo;

    private AccountListAdapter personInfoAdapter, tradeAdapter, invitedAdapter,
            securityAdapter;
    /*
     * 富友所需
     */
    private Button addFuionButton;
    private Button drawFuionButton;
    // Read from "fiouIdentifierUid" (default -1) in initViews and onResume. Only 1 lets the asset,
    // top-up and withdraw actions open their screens; any other value shows the agreement dialog
    // instead.
    int fuionUid = -1;
    private TextView fuionBalanceText;
    // Copy of "balanceIsChange" taken in onResume. fetchBalance clears the stored flag.
    boolean balanceChanged = true;

    // Builds a new agreement dialog on every call, replacing the static one. The context must be
    // an Activity, because the open-account branch and the agreement branch both cast it to finish
    // the screen or set the transition. isShow is passed straight to the dialog.
    public static void showFuionAgreementDialog(final Context context,boolean isShow){
        alertDialog=new OpenFuionDialog(context,"", "",isShow,R.style.catsky_alert_dialog,new OpenFuionDialog.OpenFuionListener() {
            @Override
            public void onAction(View view) {
                Intent i=new Intent();
                switch (view.getId()) {
                    case R.id.btn_openfuion:
                        // The open button goes ahead only when the dialog's checkbox is ticked;
                        // otherwise it only shows a toast.
                        if(alertDialog.checked){
                            i.setClass(activity.getApplicationContext(), FuionOpenAccountActivity.class);
                            // The open-account screen gets fromWhere 3 plus the stored real name
                            // and ID number, each defaulting to an empty string.
                            i.putExtra("fromWhere", 3);
                            i.putExtra("realName", AppConfig.prefs.getString("userRealname", ""));
                            i.putExtra("idCard", AppConfig.prefs.getString("idCard", ""));
                            context.startActivity(i);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

                        }else{
                            ToastUtils.show(activity, "请同意《富友协议支付协议》", Toast.LENGTH_LONG);
                        }

                        break;
                    case R.id.tv_fuion_agreement:

                        // The agreement link opens the web-page screen with webType 3 and leaves
                        // the dialog's host running.
                        i.setClass(context,BannerViewActivity.class);
                        i.putExtra("webType", 3);
                        context.startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);

                        break;

                    default:
                        break;
                }
            }
        });

        alertDialog.show();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Stored before initViews, because the list adapters built there are created with this
        // static activity.
        activity = getActivity();
        // Inflated with a null parent, which is why the inflate lint warning is suppressed.
        View v = inflater.inflate(R.layout.fragment_my, null);
        initViews(v);
        // Draws the first state from whatever preferences hold. Server data arrives later, through
        // onResume.
        refreshLoginState();
        return v;
    }

    @Override
    public void onPause() {
        // Sets "isTw" to true so the next onResume() call may reload the balance.
        SharedPreferencesUtils.saveBoolean(getActivity(), "isTw",true);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Read again on every resume, since screens opened from here (opening an account, topping
        // up, withdrawing) can change these preferences.
        fuionUid=AppConfig.prefs.getInt("fiouIdentifierUid", -1);
        account = AppConfig.prefs.getString("userAccount", "");
        // Treated as true when the key has never been written, so the first resume after install
        // may load the balance.
        twFlag=(Boolean)SharedPreferencesUtils.getValue(activity.getApplicationContext(),"isTw", true);
        drawFuionButton.setBackground(getResources().getDrawable(R.drawable.btn_draw_money_accout));
        balanceChanged=AppConfig.prefs.getBoolean("balanceIsChange", true);
        // Example: "isTw" true, "userAccount" "13812345678" and "balanceIsChange" true lead to
        // fetchBalance, whose callback then calls fetchUserInfo. Any other combination skips the
        // balance and calls fetchUserInfo directly.
        if(twFlag){
            if(!"".equals(account)&&balanceChanged){
                fetchBalance();
            }else {
                fetchUserInfo();
            }
        }else {
            fetchUserInfo();
        }
        super.onResume();
    }

    // Posts the stored token as signed parameters. The reply goes to userInfoCallback, which ends
    // by redrawing the page through refreshLoginState.
    public void fetchUserInfo(){
        // Null when no token is stored. It is put into the map as is.
        token = AppConfig.prefs.getString("token", null);
        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("token", token);
        List<NameValuePair> params=RequestUtil.buildSignedParams(getActivity(), param);
        new HttpTask().postWithListener("https://mobile.service.example:8448//registered/userInfo.mp",params, userInfoCallback);
    }
    public void fetchBalance(){
        // Cleared before the request is sent, so later onResume() calls skip the balance until
        // "balanceIsChange" is set true again. A failed request is not retried.
        AppConfig.prefs.edit().putBoolean("balanceIsChange", false).commit();
        // Reuses the loading dialog once created, so balanceCallback can always dismiss a non-null
        // dialog.
        if(loadingDialog!=null){
            loadingDialog.show();
        }else {
            loadingDialog=LoadingDialog.show(getActivity(), "载入中...", false, null);
        }
        token = AppConfig.prefs.getString("token", null);
        // The token is appended to the query string as is (the text "null" when absent). The reply
        // goes to balanceCallback.
        new HttpTask().getWithListener("https://mobile.service.example:8448/accountFY/getUserAccount.mp?token="+token,balanceCallback);
    }

    private HttpTask.HttpCallback userInfoCallback=new HttpTask.HttpCallback() {
        @Override
        public void onResult(String result) {
            // The answer can come after the screen has gone (left, closed or recreated): this
            // fragment then has no activity and nothing to show it on.
            if (getActivity() == null) {
                return;
            }
            // "fail" is the marker the HTTP task passes instead of a body. The page is still
            // redrawn from stored preferences.
            if("fail".equals(result)){
                refreshLoginState();
                return;
            }
            RespondJson reply = JSON.parseObject(result, RespondJson.class);
            String status = reply.getStatus();
            // Only status "1" updates the email and message state. Any other status goes straight
            // to the redraw.
            if ("1".equals(status)) {
                String data = reply.getData();
                UserInfoBean userInfoBean=JSON.parseObject(data, UserInfoBean.class);

                String email=userInfoBean.getEamil();

                // This local hides the emailStatus field, hence the qualified
                // MyFragment.this.emailStatus below.
                String emailStatus=userInfoBean.getEmailStatus();

                // Row 0 of the security list is the messages row, so it is marked "news" while the
                // unread count is above zero. The same marker is saved under the "news" key.
                if(userInfoBean.getCountUnReadMsg()>0){
                    securityAdapter.setStatus(0,"news");
                    SharedPreferencesUtils.saveValue(getActivity(), "news", "String", "news");
                }else {
                    securityAdapter.setStatus(0,"");
                    SharedPreferencesUtils.saveValue(getActivity(), "news", "String", "");
                }

                // Mapping: "2" gives 1 and saves the address; "-2" with an address gives 3 and
                // saves it; "-2" without an address gives 2.
                if (emailStatus.equals("2")) {//邮箱已经填写并且已经激活
                    MyFragment.this.emailStatus=1;
                    SharedPreferencesUtils.saveValue(getActivity(), "Email", "String", ""+email);
                } else if(emailStatus.equals("-2")) {//邮箱填写但是还没激活

                    if(email!=null){
                        MyFragment.this.emailStatus=3;
                        SharedPreferencesUtils.saveValue(getActivity(), "Email", "String", ""+email);
                    }else {
                        MyFragment.this.emailStatus=2;  //邮箱为填写
                    }

                }
                // Saved as text, for example "3". The host's red-dot update runs afterwards, so it
                // sees the new values.
                SharedPreferencesUtils.saveValue(getActivity(), "isEmailStatus", "String", ""+MyFragment.this.emailStatus);
                ((MainActivity) getActivity()).updateRedDotVisibility();
            }
            // Runs after emailStatus is set, so setupPersonInfoList builds its rows from the fresh
            // value.
            refreshLoginState();

        }
    };

    // Every branch dismisses the loading dialog that fetchBalance showed. Status "1" and any
    // status other than "-1" continue with fetchUserInfo; "-1" signs the user out instead.
    private HttpTask.HttpCallback balanceCallback=new HttpTask.HttpCallback() {
        @Override
        public void onResult(String result){
            if ("fail".equals(result)) {
                loadingDialog.dismiss();
                return;
            }
            RespondJson reply = JSON.parseObject(result, RespondJson.class);
            String status = reply.getStatus();
            if ("1".equals(status)) {
                loadingDialog.dismiss();
                String data = reply.getData();
                // The balance text is stored under "Fuionbalance", which refreshAccountInfo
                // displays and the withdraw button checks.
                assetInfo = JSON.parseObject(data, AssetInfoBean.class);
                SharedPreferencesUtils.saveValue(activity, "Fuionbalance", "String", assetInfo.getFuiouMoney());
                fetchUserInfo();
                // Sets "isTw" back to false, so onResume() skips the balance until onPause() sets the flag
                // again. Written through the activity kept at onCreateView, since the fragment may
                // have left its own by now.
                SharedPreferencesUtils.saveBoolean(activity, "isTw",false);

            }else if("-1".equals(status)){
                loadingDialog.dismiss();
                // No user-info request follows a "-1" reply.
                CommonUtils.logoutToLoginHome(activity);
            }else{
                loadingDialog.dismiss();
                fetchUserInfo();

            }
        }
    };

    private void showLoggedInLayout() {
        notLoggedInLayout.setVisibility(View.GONE);
        loggedInLayout.setVisibility(View.VISIBLE);

    }

    // An empty or missing account shows the logged-out layout. Otherwise the balance and name are
    // filled in, the logged-in layout is shown and the personal-info rows are rebuilt.
    public void refreshLoginState() {
        // Any exception while reading preferences falls back to an empty account and so to the
        // logged-out layout. realNameStatus keeps its previous value in that case.
        try {
            account = AppConfig.prefs.getString("userAccount", "");
            realNameStatus = AppConfig.prefs.getString("realnamestatus","-5");
        } catch (Exception e) {
            account = "";
        }

        if (!"".equals(account)&&account!=null) {
            refreshAccountInfo();
            showLoggedInLayout();
            setupPersonInfoList();
        } else {
            loggedInLayout.setVisibility(View.GONE);
            notLoggedInLayout.setVisibility(View.VISIBLE);
        }
    }

    // Looks up every view and attaches the fixed lists. The account-dependent parts are left to
    // refreshLoginState.
    private void initViews(View v) {
        fuionUid=AppConfig.prefs.getInt("fiouIdentifierUid", -1);
        loggedInLayout = (UserDefineScrollView) v.findViewById(R.id.fragment_logined_layout);
        notLoggedInLayout=(RelativeLayout) v.findViewById(R.id.fragment_not_login_layout);

        tradeListView = (NoListview) v.findViewById(R.id.trade_list);
        personInfoListView = (NoListview) v.findViewById(R.id.personInfo_list);
        invitedListView = (NoListview) v.findViewById(R.id.invited_list);
        securityListView = (NoListview) v.findViewById(R.id.security_list);
        accountNameText = (TextView) v.findViewById(R.id.accountName);

        setAccountLayout = (LinearLayout) v
                .findViewById(R.id.jump_setAcount_layout);
        setAccountLayout.setOnClickListener(this);
        loginButton = (Button) v.findViewById(R.id.login_btn);
        registerButton = (Button) v.findViewById(R.id.regist_btn);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // These three lists have fixed rows, so they are built once per view. The personal-info
        // list depends on state and is rebuilt on each refresh.
        setupTradeList();
        setupSecurityList();
        setupInvitedList();
        initFuionButtons(v);

    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
        case R.id.login_btn:
            i.setClass(getActivity(), AccountLoginActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            break;
        case R.id.jump_setAcount_layout:
            i.setClass(getActivity(), AssetInfoActivity.class);
            // Uses the value from the last onResume or initViews, not a fresh read.
            if(fuionUid==1){
                i.putExtra("type", 1);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }else {
                showFuionAgreementDialog(activity,true);
            }

            break;
        case R.id.regist_btn:
            i.setClass(getActivity(), RegisterActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            break;
            case R.id.btn_add_fuion:

                if(fuionUid==1){
                    Intent intent=new Intent(getActivity(),FuYouTopUpActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }else {
                    showFuionAgreementDialog(activity,true);
                }

                break;
            case R.id.btn_draw_fuion:
                if(fuionUid==1){
                    // The stored balance text must not equal "0.00", which is also the default
                    // when nothing is stored, before the withdraw screen opens.
                    String fuiouMoney=(String) SharedPreferencesUtils.getValue(activity, "Fuionbalance", "0.00");
                    if("0.00".equals(fuiouMoney)){
                        ToastUtils.show(getActivity(), "账户余额不足");
                    }else{
                        Intent intent=new Intent(getActivity(),FuYouWithdrawalActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                }else {
                    showFuionAgreementDialog(activity,true);
                }

                break;

        default:
            break;
        }

    }

    // Shows the stored balance with two decimals: "1234.5" becomes "1234.50", and null or empty
    // becomes "0.00".
    public void refreshAccountInfo() {
        String fybalance=(String) SharedPreferencesUtils.getValue(activity.getApplicationContext(), "Fuionbalance", "0.00");
        if(fybalance==null||fybalance.equals("")){
            fybalance="0.00";
        }
        fuionBalanceText.setText(String.format("%.2f", CommonUtils.toDouble(fybalance)));
        // Masks the account as its first three characters, "****", and characters 7 to 10:
        // "13812345678" becomes "138****5678". An account shorter than 11 characters throws here
        // and is shown unmasked.
        try {
            accountNameText.setText(account.substring(0, 3) + "****"
                    + account.substring(7, 11));
        } catch (Exception e) {
            accountNameText.setText(account);
        }
    }

    // Shows a row for the gesture password when none is set, and a row for the email when
    // emailStatus is 2 or 3. The list is hidden only when neither applies. The row count therefore
    // ranges from zero to two, so clicks are matched by title rather than by position.
    public void setupPersonInfoList() {
        account = AppConfig.prefs.getString("userAccount", "");
        // The gesture password is stored under the account string as its key. A value of two
        // characters or fewer counts as not set.
        String gesturePwd= (String) SharedPreferencesUtils.getValue(getActivity(),account,"");
        int gesturePwdSet;
        if(gesturePwd==null||gesturePwd.length()<=2){
            gesturePwdSet=0;
        }else {
            gesturePwdSet=1;
        }
        List<IconText> listContant=new ArrayList<IconText>();
        // Example: gesture set and emailStatus 3 keep the list visible with one email row marked
        // as unverified. Gesture set and emailStatus 1 hide the list.
        if(!(gesturePwdSet==1&&emailStatus!=2&&emailStatus!=3)){
            personInfoListView.setVisibility(View.VISIBLE);
            if(!(gesturePwdSet==1)){
                IconText icon3 = new IconText();
                icon3.setIcon_id(R.drawable.icon_gesture_pwd);
                icon3.setStatus("未设置");
                icon3.setTitle("手势密码");
                listContant.add(icon3);
            }
            IconText icon3 = new IconText();
            switch (emailStatus){
                case 2:
                    icon3.setIcon_id(R.drawable.icon_email_setting);
                    icon3.setStatus("未填写");
                    icon3.setTitle("邮箱");
                    listContant.add(icon3);
                    break;
                case 3:
                    icon3.setIcon_id(R.drawable.icon_email_setting);
                    icon3.setStatus("未验证");
                    icon3.setTitle("邮箱");
                    listContant.add(icon3);
                    break;
            }
        }else {
            personInfoListView.setVisibility(View.GONE);
        }
        // Each call replaces the previous adapter with one built from the fresh rows.
        personInfoAdapter = new AccountListAdapter(activity, listContant);

        personInfoListView.setAdapter(personInfoAdapter);
        personInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Intent i = new Intent();
                TextView titleTv = (TextView) view
                        .findViewById(R.id.account_list_text);
                String title = titleTv.getText().toString();
                // The pay-password row opens its screen only when realNameStatus is "2"; otherwise
                // it shows a toast.
                if ("交易密码".equals(title)) {
                    if ("2".equals(realNameStatus)) {
                        ToastUtils.show(activity, "设置交易密码", Toast.LENGTH_LONG);
                        i.putExtra("fromPage", "set");
                        i.setClass(getActivity(), SetPayPwdActivity.class);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    } else {
                        ToastUtils.show(getActivity(), "请先实名认证，再设置交易密码");
                    }
                } else if ("实名认证".equals(title)) {
                    i.putExtra("pageNum", 2);
                    i.setClass(getActivity(), IdentityPersoninfoActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }else if("手势密码".equals(title)){
                    i.setClass(getActivity(), GestureEditActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }else if("邮箱".equals(title)){
                    // A missing email (2) opens the email screen with mark 0. An unverified one
                    // (3) asks the user to check their mail first.
                    switch (emailStatus){
                        case 2:
                            i.setClass(getActivity(), EmailActivity.class);
                            i.putExtra("mark", 0);
                            startActivity(i);
                            getActivity().overridePendingTransition(
                                    R.anim.push_right_in, R.anim.push_left_out);
                            break;
                        case 3:
                            showEmailVerifyDialog();
                            break;
                    }
                }
            }
        });
    }

    // Three fixed rows whose positions 0, 1 and 2 map to the invested, repayment-plan and
    // trade-record screens. Reordering the rows requires changing the switch as well.
    public void setupTradeList() {
        List<IconText> listContant = new ArrayList<IconText>();

        IconText icon = new IconText();
        icon.setIcon_id(R.drawable.icon_beeninvest);
        icon.setTitle("已投项目");
        icon.setStatus("");
        listContant.add(icon);

        IconText icon2 = new IconText();
        icon2.setIcon_id(R.drawable.icon_givenplan);
        icon2.setTitle("还款计划");
        icon2.setStatus("");
        listContant.add(icon2);

        IconText icon3 = new IconText();
        icon3.setIcon_id(R.drawable.icon_traderecord);
        icon3.setTitle("交易记录");
        icon3.setStatus("");
        listContant.add(icon3);

        tradeAdapter = new AccountListAdapter(activity, listContant);

        tradeListView.setAdapter(tradeAdapter);
        tradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Intent i = new Intent();
                switch (position) {
                case 0:
                    i.setClass(getActivity(), HasCastActivity.class);
                    startActivity(i);
                    break;
                case 1:
                    i.setClass(getActivity(), RepaymentPlanActivity.class);
                    startActivity(i);
                    break;
                case 2:
                    i.setClass(getActivity(), TradeListActivity.class);
                    startActivity(i);
                    break;

                default:
                    break;
                }
                // The slide transition is applied after every click, including positions with no
                // matching case.
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }

        });
    }

    // Two fixed rows: position 0 opens the bonus records, position 1 the invitation records.
    public void setupInvitedList() {
        List<IconText> listContant = new ArrayList<IconText>();

        IconText icon = new IconText();
        icon.setIcon_id(R.drawable.icon_mypack);
        icon.setTitle("红包");
        icon.setStatus("");
        listContant.add(icon);

        IconText icon2 = new IconText();
        icon2.setIcon_id(R.drawable.icon_invitedrecord);
        icon2.setTitle("邀请记录");
        icon2.setStatus("");
        listContant.add(icon2);

        invitedAdapter = new AccountListAdapter(activity, listContant);

        invitedListView.setAdapter(invitedAdapter);
        invitedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Intent i = new Intent();
                switch (position) {
                case 0:
                    i.setClass(getActivity(), BonusRecordActivity.class);
                    startActivity(i);
                    break;
                case 1:
                    i.setClass(getActivity(),
                            InvitationRecordsActivity.class);
                    startActivity(i);
                    break;

                default:
                    break;
                }
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }

        });
    }

    // Row order matters outside this method: userInfoCallback marks position 0 as the messages
    // row.
    public void setupSecurityList() {
        List<IconText> listContant = new ArrayList<IconText>();

        IconText icon = new IconText();
        icon.setIcon_id(R.drawable.news);
        icon.setTitle("我的消息");
        icon.setStatus("");
        listContant.add(icon);

        IconText icon2 = new IconText();
        icon2.setIcon_id(R.drawable.icon_securityaccount);
        icon2.setTitle("账户安全");
        icon2.setStatus("");
        listContant.add(icon2);

        IconText icon3 = new IconText();
        icon3.setIcon_id(R.drawable.icon_more);
        icon3.setTitle("更多");
        icon3.setStatus("");
        listContant.add(icon3);
        securityAdapter = new AccountListAdapter(activity, listContant);

        securityListView.setAdapter(securityAdapter);
        securityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Intent i = new Intent();
                switch (position) {
                case 0:
                    i.setClass(getActivity(), NewsActivity.class);
                    startActivity(i);
                    break;
                case 1:
                    i.setClass(getActivity(), SetingAcountActivity.class);
                    startActivity(i);
                    break;
                case 2:
                    i.setClass(getActivity(), MoreActivity.class);
                    startActivity(i);
                    break;


                default:
                    break;
                }
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }

        });
    }

    // Both money buttons use this fragment's onClick. fuionBalanceText must be set here before
    // refreshAccountInfo writes to it.
    public void initFuionButtons(View view) {
        addFuionButton = (Button) view.findViewById(R.id.btn_add_fuion);
        addFuionButton.setOnClickListener(this);
        drawFuionButton = (Button) view.findViewById(R.id.btn_draw_fuion);
        drawFuionButton.setOnClickListener(this);
        fuionBalanceText = (TextView) view
                .findViewById(R.id.tv_packMoney_fuion);
    }

    // The positive button opens the email screen with mark 0, the same screen a missing email
    // opens. Both buttons dismiss the dialog.
    public void showEmailVerifyDialog(){
        confirmDialog = new ConfirmDialog(getActivity(),"提示","需要您查收邮件并点击确认链接进行验证","重设邮箱","知道了",R.style.catsky_alert_dialog,new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(View view) {
                switch (view.getId()) {
                    case R.id.alterpositiveButton:
                        Intent i = new Intent();
                        i.setClass(getActivity(), EmailActivity.class);
                        i.putExtra("mark", 0);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        confirmDialog.dismiss();
                        break;
                    case R.id.alternegativeButton:
                        confirmDialog.dismiss();
                        break;
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onDestroy() {
        // The dialog is static and may have been created from another instance. It is dismissed
        // here so it does not outlive this fragment's screen.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
