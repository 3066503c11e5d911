/*
 * Shows a paged list of buy requests fetched on background tasks and filled in one of two ways:
 * CatchList pages by the selected brand through GetGbuyListByBrands, and goToGetInfo pages by the
 * typed keyword through GetGbuyList. Both tasks read and write shared fragment state: pageIndex_b,
 * searchKey, searchFilter and askToBuyAdapter. Setting askToBuyAdapter to null before a page-1
 * request makes the result replace the shown list; otherwise a result is appended and the adapter
 * is notified. Pull-to-refresh, the all and brand buttons and returns from other screens restart
 * paging, and pulling up fetches the next page of whichever list searchKey marks as shown.
 */
package com.belrimex.knifemarket.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.AskToBuyAdapter;
import com.belrimex.knifemarket.app.IssueBuyActivity;
import com.belrimex.knifemarket.app.MainActivity;
import com.belrimex.knifemarket.app.NeedDetailsActivity;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.app.SelectBrandActivity;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.SearchFilter;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.RefreshLayout;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 
 * 求购列表页
 */
@SuppressLint("ValidFragment")
public class AskToBuyFragment extends BaseFragment {

	private Button btn_cancel;// 取消
	private Button btn_all;// 全部
	private Button btn_trademark;// 按商标
	private LinearLayout mchoose_look;
	private LinearLayout search;
	private EditText edit_need;
	private ListView needs;
	private String selectbrandname = "";
	private String nameString;
	private int pageSize = 10;// 每页条数
	private int pageIndex_b = 1;// 当前页
	private int pageTotal_b = 1;// 总页数
	private int RESULT_NAME = 12;// 请求码
	protected static final int RequestCode_PublicBuy = 0;// 去求购页面请求码
	protected static final int RequestCode_Need = 1;// 去订单页面请求码
	private int isshow = 1;// 是否显示筛选
	private String searchKey = "";

	RefreshLayout refreshlayout_m;
	MainActivity mMain = null;
	AskToBuyAdapter askToBuyAdapter;
	TextView line;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps its fields, including searchFilter and the paging counters,
		// when the activity is re-created, so onCreate runs only once for this instance.
		setRetainInstance(true);
		// The cast requires the host activity to be a MainActivity.
		mMain = (MainActivity) getActivity();
		// searchFilter is created once here; a page-1 result from either task later replaces it
		// with the list that it hands to the adapter.
		searchFilter = new ArrayList<SearchFilter>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_asktobuy, null);
		setView(view);
		setListener();
		// Every new view (the tab shown again) starts with page 1 and binds a new adapter.
		pageIndex_b = 1;
		askToBuyAdapter = null;
		new CatchList(pageIndex_b, pageSize).execute();
		refreshlayout_m.setRefreshing(false);
		return view;
	}

	private void setView(View view) {
		titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
		titlebar_name.setText("刀具集");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_left = (Button) view.findViewById(R.id.titlebar_left);
		titlebar_left.setText("筛选");
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right = (Button) view.findViewById(R.id.titlebar_right);
		titlebar_right.setText("求购");
		titlebar_right.setVisibility(View.VISIBLE);

		edit_need = (EditText) view.findViewById(R.id.edit_need);
		edit_need.clearFocus();

		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_all = (Button) view.findViewById(R.id.all);
		btn_trademark = (Button) view.findViewById(R.id.trademark);
		mchoose_look = (LinearLayout) view.findViewById(R.id.choose_look);
		search = (LinearLayout) view.findViewById(R.id.search);

		line = (TextView) view.findViewById(R.id.line);

		needs = (ListView) view.findViewById(R.id.needs);
		needs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes searchFilter, which matches the row tapped only because
				// searchFilter is kept as the same list, in the same order, that the adapter
				// shows; a request posted by the current user gets a toast instead.
				if (!searchFilter.get(position).getUserbuy_id()
						.equals(LocalData.getInstance().getUserInfo()
								.getUser_id())) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), NeedDetailsActivity.class);

					intent.putExtra("brandname",
							searchFilter.get(position).getBrand_name());
					intent.putExtra("gbuy_specifications",
							searchFilter.get(position)
									.getGbuy_specifications());
					intent.putExtra("gbuy_num", searchFilter.get(position)
							.getGbuy_num());
					intent.putExtra("gbuy_quoteendtime", searchFilter.get(
							position).getGbuy_quoteendtime());
					intent.putExtra("gbuy_deliverytime", searchFilter.get(
							position).getGbuy_deliverytime());
					intent.putExtra("gbuy_ispaytaxes", searchFilter.get(
							position).getGbuy_ispaytaxes());
					intent.putExtra("gbuy_freightstart", searchFilter.get(
							position).getGbuy_freightstart());
					intent.putExtra("gbuy_pricestart", searchFilter.get(
							position).getGbuy_pricestart());
					intent.putExtra("gbuy_priceend",
							searchFilter.get(position).getGbuy_priceend());
					intent.putExtra("gbuy_addr",
							searchFilter.get(position).getGbuy_addr());
					intent.putExtra("gbuyid",
							searchFilter.get(position).getGbuy_id());

					// With RequestCode_Need, a RESULT_OK return reaches onActivityResult, which
					// switches to the My tab.
					startActivityForResult(intent, RequestCode_Need);
					// The no-argument constructor leaves pageIndex and pageSize at 0, so this
					// request sends pageindex 0 and pagesize 0 and leaves searchKey as it is.
					new CatchList().execute();
				} else {
					CustomToast.show("不能对自己的订单进行报价！");
				}
			}
		});

		refreshlayout_m = (RefreshLayout) view
				.findViewById(R.id.refreshlayout_m);
		refreshlayout_m.setFooterView(getActivity(), needs,
				R.layout.listview_footer);
		// 设置刷新动画颜色
		refreshlayout_m.setColorSchemeResources(R.color.red, R.color.black,
				R.color.red, R.color.orange);

	}

	private void setListener() {
		titlebar_left.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		btn_trademark.setOnClickListener(onClickListener);
		btn_all.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);

		// 刷新监听

		refreshlayout_m.setOnRefreshListener(/** 下拉刷新 **/
		new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A fresh list plus a null adapter makes the page-1 result replace what is shown
				// rather than append to it.
				searchFilter = new ArrayList<SearchFilter>();
				pageIndex_b = 1;
				pageTotal_b = 1;
				askToBuyAdapter = null;
				new CatchList(pageIndex_b, pageSize).execute();
			}
		});
		refreshlayout_m.setOnLoadListener(/** 上拉加载 **/
		new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {

				// The index moves forward before the request is sent, and the task then fetches
				// that page; an empty page only stops the loading footer.
				pageIndex_b = pageIndex_b + 1;// 正在加载

				// While a keyword search is shown, the next page is that search's.
				if (!searchKey.equals("")) {
					new goToGetInfo().execute();
				} else {
					new CatchList(pageIndex_b, pageSize).execute();
				}

			}
		});

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				goTocancel();
				break;
			// Clears the brand filter and reloads page 1; the null adapter empties the list view
			// until the result arrives.
			case R.id.all:
				mchoose_look.setVisibility(View.GONE);
				search.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				selectbrandname = "";
				pageIndex_b = 1;
				askToBuyAdapter = null;
				needs.setAdapter(askToBuyAdapter);
				new CatchList(pageIndex_b, pageSize).execute();
				break;
			// The chosen brand comes back through onActivityResult with request code RESULT_NAME,
			// which reloads page 1 filtered by it.
			case R.id.trademark:
				mchoose_look.setVisibility(View.GONE);
				search.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				Intent brandIntent = new Intent();
				brandIntent.setClass(getActivity(), SelectBrandActivity.class);
				brandIntent.putExtra("name", "buyselect");
				brandIntent.putExtra("brandIds", "");
				brandIntent.putExtra("brandname", selectbrandname);
				startActivityForResult(brandIntent, RESULT_NAME);
				break;
			case R.id.titlebar_left:
				// isshow switches between 1, with the search bar shown, and 2, with the brand
				// filter panel shown; each tap shows one, hides the other and toggles the divider
				// line with the search bar.
				if (isshow == 1) {
					mchoose_look.setVisibility(View.VISIBLE);
					search.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					isshow = 2;
				} else if (isshow == 2) {
					mchoose_look.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					isshow = 1;
				}
				break;
			case R.id.titlebar_right:
				mchoose_look.setVisibility(View.GONE);
				// checkLogin shows a login prompt and returns false when no user is logged in, so
				// the publish screen is not opened then.
				if (checkLogin()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), IssueBuyActivity.class);
					startActivityForResult(intent, RequestCode_PublicBuy);
				}
				break;

			}

		}

		private void goTocancel() {
			// The raw, untrimmed text becomes searchKey, which onLoad also checks to choose the
			// keyword task for later pages.
			searchKey = edit_need.getText().toString().intern();

			// The text search goes through goToGetInfo and starts from page 1.
			if (searchKey.equals("")) {
				CustomToast.show("请输入需要的品牌/规格");
			} else {
				 pageIndex_b = 1;
				 new goToGetInfo().execute();
			}

		}

	};
	ArrayList<SearchFilter> searchFilter;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled; any other result leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == RESULT_NAME) {
				// The brand returned by the selection screen becomes the filter that CatchList
				// sends as brands.
				selectbrandname = data.getStringExtra("brandname");
				pageIndex_b = 1;
				askToBuyAdapter = null;
				needs.setAdapter(askToBuyAdapter);
				new CatchList(pageIndex_b, pageSize).execute();
			} else if (requestCode == RequestCode_PublicBuy) {
				// After a request is published, the list restarts from page 1 and the My tab opens
				// with curTab_My set to 0.
				pageIndex_b = 1;
				pageTotal_b = 1;
				askToBuyAdapter = null;

				new CatchList(pageIndex_b, pageSize).execute();
				ApiConfig.curTab_My = 0;
				MainActivity.rb_my.setChecked(true);
			} else if (requestCode == RequestCode_Need) {
				// Returning from a request's details opens the My tab with curTab_My set to 1 and
				// does not reload this list.
				ApiConfig.curTab_My = 1;
				MainActivity.rb_my.setChecked(true);
			}

		}
	}

	SearchFilter searchfilter;
	String pageindex;
	String pagesize;
	String brands;

	/**
	 * Loads one page of requests by brand; the page index and size are fixed when the task is
	 * built, while selectbrandname is read only when the request runs.
	 */
	public class CatchList extends
			AsyncTask<Void, Void, DataResult<ArrayList<SearchFilter>>> {

		private int pageIndex;
		/**
		 * This field shadows the fragment's pageSize inside the task, so the ceiling division
		 * below uses the value passed in.
		 */
		private int pageSize;

		public CatchList() {
		}

		public CatchList(int pageIndex, int pageSize) {
			super();
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
			// Page 1 of this list ends a keyword search, so pulling up goes on with this list.
			if (pageIndex == 1) {
				searchKey = "";
			}
		}

		@Override
		protected DataResult<ArrayList<SearchFilter>> doInBackground(
				Void... params) {

			Type classtype = new TypeToken<DataResult<ArrayList<SearchFilter>>>() {
			}.getType();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("brands", selectbrandname);
			map.put("pageindex", this.pageIndex + "");
			map.put("pagesize", this.pageSize + "");

			DataResult<ArrayList<SearchFilter>> result = NetUtils.getData(
					"GetGbuyListByBrands", classtype, map, true);

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(
				DataResult<ArrayList<SearchFilter>> result) {
			super.onPostExecute(result);
			// getlDialog creates the dialog on first use, so this call never sees a null dialog.
			getlDialog().dismiss();
			refreshlayout_m.setRefreshing(false);
			refreshlayout_m.setLoading(false);

			// The result is used only when CommonUtils.disposeSoapDataException returns false;
			// then a non-200 code or null data shows the server message.
			if (!CommonUtils.disposeSoapDataException(result)) {
				if (result.getResCode().equals("200")
						&& result.getData() != null) {

					if (result.getData().size() != 0) {

						// Ceiling division of the total count by the page size: with 23 records
						// and 10 per page, (23 + 10 - 1) / 10 = 3 pages.
						pageTotal_b = (result.getTotleCountInt() + pageSize - 1)
								/ pageSize;
						refreshlayout_m.setRefreshing(false);
						refreshlayout_m.setLoading(false);

						for (int i = 0; i < result.getData().size(); i++) {
							searchFilter.add(result.getData().get(i));
						}

						// On the first page after a reset, searchFilter becomes the same list
						// object given to the adapter. Later pages are appended to that object in
						// the loop above, and the adapter is told.
						if (askToBuyAdapter == null) {
							searchFilter = result.getData();

							askToBuyAdapter = new AskToBuyAdapter(
									getActivity(), (result.getData()));
							needs.setAdapter(askToBuyAdapter);

						} else {
							askToBuyAdapter.notifyDataSetChanged();
						}

					} else {

						// An empty page leaves the list unchanged and only stops the loading
						// footer.
						refreshlayout_m.setLoading(false);
					}
				} else {
					CustomToast.show(result.getMsg());
				}
			}

		}
	}

	/**
	 * Loads one page of keyword results, reading searchKey and pageIndex_b from the fragment only
	 * when the request runs, so both must be set before execute.
	 */
	public class goToGetInfo extends
			AsyncTask<Void, Void, DataResult<ArrayList<SearchFilter>>> {

		@Override
		protected void onPostExecute(
				DataResult<ArrayList<SearchFilter>> result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			refreshlayout_m.setLoading(false);

			if (!CommonUtils.disposeSoapDataException(result)) {
				if (result.getResCode().equals("200")
						&& result.getData() != null) {

					// A 200 response with no records shows the no-data hint only on page 1;
					// non-200 responses show nothing here, unlike CatchList.
					if (result.getData().size() == 0) {

						// An empty later page is the end of the search, as in CatchList.
						if (pageIndex_b == 1) {
							CustomToast.show(getString(R.string.hint_NoData));
						}

					} else if (pageIndex_b > 1) {
						// Later pages are reversed the same way and added to the shown list.
						Collections.reverse(result.getData());
						// Appending to searchFilter changes what the adapter shows because, after
						// a page-1 search, both refer to one list object.
						searchFilter.addAll(result.getData());
						askToBuyAdapter.notifyDataSetChanged();
					} else {
						String msg = result.getMsg();
						// The page-1 list replaces searchFilter outright, and the new adapter
						// below discards whatever was shown before.
						searchFilter = result.getData();

						// The server's order is reversed in place: a page of A, B, C is shown as
						// C, B, A, and the adapter receives that same reversed list, since
						// result.getData() is the object searchFilter now names.
						Collections.reverse(searchFilter);

						askToBuyAdapter = new AskToBuyAdapter(getActivity(),
								(result.getData()));
						needs.setAdapter(askToBuyAdapter);

					}
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataResult<ArrayList<SearchFilter>> doInBackground(
				Void... params) {
			Type classtype = new TypeToken<DataResult<ArrayList<SearchFilter>>>() {
			}.getType();

			HashMap<String, String> map = new HashMap<String, String>();
			// The keyword goes as selectstr with the current pageIndex_b; selectbrandname plays no
			// part in this request.
			map.put("selectstr", searchKey);
			map.put("pageindex", pageIndex_b + "");
			map.put("pagesize", pageSize + "");

			DataResult<ArrayList<SearchFilter>> result = NetUtils.getData(
					"GetGbuyList", classtype, map, true);

			return result;
		}
	}

}
