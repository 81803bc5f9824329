/*
 * Screen that lists invested records under three tabs (repaying, raising, finished) sharing a
 * single HasCastFragment. Tapping a tab restyles the tab texts and indicators, stores that tab's
 * status code in the public tabCode field and asks the fragment to refresh. The back button either
 * opens MainActivity or closes the screen, depending on the "type" extra.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseFragmentActivity;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.fragment.HasCastFragment;

public class HasCastActivity extends CommonBaseFragmentActivity implements View.OnClickListener {
    private TextView repayingTab;
    private TextView collectedTab;
    private TextView finishedTab;
    private View repayingIndicator;
    private View collectedIndicator;
    private View finishedIndicator;
    private FragmentManager fragmentManager;
    /**
     * Codes per tab: 5 repaying, 2 raising, 6 finished; the default of 5 matches the first tab.
     */
    public int tabCode = 5; // 默认为还款中的code值
    private ImageView backButton;
    private TextView titleText;
    private HasCastFragment recordsFragment;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_records);
        type = getIntent().getStringExtra("type");
        initTitle();
        initTabs();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.image_view);
        // 标题
        titleText = (TextView) findViewById(R.id.page_title);
        titleText.setText(getResources().getString(R.string.has_cast)); // 已投
        backButton.setOnClickListener(this);
    }

    /**
     * 初始化标签页
     */
    public void initTabs() {
        // In onClick, button1 to button3 map to selectTab positions 0 to 2.
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        repayingTab = (TextView) findViewById(R.id.payments_payments_tv1);
        collectedTab = (TextView) findViewById(R.id.payments_payments_tv2);
        finishedTab = (TextView) findViewById(R.id.payments_payments_tv3);
        repayingTab.setText(getResources().getString(R.string.huankuanzhong)); // 还款中
        collectedTab.setText(getResources().getString(R.string.mujizhong)); // 募集中
        finishedTab.setText(getResources().getString(R.string.yijieshu)); // 已结束
        repayingIndicator = findViewById(R.id.payments_payments_v1);
        collectedIndicator = findViewById(R.id.payments_payments_v2);
        finishedIndicator = findViewById(R.id.payments_payments_v3);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // One fragment instance serves every tab; selectTab refreshes it rather than replacing it.
        // initTabs never calls selectTab, so the first highlight comes from the layout.
        recordsFragment = new HasCastFragment();
        fragmentTransaction.replace(R.id.realtabcontent, recordsFragment);
        fragmentTransaction.commit();
    }

    /**
     * 选中标签页
     */
    private void selectTab(int position) {
        // Example: position 1 colors collectedTab, shows only collectedIndicator and sets tabCode
        // to 2. A position outside 0 to 2 changes nothing but still refreshes.
        switch (position) {
            case 0: // 还款中
                repayingTab.setTextColor(getResources().getColor(R.color.lcw_color));
                collectedTab.setTextColor(getResources().getColor(R.color.text_hind_corlor));
                finishedTab.setTextColor(getResources().getColor(R.color.text_hind_corlor));
                repayingIndicator.setVisibility(View.VISIBLE);
                collectedIndicator.setVisibility(View.INVISIBLE);
                finishedIndicator.setVisibility(View.INVISIBLE);
                tabCode = 5;
                break;
            case 1: // 募集中
                repayingTab.setTextColor(getResources().getColor(R.color.text_hind_corlor));
                collectedTab.setTextColor(getResources().getColor(R.color.lcw_color));
                finishedTab.setTextColor(getResources().getColor(R.color.text_hind_corlor));
                repayingIndicator.setVisibility(View.INVISIBLE);
                collectedIndicator.setVisibility(View.VISIBLE);
                finishedIndicator.setVisibility(View.INVISIBLE);
                tabCode = 2;
                break;
            case 2: // 已结束
                repayingTab.setTextColor(getResources().getColor(R.color.text_hind_corlor));
                collectedTab.setTextColor(getResources().getColor(R.color.text_hind_corlor));
                finishedTab.setTextColor(getResources().getColor(R.color.lcw_color));
                repayingIndicator.setVisibility(View.INVISIBLE);
                collectedIndicator.setVisibility(View.INVISIBLE);
                finishedIndicator.setVisibility(View.VISIBLE);
                tabCode = 6;
                break;
        }
        // tabCode is already updated when the fragment refreshes, so the refresh runs after the
        // new code is stored.
        recordsFragment.onRefresh();
    }

    @Override
    public void onClick(View v) {
        // The Intent is built on every click but used only by the back button branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.button1: // 还款中
                selectTab(0);
                break;
            case R.id.button2: // 募集中
                selectTab(1);
                break;
            case R.id.button3: // 已结束
                selectTab(2);
                break;
            case R.id.image_view:
                // When type is "1", MainActivity is started without finishing this screen; any
                // other value, including a missing extra, goes back normally.
                if ("1".equals(type)) {
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                } else {
                    onBackPressed();
                }
                break;
        }
    }
}
