/*
 * Shows a paged list of the user's buy orders filtered by the "orderType" intent extra. Each page
 * is fetched by GetBuyOrderTask, which sends the token, type, page index and page size to
 * "GetBuyOrderList" on a background thread, then appends the rows to buyOrderList and binds or
 * refreshes the adapter. Pull-to-refresh throws away the list and adapter and fetches page 1
 * again. Load-more moves pageIndex_buy forward and fetches the next page. Tapping a row opens its
 * details for a result, and a result code of 1 or 2 removes that row.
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
import com.belrimex.knifemarket.adapter.OrderAllAdapter;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyOrSaleOrderInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.ListViewForScrollView;
import com.belrimex.ui.RefreshLayout;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class BuyOrderAllActivity extends BaseActivity {
	RefreshLayout refreshlayout_buyorder;
	ListViewForScrollView lv_buyorderall;
	private OrderAllAdapter orderAllAdapter;
	ArrayList<MyBuyOrSaleOrderInfo> buyOrderList;
	String orderId;
	/**
	 * Next page to request, starting at 1; a failed request sets it back to the page before the
	 * one that failed.
	 */
	private int pageIndex_buy = 1;
	/**
	 * Page count worked out from the server's total in onPostExecute; refresh resets it to 1.
	 */
	private int pageTotal_buy = 1;
	private int pageSize = 10;
	private String orderType = "-1";//0为全部，1为待付款，2待发货，3代收货，4已完成，5为退货中

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyorderall);
		buyOrderList = new ArrayList<MyBuyOrSaleOrderInfo>();
		// Must run before setView, which parses orderType for the title, and before the first
		// task, which sends it.
		getData();
		setView();
		setListener();
		new GetBuyOrderTask(orderType, pageIndex_buy, pageSize).execute();
	}

	private void getData() {
		// The caller must pass a numeric string; if the extra is missing, orderType becomes null
		// and Integer.parseInt in setView throws.
		orderType = getIntent().getStringExtra("orderType");
	}

	private void setView() {
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		// Values 0 to 5 each set a title; any other number leaves the title text unchanged.
		switch (Integer.parseInt(orderType)) {
		case 0:
			titlebar_name.setText("全部订单（买入）");
			break;
		case 1:
			titlebar_name.setText("待付款（买入）");
			break;
		case 2:
			titlebar_name.setText("待发货（买入）");
			break;
		case 3:
			titlebar_name.setText("待收货（买入）");
			break;
		case 4:
			titlebar_name.setText("已完成（买入）");
			break;
		case 5:
			titlebar_name.setText("退货中（买入）");
			break;
		default:
			break;
		}

		lv_buyorderall = (ListViewForScrollView) findViewById(R.id.lv_buyorderall);
		refreshlayout_buyorder = (RefreshLayout) findViewById(R.id.refreshlayout_buyorder);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(backClickListener);
		lv_buyorderall.setOnItemClickListener(onItemClickListener);
		refreshlayout_buyorder.setOnRefreshListener(onRefreshListener);
		refreshlayout_buyorder.setOnLoadListener(onLoadListener);
		refreshlayout_buyorder.setEnabled(true);
		refreshlayout_buyorder.setFooterView(this, lv_buyorderall,
				R.layout.listview_footer);
		refreshlayout_buyorder.setColorSchemeResources(R.color.red,
				R.color.black, R.color.red, R.color.orange);
	}

	/**
	 * The first call creates the adapter over the current buyOrderList, and later calls only
	 * notify it. This is why onRefresh clears orderAllAdapter when it swaps in a new list:
	 * otherwise the adapter would keep showing the old one.
	 */
	private void setAdapter() {
		if (orderAllAdapter == null) {
			orderAllAdapter = new OrderAllAdapter(this, buyOrderList,
					R.layout.item_mybuyormysale_state);
			lv_buyorderall.setAdapter(orderAllAdapter);
		} else {
			orderAllAdapter.notifyDataSetChanged();
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int postion,
				long id) {
			switch (parent.getId()) {
			case R.id.lv_buyorderall:
				// The clicked position doubles as the request code, so onActivityResult knows
				// which row the detail screen was about.
				orderId = buyOrderList.get(postion).getOrder_id();
				if (checkLogin()) {
					Intent intent = new Intent(BuyOrderAllActivity.this, MyAllBuyDatailsActivity.class);
					intent.putExtra("orderId", orderId);
					startActivityForResult(intent, postion);
				}
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 or 2 removes the row at requestCode; any other code, such as
		// RESULT_CANCELED (0) after pressing back, leaves the list as it is.
		if(resultCode == 1 || resultCode == 2){
			buyOrderList.remove(requestCode);
			orderAllAdapter.notifyDataSetChanged();
		}
	}
	
	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The new list and the cleared adapter go together, so the next setAdapter builds a
			// fresh adapter over this list.
			buyOrderList = new ArrayList<MyBuyOrSaleOrderInfo>();
			pageIndex_buy = 1;
			pageTotal_buy = 1;
			orderAllAdapter = null;
			new GetBuyOrderTask(orderType, pageIndex_buy, pageSize)
					.execute();
			// The spinner is hidden at once instead of waiting for the task to finish.
			refreshlayout_buyorder.setRefreshing(false);
		}
	};
	RefreshLayout.OnLoadListener onLoadListener = new RefreshLayout.OnLoadListener() {

		@Override
		public void onLoad() {
			// The page is advanced first and moved back if the login check fails. For example,
			// page 2 becomes 3, then returns to 2 and no request is sent.
			pageIndex_buy = pageIndex_buy + 1;
			if (!checkLogin()) {
				pageIndex_buy--;
				refreshlayout_buyorder.setLoading(false);
				return;
			} else {
				// 获取买入单状态列表
				new GetBuyOrderTask(orderType, pageIndex_buy, pageSize).execute();
			}
		}
	};

	class GetBuyOrderTask extends
			AsyncTask<Void, Void, DataResult<ArrayList<MyBuyOrSaleOrderInfo>>> {
		/**
		 * Captured when the task is built, so each request keeps its own page even if
		 * pageIndex_buy changes before it finishes.
		 */
		private String type;
		private int pageIndex;
		private int pageSize;

		/**
		 * Leaves type null and both numbers at 0.
		 */
		public GetBuyOrderTask() {
		}

		public GetBuyOrderTask(String type, int pageIndex, int pageSize) {
			this.type = type;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected DataResult<ArrayList<MyBuyOrSaleOrderInfo>> doInBackground(
				Void... params) {
			String token = LocalData.getInstance().getUserInfo().getUser_token();
			// The anonymous TypeToken subclass keeps the full generic type, so NetUtils receives
			// DataResult<ArrayList<MyBuyOrSaleOrderInfo>> rather than a bare class.
			Type classtype = new TypeToken<DataResult<ArrayList<MyBuyOrSaleOrderInfo>>>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("ordertype", type + "");
			map.put("pageindex", pageIndex + "");
			map.put("pagesize", pageSize + "");
			DataResult<ArrayList<MyBuyOrSaleOrderInfo>> result = (DataResult<ArrayList<MyBuyOrSaleOrderInfo>>) NetUtils
					.getData("GetBuyOrderList", classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(
				DataResult<ArrayList<MyBuyOrSaleOrderInfo>> result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
				refreshlayout_buyorder.setLoading(false);
				// Sets the shared counter back to the page before this one so the next load asks
				// for the same page again. For example, if page 3 fails, pageIndex_buy becomes 2
				// and the next onLoad requests 3.
				pageIndex_buy = pageIndex - 1;
			} else if (result.getResCode().equals("200")
					&& result.getData() != null) {
				// An empty page is taken as the end of the list; pageIndex_buy is not moved back
				// on this branch.
				if (result.getData().size() == 0) {
					CustomToast.show("已到最后页！");
					refreshlayout_buyorder.setLoading(false);
				} else {
					// Ceiling division of the total count. For example, with 23 orders and a page
					// size of 10, (23 + 9) / 10 = 3 pages.
					pageTotal_buy = (result.getTotleCountInt() + pageSize - 1)
							/ pageSize;
					refreshlayout_buyorder.setRefreshing(false);
					refreshlayout_buyorder.setLoading(false);
					// Rows are appended, so pages build up in buyOrderList until a refresh
					// replaces it.
					for (int i = 0; i < result.getData().size(); i++) {
						buyOrderList.add(result.getData().get(i));
					}
					setAdapter();
				}
			} else {
				// Reached both for a non-"200" code and for "200" with null data; in each case the
				// server message is shown and the page is moved back.
				CustomToast.show(BuyOrderAllActivity.this, result.getMsg());
				refreshlayout_buyorder.setLoading(false);
				pageIndex_buy = pageIndex - 1;
			}
		}
	}

}
