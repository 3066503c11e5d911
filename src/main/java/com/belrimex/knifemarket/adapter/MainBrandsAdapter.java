/*
 * Binds each brand row, putting the trimmed brand ID into the brand text view. The image is picked
 * from four drawables in turn by a counter that grows on every convert call. Because of that
 * counter, the image a row gets depends on how many rows were bound before it, not on its
 * position.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;

import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.BrandInfo;
import com.belrimex.ui.delslide.OnDeleteListioner;

import java.util.ArrayList;

public class MainBrandsAdapter extends CommonAdapter<BrandInfo> {

	private Context context;
	private int convertCount;
	private OnDeleteListioner mOnDeleteListioner;

	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	public MainBrandsAdapter(Context context, ArrayList<BrandInfo> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);

	}

	@Override
	public void convert(ViewHolder helper, BrandInfo item) {

		helper.setText(R.id.brand, item.getBrandId().trim());

		// The fifth call sees convertCount 4 and gets gd_pp1; the sixth sees 5, and 5 % 4 is 1, so
		// it gets gd_pp2.
		if (convertCount % 4 == 0) {
			helper.setImageResource(R.id.img_change, R.drawable.gd_pp1);
		} else if (convertCount % 4 == 1) {
			helper.setImageResource(R.id.img_change, R.drawable.gd_pp2);
		} else if (convertCount % 4 == 2) {
			helper.setImageResource(R.id.img_change, R.drawable.gd_pp3);
		} else if (convertCount % 4 == 3) {
			helper.setImageResource(R.id.img_change, R.drawable.gd_pp4);
		}
		convertCount++;
	}
}
