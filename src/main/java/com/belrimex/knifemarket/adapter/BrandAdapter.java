/*
 * Shows a brand list sorted by initial letter, with a letter header on the first row of each
 * letter group and a choose icon that toggles each brand's selected flag. The constructor sorts
 * the caller's list in place, builds the letter index, and preselects brands named in a
 * comma-separated string. The choose-icon click handler in getView changes the flags, clearing the
 * previous choice first in single-select mode. The two getSelect methods read the flags back as
 * comma-joined strings. Selection state lives on the BrandInfo objects themselves, so the caller
 * sees every change.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.base.BaseAppAdapter;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.BrandInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BrandAdapter extends BaseAppAdapter {
	ArrayList<BrandInfo> list;
	String type = "";
	/**
	 * Type values not named below leave this at 0, so they behave as single-select; a null type
	 * throws in the comparisons.
	 */
	int typeStyle = 0; // 0 单选 ，1 多选
	/**
	 * Index of the last row clicked or preselected; -1 means none yet.
	 */
	int selectPos = -1;
	/**
	 * Maps each initial to the index of the first row carrying it.
	 */
	private HashMap<String, Integer> alphaIndexer;

	/**
	 * Same length as the list; only indices that start a letter group are non-null.
	 */
	private String[] sections;

	public BrandAdapter(Context context, ArrayList<BrandInfo> list,
			String brandnames, String type) {
		this._context = context;
		// Sorting must come first, because the index below assumes rows with the same initial are
		// adjacent.
		Collections.sort(list);
		this.list = list;
		this.type = type;
		if (type.equals("buy") || type.equals("sale")) {
			typeStyle = 0;
		} else if (type.equals("register") || type.equals("zypp")
				|| type.equals("saleselect") || type.equals("buyselect")) {
			typeStyle = 1;
		}
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[getList().size()];

		for (int i = 0; i < getList().size(); i++) {
			String currentStr = getList().get(i).getNameFirstChar();
			// Row 0 compares against a space, so it always opens a group; initials A, A, B give
			// index {A:0, B:2} and sections [A, null, B].
			String previewStr = (i - 1) >= 0 ? getList().get(i - 1)
					.getNameFirstChar() : " ";
			if (!previewStr.equalsIgnoreCase(currentStr)) {
				String name = getList().get(i).getNameFirstChar();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
		ArrayList<String> data = new ArrayList<String>();
		if (brandnames != null) {
			// "X,Y" yields [X, Y]; a string without a comma is taken as one name.
			if (brandnames.contains(",")) {
				for (String s : brandnames.split(",")) {
					data.add(s);
				}
			} else {
				data.add(brandnames);
			}

			// Every matching brand is marked selected, and selectPos ends at the last match.
			for (int i = 0; i < getList().size(); i++) {
				if (data.contains(getList().get(i).getBrandName())) {
					selectPos = i;
					getList().get(i).setSelected(true);
				}
			}
		}

	}

	/**
	 * Created lazily so callers never get null.
	 */
	public HashMap<String, Integer> getAlphaIndexer() {
		if (alphaIndexer == null) {
			alphaIndexer = new HashMap<String, Integer>(1);
		}
		return alphaIndexer;
	}

	public ArrayList<BrandInfo> getList() {
		if (list == null) {
			list = new ArrayList<BrandInfo>(1);
		}
		return list;
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvLetter;
		ImageView tvchoose;
	}

	/**
	 * Rows are recycled through a ViewHolder stored as the view's tag, so every field is reset
	 * below on each bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.item_selbrand, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.tvchoose = (ImageView) convertView
					.findViewById(R.id.choose);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvTitle.setText(list.get(position).getBrandName());
		String currentStr = list.get(position).getNameFirstChar();
		String previewStr = (position - 1) >= 0 ? getList().get(position - 1)
				.getNameFirstChar() : " ";
		// The header shows only when this row's initial differs from the previous row's.
		if (!previewStr.equals(currentStr)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(currentStr);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		if (getList().get(position).isSelected())
			viewHolder.tvchoose.setBackgroundResource(R.drawable.dd_th_yx);
		else
			viewHolder.tvchoose.setBackgroundResource(R.drawable.dd_th_wx);

		viewHolder.tvchoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In single mode the earlier choice is cleared first: with selectPos 2, tapping
				// row 5 clears row 2, selects row 5 and sets selectPos to 5. Tapping the chosen
				// row again just toggles it off.
				if (typeStyle == 0) {
					if (selectPos != -1 && selectPos != position)
						getList().get(selectPos).setSelected(false);
				}
				boolean newSelect = getList().get(position).isSelected();
				newSelect = !newSelect;
				getList().get(position).setSelected(newSelect);
				selectPos = position;
				// Redraws all rows so the icons match the new flags.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Joins the IDs of the selected items in list order, e.g. "12,15"; returns an empty string
	 * when nothing is selected.
	 */
	public String getSelectBrandIds() {
		String brandIds = "";
		for (BrandInfo brandInfo : getList()) {
			if (brandInfo.isSelected()) {
				if (brandIds.equals("")) {
					brandIds = brandInfo.getBrandId();
				} else {
					brandIds = brandIds + "," + brandInfo.getBrandId();
				}

			}
		}
		return brandIds;
	}

	/**
	 * Same joining as getSelectBrandIds, applied to brand names.
	 */
	public String getSelectBrandnames() {
		String brandIname = "";
		for (BrandInfo brandInfo : getList()) {
			if (brandInfo.isSelected()) {
				if (brandIname.equals("")) {
					brandIname = brandInfo.getBrandName();
				} else {
					brandIname = brandIname + "," + brandInfo.getBrandName();
				}

			}
		}
		return brandIname;
	}

}
