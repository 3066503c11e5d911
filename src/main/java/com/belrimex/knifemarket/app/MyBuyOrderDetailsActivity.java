/*
 * Shows one buy order, whose id arrives as the "orderId" intent extra, and lets the user open it
 * for editing. onCreate reads the id, binds the views and the click listener, then starts
 * GetMyBuyOrderDetailsTask. That task fetches the order from the "GetGbuyDetail" service off the
 * main thread, sending the stored user token. On a "200" result it keeps the order in
 * buyOrderDetailsInfo, and setBuyOrderDetailsData fills the text views and the quote list. The
 * edit button hands that same object to IssueBuyActivity; when that screen returns RESULT_OK, this
 * one reports resultcode_MyBuyOrderDetails to its own caller and closes.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.OtherOfferOrderAdapter;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyOrderDetailsInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.ListViewForScrollView;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MyBuyOrderDetailsActivity extends BaseActivity
{

    TextView tv_buydetails_brand, tv_buydetails_specifications,
            tv_buydetails_num, tv_buydetails_offertime, tv_buydetails_jqtime,
            tv_buydetails_sendtype, tv_buydetails_startprice,
            tv_buydetails_endprice, tv_buydetails_addr,tv_buydetails_ispaytaxes;
    ListViewForScrollView lv_otheroffer;
    /**
     * Trimmed copies of order fields written by setBuyOrderDetailsData, plus the token and the
     * order id that the request sends.
     */
    String baojia, jiaoqi, startprice, issui, sendtype, addr, token, orderId,
            id, endprice, brand, type, num;
    /**
     * Null until the task gets a "200" result; the edit click passes whatever it holds at that
     * moment.
     */
    MyBuyOrderDetailsInfo buyOrderDetailsInfo;
    OtherOfferOrderAdapter otherOfferOrderAdapter;
    /**
     * Result code, 8, handed back to this screen's caller once an edit started from here has
     * succeeded.
     */
    public static int resultcode_MyBuyOrderDetails = 8;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybuyorderdetails);
        // getData must run before the task starts because doInBackground reads orderId; setView
        // must run before setListener and before any result arrives, since both touch the views it
        // binds.
        getData();
        setView();
        setListener();
        new GetMyBuyOrderDetailsTask().execute();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the only child started here is the edit screen with request
        // code 22.
        if (resultCode == RESULT_OK)
        {
            setResult(resultcode_MyBuyOrderDetails);
            finish();
        }
    };

    private void getData()
    {
        orderId = getIntent().getStringExtra("orderId");
    }

    /**
     * Expects every getter to return a non-null string, because trim() is called on each without a
     * check.
     */
    private void setBuyOrderDetailsData(MyBuyOrderDetailsInfo buyOrderDetailsInfo)
    {
        brand = buyOrderDetailsInfo.getBrand_name().trim();
        type = buyOrderDetailsInfo.getGbuy_specifications().trim();
        num = buyOrderDetailsInfo.getGbuy_num().trim();
        baojia = buyOrderDetailsInfo.getGbuy_quoteendtime().trim();
        jiaoqi = buyOrderDetailsInfo.getGbuy_deliverytime().trim();
        sendtype = buyOrderDetailsInfo.getGbuy_freightstart().trim();
        issui = buyOrderDetailsInfo.getGbuy_ispaytaxes().trim();
        startprice = buyOrderDetailsInfo.getGbuy_pricestart().trim();
        addr = buyOrderDetailsInfo.getGbuy_addr().trim();
        // The edit button is shown only for state "0"; any other state hides it, so only orders in
        // that state can be edited from this screen.
        if (buyOrderDetailsInfo.getGbuy_state().toString().trim().equals("0"))
        {
            titlebar_right.setVisibility(View.VISIBLE);
        } else
        {
            titlebar_right.setVisibility(View.GONE);
        }
        tv_buydetails_brand.setText("品牌：" + brand);
        tv_buydetails_specifications.setText("规格：" + type);
        tv_buydetails_num.setText("数量：" + num);
        tv_buydetails_offertime.setText("报价截止：" + baojia);
        tv_buydetails_jqtime.setText("交期截止：" + jiaoqi);
        tv_buydetails_sendtype.setText("配送方式：" + sendtype);
        tv_buydetails_startprice.setText("￥" + startprice);
        tv_buydetails_addr.setText("货源地区：" + addr);
        // The comparison is case-sensitive; a value other than exactly "False" or "True" leaves
        // whatever text the layout gave this view.
        if (issui.equals("False"))
        {
            tv_buydetails_ispaytaxes.setText("(未税)：");
        } else if (issui.equals("True"))
        {
            tv_buydetails_ispaytaxes.setText("(含税)：");
        }
        // The adapter receives both the quote list and the whole order; with a null list no
        // adapter is set and the list stays empty.
        if (buyOrderDetailsInfo.getQuotelist() != null)
        {
            otherOfferOrderAdapter = new OtherOfferOrderAdapter(this,
                    buyOrderDetailsInfo.getQuotelist(), buyOrderDetailsInfo);
            lv_otheroffer.setAdapter(otherOfferOrderAdapter);
        }
    }

    private void setView()
    {
        // The titlebar fields are not declared here, so they come from BaseActivity.
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setText("我的求购详细");
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_back = (Button) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right = (Button) findViewById(R.id.titlebar_right);
        titlebar_right.setText("修改");
        tv_buydetails_brand = (TextView) findViewById(R.id.tv_buydetails_brand);
        tv_buydetails_specifications = (TextView) findViewById(R.id.tv_buydetails_specifications);
        tv_buydetails_num = (TextView) findViewById(R.id.tv_buydetails_num);
        tv_buydetails_offertime = (TextView) findViewById(R.id.tv_buydetails_offertime);
        tv_buydetails_jqtime = (TextView) findViewById(R.id.tv_buydetails_jqtime);
        tv_buydetails_sendtype = (TextView) findViewById(R.id.tv_buydetails_sendtype);
        tv_buydetails_ispaytaxes=(TextView)findViewById(R.id.tv_buydetails_ispaytaxes);//是否含税
        tv_buydetails_startprice = (TextView) findViewById(R.id.tv_buydetails_startprice);
        tv_buydetails_endprice = (TextView) findViewById(R.id.tv_buydetails_endprice);
        tv_buydetails_addr = (TextView) findViewById(R.id.tv_buydetails_addr);
        lv_otheroffer = (ListViewForScrollView) findViewById(R.id.lv_mybuydetails_otheroffer);
    }

    private void setListener()
    {
        titlebar_back.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);
    };

    /**
     * One listener serves both title bar buttons and dispatches on the clicked view's id.
     */
    android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.titlebar_right:
                    Intent intent = new Intent(MyBuyOrderDetailsActivity.this,IssueBuyActivity.class);
                    // putExtra with an object only compiles for Serializable or Parcelable types,
                    // so MyBuyOrderDetailsInfo is one of those.
                    intent.putExtra("buyOrderDetailsInfo", buyOrderDetailsInfo);
                    intent.putExtra("you", "1");
                    // Request code 22; onActivityResult reacts to RESULT_OK from this launch.
                    startActivityForResult(intent, 22);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Inner task that reads the activity's orderId and writes its token and buyOrderDetailsInfo
     * fields.
     */
    class GetMyBuyOrderDetailsTask extends
            AsyncTask<Void, Void, DataResult<MyBuyOrderDetailsInfo>>
    {

        @Override
        protected DataResult<MyBuyOrderDetailsInfo> doInBackground(Void... params)
        {
            // The token is read on the background thread each time the task runs; getUserInfo()
            // must return a user here.
            token = LocalData.getInstance().getUserInfo().getUser_token();
            Type classtype = new TypeToken<DataResult<MyBuyOrderDetailsInfo>>()
            {
            }.getType();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            map.put("id", orderId);
            DataResult<MyBuyOrderDetailsInfo> result = (DataResult) NetUtils.getData("GetGbuyDetail", classtype, map, true);
            return result;
        }

        @Override
        protected void onPostExecute(DataResult<MyBuyOrderDetailsInfo> result)
        {
            super.onPostExecute(result);
            // The helper's boolean return value is ignored here, so the null and code checks below
            // always run.
            CommonUtils.disposeSoapDataException(result);
            if (result == null)
            {
                CustomToast.show("网络异常，请查看网络配置！");
            } else if (result.getResCode().equals("200"))
            {
                buyOrderDetailsInfo = result.getData();
                setBuyOrderDetailsData(buyOrderDetailsInfo);
            } else
            {
                CustomToast.show(MyBuyOrderDetailsActivity.this, result.getMsg());
            }

        }

    }
}
