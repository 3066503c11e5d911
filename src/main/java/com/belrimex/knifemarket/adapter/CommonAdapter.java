package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter for one row layout over a list of items: each row gets a ViewHolder (made once per
 * row view) and convert() fills it for the item at that position.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/**
	 * Fills the row held by helper with item.
	 */
	public abstract void convert(ViewHolder helper, T item);

	/**
	 * Shows datas from now on (the adapter keeps the list itself, not a copy) and redraws.
	 */
	public void onDateChange(List<T> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}
}
