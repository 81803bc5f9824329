/*
 * Lists the user's transactions page by page, grouped under month headers, in an expandable list
 * with pull-to-refresh and load-more. loadTradeList requests one page for the current
 * tradeTypeFilter and pageNum. callback either clears everything (when refreshing) or keeps the
 * records collected so far, then rebuilds every group from allItems and expands them all.
 * onRefresh, onLoadMore and the filter popup set pageNum and refreshing before loading, and
 * stopLoading rolls back a load-more page that failed. The back icon and the back key both store
 * "isTw" as true before leaving.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.TradeExpandableAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.model.TradeListDataBean;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.view.TradeTopPopup;
import com.obsarex.licaiwu.xlistview.XExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TradeListActivity extends CommonBaseActivity implements View.OnClickListener,
        XExpandableListView.IXListViewListener {

    private static String TAG = TradeListActivity.class.getSimpleName();

    private XExpandableListView listView;
    private TradeExpandableAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * groupTitles and groupItems are the list objects handed to the adapter, so they are cleared
     * and refilled in place, never replaced. groupItems.get(i) always holds the records for
     * groupTitles.get(i).
     */
    private List<String> groupTitles;
    private List<List<TradeListDataBean>> groupItems;
    /**
     * Collects every non-header record across loaded pages and is emptied only on a refresh.
     */
    private List<TradeListDataBean> allItems;

    private ImageView backView;
    private TextView titleView;

    private TextView screeningView;
    /**
     * true means the next tap opens the filter popup. onPopupDismissed resets both this flag and
     * the label.
     */
    private Boolean screeningOpen = true;

    /**
     * 0 requests all trade types; the popup switches it to one of the type codes below.
     */
    private int tradeTypeFilter = 0;
    private int pageNum = 1;
    /**
     * Taken from the last successful reply; it stays 0 until the first reply arrives.
     */
    private int totalPages;
    private Context context;

    /* 是否刷新，否则加载更多 */
    private boolean refreshing;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_list);

        context = this;

        groupTitles = new ArrayList<String>();
        groupItems = new ArrayList<List<TradeListDataBean>>();
        allItems = new ArrayList<TradeListDataBean>();

        initTitle();
        initListView();
        refreshing = true;
        loadTradeList();
    }

    public void showScreeningMenu(View v, int selectedType) {
        // The popup receives the current filter value as selectedType.
        TradeTopPopup popMenuView = new TradeTopPopup(this, selectedType);
        popMenuView.setListener(new TradeTopPopup.TradeTopListener() {
            @Override
            public void onItemSelected(int index) {
                // map the menu entry to the trade type used by the query
                switch (index) {
                    // Example: entry 4 sets tradeTypeFilter to 1001. An index outside 1 to 7 keeps
                    // the previous filter but still reloads from page 1.
                    case 1:
                        tradeTypeFilter = 0;
                        break;
                    case 2:
                        tradeTypeFilter = 2;
                        break;
                    case 3:
                        tradeTypeFilter = 1;
                        break;
                    case 4:
                        tradeTypeFilter = 1001;
                        break;
                    case 5:
                        tradeTypeFilter = 2002;
                        break;
                    case 6:
                        tradeTypeFilter = 2001;
                        break;
                    case 7:
                        tradeTypeFilter = 1002;
                        break;
                }

                // A new filter always restarts at page 1 and replaces the list contents when the
                // reply arrives.
                pageNum = 1;
                refreshing = true;
                loadTradeList();
            }

            @Override
            public void onPopupDismissed() {
                screeningOpen = true;
                screeningView.setText(getResources().getString(R.string.screening));
            }
        });
        popMenuView.show(v);
    }

    // 初始化顶部
    public void initTitle() {
        backView = (ImageView) findViewById(R.id.image_view);
        titleView = (TextView) findViewById(R.id.page_title);
        screeningView = (TextView) findViewById(R.id.right_tv);
        titleView.setText(getResources().getString(R.string.title_activity_invest_record));
        screeningView.setVisibility(View.VISIBLE);
        screeningView.setText(getResources().getString(R.string.screening));
        screeningView.setOnClickListener(this);

        backView.setOnClickListener(this);
    }

    // 初始化listview
    public void initListView() {
        listView = (XExpandableListView) findViewById(R.id.trade_list);
        listView.setGroupIndicator(null);
        adapter = new TradeExpandableAdapter(getApplicationContext(), groupTitles, groupItems);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                // Both branches show the popup; only the flag and the label differ, and
                // onPopupDismissed puts them back in the closed state.
                if (screeningOpen) {
                    screeningOpen = false;
                    showScreeningMenu(v, tradeTypeFilter);
                    screeningView.setText(getResources().getString(R.string.packup));
                } else {
                    screeningOpen = true;
                    showScreeningMenu(v, tradeTypeFilter);
                    screeningView.setText(getResources().getString(R.string.screening));
                }

                break;
            case R.id.image_view:
                // Matches the write in dispatchKeyEvent, so both ways of leaving record the same
                // value.
                SharedPreferencesUtils.saveBoolean(context, "isTw", true);
                onBackPressed();
                break;
            default:
                break;
        }// end switch
    }// end onClick

    public void loadTradeList() {
        token = AppConfig.prefs.getString("token", null);
        // A new dialog is shown on every load, including pull-to-refresh and load-more, and
        // callback dismisses it.
        loadingDialog = LoadingDialog.show(this, getResources().getString(R.string.toast_load), true, null);
        HttpTask task = new HttpTask();
        // The query uses tradeTypeFilter and pageNum as they stand when the request starts.
        task.getWithListener("https://mobile2.finance.example:8448/transactionRecord/getTransactionRecord.mp?token=" + token
                        + "&tradeType=" + tradeTypeFilter + "&pageNum=" + pageNum,
                callback);
    }

    /* 数据返回回调 */
    private HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {

        @Override
        public void onResult(String result) {
            if (!"fail".equals(result)) {
                RespondJson reply = JSON.parseObject(result, RespondJson.class);
                String status = reply.getStatus();
                if ("0".equals(status)) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), reply.getMsg(), 30).show();
                    stopLoading();
                } else if ("1".equals(status)) {
                    // 只有拿到新的一页才清掉旧数据，出错时列表保持原样
                    if (refreshing) {
                        groupTitles.clear();
                        groupItems.clear();
                        allItems.clear();
                    } else {
                        // On load-more only the group lists are dropped, because they are rebuilt
                        // below from allItems, which keeps the earlier pages.
                        groupItems.clear();
                    }

                    JSONObject json = JSON.parseObject(reply.getData(), JSONObject.class);
                    // data must contain both totalPage and list.
                    totalPages = Integer.valueOf(json.get("totalPage").toString());
                    // The list's JSON text is serialized as a string and parsed back to the same
                    // text before being bound to TradeListDataBean records.
                    String listJson = JSONObject.toJSONString(json.get("list").toString(),
                            SerializerFeature.WriteNullNumberAsZero);
                    List<TradeListDataBean> records = JSONArray.parseArray(JSONObject.parse(listJson).toString(), TradeListDataBean.class);
                    // An empty page still runs the rebuild below, so an empty refresh leaves the
                    // list empty.
                    if (records.size() == 0) {
                        ToastUtil.showToastRes(context, R.string.error_no_data, 1000);
                    }
                    List<String> monthTitles = new ArrayList<String>();

                    // entries without a trade number are month headers
                    for (int i = 0; i < records.size(); i++) {
                        // A header's tradeTime becomes its group title.
                        if (records.get(i).getTradeNo() == null)
                            monthTitles.add(records.get(i).getTradeTime());
                        else
                            allItems.add(records.get(i));
                    }

                    // Each title is added only once, in the order first seen, so a month whose
                    // header appears again on the next page stays one group.
                    for (String title : monthTitles) {
                        if (!groupTitles.contains(title)) {
                            groupTitles.add(title);
                        }
                    }

                    // Groups are rebuilt from scratch by matching each record's addyearmonth to a
                    // title. Example: titles A and B with records whose addyearmonth is A, B, A
                    // give group A two records and group B one. A record whose addyearmonth
                    // matches no title appears in no group.
                    for (int i = 0; i < groupTitles.size(); i++) {
                        List<TradeListDataBean> monthItems = new ArrayList<TradeListDataBean>();
                        for (int j = 0; j < allItems.size(); j++) {
                            if (groupTitles.get(i).equals(allItems.get(j).getAddyearmonth())) {
                                monthItems.add(allItems.get(j));
                            }
                        }
                        groupItems.add(monthItems);
                    }
                    adapter.notifyDataSetChanged();

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());
                    // Shows the time of this successful load in the pull header.
                    listView.setRefreshTime(formatter.format(curDate));
                    listView.stopLoadMore();
                    listView.stopRefresh();

                    // Every group is expanded after each load, so newly added months open too.
                    for (int i = 0; i < groupTitles.size(); i++) {
                        listView.expandGroup(i);
                    }

                    if (loadingDialog != null)
                        loadingDialog.dismiss();

                } else if ("-1".equals(status)) {
                    CommonUtils.logoutToLoginHome(context);
                } else {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    stopLoading();
                }
            } else {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
                stopLoading();
            }
        }
    };

    /**
     * 这一页没有取到：收起下拉刷新和加载更多，加载更多的页码退回，下次仍取这一页
     */
    private void stopLoading() {
        // Example: a load-more of page 3 fails, pageNum drops to 2, and the next load-more asks
        // for page 3 again. On a refresh pageNum is already 1 and stays 1.
        if (pageNum > 1) {
            pageNum--;
        }
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1; the collected records are cleared only when a
        // successful reply arrives.
        pageNum = 1;
        refreshing = true;
        loadTradeList();
    }

    @Override
    public void onLoadMore() {
        // pageNum rises before the check. With totalPages 3 and pageNum 3 it becomes 4, which
        // exceeds 3, so only the no-more-data toast shows and no request is sent. pageNum is not
        // rolled back in that branch.
        pageNum++;
        refreshing = false;
        if (totalPages < pageNum) {
            ToastUtil.showToastRes(context, R.string.error_data_over, 1000);
        } else {
            loadTradeList();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key writes "isTw". The event is then passed on, so normal
        // back handling still runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                SharedPreferencesUtils.saveBoolean(context, "isTw", true);
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
