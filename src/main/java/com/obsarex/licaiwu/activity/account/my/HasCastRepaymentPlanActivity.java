/*
 * Repayment-plan screen that shows a single row built entirely from intent extras rather than
 * loaded data. onCreate sets up the title and list, then fills one RepaymentPlanBean from the
 * title, end time, repayment amount and status extras. It also shows the tender and interest
 * amounts above the list.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.RepaymentPlanAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.model.RepaymentPlanBean;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class HasCastRepaymentPlanActivity extends CommonBaseActivity implements View.OnClickListener {
    private static String TAG = HasCastRepaymentPlanActivity.class.getSimpleName();
    private Context context;

    private ImageView backButton;// 返回按钮
    private TextView titleText;// 标题

    private TextView amountText;
    private TextView interestText;

    private XListView listView;// 列表控件
    private RepaymentPlanAdapter planAdapter;// 列表适配器
    private List<RepaymentPlanBean> plans;// 列表数据
    private String borrowId;
    private Intent intent;
    private String tenderAmount;
    private String interestAmount;
    private String borrowTitle;
    private String endTime;
    private String repaymentAmount;
    private String status;
    private LoadingDialog loadingDialog;
    private int pageNo = 1;
    private int pageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_plan);
        context = this;
        intent = getIntent();
        borrowId = intent.getStringExtra("borrowid");
        initTitle();
        // initList must run before the row is added, as it creates plans, planAdapter and the two
        // amount TextViews used below.
        initList();
        tenderAmount = intent.getStringExtra("TenderAmount");
        interestAmount = intent.getStringExtra("InterestAmount");
        borrowTitle = intent.getStringExtra("BorrowTitle");
        endTime = intent.getStringExtra("EndTime");
        repaymentAmount = intent.getStringExtra("RepaymentAmount");
        status = intent.getStringExtra("status");

        // End time becomes the plan's prepare datetime and the repayment amount its prepare
        // amount; missing extras are null and are passed on as they are.
        RepaymentPlanBean plan = new RepaymentPlanBean();
        plan.setBorrow_title(borrowTitle);
        plan.setPrepare_amount(repaymentAmount);
        plan.setPrepare_datetime(endTime);
        plan.setRepayment_status(status);
        plans.add(plan);
        // Needed because the adapter was attached to the list before this row was added.
        planAdapter.notifyDataSetChanged();

        amountText.setText(tenderAmount);
        interestText.setText(interestAmount);
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.image_view);
        // 标题
        titleText = (TextView) findViewById(R.id.page_title);
        titleText.setText(getResources().getString(R.string.huankuan_jihua));
        backButton.setOnClickListener(this);
    }

    /**
     * 描述：返回
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * 初始化列表
     */
    public void initList() {

        amountText = (TextView) findViewById(R.id.repayment_plan_tv1);
        interestText = (TextView) findViewById(R.id.repayment_plan_tv2);

        plans = new ArrayList<RepaymentPlanBean>(); // 初始化数据集
        planAdapter = new RepaymentPlanAdapter(this, plans); // 初始化适配器
        listView = (XListView) findViewById(R.id.repayment_plan_listview); // 获取列表控件
        listView.setAdapter(planAdapter); // 为列表绑定适配器
        // Paging is turned off and the footer hidden, since the list holds only the single row
        // from the extras.
        listView.setPullRefreshEnable(false);// 关闭XListView的下拉刷新和上拉加载功能
        listView.setPullLoadEnable(false);
        listView.dismissFooterView();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled.
        switch (v.getId()) {
            case R.id.image_view:
                onBackPressed();
                break;
        }
    }
}
