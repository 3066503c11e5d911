package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.MyBaoJiaInfo;

import java.util.ArrayList;

/**
 * The other sellers' quotes on the seller's own quote detail (我的报价详细). Same rows as
 * OtherOfferOrderAdapter, but only to read: a seller cannot order on another seller's quote, so
 * the row's "下单" is hidden.
 */
public class OtherOfferOrderAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<MyBaoJiaInfo> list;

	public OtherOfferOrderAdapter2(Context context, ArrayList<MyBaoJiaInfo> data) {
		this.context = context;
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_offer, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyBaoJiaInfo info = list.get(position);
		// The seller's phone keeps its first three digits only, as on the buyer's side.
		holder.phone.setText(info.getUser_linkphone().substring(0, 3) + "********");
		holder.price.setText("￥" + info.getQuote_price());
		holder.jqtime.setText("交期截止：" + info.getQuote_deliverytime());
		holder.sendtype.setText("配送方式：" + info.getQuote_freight());
		holder.addr.setText("货源地区:" + info.getQuote_addr());
		holder.xiadan.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView phone;
		TextView price;
		TextView jqtime;
		TextView sendtype;
		TextView addr;
		TextView xiadan;

		ViewHolder(View view) {
			phone = (TextView) view.findViewById(R.id.tv_itemoffer_phone);
			price = (TextView) view.findViewById(R.id.tv_itemoffer_price);
			jqtime = (TextView) view.findViewById(R.id.tv_itemoffer_jqtime);
			sendtype = (TextView) view.findViewById(R.id.tv_itemoffer_sendtype);
			addr = (TextView) view.findViewById(R.id.tv_itemoffer_addr);
			xiadan = (TextView) view.findViewById(R.id.tv_itemoffer_xiadan);
		}
	}
}
