/*
 * Binds brand rows in a paged list. Each row shows the brand name, a running number that continues
 * across pages of ten, and one of four backgrounds chosen by position. Its delete icon reports the
 * row's position and the adapter's type value to a listener set from outside.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.view.View;

import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.BrandInfo;
import com.belrimex.ui.delslide.OnDeleteListioner;

import java.util.ArrayList;

public class ZYAdapter extends CommonAdapter<BrandInfo> {
    private Context context;
    /**
     * Optional; while it is null, taps on a delete icon do nothing.
     */
    private OnDeleteListioner mOnDeleteListioner;
    private int type;
    /**
     * 设置删除按钮的监听
     */
    public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
        this.mOnDeleteListioner = mOnDeleteListioner;
    }
    private int pag;
    /**
     * pageIndex_b counts from 1, and nothing here changes pag after construction.
     */
    public ZYAdapter(Context context, ArrayList<BrandInfo> mDatas, int itemLayoutId, int pageIndex_b) {
        super(context, mDatas, itemLayoutId);
        this.pag = pageIndex_b;
    }

    @Override
    public void convert(ViewHolder helper, BrandInfo item) {
        helper.setText(R.id.brand,
                item.getBrandName().trim());
        // The colour rotates by position, so the fifth row gets gd_pp1 again.
        if(helper.getPosition()%4==0){
            helper.getView(R.id.img_change).setBackgroundResource(R.drawable.gd_pp1);
        }else if(helper.getPosition()%4==1){
            helper.getView(R.id.img_change).setBackgroundResource(R.drawable.gd_pp2);
        }else if(helper.getPosition()%4==2){
            helper.getView(R.id.img_change).setBackgroundResource(R.drawable.gd_pp3);
        }else if(helper.getPosition()%4==3){
            helper.getView(R.id.img_change).setBackgroundResource(R.drawable.gd_pp4);
        }
        // 跨页的序号，每页10条
        helper.setText(R.id.img_change, (helper.getPosition()+((pag-1)*10)+1)+"");
        // Captured at bind time, so the listener reports the position the row had when it was last
        // bound.
        final int pos = helper.getPosition();
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteListioner != null) {
                    mOnDeleteListioner.onDelete(pos, type);
                }
            }
        };
        helper.getConvertView().findViewById(R.id.iv_delete).setOnClickListener(mOnClickListener);
    }
}
