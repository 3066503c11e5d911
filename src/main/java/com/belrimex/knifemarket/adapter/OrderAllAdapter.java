/*
 * Binds each order row to its state, product details, type icon and picture, and wires the row's
 * action buttons. Paying and tracking shipment start other screens directly. Cancel, delete,
 * confirm receipt and shipping reminder each write the clicked row into the shared selectPos field
 * and then build an AsyncTask. The task reads that field once, while it is being built, to take
 * its order object. It then sends the order id and the user's token to a server action on a
 * background thread and reports the reply on the UI thread. A successful cancel or delete removes
 * that order from the data and redraws.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.app.BuyOrderAllActivity;
import com.belrimex.knifemarket.app.ConfirmPayActivity;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.app.WebViewActivity;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyOrSaleOrderInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderAllAdapter extends CommonAdapter<MyBuyOrSaleOrderInfo>{
	/**
	 * Row of the most recent task-starting click. Each task reads it only in its field
	 * initializer, on the UI thread, so it must be set before the task is constructed.
	 */
	int selectPos = 0;
	/**
	 * Filled from LocalData at the start of each task's doInBackground, so every request uses the
	 * token current at send time.
	 */
	String token;
	Context mContext;
	/**
	 * Indexed by selectPos when a task is built; successful cancel and delete remove from the
	 * inherited mDatas instead.
	 */
	ArrayList<MyBuyOrSaleOrderInfo> list;
	public OrderAllAdapter(Context context,
			ArrayList<MyBuyOrSaleOrderInfo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.mContext = context;
		
		this.list = mDatas;

	}

	/**
	 * Called per row with that row's view holder and order; every field read here is trimmed, so a
	 * null field throws before the row is drawn.
	 */
	@Override
	public void convert(final ViewHolder helper, final MyBuyOrSaleOrderInfo item) {
		helper.setText(R.id.tv_itemstate_ordernum, "订单号："+item.getOrder_id().trim());
		// Order state must be a decimal integer after trimming, or parseInt throws
		// NumberFormatException. For example, " 3 " shows the receive state with track and confirm
		// buttons.
		int orderState=Integer.parseInt(item.getOrder_state().trim());
		// Each state from 1 to 6 sets all seven buttons, so a holder drawn before for another
		// state keeps none of its buttons; btn_itemstate_fh stays hidden in all six.
		switch (orderState) {
		case 1:
			helper.setText(R.id.tv_itemstate_state, "待付款");
			helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.VISIBLE);
			helper.getView(R.id.btn_itemstate_fk).setVisibility(View.VISIBLE);
			helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.GONE);
			break;
		case 2:
			helper.setText(R.id.tv_itemstate_state, "待发货");
			helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.VISIBLE);
			helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
			break;
		case 3:
			helper.setText(R.id.tv_itemstate_state, "待收货");
			helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.VISIBLE);
			helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.VISIBLE);
			helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
			break;
		case 4:
			helper.setText(R.id.tv_itemstate_state, "已完成");
			helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.VISIBLE);
			helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.VISIBLE);
			helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
			break;
		case 5:
			helper.setText(R.id.tv_itemstate_state, "已取消");
			helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
			break;
		case 6:
			helper.setText(R.id.tv_itemstate_state, "等待付款金额到账");
			helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.GONE);
			helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
			break;
			
		// Any other state leaves the state text and buttons as this holder last had them.
		default:
			break;
		}
		helper.setText(R.id.tv_itemstate_brand, item.getBrand_name().trim());
		helper.setText(R.id.tv_itemstate_type, item.getOrder_specifications().trim());
		helper.setText(R.id.tv_itemstate_num, "采购量："+item.getOrder_num().trim());
		helper.setText(R.id.tv_itemstate_price, "￥"+item.getOrder_goodsprice().trim());
		// Only the exact strings "False" and "True" set the tax label; any other value leaves the
		// text unchanged.
		if (item.getOrder_ispaytaxes().trim().equals("False")) {
			helper.setText(R.id.tv_itemstate_sui, "(未税)");
		}else if (item.getOrder_ispaytaxes().trim().equals("True")) {
			helper.setText(R.id.tv_itemstate_sui, "(含税)");
		}
		helper.setText(R.id.tv_itemstate_num1, "x"+item.getOrder_num().trim());
		helper.setText(R.id.tv_itemstate_pricesum, item.getOrder_subtotalprice().trim());
		helper.setText(R.id.tv_itemstate_baoyou, "("+item.getOrder_fierght().trim()+")");
		// Type 0, 1 and 2 pick the buy, sale and third icon; other numbers keep the previous
		// image, and non-numeric text throws.
		int orderType=Integer.parseInt(item.getOrder_type().trim());
		switch (orderType) {
		case 0:
			helper.setImageResource(R.id.iv_itemstate_ordertype, R.drawable.state_buy);
			break;
		case 1:
			helper.setImageResource(R.id.iv_itemstate_ordertype, R.drawable.state_sale);
			break;
		case 2:
			helper.setImageResource(R.id.iv_itemstate_ordertype, R.drawable.state_shangou);
			break;
			
		default:
			break;
		}
		// Type "0" hides the picture view, but the image below is still set on it.
		if (item.getOrder_type().trim().equals("0")) {
			helper.getView(R.id.iv_itemstate_pic).setVisibility(View.GONE);
		}else  helper.getView(R.id.iv_itemstate_pic).setVisibility(View.VISIBLE);
		// An empty URL after trimming shows the local placeholder; otherwise Universal Image
		// Loader loads the URL into the same ImageView.
		if (item.getOrder_pictureurl().trim().equals("") || item.getOrder_pictureurl().trim() ==null) {
			helper.setImageResource(R.id.iv_itemstate_pic, R.drawable.pic_djj);
		}else {
			ImageLoader.getInstance().displayImage(item.getOrder_pictureurl().trim(), (ImageView)helper.getView(R.id.iv_itemstate_pic));
		}
		//取消订单
		helper.getView(R.id.btn_itemstate_qxdd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before the task is built, because CancelOrderTask picks its order from
				// selectPos in its field initializer. For example, a click on row 2 makes the task
				// hold list.get(2).
				selectPos = helper.getPosition();
				new CancelOrderTask().execute(selectPos);//取消订单
			}
		});
		
		//付款
		helper.getView(R.id.btn_itemstate_fk).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pay screen gets the order id, the full order price (not the subtotal shown
				// in the row) and the fixed orderType "2".
				Intent intent = new Intent(mContext,ConfirmPayActivity.class);
				intent.putExtra("order_id", item.getOrder_id().trim());
				intent.putExtra("order_pay", item.getOrder_price().trim());
				intent.putExtra("orderType", "2");
				mContext.startActivity(intent);
			}
		});
		//删除订单
		helper.getView(R.id.btn_itemstate_scdd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPos = helper.getPosition();
				new DeleteOrderTask().execute(selectPos);//删除订单
			}
		});
		//查看物流
		helper.getView(R.id.btn_itemstate_ckwl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,WebViewActivity.class);
				intent.putExtra("type", 0);
				// The tracking URL is built from the untrimmed logistics company and barcode, and
				// WebViewActivity opens it with type 0.
				String url= ApiConfig.getKuaiDiUrl(item.getOrder_logisticscompany(), item.getOrder_logisticsbarcode());
				intent.putExtra("url", url);
				mContext.startActivity(intent);
			}
		});
		//确认收货
		helper.getView(R.id.btn_itemstate_qrsh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same ordering rule as the cancel click: the row must be stored before
				// ConfirmOrderTask captures its order.
				selectPos = helper.getPosition();
				new ConfirmOrderTask().execute(selectPos);//确认收货
			}
		});
		//提醒发货
		helper.getView(R.id.btn_itemstate_tcfh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPos = helper.getPosition();
				// Nothing is passed to this task. It keeps the order at selectPos when it is
				// made, so a later click on another row does not change which order is reminded.
				new RemindDeliveryTask().execute();//提醒发货
			}
		});
	}
	/**
	 * Sends CancelOrder for the captured order; the integer given to execute does not choose the
	 * order.
	 */
	class CancelOrderTask extends AsyncTask<Integer, Void, DataResult>{
		// The order at selectPos when the task is made; a row removed meanwhile cannot shift it.
		final MyBuyOrSaleOrderInfo order = list.get(selectPos);
		@Override
		protected DataResult doInBackground(Integer... params) {
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			DataResult result;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("orderid", order.getOrder_id().trim());
			// Runs the named server action with the token and order id and parses the reply as
			// DataResult.
			result = (DataResult) NetUtils.getData("CancelOrder", classtype, map, false);
			return result;
		}
		
		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			// 对断网断卡太极进行统一的处理
			CommonUtils.disposeSoapDataException(result);
			// A null result is reported as a network error, resCode "200" as success, and any
			// other code shows the server's message.
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
				CustomToast.show("取消订单成功");
				// Removes by object, not by index, so the right order goes even if rows moved
				// since the click; notifyDataSetChanged then redraws the list.
				mDatas.remove(order);
				notifyDataSetChanged();
			} else {
				CustomToast.show(result.getMsg());
			}
		}
	}
	/**
	 * Same flow as CancelOrderTask but calls DeleteOrder; on success the captured order is removed
	 * and the list redrawn.
	 */
	class DeleteOrderTask extends AsyncTask<Integer, Void, DataResult>{
		final MyBuyOrSaleOrderInfo order = list.get(selectPos);
		@Override
		protected DataResult doInBackground(Integer... params) {
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			DataResult result;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("orderid", order.getOrder_id().trim());
			result = (DataResult) NetUtils.getData("DeleteOrder", classtype, map, false);
			return result;
		}
		
		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			// 对断网断卡太极进行统一的处理
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
				CustomToast.show("删除订单成功!");
				mDatas.remove(order);
				notifyDataSetChanged();
			} else {
				CustomToast.show(result.getMsg());
			}
		}
	}
	/**
	 * Calls ConfirmOrder for the captured order; on success the row stays in this adapter and the
	 * order list screen is opened instead.
	 */
	class ConfirmOrderTask extends AsyncTask<Integer, Void, DataResult>{
		final MyBuyOrSaleOrderInfo order = list.get(selectPos);
		@Override
		protected DataResult doInBackground(Integer... params) {
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			DataResult result;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("orderid", order.getOrder_id().trim());
			result = (DataResult) NetUtils.getData("ConfirmOrder", classtype, map, false);
			return result;
		}
		
		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			// 对断网断卡太极进行统一的处理
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
				CustomToast.show("确认收货成功！");
				Intent intent = new Intent(mContext,BuyOrderAllActivity.class);
				// orderType "4" is passed to BuyOrderAllActivity, the same number used here for
				// the completed state.
				intent.putExtra("orderType", "4");
				mContext.startActivity(intent);
			} else {
				CustomToast.show(result.getMsg());
			}
		}
	}
	/**
	 * Sends a shipping reminder for the order at selectPos when the task is made. The list is not
	 * changed.
	 */
	class RemindDeliveryTask extends AsyncTask<Void, Void, DataResult>{
		/**
		 * Captures the order when the task is built, from the index the tcfh click stored just
		 * before.
		 */
		final MyBuyOrSaleOrderInfo order = list.get(selectPos);

		@Override
		protected DataResult doInBackground(Void... params) {
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			DataResult result;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("orderid", order.getOrder_id().trim());
			result = (DataResult) NetUtils.getData("RemindDelivery", classtype, map, false);
			return result;
		}
		
		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			// 对断网断卡太极进行统一的处理
			CommonUtils.disposeSoapDataException(result);
			// Same reply handling as the other tasks, minus any list change or navigation.
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
				CustomToast.show("提醒发货成功！");
			} else {
				CustomToast.show(result.getMsg());
			}
		}
	}
}
