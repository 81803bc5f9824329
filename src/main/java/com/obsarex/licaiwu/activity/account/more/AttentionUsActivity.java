/*
 * Shows a static follow-us layout with a titled header whose back arrow is made visible. Tapping
 * the arrow runs the same path as the system back key, which finishes the screen and plays the
 * slide-out animation.
 */
package com.obsarex.licaiwu.activity.account.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;

/**
 * Static follow-us screen. The back arrow is its only interactive element.
 */
public class AttentionUsActivity extends CommonBaseActivity implements
		View.OnClickListener {

	private ImageView backView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches this content view.
		setContentView(R.layout.activity_attentions_us);

		initView();
	}

	public void initView() {
		backView = (ImageView) findViewById(R.id.image_view);
		backView.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText("关注我们");
		backView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the animation applies to the finish that call triggers.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; clicks from any other view fall through and do nothing.
		switch (v.getId()) {
		case R.id.image_view:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
