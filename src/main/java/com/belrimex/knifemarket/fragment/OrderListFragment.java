/*
 * Shows buy and sell order shortcuts, each row opening a full order list filtered by an orderType
 * code, with count badges on some rows. When the view is built it finds the views, attaches the
 * click listeners and creates the badges, in that order. It starts GetOrdersStateTask from both
 * onCreateView and onResume while checkLogin() is true. The task fetches the counts in the
 * background, stores them in buyOrSaleOrderStateNumInfo and then calls setOrderStateNumData on the
 * UI thread to show or hide each badge.
 */
package com.belrimex.knifemarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.app.BuyOrderAllActivity;
import com.belrimex.knifemarket.app.MainActivity;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.app.SaleOderAllActivity;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyOrSaleOrderStateNumInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.BadgeView;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The lint suppression covers the constructor that takes arguments; setRetainInstance in onCreate
 * keeps this instance, with the text and url it was given, through configuration changes.
 */
@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class OrderListFragment extends BaseFragment
{

	// Filled by setView; eight of these are the anchor views for the badges made in setBadgeView.
	TextView tv_orderbuy_qbdd, tv_orderbuy_dfk, tv_orderbuy_dfh, tv_orderbuy_dsh,
			tv_orderbuy_ywc, tv_orderbuy_thz, tv_ordersale_qbdd,
			tv_ordersale_dfk, tv_ordersale_dfh, tv_ordersale_yfh,
			tv_ordersale_ywc, tv_ordersale_thz;

	// The clickable rows; setListener gives the six orderbuy rows onClickListener1 and the six
	// ordersale rows onClickListener2.
	LinearLayout layout_orderbuy_qbdd, layout_orderbuy_dfk, layout_orderbuy_dfh,
			layout_orderbuy_dsh, layout_orderbuy_ywc, layout_orderbuy_thz,
			layout_ordersale_qbdd, layout_ordersale_dfk, layout_ordersale_dfh,
			layout_ordersale_yfh, layout_ordersale_ywc, layout_ordersale_thz;

	// Only the dfk, dfh, dsh/yfh and thz entries of each side are created in setBadgeView; the
	// qbdd and ywc badges stay null and are never touched.
	BadgeView bv_orderbuy_qbdd, bv_orderbuy_dfk, bv_orderbuy_dfh,
			bv_orderbuy_dsh, bv_orderbuy_ywc, bv_orderbuy_thz,
			bv_ordersale_qbdd, bv_ordersale_dfk, bv_ordersale_dfh,
			bv_ordersale_yfh, bv_ordersale_ywc, bv_ordersale_thz;

	private WebView webview;

	// Last trimmed counts copied from the server result, kept between refreshes.
	String dfkbuy, dfhbuy, dshbuy, dfksale, dfhsale, yfhsale, thzbuy, thzsale;

	// Title shown in the title bar unless the two-argument constructor replaces it.
	String text = "刀具集";

	public OrderListFragment()
	{
	}

	// Field initializers run before this body, so the passed text and url override the defaults
	// "刀具集" and "".
	public OrderListFragment(String text, String url)
	{
		this.text = text;
		this.url = url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		// Inflated with a null parent, so the view is attached only by the fragment manager.
		View view = inflater.inflate(R.layout.fragment_orderlist, null);
		// The cast throws ClassCastException if the host activity is not MainActivity; both click
		// listeners use mMain as the Intent context.
		mMain = (MainActivity) getActivity();
		// setView must run first because setListener and setBadgeView read the views it looks up,
		// and the badges must exist before the task's onPostExecute can reach
		// setOrderStateNumData.
		setView(view);
		setListener();
		setBadgeView();

		// On first display onResume follows onCreateView, so two GetOrdersStateTask requests can
		// be in flight; the one that finishes last sets the badges.
		if (checkLogin())
		{
			new GetOrdersStateTask().execute();// 获取订单状态数量
		}
		return view;

	}

	// Written only by GetOrdersStateTask.onPostExecute on a "200" response and read by
	// setOrderStateNumData.
	MyBuyOrSaleOrderStateNumInfo buyOrSaleOrderStateNumInfo = null;

	MainActivity mMain = null;

	// Refreshes the counts each time the fragment returns to the foreground, for example after
	// coming back from an order list activity.
	@Override
	public void onResume()
	{
		super.onResume();
		if (checkLogin())
		{
			new GetOrdersStateTask().execute();// 获取订单状态数量
		}
	}

	/**
	 * 给买/卖各订单状态赋值
	 */
	private void setOrderStateNumData()
	{
		// A null result leaves every badge as it was. Each count is trimmed and shown only when it
		// is neither "0" nor empty, so " 0 " hides its badge while "3" shows it.
		if (buyOrSaleOrderStateNumInfo != null)
		{
			dfkbuy = buyOrSaleOrderStateNumInfo.getBuyDFK().trim();
			dfhbuy = buyOrSaleOrderStateNumInfo.getBuyDFH().trim();
			dshbuy = buyOrSaleOrderStateNumInfo.getBuyDSH().trim();
			thzbuy = buyOrSaleOrderStateNumInfo.getBuyTHZ().trim();
			if (!dfkbuy.equals("0") && !dfkbuy.equals(""))
			{
				bv_orderbuy_dfk.setText(dfkbuy);
				bv_orderbuy_dfk.show();
			} else
			{
				bv_orderbuy_dfk.setVisibility(View.GONE);
			}
			if (!dfhbuy.equals("0") && !dfhbuy.equals(""))
			{
				bv_orderbuy_dfh.setText(dfhbuy);
				bv_orderbuy_dfh.show();
			} else
			{
				bv_orderbuy_dfh.setVisibility(View.GONE);
			}
			if (!dshbuy.equals("0") && !dshbuy.equals(""))
			{
				bv_orderbuy_dsh.setText(dshbuy);
				bv_orderbuy_dsh.show();
			} else
			{
				bv_orderbuy_dsh.setVisibility(View.GONE);
			}
			if (!thzbuy.equals("0") && !thzbuy.equals(""))
			{
				bv_orderbuy_thz.setText(thzbuy);
				bv_orderbuy_thz.show();
			} else
			{
				bv_orderbuy_thz.setVisibility(View.GONE);
			}

			// The sell side uses the same rule, with yfh in the slot where the buy side has dsh.
			dfksale = buyOrSaleOrderStateNumInfo.getSaleDFK().trim();
			dfhsale = buyOrSaleOrderStateNumInfo.getSaleDFH().trim();
			yfhsale = buyOrSaleOrderStateNumInfo.getSaleYFH().trim();
			thzsale = buyOrSaleOrderStateNumInfo.getSaleTHZ().trim();
			if (!dfksale.equals("0") && !dfksale.equals(""))
			{
				bv_ordersale_dfk.setText(dfksale);
				bv_ordersale_dfk.show();
			} else
			{
				bv_ordersale_dfk.setVisibility(View.GONE);
			}
			if (!dfhsale.equals("0") && !dfhsale.equals(""))
			{
				bv_ordersale_dfh.setText(dfhsale);
				bv_ordersale_dfh.show();
			} else
			{
				bv_ordersale_dfh.setVisibility(View.GONE);
			}
			if (!yfhsale.equals("0") && !yfhsale.equals(""))
			{
				bv_ordersale_yfh.setText(yfhsale);
				bv_ordersale_yfh.show();
			} else
			{
				bv_ordersale_yfh.setVisibility(View.GONE);
			}
			if (!thzsale.equals("0") && !thzsale.equals(""))
			{
				bv_ordersale_thz.setText(thzsale);
				bv_ordersale_thz.show();
			} else
			{
				bv_ordersale_thz.setVisibility(View.GONE);
			}
		}

	}

	// 初始化控件
	private void setView(View view)
	{
		// 标题栏
		titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(text);

		// Lookups are not in row order (layout_ordersale_dfk here, layout_orderbuy_dfk further
		// down), but all twelve rows and twelve text views are assigned before setListener uses
		// them.
		layout_orderbuy_qbdd = (LinearLayout) view
				.findViewById(R.id.layout_orderbuy_qbdd);
		layout_ordersale_dfk = (LinearLayout) view
				.findViewById(R.id.layout_ordersale_dfk);
		layout_orderbuy_dfh = (LinearLayout) view
				.findViewById(R.id.layout_orderbuy_dfh);
		layout_orderbuy_dsh = (LinearLayout) view
				.findViewById(R.id.layout_orderbuy_dsh);
		layout_orderbuy_ywc = (LinearLayout) view
				.findViewById(R.id.layout_orderbuy_ywc);
		layout_orderbuy_thz = (LinearLayout) view
				.findViewById(R.id.layout_orderbuy_thz);
		tv_orderbuy_qbdd = (TextView) view.findViewById(R.id.tv_orderbuy_qbdd);
		tv_orderbuy_dfk = (TextView) view.findViewById(R.id.tv_orderbuy_dfk);
		tv_orderbuy_dfh = (TextView) view.findViewById(R.id.tv_orderbuy_dfh);
		tv_orderbuy_dsh = (TextView) view.findViewById(R.id.tv_orderbuy_dsh);
		tv_orderbuy_ywc = (TextView) view.findViewById(R.id.tv_orderbuy_ywc);
		tv_orderbuy_thz = (TextView) view.findViewById(R.id.tv_orderbuy_thz);

		layout_ordersale_qbdd = (LinearLayout) view
				.findViewById(R.id.layout_ordersale_qbdd);
		layout_orderbuy_dfk = (LinearLayout) view
				.findViewById(R.id.layout_orderbuy_dfk);
		layout_ordersale_dfh = (LinearLayout) view
				.findViewById(R.id.layout_ordersale_dfh);
		layout_ordersale_yfh = (LinearLayout) view
				.findViewById(R.id.layout_ordersale_yfh);
		layout_ordersale_ywc = (LinearLayout) view
				.findViewById(R.id.layout_ordersale_ywc);
		layout_ordersale_thz = (LinearLayout) view
				.findViewById(R.id.layout_ordersale_thz);
		tv_ordersale_qbdd = (TextView) view
				.findViewById(R.id.tv_ordersale_qbdd);
		tv_ordersale_dfk = (TextView) view.findViewById(R.id.tv_ordersale_dfk);
		tv_ordersale_dfh = (TextView) view.findViewById(R.id.tv_ordersale_dfh);
		tv_ordersale_yfh = (TextView) view.findViewById(R.id.tv_ordersale_yfh);
		tv_ordersale_ywc = (TextView) view.findViewById(R.id.tv_ordersale_ywc);
		tv_ordersale_thz = (TextView) view.findViewById(R.id.tv_ordersale_thz);
	}

	// Each badge anchors to its text view at the top right, with red text of size 8 on the dd_qq
	// background; setOrderStateNumData changes only its text and visibility.
	private void setBadgeView()
	{
		// 买订单
		bv_orderbuy_dfk = new BadgeView(getActivity(), tv_orderbuy_dfk);
		bv_orderbuy_dfk.setTextColor(Color.parseColor("#FF0000"));
		bv_orderbuy_dfk.setTextSize(8);
		bv_orderbuy_dfk.setGravity(Gravity.CENTER);
		bv_orderbuy_dfk.setBackgroundResource(R.drawable.dd_qq);
		bv_orderbuy_dfk.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_orderbuy_dfh = new BadgeView(getActivity(), tv_orderbuy_dfh);
		bv_orderbuy_dfh.setTextColor(Color.parseColor("#FF0000"));
		bv_orderbuy_dfh.setTextSize(8);
		bv_orderbuy_dfh.setGravity(Gravity.CENTER);
		bv_orderbuy_dfh.setBackgroundResource(R.drawable.dd_qq);
		bv_orderbuy_dfh.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

		bv_orderbuy_dsh = new BadgeView(getActivity(), tv_orderbuy_dsh);
		bv_orderbuy_dsh.setTextColor(Color.parseColor("#FF0000"));
		bv_orderbuy_dsh.setTextSize(8);
		bv_orderbuy_dsh.setGravity(Gravity.CENTER);
		bv_orderbuy_dsh.setBackgroundResource(R.drawable.dd_qq);
		bv_orderbuy_dsh.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_orderbuy_thz = new BadgeView(getActivity(), tv_orderbuy_thz);
		bv_orderbuy_thz.setTextColor(Color.parseColor("#FF0000"));
		bv_orderbuy_thz.setTextSize(8);
		bv_orderbuy_thz.setGravity(Gravity.CENTER);
		bv_orderbuy_thz.setBackgroundResource(R.drawable.dd_qq);
		bv_orderbuy_thz.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

		// 卖订单
		bv_ordersale_dfk = new BadgeView(getActivity(), tv_ordersale_dfk);
		bv_ordersale_dfk.setTextColor(Color.parseColor("#FF0000"));
		bv_ordersale_dfk.setBackgroundResource(R.drawable.dd_qq);
		bv_ordersale_dfk.setTextSize(8);
		bv_ordersale_dfk.setGravity(Gravity.CENTER);
		bv_ordersale_dfk.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_ordersale_dfh = new BadgeView(getActivity(), tv_ordersale_dfh);
		bv_ordersale_dfh.setTextColor(Color.parseColor("#FF0000"));
		bv_ordersale_dfh.setBackgroundResource(R.drawable.dd_qq);
		bv_ordersale_dfh.setTextSize(8);
		bv_ordersale_dfh.setGravity(Gravity.CENTER);
		bv_ordersale_dfh.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

		bv_ordersale_yfh = new BadgeView(getActivity(), tv_ordersale_yfh);
		bv_ordersale_yfh.setTextColor(Color.parseColor("#FF0000"));
		bv_ordersale_yfh.setBackgroundResource(R.drawable.dd_qq);
		bv_ordersale_yfh.setTextSize(8);
		bv_ordersale_yfh.setGravity(Gravity.CENTER);
		bv_ordersale_yfh.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_ordersale_thz = new BadgeView(getActivity(), tv_ordersale_thz);
		bv_ordersale_thz.setTextColor(Color.parseColor("#FF0000"));
		bv_ordersale_thz.setBackgroundResource(R.drawable.dd_qq);
		bv_ordersale_thz.setTextSize(8);
		bv_ordersale_thz.setGravity(Gravity.CENTER);
		bv_ordersale_thz.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

	}

	// 设置监听事件
	private void setListener()
	{
		// The listeners are field initializers, so they already exist when this runs from
		// onCreateView.
		layout_orderbuy_qbdd.setOnClickListener(onClickListener1);
		layout_orderbuy_dfk.setOnClickListener(onClickListener1);
		layout_orderbuy_dfh.setOnClickListener(onClickListener1);
		layout_orderbuy_dsh.setOnClickListener(onClickListener1);
		layout_orderbuy_ywc.setOnClickListener(onClickListener1);
		layout_orderbuy_thz.setOnClickListener(onClickListener1);
		layout_ordersale_qbdd.setOnClickListener(onClickListener2);
		layout_ordersale_dfk.setOnClickListener(onClickListener2);
		layout_ordersale_dfh.setOnClickListener(onClickListener2);
		layout_ordersale_yfh.setOnClickListener(onClickListener2);
		layout_ordersale_ywc.setOnClickListener(onClickListener2);
		layout_ordersale_thz.setOnClickListener(onClickListener2);

	}

	// Set by the two-argument constructor.
	String url = "";

	// Shared by both listeners and kept between clicks; a click on an id no case matches reuses
	// the last value.
	String orderType = "0";

	// Maps the tapped buy row to a code from "0" to "5" in row order; for example tapping
	// layout_orderbuy_dsh sets "3" and starts BuyOrderAllActivity with extra orderType = "3".
	OnClickListener onClickListener1 = new OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.layout_orderbuy_qbdd:
				orderType = "0";
				break;

			case R.id.layout_orderbuy_dfk:
				orderType = "1";
				break;

			case R.id.layout_orderbuy_dfh:
				orderType = "2";
				break;

			case R.id.layout_orderbuy_dsh:
				orderType = "3";
				break;
			case R.id.layout_orderbuy_ywc:
				orderType = "4";
				break;
			case R.id.layout_orderbuy_thz:
				orderType = "5";
				break;
			default:
				break;
			}

			// If checkLogin() returns false nothing starts, but orderType keeps the value just
			// chosen.
			if (checkLogin())// 登陆
			{

				Intent intent = new Intent(mMain, BuyOrderAllActivity.class);
				intent.putExtra("orderType", orderType);
				startActivity(intent);
			}

		}
	};

	// Same mapping for the sell rows, where "3" comes from layout_ordersale_yfh; the result starts
	// SaleOderAllActivity.
	OnClickListener onClickListener2 = new OnClickListener()
	{

		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.layout_ordersale_qbdd:
				orderType = "0";
				break;
			case R.id.layout_ordersale_dfk:
				orderType = "1";
				break;

			case R.id.layout_ordersale_dfh:
				orderType = "2";
				break;
			case R.id.layout_ordersale_yfh:
				orderType = "3";
				break;
			case R.id.layout_ordersale_ywc:
				orderType = "4";
				break;
			case R.id.layout_ordersale_thz:
				orderType = "5";
				break;
			default:
				break;
			}
			if (checkLogin())// 登陆
			{

				Intent intent = new Intent(mMain, SaleOderAllActivity.class);
				intent.putExtra("orderType", orderType);
				startActivity(intent);
			}

		}
	};

	/**
	 * 获取买/卖订单各状态数量
	 * 
	 */
	class GetOrdersStateTask extends
			AsyncTask<Void, Void, DataResult<MyBuyOrSaleOrderStateNumInfo>>
	{

		/**
		 * Runs off the main thread and only builds and sends the request, touching no views.
		 */
		@Override
		protected DataResult<MyBuyOrSaleOrderStateNumInfo> doInBackground(
				Void... arg0)
		{
			// The token comes from the LocalData singleton's user info and is the only request
			// parameter.
			String token = LocalData.getInstance().getUserInfo().getUser_token();
			// An anonymous TypeToken subclass keeps the generic type
			// DataResult<MyBuyOrSaleOrderStateNumInfo>, which erasure would drop from a plain
			// class literal, so getData can build the typed result.
			Type classtype = new TypeToken<DataResult<MyBuyOrSaleOrderStateNumInfo>>()
			{
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			DataResult<MyBuyOrSaleOrderStateNumInfo> result = (DataResult<MyBuyOrSaleOrderStateNumInfo>) NetUtils
					.getData("GetOrdersState", classtype, map, true);
			return result;
		}

		/**
		 * Runs on the UI thread, so it may write the fragment's field and update the badges
		 * directly.
		 */
		@Override
		protected void onPostExecute(DataResult<MyBuyOrSaleOrderStateNumInfo> result)
		{
			super.onPostExecute(result);

			// Only when disposeSoapDataException returns false does this method handle the result
			// itself; otherwise it shows nothing and leaves the badges as they were.
			if (!CommonUtils.disposeSoapDataException(result))
			{
				// A null result gets a fixed network message; a non-null one is split on resCode:
				// "200" stores the data and refreshes the badges, and any other code shows the
				// server's msg in a toast.
				if (result == null)
				{
					CustomToast.show("网络异常，请查看网络配置！");
				} else if (result.getResCode().equals("200"))
				{
					// A null data field here leaves setOrderStateNumData with nothing to do, so
					// the badges keep their last state.
					buyOrSaleOrderStateNumInfo = result.getData();
					setOrderStateNumData();
				} else
				{
					CustomToast.show(mMain, result.getMsg());
				}
			}
		}
	}

}
