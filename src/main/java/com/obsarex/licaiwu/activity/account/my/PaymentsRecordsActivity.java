/*
 * Hosts one PaymentsRecordsFragment under a header with three tabs. onCreate sets up the title bar
 * and the tabs, then selects tab 0, which attaches the fragment. Every later tab tap restyles the
 * tab row, stores a value in currentTab and asks the same fragment to reload. initTabs must run
 * before selectTab, because selectTab styles the views that initTabs looks up.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseFragmentActivity;
import com.obsarex.licaiwu.fragment.PaymentsRecordsFragment;

/**
 * 收支记录
 *
 */
public class PaymentsRecordsActivity extends CommonBaseFragmentActivity implements View.OnClickListener{
    private ImageView backView;
    private TextView titleView;
    private FragmentManager fragmentManager;
    /**
     * Created by the first selectTab call and reused for all three tabs.
     */
    private PaymentsRecordsFragment fragment;
    
    private View tabIndicator1;
    private View tabIndicator2;
    private View tabIndicator3;
    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    
    /**
     * Public, and set only by selectTab; index 1 stores 2 and index 2 stores 1, so for those two
     * tabs it differs from the index.
     */
    public int currentTab;
    private String pageTag;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payments_records);
		
		initTitle();
		initTabs();
		// This first selection creates and attaches the fragment.
		selectTab(0);
	}
	
	public void initTitle(){
		backView=(ImageView)this.findViewById(R.id.image_view);
		titleView=(TextView)this.findViewById(R.id.page_title);
		titleView.setText(getResources().getString(R.string.title_activity_payments_records));
		backView.setOnClickListener(this);
	}

	/**
	 * 退出时效果
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * 初始化tab
	 */
	public void initTabs(){
		fragmentManager=getSupportFragmentManager();
		this.findViewById(R.id.button1).setOnClickListener(this);
		this.findViewById(R.id.button2).setOnClickListener(this);
		this.findViewById(R.id.button3).setOnClickListener(this);
		
		tabText1 = (TextView)this.findViewById(R.id.payments_payments_tv1);
		tabText2 = (TextView)this.findViewById(R.id.payments_payments_tv2);
		tabText3 = (TextView)this.findViewById(R.id.payments_payments_tv3);   
		tabIndicator1=findViewById(R.id.payments_payments_v1);
		tabIndicator2=findViewById(R.id.payments_payments_v2);
		tabIndicator3=findViewById(R.id.payments_payments_v3);
	}
	
	/**
	 * 选择 tab
	 * 
	 * @param index
	 *            0，1，2
	 */
	private void selectTab(int index) {	
		// Each case colors the chosen label with lcw_color and the other labels dimgrey, and shows
		// only the chosen indicator; INVISIBLE keeps the space of the other indicators in the
		// layout.
		switch (index) {
		case 0:
			tabText1.setTextColor(getResources().getColor(R.color.lcw_color));
			tabText2.setTextColor(getResources().getColor(R.color.dimgrey));
			tabText3.setTextColor(getResources().getColor(R.color.dimgrey));
			tabIndicator1.setVisibility(View.VISIBLE);
			tabIndicator2.setVisibility(View.INVISIBLE);
			tabIndicator3.setVisibility(View.INVISIBLE);
			currentTab = 0;
			break;
		case 1:
			tabText1.setTextColor(getResources().getColor(R.color.dimgrey));
			tabText2.setTextColor(getResources().getColor(R.color.lcw_color));
			tabText3.setTextColor(getResources().getColor(R.color.dimgrey));
			tabIndicator1.setVisibility(View.INVISIBLE);
			tabIndicator2.setVisibility(View.VISIBLE);
			tabIndicator3.setVisibility(View.INVISIBLE);
			currentTab = 2;
			break;
		case 2:
			tabText1.setTextColor(getResources().getColor(R.color.dimgrey));
			tabText2.setTextColor(getResources().getColor(R.color.dimgrey));
			tabText3.setTextColor(getResources().getColor(R.color.lcw_color));
			tabIndicator1.setVisibility(View.INVISIBLE);
			tabIndicator2.setVisibility(View.INVISIBLE);
			tabIndicator3.setVisibility(View.VISIBLE);
			currentTab = 1;
			break;
		// An index outside 0 to 2 changes no styling and leaves currentTab as it is, but still
		// creates or refreshes the fragment.
		default:
			break;
		}
		if (fragment == null) {
			fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// replace removes any fragment already in realtabcontent, and commit schedules the
			// transaction instead of running it at once.
			transaction.replace(R.id.realtabcontent, fragment = new PaymentsRecordsFragment());
			transaction.commit();
		} else {
			// Later selections, the current tab's included, reload the attached fragment; the new
			// fragment loads its first tab in onCreateView.
			fragment.onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
	
		// The three buttons map to indices 0, 1 and 2, in that order.
		switch(v.getId()){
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
			   this.onBackPressed();
			   break;
		   default:
			   break;
		}	
	}
}
