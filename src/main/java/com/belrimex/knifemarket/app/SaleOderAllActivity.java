/*
 * Lists the seller's orders of one status in pages loaded from GetSellOrderList. The status code
 * comes from the launching intent, picks the title, and is sent with the user's token, the page
 * number and a page size of 10. The first start, a pull-down refresh and a resume with
 * Constant.isrefush set each begin again at page 1 with a new list. The footer load asks for the
 * next page and appends it to the same list. Tapping a row opens MyALLSaleDetailsActivity with the
 * row's position as the request code, and a result code of 1 removes that row.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.SaleOrderAllAdapter;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyOrSaleOrderInfo;
import com.belrimex.knifemarket.net.Constant;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.ListViewForScrollView;
import com.belrimex.ui.RefreshLayout;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/** 全部订单（卖出）
 * 待付款（卖出）
 * 待发货（卖出）
 * 已发货（卖出）
 * 已完成（卖出）
 * 退货中（卖出）
 *  */
public class SaleOderAllActivity extends BaseActivity {
	
	ListViewForScrollView lv_saleorderall;
	/** 轻拉刷新*/
	RefreshLayout refreshlayout_saleorder;
	private SaleOrderAllAdapter saleOrderAllAdapter;
	/**
	 * Page last asked for. Failed loads set it back to the page before, so the next load asks for
	 * the same page again.
	 */
	private int pageIndex_sale = 1;// 当前页
	/**
	 * Ceiling of the total count over pageSize, recomputed on each non-empty page. For example, 23
	 * orders at 10 per page give (23 + 9) / 10 = 3.
	 */
	private int pageTotal_sale = 1;// 总页数
	private int pageSize = 10;// 每页数量
	String orderId;
	
	/** 卖家订单类型：0全部 1待付款 2待发货 3已发货 4已完成 5退货中
	 * 由 orderType 或 yifahuo 传入*/
	private String type = "0";
	private String type_yfh = "-1";
	/** 卖家订单集合 */
	ArrayList<MyBuyOrSaleOrderInfo> saleOrderList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saleorderall);
		saleOrderList = new ArrayList<MyBuyOrSaleOrderInfo>();
		getData();
		setView();
		setListener();
		new GetSaleOrderTask(type, pageIndex_sale, pageSize).execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Constant.isrefush is shared with other screens. It is cleared after every resume,
		// whether or not it caused a reload.
		if (Constant.isrefush) {
			saleOrderList = new ArrayList<MyBuyOrSaleOrderInfo>();
			pageIndex_sale = 1;
			// Dropping the adapter makes setAdapter build a new one around the new list. The list
			// shows no rows until then, as on a pull-down refresh.
			saleOrderAllAdapter = null;
			lv_saleorderall.setAdapter(saleOrderAllAdapter);
			new GetSaleOrderTask(type, pageIndex_sale, pageSize).execute();
		} 
		Constant.isrefush = false;
	}
	
	private void getData() {
		// The orderType extra wins, and yifahuo is read only when orderType is missing. The value
		// must be a numeric string, since setView parses it.
		type = getIntent().getStringExtra("orderType");
		if (type == null) {
			type = getIntent().getStringExtra("yifahuo");
		}
	}

	private void setView() {
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		// Codes outside 0 to 5 leave the title text unchanged.
		switch (Integer.parseInt(type)) {
		case 0:
			titlebar_name.setText("全部订单（卖出）");
			break;
		case 1:
			titlebar_name.setText("待付款（卖出）");
			break;
		case 2:
			titlebar_name.setText("待发货（卖出）");
			break;
		case 3:
			titlebar_name.setText("已发货（卖出）");
			break;
		case 4:
			titlebar_name.setText("已完成（卖出）");
			break;
		case 5:
			titlebar_name.setText("退货中（卖出）");
			break;

		default:
			break;
		}
		/** 该自定义下拉刷新SwipeRefreshLayout控件*/
		refreshlayout_saleorder = (RefreshLayout) findViewById(R.id.refreshlayout_saleorder);
		lv_saleorderall = (ListViewForScrollView) findViewById(R.id.lv_saleorderall);
		
	}

	private void setListener() {
		titlebar_back.setOnClickListener(backClickListener);
		lv_saleorderall.setOnItemClickListener(onItemClickListener);
		refreshlayout_saleorder.setOnRefreshListener(onRefreshListener);
		refreshlayout_saleorder.setOnLoadListener(onLoadListener);
		
		refreshlayout_saleorder.setEnabled(true);
		refreshlayout_saleorder.setFooterView(SaleOderAllActivity.this,
				lv_saleorderall, R.layout.listview_footer);
		refreshlayout_saleorder.setColorSchemeResources(R.color.red,
				R.color.black, R.color.red, R.color.orange);
		
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int postion,
				long id) {
			switch (parent.getId()) {
			case R.id.lv_saleorderall:
				Intent intent = new Intent(SaleOderAllActivity.this, MyALLSaleDetailsActivity.class);// 卖出订单详情
				// postion indexes saleOrderList, the list the adapter shows. The same position
				// becomes the request code that onActivityResult uses to remove the row.
				orderId = saleOrderList.get(postion).getOrder_id().trim();
				intent.putExtra("orderId", orderId);
				startActivityForResult(intent, postion);
				break;

			default:
				break;
			}
		}
	};
	/** 轻拉刷新*/
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			saleOrderList = new ArrayList<MyBuyOrSaleOrderInfo>();
			pageIndex_sale = 1;// 当前页
			pageTotal_sale = 1;// 总页数
			// As in onResume, the adapter is dropped so that setAdapter wraps the new list object.
			saleOrderAllAdapter = null;
			lv_saleorderall.setAdapter(saleOrderAllAdapter);
			new GetSaleOrderTask(type, pageIndex_sale, pageSize).execute();
			// The spinner is hidden as soon as the request starts, not when it ends.
			refreshlayout_saleorder.setRefreshing(false);
		}
	};
	/** 底部加载*/
	RefreshLayout.OnLoadListener onLoadListener = new RefreshLayout.OnLoadListener() {

		@Override
		public void onLoad() {
			// The page number advances before the login check, and goes back when no request is
			// sent.
			pageIndex_sale++;
			if (!checkLogin()) {
				pageIndex_sale--;
				refreshlayout_saleorder.setLoading(false);
				return;
			}
			new GetSaleOrderTask(type, pageIndex_sale, pageSize).execute();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is the row position given in onItemClick. Removing it shifts the later rows
		// up before the adapter is told to redraw.
		if (resultCode == 1) {
			saleOrderList.remove(requestCode);
			saleOrderAllAdapter.notifyDataSetChanged();
		}
	}
	
	private void setAdapter() {
		// The adapter is built around the current saleOrderList object, so appended rows need only
		// a notify. A new list object needs the adapter set to null first.
		if (saleOrderAllAdapter == null) {
			saleOrderAllAdapter = new SaleOrderAllAdapter(SaleOderAllActivity.this, saleOrderList, R.layout.item_mybuyormysale_state);
			lv_saleorderall.setAdapter(saleOrderAllAdapter);
		} else {
			saleOrderAllAdapter.notifyDataSetChanged();
		}
	}	
	
	class GetSaleOrderTask extends
			AsyncTask<Void, Void, DataResult<ArrayList<MyBuyOrSaleOrderInfo>>> {
		/**
		 * These fields shadow the activity's type and pageSize and keep the values the task was
		 * created with, so later page changes do not alter a request already under way.
		 */
		private String type;
		private int pageIndex;
		private int pageSize;
		

		public GetSaleOrderTask() {
			super();
		}

		public GetSaleOrderTask(String type, int pageIndex, int pageSize) {
			super();
			this.type = type;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected DataResult<ArrayList<MyBuyOrSaleOrderInfo>> doInBackground(
				Void... params) {
			// Reads the logged-in user's token from LocalData, so a user must be stored there
			// before the task runs.
			String Token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult<ArrayList<MyBuyOrSaleOrderInfo>>>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", Token);
			map.put("ordertype", type + "");
			// Type, page number and page size come from the task.
			map.put("pageindex", pageIndex + "");
			map.put("pagesize", pageSize + "");
			DataResult<ArrayList<MyBuyOrSaleOrderInfo>> result = NetUtils
					.getData("GetSellOrderList", classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(
				DataResult<ArrayList<MyBuyOrSaleOrderInfo>> result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
				refreshlayout_saleorder.setLoading(false);
				// A page that did not arrive is asked for again by the next load.
				pageIndex_sale = pageIndex - 1;
				return;
			}
			// Success needs code "200" and a non-null list. An empty list means there are no more
			// pages: it shows a last-page toast and stops the footer spinner without touching the
			// rows.
			if (result.getResCode().equals("200") && result.getData()!= null) {
				if (result.getData().size() == 0) {
					CustomToast.show("已到最后页！");
					refreshlayout_saleorder.setLoading(false);
					return;
				}
				pageTotal_sale = (result.getTotleCountInt() + pageSize - 1)
				/ pageSize;
				refreshlayout_saleorder.setRefreshing(false);
				refreshlayout_saleorder.setLoading(false);
				// Rows are appended in server order to the list the adapter holds. setAdapter then
				// creates the adapter on the first page or redraws it on later ones.
				for (int i = 0; i < result.getData().size(); i++) {
					saleOrderList.add(result.getData().get(i));
				}
				setAdapter();
			} else {
				CustomToast.show(SaleOderAllActivity.this,result.getMsg());
				refreshlayout_saleorder.setLoading(false);
				// Same roll-back as a network failure, so the next load repeats this page.
				pageIndex_sale = pageIndex - 1;
			}
		}
	}


}
