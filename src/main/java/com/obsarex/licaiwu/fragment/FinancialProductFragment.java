/*
 * Shows a product list in a child ProductFragment and lets the user filter it by type, either with
 * four tab buttons or with a popup opened from the title bar. Both paths set the public
 * productType field to -1, 0, 1 or 2 and then call productListFragment.onRefresh, always in that
 * order. The tab path restyles the buttons through the four select methods. filterIndex holds the
 * last popup choice, so the popup opens with that item selected and onResume can restore the title
 * text.
 */
package com.obsarex.licaiwu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.view.HomePopupWindow;

@SuppressLint("InflateParams")
public class FinancialProductFragment extends Fragment implements View.OnClickListener {
    private Button areaButton;
    private Button fixedTermButton;
    private Button projectRightsButton;
    private Button allButton;

    /**
     * Starts at -1 in initViews, and every filter path assigns it before calling onRefresh. The
     * values in use are -1, 0, 1 and 2.
     */
    public int productType; //产品类型
    /**
     * Assigned in initViews when the child is added. Both click paths call onRefresh on it, so
     * they need initViews to have run first.
     */
    private ProductFragment productListFragment;

    private Activity activity;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private ImageView titleArrow;//标题栏的箭头

    /**
     * Popup index from 0 to 3. Only the popup's onItemSelected changes it; the tab buttons do not.
     */
    private int filterIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied. activity is
        // stored before initViews because the popup and arrow code use it.
        View v = inflater.inflate(R.layout.fragment_financialproduct, null);
        activity = getActivity();
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        // 新标题栏
        titleLayout = (RelativeLayout) v.findViewById(R.id.newTitle);
        titleLayout.setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.page_title);
        titleArrow = (ImageView) v.findViewById(R.id.page_iv);

        //产品类型按钮
        productType = -1;
        // 活动专区
        areaButton = (Button) v.findViewById(R.id.activity_arear_btn);
        areaButton.setOnClickListener(this);
        // 保理产品
        fixedTermButton = (Button) v.findViewById(R.id.gudingqixian_btn);
        fixedTermButton.setOnClickListener(this);
        // 车贷产品
        projectRightsButton = (Button) v.findViewById(R.id.xiangmuzhanquan_btn);
        projectRightsButton.setOnClickListener(this);
        // 所有产品
        allButton = (Button) v.findViewById(R.id.all_btn);
        allButton.setOnClickListener(this);

        // 默认显示全部产品列表
        filterIndex = 0;
        // Replaces whatever is in realtabcontent with a new ProductFragment and keeps a reference
        // to it. commit() schedules the change, so the child is attached later, not during this
        // call.
        getChildFragmentManager().beginTransaction().replace(R.id.realtabcontent, productListFragment = new ProductFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        // Each tab restyles the buttons, sets productType and refreshes the list. The area button
        // gives 0, the fixed-term button 1, and the project-rights button 2.
        switch (v.getId()) {
            case R.id.all_btn:
                selectAllTab();
                productType = -1;  //全部产品
                productListFragment.onRefresh(); // 刷新处理
                break;
            case R.id.activity_arear_btn:
                selectActivityTab();
                productType = 0;  //普惠金融
                productListFragment.onRefresh();
                break;
            case R.id.xiangmuzhanquan_btn:
                selectProjectRightsTab();
                productType = 2;  //车贷产品
                productListFragment.onRefresh();
                break;
            case R.id.gudingqixian_btn:
                selectFixedTermTab();
                productType = 1;  //保理产品
                productListFragment.onRefresh();
                break;
            case R.id.newTitle:
                // The arrow flips up while the popup is open. onItemSelected and onPopupDismissed
                // both flip it back down.
                titleArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.shangsanjiao));
                showFilterPopup(v, filterIndex);
                break;
        }
    }

    // 产品类型选择
    public void showFilterPopup(View v, int selectedIndex) {
        // Popup index and productType are not in the same order. Index 0 gives -1, 1 gives 0, 2
        // gives 2, and 3 gives 1. Only index 0 also restyles the tab buttons.
        final HomePopupWindow homePopWindow = new HomePopupWindow(activity, selectedIndex);
        homePopWindow.setListener(new HomePopupWindow.SelectListener() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        titleView.setText("全部");
                        selectAllTab();
                        productType = -1;  //全部产品
                        productListFragment.onRefresh(); // 刷新处理
                        break;
                    case 1:
                        titleView.setText("普惠金融");
                        productType = 0;  //普惠金融
                        productListFragment.onRefresh();
                        break;
                    case 2:
                        titleView.setText("车贷");
                        productType = 2;  //项目债权产品
                        productListFragment.onRefresh();
                        break;
                    case 3:
                        titleView.setText("保理");
                        productType = 1;  //保理产品
                        productListFragment.onRefresh();
                        break;
                }
                // Stored for any index, even one outside 0–3, which changes neither the title nor
                // productType.
                filterIndex = index;
                titleArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.xiasanjiao));
                homePopWindow.dismiss();
            }

            @Override
            public void onPopupDismissed() {
                titleArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.xiasanjiao));
            }
        });
        homePopWindow.show(v);
    }

    /**
     * Each of the four select methods gives its own button the bg_solid background and white text.
     * The other three get lcw_color text and either btn_pro_center or btn_send_code_btn
     * backgrounds.
     */
    public void selectAllTab() {
        allButton.setBackgroundResource(R.drawable.bg_solid); //纯色
        areaButton.setBackgroundResource(R.drawable.btn_pro_center);
        fixedTermButton.setBackgroundResource(R.drawable.btn_pro_center);
        projectRightsButton.setBackgroundResource(R.drawable.btn_send_code_btn);

        allButton.setTextColor(getResources().getColor(R.color.white));
        projectRightsButton.setTextColor(getResources().getColor(R.color.lcw_color));
        areaButton.setTextColor(getResources().getColor(R.color.lcw_color));
        fixedTermButton.setTextColor(getResources().getColor(R.color.lcw_color));

    }

    public void selectActivityTab() {
        allButton.setBackgroundResource(R.drawable.btn_send_code_btn);
        areaButton.setBackgroundResource(R.drawable.bg_solid);
        projectRightsButton.setBackgroundResource(R.drawable.btn_pro_center);
        fixedTermButton.setBackgroundResource(R.drawable.btn_send_code_btn);

        allButton.setTextColor(getResources().getColor(R.color.lcw_color));
        areaButton.setTextColor(getResources().getColor(R.color.white));
        projectRightsButton.setTextColor(getResources().getColor(R.color.lcw_color));
        fixedTermButton.setTextColor(getResources().getColor(R.color.lcw_color));
    }

    public void selectFixedTermTab() {
        allButton.setBackgroundResource(R.drawable.btn_pro_center);
        areaButton.setBackgroundResource(R.drawable.btn_send_code_btn);
        projectRightsButton.setBackgroundResource(R.drawable.btn_pro_center);
        fixedTermButton.setBackgroundResource(R.drawable.bg_solid);

        allButton.setTextColor(getResources().getColor(R.color.lcw_color));
        areaButton.setTextColor(getResources().getColor(R.color.lcw_color));
        projectRightsButton.setTextColor(getResources().getColor(R.color.lcw_color));
        fixedTermButton.setTextColor(getResources().getColor(R.color.white));
    }

    public void selectProjectRightsTab() {
        allButton.setBackgroundResource(R.drawable.btn_send_code_btn);
        areaButton.setBackgroundResource(R.drawable.btn_pro_center);
        projectRightsButton.setBackgroundResource(R.drawable.bg_solid);
        fixedTermButton.setBackgroundResource(R.drawable.btn_send_code_btn);

        allButton.setTextColor(getResources().getColor(R.color.lcw_color));
        areaButton.setTextColor(getResources().getColor(R.color.lcw_color));
        projectRightsButton.setTextColor(getResources().getColor(R.color.white));
        fixedTermButton.setTextColor(getResources().getColor(R.color.lcw_color));
    }

    @Override
    public void onResume() {
        // Rebuilds the title from filterIndex using the same labels the popup sets. An index
        // outside 0–3 leaves the current text in place.
        switch (filterIndex) {
            case 0:
                titleView.setText("全部");
                break;
            case 1:
                titleView.setText("普惠金融");
                break;
            case 2:
                titleView.setText("车贷");
                break;
            case 3:
                titleView.setText("保理");
                break;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
