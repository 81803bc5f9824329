/*
 * Two-step gesture password setup. The first valid drawing is kept and shown on the lock
 * indicator. The second must equal it, and on a match the pattern is saved under the current
 * account name. The sspwdIs, sspwdFirst and sspwdTime flags and the DataCache status are updated
 * at the same time, then the screen closes. The reset text either leaves to MainActivity before
 * any pattern is drawn, or discards the first pattern and starts over. isFirstInput and
 * firstPattern carry the state between drawings.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.DataCache;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.view.GestureContentView;
import com.obsarex.licaiwu.view.GestureDrawline;
import com.obsarex.licaiwu.view.LockIndicator;

/**
 * 手势密码设置/修改界面
 */
public class GestureEditActivity extends CommonBaseActivity implements View.OnClickListener {

	private String							tempPattern		= null;
	/**
	 * This stays true until a valid drawing is made, and goes back to true only when the reset
	 * text is tapped after a drawing.
	 */
	private boolean							isFirstInput	= true;
	private String							firstPattern	= null;
	private String							confirmPattern	= null;
	private String							extraText;
	private int								extraFlag;
	public static final String				EXTRA_INTENT_CODE		= "PARAM_INTENT_CODE";
	public static final String				EXTRA_IS_FIRST_ADVICE	= "PARAM_IS_FIRST_ADVICE";
	public static final String				EXTRA_PHONE_NUMBER		= "PARAM_PHONE_NUMBER";

	private TextView						titleText;										// 页面标题
	private LockIndicator					lockIndicator;									// 手势锁定指示器
	private TextView						tipText;										// 顶部提示文字：设置或修改手势图案
	private FrameLayout						gestureContainer;								// 手势密码容器
	private GestureContentView				gestureView;									// 手势密码绘制块
	private TextView						resetText;										// 底部文字：重新绘制

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);

		initViews();
		bindListeners();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The gesture view is recycled when the screen is destroyed.
		gestureView.recycle();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.text_title);
		resetText = (TextView) findViewById(R.id.text_reset);
		resetText.setClickable(true);
		lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		tipText = (TextView) findViewById(R.id.text_tip);
		gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

		// 初始化一个手势面板
		gestureView = new GestureContentView(1, this, false, "", new GestureDrawline.GestureCallback() {

			@Override
			public void onFinish(String inputCode) {
				// Drawings that fail isValidPattern change neither firstPattern nor isFirstInput,
				// so the user stays on the same step.
				if (!isValidPattern(inputCode)) {
					tipText.setText(Html.fromHtml("<font color='#c70c1e'>" + "最少链接4个点, 请重新绘制" + "</font>"));
					gestureView.flashPathAfterDelay(0);
				} else {
					if (isFirstInput) {
						// The first valid drawing becomes the reference that the confirmation
						// drawing must match.
						firstPattern = inputCode;
						showPattern(inputCode);
						gestureView.flashPathAfterDelay(0);
						resetText.setClickable(true);
						resetText.setText(getString(R.string.toast_sspwd_reset));
						tipText.setText(getString(R.string.setup_gesture_pattern_again));
					} else {
						if (inputCode.equals(firstPattern)) {
							userAccount = AppConfig.prefs.getString("userAccount", "");
							// 保存手势密码
							SharedPreferencesUtils.saveValue(getApplicationContext(), userAccount, "String", inputCode);
							SharedPreferencesUtils.saveBoolean(getApplicationContext(), "sspwdIs", true);
							SharedPreferencesUtils.saveBoolean(getApplicationContext(), "sspwdFirst", false);
							SharedPreferencesUtils.saveValue(getApplicationContext(),"sspwdTime","String","");
							
							DataCache.get(getApplicationContext()).put("gestrue_status", "1");
							Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
							gestureView.flashPathAfterDelay(0);
							onBackPressed();
						} else {
							tipText.setText(Html.fromHtml("<font color='#c70c1e'>" + "与上一次绘制不一致，请重新绘制" + "</font>"));
							// 左右移动动画
							Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
							tipText.startAnimation(shakeAnimation);

							// On a mismatch firstPattern is kept and the drawing clears after 1300
							// ms, so the user can retry only the confirmation.
							gestureView.flashPathAfterDelay(1300);
						}
					}
					// This is set after every valid drawing, mismatches included, so later
					// drawings stay in confirm mode until a reset.
					isFirstInput = false;
				}
			}

			@Override
			public void onMatch() {
			}

			@Override
			public void onMismatch() {
			}
		});
		// 设置手势解锁显示到哪个布局里面
		gestureView.setParentView(gestureContainer);

		// The indicator starts empty.
		showPattern("");
	}

	private void bindListeners() {
		resetText.setOnClickListener(this);
	}

	private void showPattern(String pattern) {
		lockIndicator.setPath(pattern);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_reset:
				// Before any valid drawing, reset leaves to MainActivity and finishes this screen.
				// After one, it clears firstPattern and the indicator, restores the first-step
				// texts and sets isFirstInput to true.
				if (isFirstInput) {
					startActivity(new Intent(this, MainActivity.class));
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				} else {
					firstPattern = null;
					gestureView.flashPathAfterDelay(0);
					showPattern(null);
					resetText.setClickable(true);
					resetText.setText(getString(R.string.set_gesture_pattern_reason));
					tipText.setText(getString(R.string.set_gesture_pattern));
					isFirstInput = true;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * TextUtils.isEmpty covers both null and "". The check is on string length, so "abc" fails and
	 * "abcd" passes.
	 */
	private boolean isValidPattern(String pattern) {
		return (!TextUtils.isEmpty(pattern) && pattern.length() >= 4);
	}
}
