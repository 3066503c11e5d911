/*
 * Shows a paged list of sale items fetched from a remote service, either by keyword or by a chosen
 * brand, and lets the user open an item's details, buy it, or start publishing a supply. The
 * search button, the filter popup, pull-to-refresh and load-more at the list foot set searchType
 * and the search strings, then call goToRefresh or goToLoading. Those start one of two AsyncTasks,
 * whose result goes to showList. showList builds an adapter for a first page or appends later
 * pages to the shared list, then restarts a one-second timer that redraws the rows so flash-sale
 * countdowns tick.
 */
package com.belrimex.knifemarket.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.CommonAdapter;
import com.belrimex.knifemarket.adapter.ViewHolder;
import com.belrimex.knifemarket.app.ChooseIssTypeActivity;
import com.belrimex.knifemarket.app.MainActivity;
import com.belrimex.knifemarket.app.OrderSubmitActivity;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.app.SaledetailesActivity;
import com.belrimex.knifemarket.app.SelectBrandActivity;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MysaleListInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.RefreshLayout;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 特卖列表
 */
@SuppressLint("ValidFragment")
public class SaleFragment extends BaseFragment {

	public SaleFragment() {
	}

	/**
	 * Only url is stored here; the text argument is not kept.
	 */
	public SaleFragment(String text, String url) {
		this.url = url;
	}

	/**
	 * Host activity, used as the context for the adapter, the footer view, the popup inflater and
	 * every Intent.
	 */
	MainActivity mMain = null;

	private ListView lv_fragmentsale;
	private EditText et_search;
	private Button btn_search;

	private RefreshLayout refresh_list;

	private String url = "";

	private String searchKey = ""; // 搜索框
	private String searchBrands = ""; // 品牌
	private CommonAdapter<MysaleListInfo> commAdapter = null;

	/**
	 * Backing list shared with the adapter; after a first page it is the very result object that
	 * showList received.
	 */
	private ArrayList<MysaleListInfo> list;

	/**
	 * Page size and 1-based page number sent with every request; goToRefresh and a brand result
	 * reset pageindex to 1, goToLoading increments it.
	 */
	private int pagesize = 10;
	private int pageindex = 1;
	private boolean flag = true;
	private int tag = 1;

	/**
	 * 图片加载选项
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true). // 是否緩存到內存中
			cacheOnDisk(true). // 是否緩存到磁盘上
			showImageOnLoading(R.drawable.pic_djj). //
			showImageOnFail(R.drawable.pic_djj). //
			build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This instance, with its list, page number and search mode, survives configuration
		// changes. onCreateView still rebuilds the views and calls initView, which sends a new
		// request in the current search mode.
		setRetainInstance(true);
		mMain = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A retained instance gets a new host activity after a configuration change.
		mMain = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_sale, null);
		initView(view);
		return view;
	}
	
	/**
	 * 控件初始化
	 */
	private void initView(View view) {
		lv_fragmentsale = (ListView) view.findViewById(R.id.lv_fragmentsale);
		et_search = (EditText) view.findViewById(R.id.et_fragmentsale_search);
		btn_search = (Button) view.findViewById(R.id.btn_fragmentsale_search);
		refresh_list = (RefreshLayout) view.findViewById(R.id.refresh_fragmentsale);

		titlebar_layout = (FrameLayout) view.findViewById(R.id.titlebar);
		titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
		titlebar_left = (Button) view.findViewById(R.id.titlebar_left);
		titlebar_right = (Button) view.findViewById(R.id.titlebar_right);

		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);

		titlebar_name.setText("刀具集");
		titlebar_left.setText("筛选");
		titlebar_right.setText("供应");

		refresh_list.setEnabled(true);
		// Footer shown at the list bottom while load-more runs; its appearance triggers
		// onLoadListener.
		refresh_list.setFooterView(mMain, lv_fragmentsale, R.layout.listview_footer);
		refresh_list.setColorSchemeResources(R.color.blue, R.color.green, R.color.red, R.color.gray);

		setListener();

		// New views: page 1 again, shown by a new adapter (the old one belongs to the old list view).
		goToRefresh();
	}

	/**
	 * 监听操作
	 */
	private void setListener() {
		titlebar_left.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		btn_search.setOnClickListener(onClickListener);
		refresh_list.setOnRefreshListener(onRefreshListener);
		refresh_list.setOnLoadListener(onLoadListener);
	}

	/**
	 * Created on the main thread, so messages sent from the Timer thread are handled on the UI
	 * thread; each one hands the current list back to the adapter, which re-runs convert and
	 * recomputes every flash-sale countdown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (commAdapter != null) {
				commAdapter.onDateChange(getList());
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Holds the sale id of the last row tapped.
	 */
	String orderId;

	/**
	 * Any running timer is cancelled first, so at most one ticking task exists; the new one fires
	 * at once and then every 1000 ms.
	 */
	private void upadteTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// 开始一个timer, delay为开始时间,period为间隔
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendMessage(new Message());
			}
		};
		timer.schedule(task, 0, 1000);// 立即开始, 每秒触发一次
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The countdown belongs to this view's list; a new view starts it again with its first page.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			goToRefresh();
		}
	};
	RefreshLayout.OnLoadListener onLoadListener = new RefreshLayout.OnLoadListener() {
		@Override
		public void onLoad() {
			goToLoading();
		}
	};

	Timer timer;

	/**
	 * Empties the list, returns to page 1 and detaches the adapter, so the next showList call sees
	 * a null adapter and builds a new one instead of appending.
	 */
	protected void goToRefresh() {
		getList().clear();
		pageindex = 1;
		commAdapter = null;
		lv_fragmentsale.setAdapter(commAdapter);
		switch (searchType) {
		case TYPE_KEYWORD:
			getSearchData(searchKey);
			break;
		case TYPE_BRANDS:
			getBrandsData(searchBrands);
			break;
		}
	}

	/**
	 * Advances the page before the request, so the task fetches the next page and showList appends
	 * it to the existing adapter.
	 */
	protected void goToLoading() {
		pageindex++;
		switch (searchType) {
		case TYPE_KEYWORD:
			getSearchData(searchKey);
			break;
		case TYPE_BRANDS:
			getBrandsData(searchBrands);
			break;
		}
	}

	/**
	 * 根据搜索显示列表
	 */
	public void showList(ArrayList<MysaleListInfo> result) {
		// A null adapter marks a first page: the result becomes the list itself, so adapter and
		// getList share one object.
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<MysaleListInfo>(mMain, getList(), R.layout.item_specialselling) {

				@Override
				public void convert(ViewHolder helper, final MysaleListInfo item) {
					// Type "0" shows remaining stock with the sale icon; type "1" shows time left
					// until the end time, recomputed on every timer tick.
					if (item.getGsale_type().equals("0")) {
						// 疯狂特卖
						helper.setImageResource(R.id.iv_fragmentsale_flag, R.drawable.tm_temai);

						Drawable btnDrawable = getResources().getDrawable(R.drawable.sale);
						((TextView) helper.getView(R.id.tv_fragmentsale_timenum)).setCompoundDrawablesWithIntrinsicBounds(btnDrawable, null, null, null);
						helper.setText(R.id.tv_fragmentsale_timenum, "剩余数量：" + item.getGsale_stocknum());
						((TextView) helper.getView(R.id.line_blue)).setBackgroundResource(R.drawable.border_02);
					} else if (item.getGsale_type().equals("1")) {
						// 闪卖
						helper.setImageResource(R.id.iv_fragmentsale_flag, R.drawable.tm_sg);
						((TextView) helper.getView(R.id.tv_fragmentsale_timenum)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						helper.setText(R.id.tv_fragmentsale_timenum, "剩余时间：" + getTimeDvalue(item.getGsale_endtime()));
						((TextView) helper.getView(R.id.line_blue)).setBackgroundResource(R.drawable.border_01);
					}
					// Stock "0" swaps the buy button to the sold-out background, and the click
					// handler below ignores such items.
					if (item.getGsale_stocknum().equals("0")) {
						helper.getView(R.id.ibtn_fragmentsale_buy).setBackgroundResource(R.drawable.tm_ysx);
					} else {
						helper.getView(R.id.ibtn_fragmentsale_buy).setBackgroundResource(R.drawable.ljgm);
					}
					helper.setText(R.id.tv_fragmentsale_name, item.getBrand_name());

					// Prices appear only for a logged-in user; a tax flag of "False" labels the
					// price as tax-excluded, any other value as tax-included.
					if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin()) {
						helper.setText(R.id.tv_fragmentsale_price, "¥" + item.getGsale_goodsprice() + (item.getGsaleIspaytaxes().equals("False") ? "(未税)" : "(含税)"));
					} else {
						helper.getView(R.id.tv_fragmentsale_price).setVisibility(View.GONE);
					}
					helper.setText(R.id.tv_fragmentsale_code, item.getGsale_specifications());
					// The image is requested only for a non-empty URL; options show the
					// placeholder while loading and on failure.
					if (item.getGsale_goodsurl1() != null && !item.getGsale_goodsurl1().equals("")) {
						ImageLoader.getInstance().displayImage(item.getGsale_goodsurl1(), (ImageView) helper.getView(R.id.iv_fragmentsale_pic), options);
					}

					// 立即购买
					((ImageButton) helper.getView(R.id.ibtn_fragmentsale_buy)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

							// Buying needs a login, stock other than "0", and a seller id that
							// differs from the logged-in user's id.
							if (checkLogin()) {
								if (!item.getGsale_stocknum().equals("0")) {
									// 自己发布的不可以购买自己
									if (!item.getUser_id().equals(LocalData.getInstance().getUserInfo().getUser_id())) {
										Intent intent = new Intent(mMain, OrderSubmitActivity.class);// 提交订单
										Bundle b = new Bundle();
										// The order screen receives the order type "sale", the
										// whole item, and the item's sale id as orderId.
										b.putSerializable("orderType", "sale");
										b.putSerializable("data", item);
										b.putSerializable("a", "1");
										b.putSerializable("orderId", item.getGsale_id());
										intent.putExtras(b);
										startActivity(intent);
									} else {
										CustomToast.show("自己不能购买自己发布的产品！");
									}
								}
							}
						}
					});

					/**
					 * 商品的详情
					 */
					helper.getConvertView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							orderId = item.getGsale_id();
							// The row click records the id first, then opens details only after
							// checkLogin passes.
							if (checkLogin()) {
								Intent intent = new Intent(mMain, SaledetailesActivity.class);
								intent.putExtra("orderId", item.getGsale_id());
								startActivity(intent);
							}
						}
					});

				}
			};
			lv_fragmentsale.setAdapter(commAdapter);
		} else {
			// Later pages are appended to the shared list and pushed to the existing adapter.
			getList().addAll(result);
			commAdapter.onDateChange(getList());
		}
		// Restarted after every page so the countdown covers the rows just added.
		upadteTime();
	}

	/**
	 * 列表数据List
	 */
	public ArrayList<MysaleListInfo> getList() {
		// Created lazily so clear and addAll in the refresh paths never meet a null list.
		if (list == null) {
			list = new ArrayList<MysaleListInfo>();
		}
		return list;
	}

	/*
	 * 筛选
	 */
	PopupWindow pw_filter;
	TextView btn_all;
	TextView btn_brand;
	FrameLayout titlebar_layout;

	/**
	 * Toggles the filter popup: it is built on first use, then shown or dismissed depending on
	 * whether it is visible.
	 */
	protected void goToSelect() {
		if (pw_filter == null) {
			showPopWin();
		} else {
			if (pw_filter.isShowing()) {
				dismissPopWin();
			} else {
				showPopWin();
			}
		}
	}

	/**
	 * Request codes 0 and 1 tell onActivityResult whether the brand picker or the publish-type
	 * picker returned.
	 */
	protected static final int REQUESTCODE_BRAND = 0;
	private static final int TYPE_KEYWORD = 0;
	private static final int TYPE_BRANDS = 1;

	/**
	 * 供应
	 */
	protected void goToSend() {
		if (checkLogin()) {
			Intent intent = new Intent(mMain, ChooseIssTypeActivity.class);// 选择发布类型
			startActivityForResult(intent, RequestCode_ChooseIssType);
		}
	}

	private static final int RequestCode_ChooseIssType = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a brand result switches to brand mode and repeats the
		// goToRefresh reset before fetching page 1.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUESTCODE_BRAND) {
				// 获取品牌名
				searchBrands = data.getStringExtra("brandname");
				searchType = TYPE_BRANDS;
				getList().clear();
				pageindex = 1;
				commAdapter = null;
				lv_fragmentsale.setAdapter(commAdapter);
				getBrandsData(searchBrands);
			} else if (requestCode == RequestCode_ChooseIssType) {
				// 发布后返回 => 跳转到我的-> 我的供应
				ApiConfig.curTab_My = 2;
				// Sets the sub-tab index to 2, then checks the static "my" tab radio button of
				// MainActivity.
				MainActivity.rb_my.setChecked(true);
			}
		}
	}

	/*
	 * 显示PopWindow
	 */
	private void showPopWin() {
		// The popup view and its listeners are built once; later calls only reapply the flags and
		// show it again.
		if (pw_filter == null) {
			LayoutInflater inflater = (LayoutInflater) mMain.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.pw_filter, null);

			btn_all = (Button) view.findViewById(R.id.btn_all);
			btn_brand = (Button) view.findViewById(R.id.btn_brand);

			btn_all.setOnClickListener(onClickListener);
			btn_brand.setOnClickListener(onClickListener);

			// 创建一个PopupWindow
			// 参数1:contentView 指定PopupWindow的内容
			// 参数2:宽度
			// 参数3:高度
			pw_filter = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		// 设置PopupWindow可触摸
		pw_filter.setTouchable(true);
		pw_filter.setFocusable(true);
		// 设置非PopupWindow区域可触摸
		pw_filter.setOutsideTouchable(true);
		// This later call is the one that stays in effect, so the popup ends up not focusable
		// while outside touches stay enabled.
		pw_filter.setFocusable(false);

		Drawable win_bg = getResources().getDrawable(R.drawable.qg_bj);
		// 作用:能够隐藏掉空隙（黑色的空隙）
		pw_filter.setBackgroundDrawable(win_bg);

		// Anchored to the title bar so the popup drops down directly below it.
		pw_filter.showAsDropDown(titlebar_layout);// 标题栏的底部
	}

	/**
	 * OnClick监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_left:
				goToSelect();
				break;
			case R.id.titlebar_right:
				goToSend();
				break;
			case R.id.btn_fragmentsale_search:// 搜索
				// The keyword is trimmed; an empty box sends the same request as the "all" button,
				// which also uses an empty key.
				searchKey = et_search.getText().toString().trim();
				searchType = TYPE_KEYWORD;
				goToRefresh();
				break;

			case R.id.btn_all:// 所有
				dismissPopWin();
				searchKey = "";
				searchType = TYPE_KEYWORD;
				goToRefresh();
				break;
			case R.id.btn_brand:// 品牌
				dismissPopWin();
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectBrandActivity.class);
				intent.putExtra("name", "saleselect");
				// The brand picker receives an empty brandIds and the current brand string under
				// brandname, and returns the chosen name under brandname.
				intent.putExtra("brandIds", "");
				intent.putExtra("brandname", searchBrands);
				startActivityForResult(intent, REQUESTCODE_BRAND);
				break;
			}
		}
	};

	/**
	 * Keyword mode is the default, so the first load after the view is created requests all items
	 * with an empty key.
	 */
	int searchType = TYPE_KEYWORD;

	/*
	 * 隐藏PopWindow
	 */
	private void dismissPopWin() {
		if (pw_filter != null) {
			if (pw_filter.isShowing()) {
				pw_filter.dismiss();
			}
		}
	}

	/**
	 * 获取搜索查询数据. getSearchData(searchKey);
	 * 
	 * @param searchKey
	 */
	private void getSearchData(String searchKey) {
		// The search button stays disabled until onPostExecute of either task re-enables it.
		btn_search.setClickable(false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("selectstr", searchKey);
		map.put("pageindex", pageindex + "");
		map.put("pagesize", pagesize + "");
		// All three values go as strings: selectstr holds the keyword, pageindex and pagesize the
		// paging.
		new GetSearchDataTask().execute(map);
	}

	/**
	 * 根据品牌获取数据 getBrandsData(searchBrands);
	 * 
	 * @param brandIds
	 */
	private void getBrandsData(String brandIds) {
		// Receives searchBrands, the brandname string from the picker, and sends it under the
		// brands key.
		btn_search.setClickable(false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("brands", brandIds);
		map.put("pageindex", pageindex + "");
		map.put("pagesize", pagesize + "");
		new GetListDataByBrandTask().execute(map);
	}

	/**
	 * 获取时间差
	 * 
	 * @param passTime
	 * @return
	 */
	public static String getTimeDvalue(String passTime) {
		Log.d("the time", passTime);

		String time = "";
		SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date parDate = sd.parse(passTime);
			Date curDate = new Date();
			long difference = parDate.getTime() - curDate.getTime();
			if (difference < 0) {
				time = "闪卖已经结束";
			} else {
				long day = difference / (1000 * 60 * 60 * 24);
				long hour = difference / (1000 * 60 * 60) - day * 24;
				long min = difference / (1000 * 60) - day * 24 * 60 - hour * 60;
				long sec = difference / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
				if (day != 0) {
					time = day + "天";
				}
				if (hour != 0) {
					time += hour + "小时";
				}
				if (min != 0) {
					time += min + "分";
				}
				if (sec != 0) {
					time += sec + "秒";
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * 根据搜索查询
	 */
	class GetSearchDataTask extends AsyncTask<HashMap<String, String>, Void, DataResult<ArrayList<MysaleListInfo>>> {
		@Override
		protected DataResult<ArrayList<MysaleListInfo>> doInBackground(HashMap<String, String>... map) {
			// The anonymous TypeToken subclass keeps the full generic type, so the response can be
			// read into a DataResult holding a list of items.
			Type classtype = new TypeToken<DataResult<ArrayList<MysaleListInfo>>>() {
			}.getType();
			DataResult<ArrayList<MysaleListInfo>> result = (DataResult<ArrayList<MysaleListInfo>>) NetUtils.getData("GetGsaleList", classtype, map[0], true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult<ArrayList<MysaleListInfo>> result) {
			super.onPostExecute(result);
			// The button and both refresh indicators are reset before the result is checked, so
			// they recover on success and on error alike.
			btn_search.setClickable(true);
			refresh_list.setRefreshing(false);
			refresh_list.setLoading(false);

			// The result is read only when disposeSoapDataException returns false; code "200"
			// shows the rows, any other code shows the server message, and any exception thrown
			// while reading or displaying is dropped.
			if (!CommonUtils.disposeSoapDataException(result)) {
				try {
					if (result.getResCode().equals("200")) {
						showList(result.getData());
					} else {
						CustomToast.show(result.getMsg());
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 根据品牌查询
	 */
	class GetListDataByBrandTask extends AsyncTask<HashMap<String, String>, Void, DataResult<ArrayList<MysaleListInfo>>> {
		@Override
		protected DataResult<ArrayList<MysaleListInfo>> doInBackground(HashMap<String, String>... map) {
			Type classtype = new TypeToken<DataResult<ArrayList<MysaleListInfo>>>() {
			}.getType();
			DataResult<ArrayList<MysaleListInfo>> result = (DataResult<ArrayList<MysaleListInfo>>) NetUtils.getData("GetGsaleListByBrands", classtype, map[0], true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult<ArrayList<MysaleListInfo>> result) {
			super.onPostExecute(result);
			btn_search.setClickable(true);
			refresh_list.setRefreshing(false);
			refresh_list.setLoading(false);

			if (!CommonUtils.disposeSoapDataException(result)) {
				try {
					if (result.getResCode().equals("200")) {
						showList(result.getData());
					} else {
						CustomToast.show(result.getMsg());
					}
				} catch (Exception e) {
				}
			}
		}
	}

}
