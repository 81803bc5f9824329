/*
 * Shows a paged list of investment records for one borrow id, taken from the "id" intent extra.
 * loadRecords sends the current pageNum and borrowId through HttpTask, and resultCallback parses
 * the reply, keeps the server's totalRecord count and appends the page's rows to records, which
 * the adapter displays. onRefresh clears the rows and restarts at page 1. onLoadMore advances
 * pageNum only while totalRecords exceeds the rows already asked for. The loadingMore flag, set by
 * onLoadMore and cleared by onRefresh, tells the callback which list indicator to stop and whether
 * to step pageNum back after a failed request.
 */
package com.obsarex.licaiwu.activity.product;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.TenderRecordAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.model.ProductTradeRecoded;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资记录详情页面
 *
 */
public class InvestRecordActivity extends CommonBaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {


    /**
     * Used for toasts and for building the query string, so it must be assigned before the first
     * loadRecords call.
     */
    private Activity activity;
    private ImageView backButton;
    private TextView titleText;
    private XListView recordList;
    private TenderRecordAdapter adapter;
    private LoadingDialog loadingDialog;
    private String borrowId;
    /**
     * True after a pull-up and false after a pull-down; the callback reads it to pick stopLoadMore
     * or stopRefresh and to roll pageNum back on failure.
     */
    boolean loadingMore = false;
    /**
     * Only onLoadMore's arithmetic uses this size; the request itself sends just pageNum.
     */
    int pageSize = 10;
    int pageNum = 1;
    /**
     * Overwritten from every reply whose data parses, before its status is checked.
     */
    int totalRecords = 0;
    /**
     * 投资记录集合
     */
    private ArrayList<ProductTradeRecoded> records = new ArrayList<ProductTradeRecoded>();

    /**
     * Holds only the most recent page; each successful reply replaces it with the parsed list.
     */
    private ArrayList<ProductTradeRecoded> fetchedRecords = new ArrayList<ProductTradeRecoded>();
    private int dataOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_record);
        initViews();
        // Set before loadRecords below, which passes it to RequestUtil.buildQueryString.
        activity = this;
        // A missing extra leaves borrowId null, and it is put into the request map as is.
        borrowId = getIntent().getStringExtra("id");
        loadRecords();
        // Replaces the adapter made in initViews; both wrap the same records list, so rows the
        // callback appends show in whichever adapter is attached.
        adapter =new TenderRecordAdapter(getApplicationContext(), records);
        recordList.setAdapter(adapter);
    }


    /**
     * 初始化视图
     */
    public void initViews() {

        backButton = (ImageView) findViewById(R.id.image_view);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.page_title);

        recordList = (XListView) findViewById(R.id.product_trade_list);
        // Both gestures are on; onRefresh and onLoadMore below receive them through the listener
        // set next.
        recordList.setPullRefreshEnable(true);
        recordList.setPullLoadEnable(true);
        recordList.setXListViewListener(this);


        titleText.setText("投资记录");

        adapter = new TenderRecordAdapter(this, records);
        recordList.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.image_view:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    private HttpTask.HttpCallback resultCallback = new HttpTask.HttpCallback() {

        @Override
        public void onResult(String result) {
            // The HTTP helper reports a failed request as the string "fail". In that case, as for a
            // status other than "1", the dialog and both indicators stop and records stay as they
            // are.
            if (!"fail".equals(result)) {
                loadingDialog.dismiss();
                // The envelope is parsed with fastjson, and its data field is a second JSON string
                // parsed again below.
                RespondJson reply = JSON.parseObject(result, RespondJson.class);

                String status = reply.getStatus();
                int newCount = 0;
                JSONObject json = null;
                try {
                    json = new JSONObject(reply.getData());

                    // If data fails to parse, json stays null and the status "1" branch throws
                    // inside its try, where the error is only logged.
                    totalRecords = json.getInt("totalRecord");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("1".equals(status)) {
                    try {
                        fetchedRecords.clear();
                        // The list just cleared is dropped; fetchedRecords now points to the
                        // freshly parsed page.
                        fetchedRecords = (ArrayList<ProductTradeRecoded>) JSON.parseArray(json.getString("list"), ProductTradeRecoded.class);
                        newCount = fetchedRecords.size();
                        if (newCount == 0) {
                            ToastUtils.show(activity, "暂还没有人加入，赶紧去投资吧", Toast.LENGTH_LONG);
                            recordList.stopLoadMore();
                            recordList.stopRefresh();
                            recordList.dismissFooterView();
                        } else if (!loadingMore) {//下拉
                            for (int i = 0; i < newCount; i++) {
                                records.add(fetchedRecords.get(i));
                            }
                            // With a page size of 10, a page of 9 rows or fewer hides the footer.
                            // For example, 23 records arrive as 10, 10 and 3, and only the third
                            // page hides it.
                            if (newCount < 9) {
                                recordList.dismissFooterView();
                            }
                            recordList.stopRefresh();
                        } else {//上拉更多
                            for (int i = 0; i < newCount; i++) {
                                records.add(fetchedRecords.get(i));
                            }
                            recordList.stopLoadMore();
                            if (newCount < 9) {
                                recordList.dismissFooterView();
                            }
                        }

                        // Runs for every status "1" reply, including an empty page, so the list
                        // always reflects records.
                        adapter.notifyDataSetChanged();


                        loadingDialog.dismiss();

                    } catch (Exception e) {
                        Log.d("TAG", "------------" + e.getMessage());
                    }

                } else {
                    // The page was not given: both indicators stop and a failed next page is asked
                    // for again by the next load-more.
                    recordList.stopRefresh();
                    recordList.stopLoadMore();
                    if (loadingMore) {
                        pageNum -= 1;
                    }
                }
            } else {
                loadingDialog.dismiss();
                recordList.stopRefresh();
                recordList.stopLoadMore();
                if (loadingMore) {
                    pageNum -= 1;
                }
            }
        }
    };

    /**
     * 加载投资记录
     */
    private void loadRecords() {
        // Each request opens its own loading dialog, which the callback dismisses.
        loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("pageNum", pageNum);
        param.put("borrowId", borrowId);
        // The map holds pageNum and borrowId; RequestUtil turns it into the query string appended
        // below.
        String params = RequestUtil.buildQueryString(activity, param);

        // The GET runs asynchronously and its result arrives in resultCallback.
        new HttpTask().getWithListener("https://mobile.finance.example:8448/getInvestRecord.mp?" + params, resultCallback);
    }


    /**
     * 刷新
     */
    public void refreshList() {
        // Rebuilds the adapter over the existing rows and closes the loading dialog 800 ms later;
        // with no rows it only hides the footer.
        if (records.size() > 0) {
            adapter = new TenderRecordAdapter(this, records);
            recordList.setAdapter(adapter);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 800L);
        } else {
            recordList.dismissFooterView();
        }

    }

    @Override
    public void onRefresh() {
        // The list is cleared, and the adapter told, only when page 1 is asked for again, so the
        // rows stay when offline.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        // The refresh time is shown as "yyyy-MM-dd HH:mm", for example 2-digit month, day, hour
        // and minute.
        recordList.setRefreshTime(formatter.format(curDate));
        if (CommonBaseActivity.isNetworkConnected(activity)) {
            records.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadingMore = false;
            loadRecords();
        } else {
            recordList.stopLoadMore();
            recordList.stopRefresh();
        }

    }

    @Override
    public void onLoadMore() {
        loadingMore = true;

        // More rows exist beyond the pages already asked for. For example, with total 25 and
        // pageNum 2, 25 > 20, so page 3 is requested.
        if (totalRecords > pageNum * pageSize) {
            pageNum += 1;
            loadRecords();
            // The footer is shown before the reply arrives; the callback hides it again on a short
            // page.
            recordList.showFooterView();

            // The footer is hidden when the page asked for is the last and a full one. For
            // example, total 30 with pageNum now 3 requests rows 21-30.
            if (totalRecords == pageNum * pageSize) {
                recordList.dismissFooterView();
            }
        } else if (totalRecords % pageSize > 0) {
            ToastUtils.show(activity, "没有更多了", Toast.LENGTH_LONG);
            recordList.dismissFooterView();
            recordList.stopLoadMore();
        } else {
            ToastUtils.show(activity, "没有更多了", Toast.LENGTH_LONG);
            recordList.stopLoadMore();
        }
    }
}
