/*
 * Binds the user's purchase-request rows with brand, model, quantity, start price and quote
 * deadline. A row is greyed once its deadline has passed, and an unread badge shows when the
 * unread count is non-zero. The state decides the action label. States 0 and 2 get a cancel button
 * that runs CancelGbuyTask against the "CancelGbuy" service. On a "200" reply, the task's handler
 * marks the shared MyFragment.myBuyList entry as state "1" and relabels the button. The
 * delete_action view passes the row position and the adapter's type to the registered
 * OnDeleteListioner.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyListInfo;
import com.belrimex.knifemarket.fragment.MyFragment;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.delslide.OnDeleteListioner;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyBuyDeleteOrderAdapter extends CommonAdapter<MyBuyListInfo> {

	private Context context;
	private OnDeleteListioner mOnDeleteListioner;
	private int type;
	private int i;
	private String buyState;
	Handler handler;
	ArrayList<MyBuyListInfo> list;
	int selectPos = 0;

	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	public MyBuyDeleteOrderAdapter(Context context,
			ArrayList<MyBuyListInfo> mDatas, int itemLayoutId, int type) {
		super(context, mDatas, itemLayoutId);
		this.mContext = context;
		this.type = type;
		this.list = mDatas;
	}

	@Override
	public void convert(final ViewHolder helper, MyBuyListInfo item) {

		// Captured as final so the click handler and the result handler can match this request
		// later.
		final String gbuy_id = item.getGbuy_id().trim();
		helper.setText(R.id.tv_mybuy_brand, item.getBrand_name().trim());
		helper.setText(R.id.tv_mybuy_model, item.getGbuy_specifications()
				.trim());
		helper.setText(R.id.tv_mybuy_num, "采购量：" + item.getGbuy_num().trim());
		helper.setText(R.id.tv_mybuy_startprice, "￥"
				+ item.getGbuy_pricestart().trim());

		// A deadline earlier than now gives a grey background, otherwise white; a deadline that
		// fails to parse is only logged.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date date = format.parse(item.getGbuy_quoteendtime());
			long time = date.getTime();
			if (time < System.currentTimeMillis()) {
				helper.getView(R.id.layout_item_gray).setBackgroundColor(
						Color.parseColor("#ECECEE"));
			} else {
				helper.getView(R.id.layout_item_gray).setBackgroundResource(R.color.white);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Only the exact text "False", after trimming, gives the untaxed label; any other value
		// gives the tax-included label.
		if (item.getGbuy_ispaytaxes().trim().equals("False")) {
			helper.setText(R.id.tv_mybuy_ispaytaxes, "(未税)：");
		} else {
			helper.setText(R.id.tv_mybuy_ispaytaxes, "(含税)：");
		}

		// Border images alternate between even and odd positions.
		if (helper.getPosition() % 2 == 0) {
			helper.setImageResource(R.id.iv_mybug_verticalbar,
					R.drawable.border_01);
		} else {
			helper.setImageResource(R.id.iv_mybug_verticalbar,
					R.drawable.border_02);
		}

		helper.setText(R.id.tv_mybuy_offerdate,
				"报价截至：" + item.getGbuy_quoteendtime().trim());

		// 未读数不为0的情况
		if (!item.getGbuy_isread().equals("0")) {
			// Any unread value other than "0" shows both the badge and the count text.
			helper.getView(R.id.iv_mubuy_new).setVisibility(View.VISIBLE);
			helper.setText(R.id.tv_mybuy_peoplenum, item.getGbuy_isread()
					.trim());
			helper.getView(R.id.tv_mybuy_peoplenum).setVisibility(View.VISIBLE);
		} else {
			helper.getView(R.id.iv_mubuy_new).setVisibility(View.GONE);
			helper.getView(R.id.tv_mybuy_peoplenum).setVisibility(View.GONE);
		}

		buyState = item.getGbuy_state().trim();

		// Only a cancellable row keeps a click listener; a recycled row drops the one it had.
		helper.getView(R.id.tv_mybuy_qxfb).setOnClickListener(null);
		// The state must be numeric text or parseInt throws; values outside 0 to 3 match no case.
		switch (Integer.parseInt(buyState)) {
		case 0:
		case 2:
			helper.getView(R.id.tv_mybuy_qxfb).setVisibility(View.VISIBLE);
			((TextView) helper.getView(R.id.tv_mybuy_qxfb)).setText("取消发布");

			helper.getView(R.id.tv_mybuy_qxfb).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// The task's handler is assigned after execute. This works because
							// onPostExecute runs on the main thread only after this click handler
							// has returned. Each task keeps its own, so a tap on another row does not
							// replace it.
							CancelGbuyTask task = new CancelGbuyTask();
							task.execute(gbuy_id);
							task.handler = new Handler() {

								@Override
								public void handleMessage(Message msg) {
									// Runs on the main thread after a successful reply and sets
									// state "1" on every list entry with this ID, matching the
									// label used in case 1.
									for (int i = 0; i < MyFragment.myBuyList.size(); i++) {
										if (MyFragment.myBuyList.get(i).getGbuy_id()
												.equals(gbuy_id)) {
											MyFragment.myBuyList.get(i).setGbuy_state("1");

										}
									}
									((TextView) helper
											.getView(R.id.tv_mybuy_qxfb))
											.setText("已取消");

								}
							};

						}
					});
			break;
		case 1:
			helper.getView(R.id.tv_mybuy_qxfb).setVisibility(View.VISIBLE);
			((TextView) helper.getView(R.id.tv_mybuy_qxfb)).setText("已取消");
			break;
		case 3:
			helper.getView(R.id.tv_mybuy_qxfb).setVisibility(View.VISIBLE);
			((TextView) helper.getView(R.id.tv_mybuy_qxfb)).setText("已下单");
			break;
		}

		// Position as of this bind, captured for the delete listener.
		int pos = helper.getPosition();

		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(pos, type);

				}

			}

		};
		
		helper.getConvertView().findViewById(R.id.delete_action)
				.setOnClickListener(mOnClickListener);
	}

	/**
	 * Sends one cancel request off the main thread, then reports on the main thread through its
	 * own handler.
	 */
	class CancelGbuyTask extends AsyncTask<String, Void, DataResult> {
		Handler handler;

		@Override
		protected DataResult doInBackground(String... params) {
			// The token comes from the locally stored user, so a logged-in user is assumed.
			String token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			// The request ID is added only when a parameter was passed to execute.
			if (params.length > 0) {
				map.put("gbuy_id", params[0]);
			}
			DataResult result = (DataResult) NetUtils.getData("CancelGbuy", classtype, map, true);
			return result;

		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
				return;
			}
			// Only code "200" counts as success and signals the handler; any other code shows the
			// server's message.
			if (result.getResCode().equals("200")) {
				handler.sendEmptyMessage(0);

			} else {
				CustomToast.show(result.getMsg());
			}
		}

	}

}
