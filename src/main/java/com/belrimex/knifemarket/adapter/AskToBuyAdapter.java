/*
 * Adapter that shows a list of SearchFilter purchase requests. getView inflates item_need_info
 * once per recycled view and caches its child views in a ViewHolder. Each row shows brand,
 * specification and quantity, shows a price line only when a user is logged in, and alternates
 * between two border images by row.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseAppAdapter;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.SearchFilter;

import java.util.ArrayList;

public class AskToBuyAdapter extends BaseAppAdapter {
	private Context mcontext;
	private ArrayList<SearchFilter> list ; 
	protected LayoutInflater inflater;
	private ImageView btn_supply;
	/**
	 * Scratch fields, overwritten each time a row is inflated; the per-row references live in
	 * ViewHolder.
	 */
	TextView brand;
	TextView type;
	TextView purchase;
	TextView price;
	ImageView line_blue;
	LinearLayout needs;
	ImageView supply;
	
	public AskToBuyAdapter(Context context, ArrayList<SearchFilter> searchFilters) {
		this.mcontext=context;
		this.list=searchFilters;
		inflater = LayoutInflater.from(mcontext);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getCount() {
		// The list passed in must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.item_need_info, parent, false);
			brand=(TextView) convertView.findViewById(R.id.brand_qg);
			type=(TextView) convertView.findViewById(R.id.type_qg);
			purchase=(TextView) convertView.findViewById(R.id.purchase);
			price=(TextView) convertView.findViewById(R.id.price);
			btn_supply=(ImageView) convertView.findViewById(R.id.btn_supply);
			line_blue = (ImageView) convertView.findViewById(R.id.line_blue);
			needs = (LinearLayout) convertView.findViewById(R.id.needs);
			
			holder.needs = needs;
			holder.brand =brand;
			holder.type =type;
			holder.purchase =purchase;
			holder.supply = supply;
			holder.price = price;
			holder.line_blue=line_blue;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are filled on every call, whether the view is new or recycled.
		holder.brand.setText(list.get(position).getBrand_name());
		holder.type.setText(list.get(position).getGbuy_specifications());
		holder.purchase.setText("采购量:"+list.get(position).getGbuy_num());
    	// When no user is logged in, the price view's visibility and text are left untouched here.
    	if(LocalData.getInstance().getUserInfo()!=null && LocalData.getInstance().getUserInfo().isLogin()){
    		holder.price.setVisibility(View.VISIBLE);
    		// Only the exact string "False" gives (未税); any other value, such as "false", gives
    		// (含税).
    		holder.price.setText("最高单价 "+ (list.get(position).getGbuy_ispaytaxes().equals("False")?"(未税)":"(含税)") +": ¥ " + list.get(position).getGbuy_pricestart());
    	}
		// alternate the border image row by row
		if (position % 2 == 0) {
			// Position 0 gets border_01 and position 3 gets border_02.
			holder.line_blue.setImageResource(R.drawable.border_01);
		} else {
			holder.line_blue.setImageResource(R.drawable.border_02);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		public LinearLayout needs;
		public TextView brand;
		public TextView type;
		public TextView purchase;
		public ImageView supply;
		public TextView price;
		public ImageView line_blue;
	}

}
