/*
 * Shows a bonus record screen with three tabs over one list fragment. initViews puts the fragment
 * into the content container and wires the back arrow and the three tab buttons to onClick.
 * onClick maps each button to a tab index for selectTab. selectTab highlights one label, shows
 * that tab's panel, stores the index and asks the same fragment instance to reload.
 */
package com.obsarex.licaiwu.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseFragmentActivity;
import com.obsarex.licaiwu.fragment.BonusRecordFragment;

public class BonusRecordActivity extends CommonBaseFragmentActivity implements View.OnClickListener {
	/**
	 * Index of the active tab, 0 to 2, matching button1 to button3; it starts at 0 and only
	 * selectTab changes it.
	 */
	public int selectedTab = 0;
	private TextView titleView;
	private ImageView backButton;

	private View unusedPanel;
	private View usedPanel;
	private View lapsedPanel;

	private TextView unusedTab;
	private TextView usedTab;
	private TextView lapsedTab;

	private BonusRecordFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_record);
		initViews();
	}

	@Override
	public void onBackPressed() {
		// The transition is set right after super finishes the activity, so it replaces the
		// default exit animation.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void initViews() {
		// The fragment is created before any tab listener is set, so selectTab can call
		// reloadBonuses on it without a null check.
		listFragment = new BonusRecordFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, listFragment).commit();

		backButton = (ImageView) this.findViewById(R.id.image_view);
		titleView = (TextView) this.findViewById(R.id.page_title);
		titleView.setText("红包记录");
		backButton.setOnClickListener(this);

		((View) findViewById(R.id.button1)).setOnClickListener(this);
		((View) findViewById(R.id.button2)).setOnClickListener(this);
		((View) findViewById(R.id.button3)).setOnClickListener(this);

		// 各个标签
		unusedTab = (TextView) findViewById(R.id.payments_payments_tv1);
		usedTab = (TextView) findViewById(R.id.payments_payments_tv2);
		lapsedTab = (TextView) findViewById(R.id.payments_payments_tv3);

		unusedTab.setText(getResources().getString(R.string.unused));
		usedTab.setText(getResources().getString(R.string.used));
		lapsedTab.setText(getResources().getString(R.string.lapsed));

		unusedPanel = findViewById(R.id.payments_payments_v1);
		usedPanel = findViewById(R.id.payments_payments_v2);
		lapsedPanel = findViewById(R.id.payments_payments_v3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			selectTab(0);
			break;
		case R.id.button2:
			selectTab(1);
			break;
		case R.id.button3:
			selectTab(2);
			break;
		case R.id.image_view:
			// The back arrow goes through onBackPressed so it plays the same exit animation as the
			// hardware back key.
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * Each branch sets all three labels and all three panels, so the previous tab's highlight
	 * never lingers; an index outside 0 to 2 changes nothing. For example selectTab(1) colors the
	 * middle label, shows usedPanel, sets selectedTab to 1 and then reloads.
	 */
	private void selectTab(int index) {
		switch (index) {
		case 0:
			unusedTab.setTextColor(getResources().getColor(R.color.lcw_color));
			usedTab.setTextColor(getResources().getColor(R.color.dimgrey));
			lapsedTab.setTextColor(getResources().getColor(R.color.dimgrey));

			unusedPanel.setVisibility(View.VISIBLE);
			usedPanel.setVisibility(View.INVISIBLE);
			lapsedPanel.setVisibility(View.INVISIBLE);
			// selectedTab is written before reloadBonuses is called, so the reload runs with the
			// new index already stored.
			selectedTab = 0;
			listFragment.reloadBonuses();
			break;
		case 1:
			unusedTab.setTextColor(getResources().getColor(R.color.dimgrey));
			usedTab.setTextColor(getResources().getColor(R.color.lcw_color));
			lapsedTab.setTextColor(getResources().getColor(R.color.dimgrey));

			unusedPanel.setVisibility(View.INVISIBLE);
			usedPanel.setVisibility(View.VISIBLE);
			lapsedPanel.setVisibility(View.INVISIBLE);
			selectedTab = 1;
			listFragment.reloadBonuses();
			break;
		case 2:
			unusedTab.setTextColor(getResources().getColor(R.color.dimgrey));
			usedTab.setTextColor(getResources().getColor(R.color.dimgrey));
			lapsedTab.setTextColor(getResources().getColor(R.color.lcw_color));

			unusedPanel.setVisibility(View.INVISIBLE);
			usedPanel.setVisibility(View.INVISIBLE);
			lapsedPanel.setVisibility(View.VISIBLE);
			selectedTab = 2;
			listFragment.reloadBonuses();
			break;
		default:
			break;
		}
	}

}
