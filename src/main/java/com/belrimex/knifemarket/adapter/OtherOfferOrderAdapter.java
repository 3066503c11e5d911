/*
 * Lists the quotes in a given array, each row showing a masked phone number, price, delivery
 * deadline, shipping method and source area. getView inflates item_offer once per recycled view
 * and keeps the looked-up TextViews in a ViewHolder stored as the view's tag. Tapping a row's
 * order button opens OrderSubmitActivity with that quote and the buy-order details passed to the
 * constructor.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrimex.base.BaseAppAdapter;
import com.belrimex.knifemarket.app.OrderSubmitActivity;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.MyBaoJiaInfo;
import com.belrimex.knifemarket.bean.MyBuyOrderDetailsInfo;

import java.util.ArrayList;

public class OtherOfferOrderAdapter extends BaseAppAdapter {

	ArrayList<MyBaoJiaInfo> list;
	MyBuyOrderDetailsInfo buyOrderDetailsInfo;
	/**
	 * Keeps the quote list and the single buy-order details object that every row's order button
	 * forwards.
	 */
	public OtherOfferOrderAdapter(Context context, ArrayList<MyBaoJiaInfo> data,MyBuyOrderDetailsInfo buyOrderDetailsInfo) {
		_context = context;
		this.list =data;
		this.buyOrderDetailsInfo = buyOrderDetailsInfo;
	}


	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getCount() {
		// Row count comes straight from the quote list, so the list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its views in a holder tag; a reused row only
		// reads the tag back.
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.item_offer, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	// The phone number needs at least three characters, or substring throws; "13912345678" shows
	// as "139********".
	holder.phone.setText(list.get(position).getUser_linkphone().substring(0, 3)+"********");
	holder.price.setText("￥"+list.get(position).getQuote_price());
	holder.jqtime.setText("交期截止："+list.get(position).getQuote_deliverytime());
	holder.sendtype.setText("配送方式："+list.get(position).getQuote_freight());
	holder.addr.setText("货源地区:"+list.get(position).getQuote_addr());
	
	// Set again on every getView call so the listener captures this call's position, even on a
	// reused view.
	holder.xiadan.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(_context,OrderSubmitActivity.class);
			Bundle b=new Bundle();
			// Extras: orderType "buy", buyInfo with the order details, data with this row's quote,
			// and key "a" set to "2".
			b.putSerializable("orderType", "buy");
			b.putSerializable("buyInfo", buyOrderDetailsInfo);
			b.putSerializable("data", list.get(position));
			b.putSerializable("a", "2");
			intent.putExtras(b);
			_context.startActivity(intent);
			intent.putExtras(b);
		}
	});
		
		return convertView;
	}

	private class ViewHolder {
		TextView phone;//电话
		TextView price;
		
		TextView jqtime;
		TextView sendtype;
		TextView addr;
		TextView xiadan;//下单
		
		ViewHolder(View view) {
			phone = (TextView) view.findViewById(R.id.tv_itemoffer_phone);
			price=(TextView) view.findViewById(R.id.tv_itemoffer_price);
			
			jqtime=(TextView) view.findViewById(R.id.tv_itemoffer_jqtime);
			sendtype=(TextView) view.findViewById(R.id.tv_itemoffer_sendtype);
			addr=(TextView) view.findViewById(R.id.tv_itemoffer_addr);
			xiadan=(TextView) view.findViewById(R.id.tv_itemoffer_xiadan);
		}
	}
}
