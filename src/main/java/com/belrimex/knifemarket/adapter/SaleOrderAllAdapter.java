/*
 * Binds each sale order to a list row, turning the numeric order state into a status label and a
 * set of visible action buttons, and filling in brand, spec, quantity, prices, tax and freight
 * labels, a type icon and a picture. The ship button opens the delivery form for the order. The
 * logistics button opens a web view on a tracking URL built from the carrier and the barcode. The
 * delete button stores the row's position in selectPos and starts a DeleteOrderTask. That task
 * picks its order through selectPos when it is built, calls the DeleteOrder service off the main
 * thread with the user's token, and on a "200" reply drops the order from the data and redraws the
 * list.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.app.SubmitDeliveryInformationActivity;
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

/**
 * Each row's buttons act on the item bound to that row, while the shared fields below carry state
 * between a click and the task it starts.
 */
public class SaleOrderAllAdapter extends CommonAdapter<MyBuyOrSaleOrderInfo> {
    Intent intent;
    /**
     * Written by the delete click handler just before a DeleteOrderTask is built, because the
     * task's field initializer reads it at that moment.
     */
    int selectPos = 0;
    /**
     * Filled in by each DeleteOrderTask on its background thread from the stored user info.
     */
    String token;
    /**
     * Kept from the constructor argument; DeleteOrderTask looks its order up in it by index.
     */
    ArrayList<MyBuyOrSaleOrderInfo> list;
    public SaleOrderAllAdapter(final Context context, ArrayList<MyBuyOrSaleOrderInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.mContext = context;
        this.list = mDatas;
    }


    /**
     * 订单状态：
     * 1、待付款，2、待发货，3、已发货，4、已完成，5、已取消，6、等待金额到账
     */
    @Override
    public void convert(final ViewHolder helper, final MyBuyOrSaleOrderInfo
            item) {
        helper.setText(R.id.tv_itemstate_ordernum, "订单号：" + item.getOrder_id().trim());
        // The state arrives as text and is trimmed before parsing, so " 3" becomes 3, but a
        // non-numeric value throws NumberFormatException. Values outside 1 to 6 match no case, so
        // the label and button visibility are left as they were.
        int state = Integer.parseInt(item.getOrder_state().trim());
        // Every case sets all seven buttons, so the result never depends on earlier visibility:
        // state 2 shows only ship, 3 only logistics, 4 logistics and delete, 5 only delete, and 1
        // and 6 show none.
        switch (state) {
            case 1:
                helper.setText(R.id.tv_itemstate_state, "待付款");
                helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.GONE);
                break;
            case 2:
                helper.setText(R.id.tv_itemstate_state, "待发货");
                helper.getView(R.id.btn_itemstate_fh).setVisibility(View.VISIBLE);
                helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.GONE);
                break;
            case 3:
                helper.setText(R.id.tv_itemstate_state, "已发货");
                helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.VISIBLE);
                helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.GONE);

                break;
            case 4:
                helper.setText(R.id.tv_itemstate_state, "已完成");
                helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.VISIBLE);
                helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.VISIBLE);
                helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
                break;
            case 5:
                helper.setText(R.id.tv_itemstate_state, "已取消");
                helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.VISIBLE);
                helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
                break;
            case 6:
                helper.setText(R.id.tv_itemstate_state, "等待金额到账");
                helper.getView(R.id.btn_itemstate_scdd).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_ckwl).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_qxdd).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fk).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_fh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_tcfh).setVisibility(View.GONE);
                helper.getView(R.id.btn_itemstate_qrsh).setVisibility(View.GONE);
                break;
        }
        //品牌
        helper.setText(R.id.tv_itemstate_brand, item.getBrand_name().
                trim());
        //型号
        helper.setText(R.id.tv_itemstate_type, item.getOrder_specifications().
                trim());
        //采购量
        helper.setText(R.id.tv_itemstate_num, "采购量：" + item.getOrder_num().
                trim());
        //金额
        helper.setText(R.id.tv_itemstate_price, "￥" + item.getOrder_goodsprice().
                trim());
        //是否包税
        if (item.getOrder_ispaytaxes().trim().equals("False")) {
            // Only the exact, case-sensitive strings "False" and "True" (after trimming) set the
            // tax label; any other value leaves its text unchanged.
            helper.setText(R.id.tv_itemstate_sui, "(未税)");
        } else if (item.getOrder_ispaytaxes().trim().equals("True")) {
            helper.setText(R.id.tv_itemstate_sui, "(含税)");
        }
        //数量
        helper.setText(R.id.tv_itemstate_num1, "x" + item.getOrder_num().
                trim());
        //总价
        helper.setText(R.id.tv_itemstate_pricesum, item.getOrder_subtotalprice().
                trim());
        // 是否包邮
        helper.setText(R.id.tv_itemstate_baoyou, "(" + item.getOrder_fierght()
                .
                        trim() + ")");
        // Types 0, 1 and 2 each pick an icon, and any other number sets none; a non-numeric type
        // throws NumberFormatException here, before the text check below.
        switch (Integer.parseInt(item.getOrder_type().trim())) {
            case 0:
                helper.setImageResource(R.id.iv_itemstate_ordertype, R.drawable.state_baojia);
                break;
            case 1:
                helper.setImageResource(R.id.iv_itemstate_ordertype, R.drawable.state_sale);
                break;
            case 2:
                helper.setImageResource(R.id.iv_itemstate_ordertype, R.drawable.state_shangou);
                break;
        }

        // Type "0" hides the picture view, but the image below is still set for it.
        if (item.getOrder_type().trim().equals("0")) {
            helper.getView(R.id.iv_itemstate_pic).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_itemstate_pic).setVisibility(View.VISIBLE);
        }

        //图片
        if (item.getOrder_pictureurl() == null || item.getOrder_pictureurl
                ().trim().equals("")) {
            // A missing, empty or whitespace-only URL gets the placeholder drawable instead of a load.
            helper.setImageResource(R.id.iv_itemstate_pic, R.drawable.pic_djj);
        } else {
            // Loads asynchronously through the shared Universal Image Loader, which must already
            // be initialised with a configuration.
            ImageLoader.getInstance().displayImage(item.getOrder_pictureurl().trim()
                    ,
                    (ImageView) helper.getView(R.id.iv_itemstate_pic));
        }

        // Listeners are attached again on every bind and replace the earlier ones, so each click
        // acts on the item bound most recently.
        helper.getView(R.id.btn_itemstate_fh).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                // This writes the adapter-wide intent field rather than a local, unlike the
                // logistics handler below.
                intent = new Intent(mContext, SubmitDeliveryInformationActivity
                        .class);
                intent.putExtra("orderId", item.getOrder_id().trim
                        ());
                mContext.startActivity(intent);
            }
        });
        helper.getView(R.id.btn_itemstate_ckwl).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The carrier and barcode go to the URL builder untrimmed, unlike the other fields
                // this method reads.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type", 0);
                String url = ApiConfig.getKuaiDiUrl(item.getOrder_logisticscompany
                        (), item.getOrder_logisticsbarcode());
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        });
        helper.getView(R.id.btn_itemstate_scdd).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, and must be stored before
                // the task is constructed, because the task's order field is taken from selectPos
                // during construction.
                selectPos = helper.getPosition();
                new DeleteOrderTask().execute(selectPos);
            }
        });
    }
    /**
     * Takes a list index as its only parameter. On a "200" response it removes the order that was at
     * that index when the task was made from the adapter's data and refreshes the list.
     */
    class DeleteOrderTask extends AsyncTask<Integer, Void, DataResult> {
        // The order at the index when the task is made; a row removed meanwhile cannot shift it.
        final MyBuyOrSaleOrderInfo order = list.get(selectPos);
        @Override
        protected DataResult doInBackground(Integer... params) {
            // Read when the task runs, not when it is created.
            token = LocalData.getInstance().getUserInfo().getUser_token();
            // The anonymous TypeToken subclass captures DataResult as a Type for the network layer
            // to deserialise the reply into.
            Type classtype = new TypeToken<DataResult>() {
            }.getType();
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("orderid", order.getOrder_id().trim());
            // A blocking network call, allowed here because doInBackground runs off the UI thread;
            // its result, which may be null, is passed to onPostExecute on the UI thread.
            DataResult result = (DataResult) NetUtils.getData("DeleteOrder",
                    classtype, map, false);
            return result;
        }

        @Override
        protected void onPostExecute(DataResult result) {
            super.onPostExecute(result);
            // Common handling runs before the checks below, even when the result is null.
            CommonUtils.disposeSoapDataException(result);
            // A null result means no reply and gives the network error toast; "200" means deleted;
            // any other code shows the server's message.
            if (result == null) {
                CustomToast.show("网络异常，请查看网络配置！");
            } else if (result.getResCode().equals("200")) {
                CustomToast.show(mContext, "订单删除成功");
                // Removing by object rather than by index takes out the right order even if rows
                // moved while the request was running.
                mDatas.remove(order);
                SaleOrderAllAdapter.this.notifyDataSetChanged();
            } else {
                CustomToast.show(mContext, result.getMsg());
            }
        }
    }
}
