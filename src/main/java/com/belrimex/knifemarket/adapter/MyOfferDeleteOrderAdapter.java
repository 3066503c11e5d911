/*
 * Binds the user's own quote rows with brand, model, quantity, quoted price and quote deadline.
 * Each bind shows the single-price view and hides the price-range layout. Border images alternate
 * by row position, and a row is greyed once its deadline has passed. The delete_action view passes
 * the row position and the adapter's type to the registered OnDeleteListioner.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.MyOfferListInfo;
import com.belrimex.ui.delslide.OnDeleteListioner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyOfferDeleteOrderAdapter extends CommonAdapter<MyOfferListInfo> {

	private Context context;
	private OnDeleteListioner mOnDeleteListioner;
	private int type;


	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	public MyOfferDeleteOrderAdapter(Context context, ArrayList<MyOfferListInfo> mDatas,
			int itemLayoutId, int type) {
		super(context, mDatas, itemLayoutId);
		this.type = type;
	}

	@Override
	public void convert(ViewHolder helper, MyOfferListInfo item) {

		helper.setText(R.id.tv_mybuy_brand, item.getBrand_name().trim());
		helper.setText(R.id.tv_mybuy_model, item.getGbuy_specifications()
				.trim());
		helper.setText(R.id.tv_mybuy_num, "采购量："
				+ item.getGbuy_num().trim());
		helper.setText(R.id.tv_mybuy_baojia, "报价：￥"
				+ item.getQuote_price().trim());
		helper.setText(R.id.tv_mybuy_offerdate,
				"报价截止：" + item.getGbuy_quoteendtime().trim());

		// Both views are set on every bind so a recycled row always shows the single quote price.
		helper.getView(R.id.tv_mybuy_baojia).setVisibility(View.VISIBLE);
		helper.getView(R.id.layout_mybuy_qujianprice).setVisibility(View.GONE);

		if (helper.getPosition() % 2 == 0) {
			helper.setImageResource(R.id.iv_mybug_verticalbar,
					R.drawable.border_01);
		} else {
			helper.setImageResource(R.id.iv_mybug_verticalbar,
					R.drawable.border_02);
		}
		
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
		
		// Position as of this bind, handed to the delete listener together with type when
		// delete_action is tapped.
		int pos = helper.getPosition();
		
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(pos, type);

				}
				
			}
			
		};
		helper.getConvertView().findViewById(R.id.delete_action).setOnClickListener(mOnClickListener);
	}

}
