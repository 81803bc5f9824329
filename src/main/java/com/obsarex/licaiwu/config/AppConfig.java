/*
 * Holds process-wide constants and mutable static state shared by the whole app. The constants are
 * server endpoints, status codes, a polling interval and a connect timeout. Most endpoints repeat
 * baseUrl's host and port in full rather than building on baseUrl, so moving the server means
 * editing each one. The mutable fields are plain statics, read and written directly from anywhere
 * without synchronization. AppApplication.initConfig fills the device fields and
 * AppApplication.onCreate fills prefs.
 */
package com.obsarex.licaiwu.config;

import android.content.SharedPreferences;

import org.apache.http.client.HttpClient;

/**
 * 应用程序常量池 
 *
 **/
public
class AppConfig {


    /**
     * Each endpoint is a complete absolute address used as is; none is derived from baseUrl at run
     * time.
     */
    public static final String participateUrl = "https://mobile2.finance.example:8448/borrow/getParticipate.mp";
	public static final String tenderAwardLogUrl = "https://mobile2.finance.example:8448/tenderAward/getTenderAwardLog.mp";
    public static final String microAccountDetailsUrl ="https://mobile2.finance.example:8448//microAccount/microAccountDetails.mp";
	public static final String repaymentUrl = "https://mobile2.finance.example:8448/account/repayment.mp";
	public static final String microRechargeUrl = "https://mobile2.finance.example:8448/microAccount/microRecharge.mp";
    public static final String rechargeUrl = "https://mobile2.finance.example:8448/accountFY/recharge.mp";
    public static final String fastRechargeUrl = "https://mobile2.finance.example:8448/accountFY/fastRecharge.mp";
    public static final String fastRechargeStatusUrl = "https://mobile2.finance.example:8448/accountFY/getFastRechargeStatus.mp";
	public static final String microCashUrl = "https://mobile2.finance.example:8448/microAccount/microCash.mp";
    public static final String cashUrl = "https://mobile2.finance.example:8448/accountFY/cash.mp";
    public static final String transactionRecordDetailUrl = "https://mobile2.finance.example:8448/transactionRecord/getTransactionRecordDetail.mp";
	public static final String transactionRecordUrl = "https://mobile2.finance.example:8448/transactionRecord/getTransactionRecord.mp";
	public static final String versionUrl = "https://mobile2.finance.example:8448/version/getVersion.mp";
	public static final String loginoutUrl = "https://mobile2.finance.example:8448/microUpdrInfoAndExit/loginout.mp";
	public static final String availableBalanceUrl ="https://mobile2.finance.example:8448/accountFY/userAvailableBalance.mp";
	public static final String microBondTenderUrl = "https://mobile2.finance.example:8448/microFuiouBorrowInvest/MicroBondTender.mp";
	/**
	 * Three distinct status codes. Because an unset int field is 0, a status that was never
	 * assigned compares equal to statusDefault.
	 */
	public static final int statusDefault = 0;
	public static final int statusRunning = 1;
	public static final int statusClosed = 2;

	/* wap 官网分享分享的活动页 */
	public static final String shareActivityUrl = "https://www.finance.example/activityh5_share.do";

	
	// 轮询时间间隔(毫秒)
	public static final int pollIntervalMillis = 1000;
	
	/**
     * 请求连接超时时间：30秒钟
     */
    public static final int connectTimeoutSeconds = 30;
	/**
	 * 绑卡列表
	 */
	public static final String appBandBankCardUrl = "https://mobile2.finance.example:8448/User/appBandBankCard.do";
	/**
	 * 交易密码
	 */
	public static final String sendPayUrl = "https://mobile2.finance.example:8448/User/sendPay.do";
	/**
	 * 发送验证码
	 */
	public static final String sendAppSmsUrl = "https://mobile2.finance.example:8448/PhoneCode/sendAppSms.mp";
	/**
     * 重置交易密码
     */
	public static final String forgetPaypasswordUrl = "https://mobile2.finance.example:8448/User/forgetUserPaypassword.do";
	
    /**
     * 获取借款列表
     */
    public static final String borrowListUrl = "https://mobile2.finance.example:8448/borrow/getList.mp";
    /**
     * 投资记录
     */
    public static final String investRecordUrl = "https://mobile2.finance.example:8448/getInvestRecord.mp";
    /**
     * Shares its last path segment with microAccountDetailsUrl but sits under a different path
     * prefix, so the two are not interchangeable.
     */
    public static final String adviseMicroAccountDetailsUrl ="https://mobile2.finance.example:8448/adviseMobile/microAccountDetails.mp";
    /**
     * 精选推荐
     */
    public final static String fineRecommendationUrl = "https://mobile2.finance.example:8448/borrow/fineRecommendation.mp";
    public final static String borrowInfoUrl = "https://mobile2.finance.example:8448/borrow/getBorrowInfo.mp";
    // 重设密码
    public static final String resetPasswordUrl = "https://mobile2.finance.example:8448/microResetPassword.mp";
    // 效验验证码
    public static final String checkPhoneCodeUrl = "https://mobile2.finance.example:8448/checkPhoneCode.mp";
    //获取红包
    public static final String bonusUrl = "https://mobile2.finance.example:8448/bonus/getBonus.mp";
	public static final String userAccountUrl = "https://mobile2.finance.example:8448/accountFY/getUserAccount.mp";
	public static final String allBankUrl = "https://mobile2.finance.example:8448/Bank/getAllBank.mp";
	public static final String userBankInfoUrl = "https://mobile2.finance.example:8448/PersonalSettingInfo/getUBInfo.mp";
	public static final String unbindCardUrl = "https://mobile2.finance.example:8448/microPersonalSetting/microUNBindCard.mp";
	public static final String isUnbindingCardUrl ="https://mobile2.finance.example:8448/microPersonalSetting/isUNBindingCard.mp";

	public final static String userReceiveMessagePageUrl = "https://mobile2.finance.example:8448/basics/userReceiveMessagePage.mp";
	public final static String messageByIdUrl = "https://mobile2.finance.example:8448/basics/getMessageById.mp";
	public static final String checkCardNumberUrl = "https://mobile2.finance.example:8448/checkCardNumber.mp";
	public static final String changePhoneNumberUrl = "https://mobile2.finance.example:8448/microUpdrInfoAndExit/changePhoneNumber.mp";
	public static final String updatePhoneNumberUrl = "https://mobile2.finance.example:8448/microUpdrInfoAndExit/updatePhoneNumber.mp";
	public static final String updatePasswordUrl = "https://mobile2.finance.example:8448/microUpdrInfoAndExit/microUpdatePassword.mp";

	
	
    //服务上线地址
        
    public static final String baseUrl = "https://mobile2.finance.example:8448/";

    
	/**
	 * A fixed literal, independent of versionName, which initConfig fills through CommonUtils on
	 * each start, so the two can differ.
	 */
	public static String appVersion = "1.0";	// App版本
    /**
     * versionName, deviceId, osVersion and phoneModel are assigned in AppApplication.initConfig on
     * every process start and are null before that.
     */
    public static String versionName;	// App版本名
    public static String deviceId; // 设备ID
    public static String osVersion; // 系统版本
    public static String phoneModel; // 手机型号
    /**
     * Not covered by the note above: initConfig does not assign it directly but calls
     * CommonUtils.updateNetworkType.
     */
    public static String networkType; // 网络类型

    /**
     * Both stay 0 until some code assigns them, so anything that divides by them has to allow for
     * that.
     */
    public static int screenWidth; // 手机宽度
    public static int screenDensityDpi; // 屏幕密度（dpi）

    


    /**
     * Null until AppApplication.onCreate opens it. The file is chosen by userTag at that moment,
     * so changing userTag later does not by itself switch files.
     */
    public static SharedPreferences prefs = null;
    /**
     * Shared tab selection, starting at index 1 rather than 0.
     */
    public static int currentTabIndex = 1;
	
	/**
	 * Stays 0 until assigned.
	 */
	public static long lastRequestThreadId = 0;

	/**
	 * Null in either field means no pending value of that kind.
	 */
	public static String pendingOrderId = null;	// 等待完成的下单标识
	public static String pendingSessionId = null;	// 等待完成的下单会话

    /**
     * Shared Apache HttpClient, null until some code assigns it; no client is created here.
     */
    public static HttpClient httpClient;
    
    /**
     * Read once, as part of the preferences file name built in AppApplication.onCreate, so only
     * its value at that moment affects which file opens.
     */
    public static String userTag;	// 快速切换用户标签
}
