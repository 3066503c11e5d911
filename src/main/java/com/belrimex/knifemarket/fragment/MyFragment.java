/*
 * Shows the logged-in user's buy orders, offers and sale orders as three tabs, each a
 * pull-to-refresh list with load-more paging and slide-to-delete rows. A tab switch, a pull-down
 * refresh, a returning details screen or a tab requested through ApiConfig.curTab_My resets that
 * tab's list, page index and adapter, then starts a background task for page 1; load-more raises
 * the page index and appends. Each fetch task appends its rows to the shared list and calls the
 * matching setXxxAdapt, which builds an adapter only when it was reset to null and otherwise hands
 * the existing one the list. Deleting a row records its index in deleteid and runs one of three
 * delete tasks.
 */
package com.belrimex.knifemarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.MyBuyDeleteOrderAdapter;
import com.belrimex.knifemarket.adapter.MyOfferDeleteOrderAdapter;
import com.belrimex.knifemarket.adapter.MySaleDeleteOrderAdapter;
import com.belrimex.knifemarket.app.MainActivity;
import com.belrimex.knifemarket.app.MyBuyOrderDetailsActivity;
import com.belrimex.knifemarket.app.MyOfferOrderDetailsActivity;
import com.belrimex.knifemarket.app.MySaleOrderDetailsActivity;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyListInfo;
import com.belrimex.knifemarket.bean.MyOfferListInfo;
import com.belrimex.knifemarket.bean.MysaleListInfo;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.BaseConstants;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.RefreshLayout;
import com.belrimex.ui.delslide.DelSlideListView;
import com.belrimex.ui.delslide.ListViewonSingleTapUpListenner;
import com.belrimex.ui.delslide.OnDeleteListioner;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lint's ValidFragment check is suppressed because the class also has a constructor with an
 * argument; when the system recreates a fragment it uses the no-argument constructor, which leaves
 * num at 0.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends BaseFragment implements
		OnDeleteListioner,
		ListViewonSingleTapUpListenner {

	/**
	 * Request codes for startActivityForResult; onActivityResult checks only the cancel-offer
	 * code, while the buy reload there depends on the result code alone.
	 */
	protected static final int RequestCode_CancelOffer = 3;
	protected static final int RequestCode_BUY = 4;
	TextView tv_mybuy, tv_myoffer, tv_mysale;
	TextView tv_mybuy_underline, tv_myoffer_underline, tv_mysale_underline;

	LinearLayout layout_mybug, layout_myoffer, layout_mysale;

	DelSlideListView lv_mybuy, lv_myoffer, lv_mysale;
	RefreshLayout refreshlayout_mybuy, refreshlayout_myoffer,
			refreshlayout_mysale;

	/**
	 * Static and public, so one list is shared by every instance. Each reset replaces it with a
	 * new ArrayList rather than clearing it, which is why each reset also nulls the adapter so the
	 * next result binds a fresh one.
	 */
	public static ArrayList<MyBuyListInfo> myBuyList;
	ArrayList<MyOfferListInfo> myOfferList;
	public static ArrayList<MysaleListInfo> mySaleList;

	UserInfo userInfo;

	MainActivity mMain = null;

	/**
	 * Cache location of the launcher icon; initData copies it there from the assets when the file
	 * is absent.
	 */
	String iconPath = BaseConstants.CACHE_SAVE_IMG_PATH + "ic_launcher.png";

	private boolean flag = true;

	/**
	 * Page indexes are 1-based and name the last page requested for each tab.
	 */
	private int pageIndex_buy = 1;// 当前页
	private int pageIndex_offer = 1;// 当前页
	private int pageIndex_sale = 1;// 当前页
	private int pageTotal_buy = 1;
	private int pageTotal_offer = 1;
	private int pageTotal_sale = 1;
	// 每页的词条数
	private int pageSize = 10;

	// 订单类型：买单、报价、卖单
	private static final int ORDER_BUY = 0;
	/**
	 * These type codes are given to each adapter and come back as the type argument of onDelete,
	 * which picks the delete task from them.
	 */
	private static final int ORDER_OFFER = 1;
	private static final int ORDER_SALE = 2;

	private MyBuyDeleteOrderAdapter buyDeleteOrderAdapter;
	private MyOfferDeleteOrderAdapter offerDeleteOrderAdapter;
	private MySaleDeleteOrderAdapter saleDeleteOrderAdapter;

	/**
	 * Kept in step with which RefreshLayout is visible; the tab click handler and onResume compare
	 * against it to skip restyling a tab that is already shown.
	 */
	private int state = 0; // 0 买单 1 报价 2 卖单

	/**
	 * Set from the clicked row and passed to the details screen as the "orderId" extra.
	 */
	private String orderId;// 订单id
	private String orderid;
	/**
	 * token and the three id fields are written by the delete tasks on their background threads
	 * and hold the values of the last delete request.
	 */
	private String token;
	private String gbuy_id;
	private String gsale_id;
	private String quote_id;

	private int num;

	public MyFragment() {
		super();
	}

	public MyFragment(int num) {
		this.num = num;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept when its activity is recreated, so fields such as page indexes
		// survive, but onCreateView still runs again and initData resets them for the new view.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, null);
		// initData must run before setView and setListener so the lists and flags are fresh before
		// views and listeners are bound.
		initData();
		setView(view);
		setListener();
		// When a tab was requested through ApiConfig.curTab_My, loading is left to onResume, which
		// runs after this and fetches that tab; otherwise the default buy tab is loaded here, so
		// only one fetch is started.
		if (ApiConfig.curTab_My == -1) {
			getData();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each branch switches to the requested tab the same way the click handler does, but
		// reloads it from page 1 even if it is already shown. A failed login check returns before
		// curTab_My is reset to -1 at the end, so the request stays pending for the next resume.
		if (ApiConfig.curTab_My == 0) {
			if (state != 0) {
				state = 0;
				tv_myoffer.setTextColor(getResources().getColor(
						R.color.text_gray));
				tv_myoffer_underline.setVisibility(View.GONE);
				refreshlayout_myoffer.setVisibility(View.GONE);
				tv_mysale
						.setTextColor(getResources().getColor(R.color.text_gray));
				tv_mysale_underline.setVisibility(View.GONE);
				refreshlayout_mysale.setVisibility(View.GONE);

				tv_mybuy.setTextColor(getResources().getColor(R.color.blue));
				tv_mybuy_underline.setVisibility(View.VISIBLE);
				refreshlayout_mybuy.setVisibility(View.VISIBLE);
			}
			myBuyList = new ArrayList<MyBuyListInfo>();
			pageIndex_buy = 1;
			pageTotal_buy = 1;
			buyDeleteOrderAdapter = null;
			if (!checkLogin()) {
				refreshlayout_mybuy.setRefreshing(false);
				return;
			}
			new GetMyBuyOrderListTask(pageIndex_buy, pageSize)
					.execute(new Void[0]);
		} else if (ApiConfig.curTab_My == 1) {
			if (state != 1) {
				state = 1;
				tv_mybuy.setTextColor(getResources().getColor(R.color.text_gray));
				tv_mybuy_underline.setVisibility(View.GONE);
				refreshlayout_mybuy.setVisibility(View.GONE);
				tv_mysale
						.setTextColor(getResources().getColor(R.color.text_gray));
				tv_mysale_underline.setVisibility(View.GONE);
				refreshlayout_mysale.setVisibility(View.GONE);

				tv_myoffer
						.setTextColor(getResources().getColor(R.color.blue));
				tv_myoffer_underline.setVisibility(View.VISIBLE);
				refreshlayout_myoffer.setVisibility(View.VISIBLE);
			}
			myOfferList = new ArrayList<MyOfferListInfo>();
			pageIndex_offer = 1;
			pageTotal_offer = 1;
			offerDeleteOrderAdapter = null;
			if (!checkLogin()) {
				refreshlayout_myoffer.setRefreshing(false);
				return;
			}
			// The empty Integer array leaves the task's resultCode at 0, so an empty page is not
			// treated like a cancel-offer reload.
			new GetMyOfferOrderListTask(pageIndex_offer, pageSize)
					.execute(new Integer[0]);
		} else if (ApiConfig.curTab_My == 2) {
			if (state != 2) {
				state = 2;
				tv_mybuy.setTextColor(getResources().getColor(R.color.text_gray));
				tv_mybuy_underline.setVisibility(View.GONE);
				refreshlayout_mybuy.setVisibility(View.GONE);
				tv_myoffer
						.setTextColor(getResources().getColor(R.color.text_gray));
				tv_myoffer_underline.setVisibility(View.GONE);
				refreshlayout_myoffer.setVisibility(View.GONE);

				tv_mysale.setTextColor(getResources().getColor(R.color.blue));
				tv_mysale_underline.setVisibility(View.VISIBLE);
				refreshlayout_mysale.setVisibility(View.VISIBLE);
			}
			mySaleList = new ArrayList<MysaleListInfo>();
			pageIndex_sale = 1;
			pageTotal_sale = 1;
			saleDeleteOrderAdapter = null;
			if (!checkLogin()) {
				refreshlayout_mysale.setRefreshing(false);
				return;
			}
			new GetMySaleOrderListTask(pageIndex_sale, pageSize)
					.execute(new Void[0]);
		}
		// Clearing the request means a later resume without a new request fetches nothing.
		ApiConfig.curTab_My = -1;
	}

	private void initData() {
		// The host must be a MainActivity; any other activity makes this cast throw
		// ClassCastException.
		mMain = (MainActivity) getActivity();
		// A snapshot taken when the view is built; the fetch and delete tasks read LocalData again
		// for the current token.
		userInfo = LocalData.getInstance().getUserInfo();
		myBuyList = new ArrayList<MyBuyListInfo>();
		myOfferList = new ArrayList<MyOfferListInfo>();
		mySaleList = new ArrayList<MysaleListInfo>();
		// A new view (the tab shown again) shows the buy tab and binds new adapters from page 1.
		buyDeleteOrderAdapter = null;
		offerDeleteOrderAdapter = null;
		saleDeleteOrderAdapter = null;
		pageIndex_buy = pageIndex_offer = pageIndex_sale = 1;
		state = 0;
		// The icon is copied only when no file exists at iconPath, so it is written once per
		// cache. An IOException is printed and the fragment carries on without the file.
		boolean isExist = ImageUtils.IsImageFileExist(iconPath);
		if (!isExist) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = mMain.getAssets().open("ic_launcher.png");
				File file = new File(iconPath);
				FileUtils.writeTextFile(file, is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Loads page 1 of the buy list, the tab shown by default, and only when checkLogin passes.
	 */
	private void getData() {
		if (checkLogin()) {
			new GetMyBuyOrderListTask(pageIndex_buy, pageSize)
					.execute(new Void[0]);
		}
	}

	/**
	 * Every RefreshLayout gets the footer layout attached to its list for load-more. Only the buy
	 * layout starts visible, matching the state 0 set by initData.
	 */
	private void setView(View view) {
		titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
		titlebar_name.setText("刀具集");
		titlebar_name.setVisibility(View.VISIBLE);
		tv_mybuy = (TextView) view.findViewById(R.id.tv_mybuy);
		tv_myoffer = (TextView) view.findViewById(R.id.tv_myoffer);
		tv_mysale = (TextView) view.findViewById(R.id.tv_mysale);

		tv_mybuy_underline = (TextView) view
				.findViewById(R.id.tv_mybuy_underline);
		tv_myoffer_underline = (TextView) view
				.findViewById(R.id.tv_myoffer_underline);
		tv_mysale_underline = (TextView) view
				.findViewById(R.id.tv_mysale_underline);

		layout_mybug = (LinearLayout) view.findViewById(R.id.layout_mybug);
		layout_myoffer = (LinearLayout) view.findViewById(R.id.layout_myoffer);
		layout_mysale = (LinearLayout) view.findViewById(R.id.layout_mysale);

		lv_mybuy = (DelSlideListView) view.findViewById(R.id.lv_mybuy);
		refreshlayout_mybuy = (RefreshLayout) view
				.findViewById(R.id.refreshlayout_mybuy);
		refreshlayout_mybuy.setEnabled(true);
		refreshlayout_mybuy.setFooterView(getActivity(), lv_mybuy,
				R.layout.listview_footer);
		refreshlayout_mybuy.setColorSchemeResources(R.color.red, R.color.black,
				R.color.red, R.color.orange);

		lv_myoffer = (DelSlideListView) view.findViewById(R.id.lv_myoffer);
		refreshlayout_myoffer = (RefreshLayout) view
				.findViewById(R.id.refreshlayout_myoffer);
		refreshlayout_myoffer.setEnabled(true);
		refreshlayout_myoffer.setFooterView(getActivity(), lv_myoffer,
				R.layout.listview_footer);
		refreshlayout_myoffer.setColorSchemeResources(R.color.red,
				R.color.black, R.color.red, R.color.orange);

		lv_mysale = (DelSlideListView) view.findViewById(R.id.lv_mysale);
		refreshlayout_mysale = (RefreshLayout) view
				.findViewById(R.id.refreshlayout_mysale);
		refreshlayout_mysale.setEnabled(true);
		refreshlayout_mysale.setFooterView(getActivity(), lv_mysale,
				R.layout.listview_footer);
		refreshlayout_mysale.setColorSchemeResources(R.color.red, R.color.black,
				R.color.red, R.color.orange);

		// Cleared when no user is stored at the time the view is built.
		if (LocalData.getInstance().getUserInfo() == null) {
			flag = false;
		}
		refreshlayout_mybuy.setVisibility(View.VISIBLE);
		refreshlayout_myoffer.setVisibility(View.GONE);
		refreshlayout_mysale.setVisibility(View.GONE);
	}

	/**
	 * Each pull-down refresh resets its tab's list, page counters and adapter before fetching page
	 * 1. Each load-more raises the page index before the login check, so after a failed check the
	 * index has still advanced and the next load asks for the page after it.
	 */
	private void setListener() {
		layout_mybug.setOnClickListener(onClickListener);
		layout_myoffer.setOnClickListener(onClickListener);
		layout_mysale.setOnClickListener(onClickListener);

		lv_mybuy.setOnItemClickListener(onItemClickListener);
		lv_myoffer.setOnItemClickListener(onItemClickListener);
		lv_mysale.setOnItemClickListener(onItemClickListener);

		refreshlayout_mybuy
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						myBuyList = new ArrayList<MyBuyListInfo>();
						pageIndex_buy = 1;
						pageTotal_buy = 1;
						buyDeleteOrderAdapter = null;
						if (!checkLogin()) {
							refreshlayout_mybuy.setRefreshing(false);
							return;
						}
						new GetMyBuyOrderListTask(pageIndex_buy, pageSize)
								.execute(new Void[0]);
					}
				});

		refreshlayout_myoffer
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						myOfferList = new ArrayList<MyOfferListInfo>();
						pageIndex_offer = 1;
						pageTotal_offer = 1;
						offerDeleteOrderAdapter = null;
						if (!checkLogin()) {
							refreshlayout_myoffer.setRefreshing(false);
							return;
						}
						new GetMyOfferOrderListTask(pageIndex_offer, pageSize)
								.execute(new Integer[0]);
					}
				});

		refreshlayout_mysale
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						mySaleList = new ArrayList<MysaleListInfo>();
						pageIndex_sale = 1;
						pageTotal_sale = 1;
						saleDeleteOrderAdapter = null;
						if (!checkLogin()) {
							refreshlayout_mysale.setRefreshing(false);
							return;
						}
						new GetMySaleOrderListTask(pageIndex_sale, pageSize)
								.execute(new Void[0]);
					}
				});
		
		// Example: with page 1 shown, a load asks for page 2 of 10 rows and the task appends them
		// to myBuyList.
		refreshlayout_mybuy.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				pageIndex_buy++;
				if (checkLogin()) {
					new GetMyBuyOrderListTask(pageIndex_buy, pageSize)
							.execute(new Void[0]);
				} else {
					refreshlayout_mybuy.setLoading(false);
				}
			}
		});
		
		refreshlayout_myoffer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				pageIndex_offer++;
				if (checkLogin()) {
					new GetMyOfferOrderListTask(pageIndex_offer, pageSize)
							.execute(new Integer[0]);
				} else {
					refreshlayout_myoffer.setLoading(false);
				}
			}
		});
		
		refreshlayout_mysale.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				pageIndex_sale++;
				if (checkLogin()) {
					new GetMySaleOrderListTask(pageIndex_sale, pageSize)
							.execute(new Void[0]);
				} else {
					refreshlayout_mysale.setLoading(false);
				}
			}
		});
	}

	/**
	 * The position indexes the list backing the clicked tab. Buy and offer details are opened for
	 * a result so onActivityResult can reload those tabs; sale details are opened without one, and
	 * the sale list is not reloaded when they close.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int postion,
				long id) {
			switch (parent.getId()) {
			case R.id.lv_mybuy:
				// 进入订单详情
				orderId = myBuyList.get(postion).getGbuy_id();
				if (checkLogin()) {
					Intent intent = new Intent(mMain,
							MyBuyOrderDetailsActivity.class);
					intent.putExtra("orderId", orderId);
					startActivityForResult(intent, RequestCode_BUY);
				}
				break;
			case R.id.lv_myoffer:
				// 进入订单详情
				orderId = myOfferList.get(postion).getGbuy_id();
				if (checkLogin()) {
					Intent intent = new Intent(mMain,
							MyOfferOrderDetailsActivity.class);
					intent.putExtra("orderId", orderId);
					startActivityForResult(intent, RequestCode_CancelOffer);
				}
				break;
			case R.id.lv_mysale:
				// 进入订单详情
				orderId = mySaleList.get(postion).getGsale_id();
				if (checkLogin()) {
					Intent intent = new Intent(mMain,
							MySaleOrderDetailsActivity.class);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the tab that is already shown does nothing. Switching tabs reloads the tab
			// from page 1.
			switch (v.getId()) {
			case R.id.layout_mybug:
				if (state != 0) {
					state = 0;
					tv_myoffer.setTextColor(getResources().getColor(
							R.color.text_gray));
					tv_myoffer_underline.setVisibility(View.GONE);
					refreshlayout_myoffer.setVisibility(View.GONE);
					tv_mysale.setTextColor(getResources().getColor(
							R.color.text_gray));
					tv_mysale_underline.setVisibility(View.GONE);
					refreshlayout_mysale.setVisibility(View.GONE);

					tv_mybuy.setTextColor(getResources().getColor(R.color.blue));
					tv_mybuy_underline.setVisibility(View.VISIBLE);
					refreshlayout_mybuy.setVisibility(View.VISIBLE);
					myBuyList = new ArrayList<MyBuyListInfo>();
					pageIndex_buy = 1;
					buyDeleteOrderAdapter = null;
					// If the login check fails, the tab stays switched but empty, because its list
					// was already replaced.
					if (checkLogin()) {
						new GetMyBuyOrderListTask(pageIndex_buy, pageSize)
								.execute(new Void[0]);
					}
				}
				break;
			case R.id.layout_myoffer:
				if (state != 1) {
					state = 1;
					tv_mybuy.setTextColor(getResources().getColor(
							R.color.text_gray));
					tv_mybuy_underline.setVisibility(View.GONE);
					refreshlayout_mybuy.setVisibility(View.GONE);
					tv_mysale.setTextColor(getResources().getColor(
							R.color.text_gray));
					tv_mysale_underline.setVisibility(View.GONE);
					refreshlayout_mysale.setVisibility(View.GONE);

					tv_myoffer.setTextColor(getResources().getColor(
							R.color.blue));
					tv_myoffer_underline.setVisibility(View.VISIBLE);
					refreshlayout_myoffer.setVisibility(View.VISIBLE);
					myOfferList = new ArrayList<MyOfferListInfo>();
					pageIndex_offer = 1;
					offerDeleteOrderAdapter = null;
					if (checkLogin()) {
						new GetMyOfferOrderListTask(pageIndex_offer, pageSize)
								.execute(new Integer[0]);
					}
				}
				break;
			case R.id.layout_mysale:
				if (state != 2) {
					state = 2;
					tv_mybuy.setTextColor(getResources().getColor(
							R.color.text_gray));
					tv_mybuy_underline.setVisibility(View.GONE);
					refreshlayout_mybuy.setVisibility(View.GONE);
					tv_myoffer.setTextColor(getResources().getColor(
							R.color.text_gray));
					tv_myoffer_underline.setVisibility(View.GONE);
					refreshlayout_myoffer.setVisibility(View.GONE);

					tv_mysale
							.setTextColor(getResources().getColor(R.color.blue));
					tv_mysale_underline.setVisibility(View.VISIBLE);
					refreshlayout_mysale.setVisibility(View.VISIBLE);
					mySaleList = new ArrayList<MysaleListInfo>();
					pageIndex_sale = 1;
					saleDeleteOrderAdapter = null;
					if (checkLogin()) {
						new GetMySaleOrderListTask(pageIndex_sale, pageSize)
								.execute(new Void[0]);
					}
				}
				break;
			}
		}
	};

	/**
	 * 访问网络，查询用户的所有买单
	 */
	class GetMyBuyOrderListTask extends
			AsyncTask<Void, Void, DataResult<ArrayList<MyBuyListInfo>>> {

		/**
		 * The page and size are fixed when the task is built, so it fetches the page that was
		 * current when it started even if the fragment's index moves on meanwhile.
		 */
		private int pageIndex;
		private int pageSize;

		/**
		 * Leaves pageIndex and pageSize at 0.
		 */
		public GetMyBuyOrderListTask() {
			super();
		}

		public GetMyBuyOrderListTask(int pageIndex, int pageSize) {
			super();
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected DataResult<ArrayList<MyBuyListInfo>> doInBackground(
				Void... params) {
			// Reads the token of the user logged in now, who may have logged in after initData. This
			// runs off the UI thread.
			String token = LocalData.getInstance().getUserInfo().getUser_token();
			// The TypeToken keeps the generic type for Gson, so the parsed data holds
			// MyBuyListInfo objects and not untyped maps.
			Type classtype = new TypeToken<DataResult<ArrayList<MyBuyListInfo>>>() {
			}.getType();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("pageindex", pageIndex + "");
			map.put("pagesize", pageSize + "");
			// Sends the token, page index and page size as strings to GetUserGbuyList; the raw
			// DataResult cast lets the generic assignment compile.
			DataResult<ArrayList<MyBuyListInfo>> result = (DataResult) NetUtils.getData(
					"GetUserGbuyList", classtype, map, true);
			return result;
		}

		@Override	
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(
				DataResult<ArrayList<MyBuyListInfo>> result) {

			super.onPostExecute(result);
			getlDialog().dismiss();
			refreshlayout_mybuy.setRefreshing(false);
			refreshlayout_mybuy.setLoading(false);
			// A true return from CommonUtils.disposeSoapDataException ends handling; past it, rows
			// are added only when the result code is "200" and the data list is not null, and any
			// other reply shows the server message.
			if (CommonUtils.disposeSoapDataException(result)) {
				return;
			} else {
				if (result.getResCode().equals("200")
						&& result.getData() != null) {
					// An empty page means the previous load reached the end, so the rows already
					// shown stay and a last-page toast appears.
					if (result.getData().size() == 0) {
						CustomToast.show("已到最后页！");
						refreshlayout_mybuy.setLoading(false);
					} else {
						pageTotal_offer = (result.getTotleCountInt() + pageSize - 1)
								/ pageSize;
						refreshlayout_mybuy.setRefreshing(false);
						refreshlayout_mybuy.setLoading(false);
						// Rows are appended to the shared list in server order, then setMyBuyAdapt
						// binds a new adapter after a reset or gives the existing one the longer
						// list.
						for (int i = 0; i < result.getData().size(); i++) {
							myBuyList.add(result.getData().get(i));
						}
						setMyBuyAdapt();
					}
				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}
	}

	/**
	 * 访问网络，查询用户的所有报价
	 */
	class GetMyOfferOrderListTask extends
			AsyncTask<Integer, Void, DataResult<ArrayList<MyOfferListInfo>>> {

		private int pageIndex;
		private int pageSize;
		/**
		 * Taken from the optional first execute argument; onActivityResult passes 9 after an offer
		 * is cancelled.
		 */
		int resultCode;

		public GetMyOfferOrderListTask() {
			super();
		}

		public GetMyOfferOrderListTask(int pageIndex, int pageSize) {
			super();
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected DataResult<ArrayList<MyOfferListInfo>> doInBackground(
				Integer... params) {
			if (params != null && params.length > 0) {
				resultCode = params[0];
			}

			// Read on the background thread, so it is the token of whoever is logged in when the
			// task runs.
			String token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult<ArrayList<MyOfferListInfo>>>() {
			}.getType();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("pageindex", pageIndex + "");
			map.put("pagesize", pageSize + "");
			DataResult<ArrayList<MyOfferListInfo>> result = (DataResult) NetUtils.getData(
					"GetUserQuoteList", classtype, map, true);
			return result;

		}

		@Override	
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(
				DataResult<ArrayList<MyOfferListInfo>> result) {

			super.onPostExecute(result);
			getlDialog().dismiss();
			refreshlayout_myoffer.setRefreshing(false);
			refreshlayout_myoffer.setLoading(false);
			if (CommonUtils.disposeSoapDataException(result)) {
				return;
			} else {
				if (result.getResCode().equals("200")
						&& result.getData() != null) {
					if (result.getData().size() == 0) {
						CustomToast.show("已到最后页！");
						refreshlayout_myoffer.setLoading(false);
						// After a cancel reload the adapter was nulled and the list replaced, so
						// binding a new adapter on an empty first page clears the rows still on
						// screen; a plain empty page leaves them.
						if (resultCode == 9) {
							// 取消报价了，刷新数据集合
							setMyOfferAdapt();
						}
					} else {
						// Ceiling division: 23 offers at 10 per page gives (23 + 9) / 10 = 3
						// pages, and exactly 20 gives 29 / 10 = 2.
						pageTotal_offer = (result.getTotleCountInt() + pageSize - 1)
								/ pageSize;
						refreshlayout_myoffer.setRefreshing(false);
						refreshlayout_myoffer.setLoading(false);
						for (int i = 0; i < result.getData().size(); i++) {
							myOfferList.add(result.getData().get(i));
						}
						setMyOfferAdapt();
					}
				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}
	}

	/**
	 * 访问网络，查询用户的所有卖单
	 */
	class GetMySaleOrderListTask extends
			AsyncTask<Void, Void, DataResult<ArrayList<MysaleListInfo>>> {

		private int pageIndex;
		private int pageSize;

		public GetMySaleOrderListTask() {
			super();
		}

		public GetMySaleOrderListTask(int pageIndex, int pageSize) {
			super();
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected DataResult<ArrayList<MysaleListInfo>> doInBackground(
				Void... params) {
			String token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult<ArrayList<MysaleListInfo>>>() {
			}.getType();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("pageindex", pageIndex + "");
			map.put("pagesize", pageSize + "");
			// Same request shape as the other list tasks, sent to GetUserGsaleList.
			DataResult<ArrayList<MysaleListInfo>> result = (DataResult) NetUtils.getData(
					"GetUserGsaleList", classtype, map, true);
			return result;
		}

		@Override	
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(
				DataResult<ArrayList<MysaleListInfo>> result) {

			super.onPostExecute(result);
			getlDialog().dismiss();
			refreshlayout_mysale.setRefreshing(false);
			refreshlayout_mysale.setLoading(false);
			if (CommonUtils.disposeSoapDataException(result)) {
				return;
			} else {
				if (result.getResCode().equals("200")
						&& result.getData() != null) {
					if (result.getData().size() == 0) {
						CustomToast.show("已到最后页！");
						refreshlayout_mysale.setLoading(false);
					} else {
						pageTotal_sale = (result.getTotleCountInt() + pageSize - 1)
								/ pageSize;
						refreshlayout_mysale.setRefreshing(false);
						refreshlayout_mysale.setLoading(false);
						for (int i = 0; i < result.getData().size(); i++) {
							mySaleList.add(result.getData().get(i));
						}
						setMySaleAdapt();
					}
				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}
	}

	/**
	 * The two checks are independent; the buy reload matches only
	 * MyBuyOrderDetailsActivity.resultcode_MyBuyOrderDetails, whatever the request code. A failed
	 * login check in the first branch returns before the second is tested.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消报价的回调
		if (resultCode == 9
				&& requestCode == RequestCode_CancelOffer) {
			myOfferList = new ArrayList<MyOfferListInfo>();
			pageIndex_offer = 1;
			pageTotal_offer = 1;
			offerDeleteOrderAdapter = null;
			if (!checkLogin()) {
				refreshlayout_myoffer.setRefreshing(false);
				return;
			}
			// Passing resultCode through execute makes the task rebind the adapter even when the
			// first page comes back empty.
			new GetMyOfferOrderListTask(pageIndex_offer, pageSize)
					.execute(resultCode);
		}
		// 买单详情返回后刷新买单列表
		if (resultCode == MyBuyOrderDetailsActivity.resultcode_MyBuyOrderDetails) {
			myBuyList = new ArrayList<MyBuyListInfo>();
			pageIndex_buy = 1;
			pageTotal_buy = 1;
			buyDeleteOrderAdapter = null;
			if (!checkLogin()) {
				refreshlayout_mybuy.setRefreshing(false);
				return;
			}
			new GetMyBuyOrderListTask(pageIndex_buy, pageSize)
					.execute(new Void[0]);
		}
	}
	
	/**
	 * The first bind after a reset also registers this fragment as the list's delete and tap
	 * listener and as the adapter's delete listener, so onDelete receives the row index with
	 * ORDER_BUY.
	 */
	private void setMyBuyAdapt() {
		if (buyDeleteOrderAdapter == null) {
			buyDeleteOrderAdapter = new MyBuyDeleteOrderAdapter(mMain,
					myBuyList, R.layout.item_mybug, ORDER_BUY);
			lv_mybuy.setAdapter(buyDeleteOrderAdapter);
			lv_mybuy.setDeleteListioner(this);
			lv_mybuy.setSingleTapUpListenner(this);
			buyDeleteOrderAdapter.setOnDeleteListioner(this);
		} else {
			buyDeleteOrderAdapter.onDateChange(myBuyList);
		}
	}
	
	/**
	 * Offer rows reuse the buy row layout item_mybug.
	 */
	private void setMyOfferAdapt() {
		if (offerDeleteOrderAdapter == null) {
			offerDeleteOrderAdapter = new MyOfferDeleteOrderAdapter(mMain,
					myOfferList, R.layout.item_mybug, ORDER_OFFER);
			lv_myoffer.setAdapter(offerDeleteOrderAdapter);
			lv_myoffer.setDeleteListioner(this);
			lv_myoffer.setSingleTapUpListenner(this);
			offerDeleteOrderAdapter.setOnDeleteListioner(this);
		} else {
			offerDeleteOrderAdapter.onDateChange(myOfferList);
		}
	}
	
	private void setMySaleAdapt() {
		if (saleDeleteOrderAdapter == null) {
			saleDeleteOrderAdapter = new MySaleDeleteOrderAdapter(mMain,
					mySaleList, R.layout.item_mysale, ORDER_SALE);
			lv_mysale.setAdapter(saleDeleteOrderAdapter);
			lv_mysale.setDeleteListioner(this);
			lv_mysale.setSingleTapUpListenner(this);
			saleDeleteOrderAdapter.setOnDeleteListioner(this);
		} else {
			saleDeleteOrderAdapter.onDateChange(mySaleList);
		}
	}

	/**
	 * Row index set by onDelete and read by a delete task twice, in the background to take the id
	 * and on completion to remove the row; a second onDelete before the first task finishes
	 * changes the row both steps use.
	 */
	private int deleteid;

	/**
	 * Deletes the buy order at deleteid through DelGbuy; on a "200" reply it removes that index
	 * from myBuyList, tells the slide list to drop its row and refreshes the adapter.
	 */
	private class DelGbuyTask extends
			AsyncTask<Void, Void, DataResult> {

		@Override
		protected DataResult doInBackground(Void... params) {

			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			token = LocalData.getInstance().getUserInfo().getUser_token();
			// The id is trimmed before it is sent.
			gbuy_id = myBuyList.get(deleteid).getGbuy_id().trim();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("gbuy_id", gbuy_id);
			DataResult result = (DataResult) NetUtils
					.getData("DelGbuy", classtype,
							map, true);
			return result;
		}

		@Override	
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			// Called for its side effects only; its return value is ignored and a null result gets
			// the network toast below.
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				if (result.getResCode().equals("200")) {
					myBuyList.remove(deleteid);
					lv_mybuy.deleteItem();
					buyDeleteOrderAdapter.notifyDataSetChanged();
					CustomToast.show("删除订单成功");
				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}

	}

	/**
	 * Receives the row position and the ORDER_* code its adapter was built with; the code picks
	 * the delete task, and any other code starts none.
	 */
	@Override
	public void onDelete(int ID, int type) {
		deleteid = ID;
		switch (type) {
		case ORDER_BUY:
			new DelGbuyTask().execute();
			break;
		case ORDER_SALE:
			new DelGsaleTask().execute();
			break;
		case ORDER_OFFER:
			new DelQuoteTask().execute();
			break;
		}
	}

	@Override
	public void onSingleTapUp() {

	}

	/**
	 * Every row may be slid open for deletion.
	 */
	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	/**
	 * Same flow as DelGbuyTask for sale orders, sending the row's gsale_id to DelGsale and
	 * removing it from mySaleList.
	 */
	private class DelGsaleTask extends AsyncTask<Void, Void, DataResult> {
		@Override
		protected DataResult doInBackground(Void... params) {

			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			token = LocalData.getInstance().getUserInfo().getUser_token();
			gsale_id = mySaleList.get(deleteid).getGsale_id().trim();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("gsale_id", gsale_id);
			DataResult result = (DataResult) NetUtils
					.getData("DelGsale", classtype,
							map, true);
			return result;
		}

		@Override	
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				if (result.getResCode().equals("200")) {
					mySaleList.remove(deleteid);
					lv_mysale.deleteItem();
					saleDeleteOrderAdapter.notifyDataSetChanged();
					CustomToast.show("删除订单成功");
				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}

	}

	/**
	 * Same flow for offers, sending the row's quote_id to DelQuote.
	 */
	private class DelQuoteTask extends AsyncTask<Void, Void, DataResult> {
		@Override
		protected DataResult doInBackground(Void... params) {

			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			token = LocalData.getInstance().getUserInfo().getUser_token();
			quote_id = myOfferList.get(deleteid).getQuote_id().trim();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("quote_id", quote_id);
			DataResult result = (DataResult) NetUtils
					.getData("DelQuote", classtype,
							map, true);
			return result;
		}

		@Override	
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				// Unlike the other delete tasks, the server message is shown before the code is
				// checked, so a successful delete shows two toasts.
				CustomToast.show(result.getMsg());
				if (result.getResCode().equals("200")) {
					myOfferList.remove(deleteid);
					lv_myoffer.deleteItem();
					offerDeleteOrderAdapter.notifyDataSetChanged();
					CustomToast.show("删除订单成功");
				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}

	}

	@Override
	public void onBack() {
		 
	}
}
