/*
 * Shows a paged list of invitation reward records fetched over HTTP with the stored login token,
 * with pull to refresh, loading of further pages, and a share dialog. onCreate sets up the title
 * bar, builds the adapter over the records list and then requests page 1. Every request, from
 * refresh or load-more alike, goes through loadRecords and ends in requestCallback. The pull
 * handlers and the callback share pageNum and totalPage: the handlers move pageNum before a
 * request, and stopLoading moves it back when the page does not arrive.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.InvitationRecordsAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.InvitationRecordsBean;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.ShareDialog;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 邀请奖励记录
 *
 */
public class InvitationRecordsActivity extends CommonBaseActivity implements View.OnClickListener ,XListView.IXListViewListener {
    private XListView listView;
    private InvitationRecordsAdapter adapter;
    private List<InvitationRecordsBean> records;
    private ImageView backView;
    private TextView titleView;
    private TextView shareView;
    private LoadingDialog loadingDialog;
    /**
     * 1-based page number sent with the next request; onRefresh resets it to 1, onLoadMore
     * advances it and stopLoading steps it back.
     */
    private int pageNum=1;
    /**
     * Page count from the last successful reply; it stays 0 until one arrives, so a load-more
     * before then only shows the end-of-data toast.
     */
    private int totalPage;
    private Context context;
    private ShareDialog shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_records);
		context=this;
		initViews();
		// The list and adapter must exist before loadRecords, because the callback clears and
		// fills records and calls listView.
		initList();
		loadRecords();
	}

	/**
	 * 退出时效果
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	public void  initViews(){
		backView=(ImageView)this.findViewById(R.id.image_view);
		titleView=(TextView)this.findViewById(R.id.page_title);
		titleView.setText(getResources().getString(R.string.visit_records));
		backView.setOnClickListener(this);
		
        shareView = (TextView) this.findViewById(R.id.right_tv);
        shareView.setVisibility(View.VISIBLE);
        shareView.setText("分享");
        shareView.setOnClickListener(this);
	}
	
	/**
	 * 加载列表
	 */
	public void initList(){
		records=new ArrayList<InvitationRecordsBean>();
		adapter=new InvitationRecordsAdapter(this,records);
		listView=(XListView)this.findViewById(R.id.invitation_records_listview);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
	
		switch(v.getId()){
		   case R.id.image_view:
			   this.onBackPressed();
			   break;
		    case R.id.right_tv:
	            shareDialog = new ShareDialog(this); 
	            shareDialog.show(); 
	            break;
		   default:
			   break;
		}	
	}
	public void loadRecords(){
		new LoadingDialog(this);
		// The dialog is dismissed at the end of requestCallback on every path.
		loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
		token = AppConfig.prefs.getString("token", null);
		// Token and page number go in the query string of a GET request, and the reply is handled
		// by requestCallback.
		new HttpTask().getWithListener("https://api.example:8448/tenderAward/getTenderAwardLog.mp?token="+token+"&pageNum="+pageNum, requestCallback);	
	}
	

	private HttpTask.HttpCallback requestCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// A first-page reply replaces the list, so records are cleared before the result is
			// checked; a failed refresh therefore leaves the list empty.
			if(pageNum==1){
				records.clear();
				adapter.notifyDataSetChanged();
			}
			// A result of "fail" is handled as a failed request: an error toast, then stopLoading.
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// Status "0" and any unlisted status show the server message and roll back the
				// page; "1" carries the data; "-1" sends the user to the login screen.
				if ("0".equals(status)) {
					Toast.makeText(context, reply.getMsg(), 30).show();
					stopLoading();
				} else if ("1".equals(status)) {
					String data=reply.getData();
					JSONObject json = JSON.parseObject(data, JSONObject.class);
					// data is a JSON object holding totalPage and a list array with this page's
					// records.
					totalPage=Integer.valueOf(json.get("totalPage").toString());
					List<InvitationRecordsBean> pageRecords=JSON.parseArray(json.getString("list"),InvitationRecordsBean.class);
					for(int i=0;i<pageRecords.size();i++)
					{
						records.add(pageRecords.get(i));
					}
					// An empty page still counts as a success: a toast says there is no data, but
					// the indicators stop as usual.
					if(pageRecords.size()==0){
						ToastUtil.showToastRes(context, R.string.error_no_data_invitation, 1000);
					}
					adapter.notifyDataSetChanged();
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
    			    Date curDate =  new Date(System.currentTimeMillis());
    			    // The pull header shows when the list was last filled, as yyyy-MM-dd HH:mm in
    			    // local time.
    			    listView.setRefreshTime(formatter.format(curDate));
					listView.dismissFooterView();
					listView.stopLoadMore();
					listView.stopRefresh();
				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else {
					loadingDialog.dismiss();
					Toast.makeText(context, reply.getMsg(), 30).show();
					stopLoading();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
				stopLoading();
			}
			loadingDialog.dismiss();
		}
	};

	/**
	 * 这一页没有取到：收起下拉刷新和加载更多，加载更多的页码退回，下次仍取这一页
	 */
	private void stopLoading() {
		// Page 1 is never stepped below; for example, a failed load of page 3 leaves pageNum at 2,
		// so the next load-more asks for page 3 again.
		if (pageNum > 1) {
			pageNum--;
		}
		listView.dismissFooterView();
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
		pageNum=1;
		loadRecords();
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		// pageNum is advanced before the check: with totalPage 3 and pageNum 3, it becomes 4, the
		// end-of-data toast shows and no request is sent.
		if(totalPage<pageNum){
			ToastUtil.showToastRes(context, R.string.error_data_over, 1000);
		}
		else{
			if (pageNum > 1) {
				listView.showFooterView();
			}
			loadRecords();
		}
	}
}
