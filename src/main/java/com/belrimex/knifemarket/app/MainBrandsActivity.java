/*
 * Shows the current user's main brands in a swipe-to-delete list, loaded page by page from the
 * GetMainbrandList service. The user can add brands through SelectBrandActivity or delete one from
 * the swipe menu. onCreate sets up the views and listeners, then starts MainBrandsTask, whose
 * onPostExecute fills brandList, builds the adapter on first use through setSwipeListView, and
 * rebuilds the comma-joined id and name strings passed to the picker. Pull-refresh and a
 * successful AddBrandTask reset the page index and null the adapter so the next load builds it
 * again, while load-more raises the page index. The tasks share brandList, zyAdapter, pageIndex_b
 * and the id and number fields set before a delete.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.kds.swipemenulistview.SwipeMenu;
import com.belrimex.kds.swipemenulistview.SwipeMenuCreator;
import com.belrimex.kds.swipemenulistview.SwipeMenuItem;
import com.belrimex.kds.swipemenulistview.SwipeMenuListView;
import com.belrimex.knifemarket.adapter.ZYAdapter;
import com.belrimex.knifemarket.bean.BrandInfo;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.LoadingDialog;
import com.belrimex.ui.RefreshLayout;
import com.belrimex.ui.delslide.ListViewonSingleTapUpListenner;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MainBrandsActivity extends BaseActivity implements
		ListViewonSingleTapUpListenner {
	/**
	 * Request code for the brand picker; onActivityResult acts only on results that carry it.
	 */
	protected static final int REQUESTCODE_MAINBRAND = 0;

	SwipeMenuListView add_brands;

	UserInfo userInfo;

	/**
	 * Backing list shared by the adapter and all three tasks; it is replaced with a new list
	 * before each full reload.
	 */
	ArrayList<BrandInfo> brandList;

	RefreshLayout refreshlayout_brand;

	private ZYAdapter zyAdapter;// ListView适配器

	/**
	 * One-based page sent as pageindex on the next load; pageTotal_b is recomputed from the
	 * server's total count after each non-empty page.
	 */
	private int pageIndex_b = 1;
	private int pageTotal_b = 1;
	/**
	 * Sent as pagesize and used as the divisor when pageTotal_b is computed.
	 */
	private int pageSize = 100;

	// 品牌
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * id holds the brand id that DeleteTask sends; ids holds the picker's result that AddBrandTask
	 * sends.
	 */
	String id, ids, pageindex, pagesize;
	String token;
	/**
	 * List position of the row being deleted, removed from brandList once the server answers
	 * "200".
	 */
	int number;
	/**
	 * Comma-joined ids and names of the listed brands, rebuilt by setbrandAdapt and passed to the
	 * picker.
	 */
	String selectbrandIds = "";
	String selectbrandname = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainbrands);

		brandList = new ArrayList<BrandInfo>();

		add_brands = (SwipeMenuListView) findViewById(R.id.add_brands);

		initData();
		setView();
		setListener();
		// The load starts last, so the refresh layout and list already exist when the task
		// finishes.
		getData();
	}

	private void initData() {
		userInfo = LocalData.getInstance().getUserInfo();
	}

	private void getData() {
		brandList = new ArrayList<BrandInfo>();
		new MainBrandsTask().execute();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("主营品牌");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right = (Button) findViewById(R.id.titlebar_right);
		titlebar_right.setText("添加");
		titlebar_right.setVisibility(View.VISIBLE);

		refreshlayout_brand = (RefreshLayout) findViewById(R.id.refreshlayout_brand);
		refreshlayout_brand.setEnabled(true);
		refreshlayout_brand.setFooterView(this, add_brands,
				R.layout.listview_footer);
		refreshlayout_brand.setColorSchemeResources(R.color.red, R.color.black,
				R.color.red, R.color.orange);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		refreshlayout_brand
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						brandList = new ArrayList<BrandInfo>();
						pageIndex_b = 1;
						pageTotal_b = 1;
						// A null adapter makes setbrandAdapt build a new adapter and swipe menu
						// instead of updating the old one.
						zyAdapter = null;
						new MainBrandsTask().execute();
						// The spinner is stopped at once; MainBrandsTask also stops it when its
						// result arrives.
						refreshlayout_brand.setRefreshing(false);
					}
				});
		refreshlayout_brand
				.setOnLoadListener(new com.belrimex.ui.RefreshLayout.OnLoadListener() {

					@Override
					public void onLoad() {
						// The index is raised before the check, so the next page is only requested
						// while it stays within pageTotal_b; with one page, 2 > 1 stops at once.
						pageIndex_b++;
						if (pageIndex_b > pageTotal_b) {
							refreshlayout_brand.setLoading(false);
							CustomToast.show("已到最后页");
						} else {
							new MainBrandsTask().execute();
						}
					}
				});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back returns RESULT_OK with an empty data_brand extra rather than cancelling.
			case R.id.titlebar_back:
				Intent intent = new Intent();
				intent.putExtra("data_brand", "");
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.titlebar_right:
				Intent intent1 = new Intent();
				intent1.setClass(MainBrandsActivity.this,
						SelectBrandActivity.class);
				intent1.putExtra("name", "zypp");
				// The current ids and names go to the picker, so it receives the brands already in
				// the list.
				intent1.putExtra("brandIds", selectbrandIds);
				intent1.putExtra("brandname", selectbrandname);
				startActivityForResult(intent1, REQUESTCODE_MAINBRAND);
				break;

			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long rowId) {
			// Only records the tapped row's brand id in the same id field that DeleteTask sends.
			id = brandList.get(position).getBrandId();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker or any other request code is ignored, so nothing is added.
		if (resultCode == RESULT_OK
				&& requestCode == REQUESTCODE_MAINBRAND) {
			ids = data.getStringExtra("brandIds");
			new AddBrandTask().execute();
		}
	}

	/**
	 * 为ListView设置侧滑参数
	 */
	protected void setSwipeListView(final ArrayList<BrandInfo> brandList) {
		// The adapter is built directly on the given list, together with the current page index.
		zyAdapter = new ZYAdapter(MainBrandsActivity.this, brandList,
				R.layout.item_mainbrands, pageIndex_b);
		add_brands.setAdapter(zyAdapter);
		// 侧滑菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 创建侧滑menu
				SwipeMenuItem deleItem = new SwipeMenuItem(
						getApplicationContext());
				// The menu has one red delete item, 70 dp wide, at index 0.
				deleItem.setBackground(new ColorDrawable(Color.rgb(0xE7, 0x47,
						0x47)));
				// 设置宽度
				deleItem.setWidth(dp2px(70));
				deleItem.setTitle("删除");
				deleItem.setTitleColor(getResources().getColor(R.color.white));
				deleItem.setTitleSize(18);
				menu.addMenuItem(deleItem);

			}
		};
		/**
		 * 为ListView添加侧滑
		 */
		add_brands.setMenuCreator(creator);
		add_brands
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The id and position are stored in fields before the task starts, because
						// DeleteTask reads them rather than taking parameters.
						id = brandList.get(position).getBrandId();
						number = position;

						// Index 0 is the only menu item, the delete button.
						switch (index) {
						case 0:
							new DeleteTask().execute();
							break;
						}
						return false;
					}
				});

		add_brands
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

					@Override
					public void onSwipeStart(int position) {
						// swipe start
					}

					@Override
					public void onSwipeEnd(int position) {
						// swipe end
					}
				});
	}

	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels; for example, 70 dp at density 2.0 gives
		// 140, and the cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// 1: swipe to the left, -1: swipe to the right
		if (id == R.id.action_left) {
			add_brands.setSwipeDirection(1);
		} else if (id == R.id.action_right) {
			add_brands.setSwipeDirection(-1);
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	// 删除品牌
	private class DeleteTask extends AsyncTask<Void, Void, DataResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is created once and then reused by later deletes.
			if (lDialog == null) {
				lDialog = new LoadingDialog(MainBrandsActivity.this, false);
			}
			lDialog.show();
		}

		@Override
		protected DataResult doInBackground(Void... params) {

			Type classtype = new TypeToken<DataResult>() {
			}.getType();

			token = LocalData.getInstance().getUserInfo().getUser_token();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("id", id);

			DataResult dataResult = (DataResult) NetUtils.getData("DelMainbrand",
					classtype, map, true);
			return dataResult;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			// A null result shows a network error toast; a result whose code is not "200" leaves
			// the list unchanged.
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				if (!result.getResCode().equals("200"))
					return;
				// The row is removed by the position recorded in number when the swipe menu was
				// clicked.
				brandList.remove(number);
				if (brandList != null) {
					// A fresh adapter is set instead of updating the old one, so the list redraws
					// without the deleted row.
					zyAdapter = new ZYAdapter(MainBrandsActivity.this,
							brandList, R.layout.item_mainbrands, pageIndex_b);
					add_brands.setAdapter(zyAdapter);
				}
				// The ids and names handed to the picker follow the shortened list.
				new MainBrandsTask().setbrandAdapt();
			}
		}

	}

	// 获取品牌信息
	class MainBrandsTask extends AsyncTask<Void, Void, DataResult<ArrayList<BrandInfo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataResult<ArrayList<BrandInfo>> doInBackground(Void... params) {

			// Uses the token from the userInfo loaded in initData.
			String token = userInfo.getUser_token();
			Type classtype = new TypeToken<DataResult<ArrayList<BrandInfo>>>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("pageindex", pageIndex_b + "");
			map.put("pagesize", pageSize + "");
			DataResult<ArrayList<BrandInfo>> result = (DataResult<ArrayList<BrandInfo>>) NetUtils.getData(
					"GetMainbrandList", classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult<ArrayList<BrandInfo>> result) {
			super.onPostExecute(result);
			// The dialog and both spinners are stopped before the result is checked, so a failed
			// load does not leave them running.
			getlDialog().dismiss();
			refreshlayout_brand.setRefreshing(false);
			refreshlayout_brand.setLoading(false);
			// Returns early when the helper reports a bad result.
			if (CommonUtils.disposeSoapDataException(result))
				return;
			if (result.getResCode().equals("200")) {
				if (result.getData() != null) {
					if (result.getData().size() != 0) {
						// Ceiling division: a total of 250 with pageSize 100 gives (250 + 99) /
						// 100 = 3 pages.
						pageTotal_b = (result.getTotleCountInt() + pageSize - 1)
								/ pageSize;
						refreshlayout_brand.setRefreshing(false);
						refreshlayout_brand.setLoading(false);
						for (int i = 0; i < result.getData().size(); i++) {
							brandList.add(result.getData().get(i));
						}
						// On a fresh load, after the adapter was nulled, brandList becomes the
						// returned page itself before the adapter is built; otherwise the appended
						// list is handed to the existing adapter.
						if (zyAdapter == null) {
							brandList = result.getData();
							setbrandAdapt();
						} else {
							setbrandAdapt();
						}
					} else {
						// An empty page is reported as the last page, and the loading footer is
						// stopped.
						CustomToast.show("已到最后页！");
						refreshlayout_brand.setLoading(false);
					}
				}
			}
		}

		private void setbrandAdapt() {
			// The first call builds the adapter and swipe menu; later calls pass the current list
			// to onDateChange.
			if (zyAdapter == null) {
				setSwipeListView(brandList);
				zyAdapter.setOnDeleteListioner(null);
			} else {
				zyAdapter.onDateChange(brandList);
			}

			// Both strings are cleared before joining so they reflect only the current list;
			// brands with ids 5 and 9 give "5,9".
			selectbrandIds = "";
			selectbrandname = "";

			for (BrandInfo brandInfo : brandList) {
				if (selectbrandIds.equals(""))
					selectbrandIds = brandInfo.getBrandId();
				else
					selectbrandIds = selectbrandIds + ","
							+ brandInfo.getBrandId();

				if (selectbrandname.equals(""))
					selectbrandname = brandInfo.getBrandName();
				else
					selectbrandname = selectbrandname + ","
							+ brandInfo.getBrandName();
			}
		}

	}

	// 添加品牌
	class AddBrandTask extends AsyncTask<Void, Void, DataResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected DataResult doInBackground(Void... params) {
			Type classtype = new TypeToken<DataResult>() {
			}.getType();

			token = LocalData.getInstance().getUserInfo().getUser_token();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("ids", ids);
			DataResult result = (DataResult) NetUtils.getData("AddMainbrand",
					classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			// The list is reloaded only on "200"; a failed add shows nothing. It starts over from the
			// first page, as a pull-refresh does, so it shows the brands now held.
			if (result != null && result.getResCode().equals("200")) {
				// A successful add reloads from page one with a new adapter, as a pull-refresh
				// does.
				pageIndex_b = 1;
				zyAdapter = null;
				getData();
			}
		}

	}

	@Override
	public void onSingleTapUp() {
	}
	
}
