/*
 * Shows a dialog of share targets and, on a tap, fills a ShareSDK parameter object and hands it to
 * the chosen platform. onCreate calls initViews, which loads the title and body strings,
 * initialises ShareSDK and wires every target and both dismiss controls to onClick, so it must run
 * before any click is handled. Results return on two paths: the Weibo and QQ targets use inline
 * listeners that post codes to the inner handler, while the WeChat, Moments and QZone targets use
 * this class's own listener methods, which post through UIHandler to handleMessage. Each path ends
 * in a toast.
 */
package com.obsarex.licaiwu.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renbevex.licaiwu.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

@SuppressLint("ShowToast")
public class ShareDialog extends Dialog implements Handler.Callback, View.OnClickListener,PlatformActionListener{
	/**
	 * Kept for resource lookups, ShareSDK calls and for showing toasts from result callbacks.
	 */
	private Context context;
	private RelativeLayout containerLayout;
	private LinearLayout wechatLayout;
	private LinearLayout wechatMomentsLayout;
	private LinearLayout qqLayout;
	private LinearLayout weiboLayout;
	private LinearLayout smsLayout;
	private TextView cancelText;
	/**
	 * Filled from string resources in initViews, so both stay null until the dialog has been
	 * created.
	 */
	private String shareContent;
	private String shareTitle;


	/**
	 * Turns the what code posted by the inline Weibo and QQ listeners into a toast: 1 success, 2
	 * too frequent, 3 cancelled; any other code shows nothing. The no-argument constructor binds
	 * it to the looper of the thread that constructs the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(context, "分享成功", 1000);
				break;
			case 2:
				ToastUtil.showToast(context, "分享过于频繁，请稍后再试", 1000);
				break;
			case 3:
				Toast.makeText(context, "分享取消", 10000).show();
				break;
			default:
				break;
			}
		}
	};

	public ShareDialog(Context context) {
		super(context, R.style.ActivityDialog);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		initViews();
	}

	public void initViews(){
		shareTitle=context.getResources().getString(R.string.share_title);
		shareContent=context.getResources().getString(R.string.share_content);

		// Initialising here, before any click, lets the getPlatform calls in onClick find their
		// platforms.
		ShareSDK.initSDK(context);
		containerLayout=(RelativeLayout)findViewById(R.id.dialog_share_r1);
		wechatLayout=(LinearLayout) findViewById(R.id.wechat_layout);
		wechatMomentsLayout=(LinearLayout) findViewById(R.id.wechatmoments_layout);
		qqLayout=(LinearLayout) findViewById(R.id.QQ_layout);
		weiboLayout=(LinearLayout) findViewById(R.id.xinlangweb_layout);
		smsLayout=(LinearLayout) findViewById(R.id.sms_layout);
		wechatLayout.setOnClickListener(this);
		wechatMomentsLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		smsLayout.setOnClickListener(this);
		// The outer container is clickable too, so a tap on it reaches onClick and dismisses the
		// dialog.
		containerLayout.setOnClickListener(this);
		cancelText=(TextView) findViewById(R.id.dialog_share_tv1);
		cancelText.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog; returning false reports the key event as not consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			super.dismiss();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Shared by the Weibo, QQ and QZone branches; the two WeChat branches build their own
		// parameter objects instead.
		Wechat.ShareParams sp = new Wechat.ShareParams();
		switch (v.getId()) {
		case R.id.wechat_layout:
			Wechat.ShareParams configsWechat = new Wechat.ShareParams();
			configsWechat.setTitle(shareTitle);
			configsWechat.setText(shareContent);
			configsWechat.setImagePath(context.getFilesDir().getAbsolutePath()+"/shared_logo.png");
			configsWechat.setUrl("https://www.share-site.example/activityh5_share.do");
			configsWechat.setShareType(4);
			Platform weixin = ShareSDK.getPlatform(context,Wechat.NAME);
			weixin.setPlatformActionListener(this);
			weixin.share(configsWechat);
			break;
		case R.id.wechatmoments_layout:
			Wechat.ShareParams configsWechatmoments = new Wechat.ShareParams();
			// Moments gets no separate title, so title and content are joined into the single text
			// field.
			configsWechatmoments.setText(shareTitle+shareContent);
			configsWechatmoments.setImagePath(context.getFilesDir().getAbsolutePath()+"/shared_logo.png");
			configsWechatmoments.setUrl("https://www.share-site.example/activityh5_share.do");
			configsWechatmoments.setShareType(1);
			Platform weixinM = ShareSDK.getPlatform(context,WechatMoments.NAME);
			weixinM.setPlatformActionListener(this);
			weixinM.share(configsWechatmoments);
			break;
		case R.id.xinlangweb_layout:
			sp.setText(shareTitle+shareContent);
			sp.setImagePath(context.getFilesDir().getAbsolutePath()+"/shared_logo.png");
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onCancel(Platform platform, int action) {
					handler.sendEmptyMessage(3);
				}
				@Override
				public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
					handler.sendEmptyMessage(1);
				}
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					// Only errors whose text contains this phrase produce a toast; every other
					// Weibo error is silent.
					if (t.toString().contains("repeat content")) {
						handler.sendEmptyMessage(2);
					}
				}
			});
			weibo.share(sp);
			break;
		case R.id.QQ_layout:
			sp.setTitle(shareTitle);
			// QQ receives the same link both as the title link and as the site link.
			sp.setTitleUrl("https://www.share-site.example/activityh5_share.do");
			sp.setText(shareContent);
			sp.setSite(shareTitle);
			sp.setSiteUrl("https://www.share-site.example/activityh5_share.do");
			sp.setImagePath(context.getFilesDir().getAbsolutePath()+"/shared_logo.png");
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onCancel(Platform platform, int action) {
					handler.sendEmptyMessage(3);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onError(Platform platform, int action, Throwable t) {
					UIHandler.sendEmptyMessage(2, ShareDialog.this);
				}
			});
			qq.share(sp);
			break;
		// Despite the layout id, this target shares to QZone and reports through this class's own
		// listener methods.
		case R.id.sms_layout:
			sp.setTitle(shareTitle);
			sp.setText(shareContent);
			sp.setSite(shareTitle);
			sp.setSiteUrl("https://www.share-site.example/activityh5_share.do");
			sp.setImagePath(context.getFilesDir().getAbsolutePath()+"/shared_logo.png");
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(sp);
			break;
		case R.id.dialog_share_r1:
			dismiss();
			break;
		case R.id.dialog_share_tv1:
			dismiss();
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Every result posted by these listener methods uses what 2; handleMessage tells the
		// outcome apart by arg1, here 3 for cancelled.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Unlike the other two callbacks, obj carries the throwable rather than the platform;
		// handleMessage reads neither.
		t.printStackTrace();
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Switches on arg1, not what: 1 success, 2 failure, 3 cancelled, as set by onComplete,
		// onError and onCancel. Any other value falls through with no toast, and false is always
		// returned.
		switch (msg.arg1) {
		case 1:
			Toast.makeText(context, "分享成功", 10000).show();
			break;
		case 2:
			Toast.makeText(context, "分享失败", 10000).show();
			break;
		case 3:
			Toast.makeText(context, "分享取消", 10000).show();
			break;
		}
		return false;
	}
}
