/*
 * Shows the user's funds by fetching amounts from "GetSubAccountAmount" with the stored token in
 * MyFundTask and writing them into four text views. onPostExecute shows the raw amount and
 * noaccount strings, then their BigDecimal sum as income and the amount again as the usable
 * balance. The task is started before setView binds the views. This works because onPostExecute
 * runs on the main thread only after onCreate has returned.
 */
package com.belrimex.knifemarket.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyFundInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;

public class MyFundActivity extends BaseActivity
{
    /**
     * Four views written only by MyFundTask's result handler.
     */
    TextView accountbalance, noaccount, usable_balance, income_RMB;
    String token;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfund);
        new MyFundTask().execute();
        setView();
        setListener();
        if (!checkLogin())
            return;
    }

    private void setView()
    {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setText("我的资金");
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_back = (Button) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        accountbalance = (TextView) findViewById(R.id.accountbalance);
        usable_balance = (TextView) findViewById(R.id.usable_balance);
        noaccount = (TextView) findViewById(R.id.noaccount);
        income_RMB = (TextView) findViewById(R.id.income_RMB);
    }

    private void setListener()
    {
        titlebar_back.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.titlebar_back:
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    class MyFundTask extends AsyncTask<Void, Void, DataResult<MyFundInfo>>
    {

        @Override
        protected DataResult<MyFundInfo> doInBackground(Void... params)
        {
            // Read on the background thread; getUserInfo() must return a user.
            token = LocalData.getInstance().getUserInfo().getUser_token();
            Type classtype = new TypeToken<DataResult<MyFundInfo>>()
            {
            }.getType();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            DataResult<MyFundInfo> result = (DataResult) NetUtils.getData("GetSubAccountAmount", classtype, map, true);
            return result;
        }

        @Override
        protected void onPostExecute(DataResult<MyFundInfo> result)
        {
            super.onPostExecute(result);
            CommonUtils.disposeSoapDataException(result);
            if (result == null)
            {
                CustomToast.show("网络异常，请查看网络配置！");
            } else if (result.getResCode().equals("200"))
            {
                // Raw strings are shown before the null check below; TextView shows a null text as
                // empty.
                accountbalance.setText(result.getData().getAccount_amount());
                noaccount.setText(result.getData().getAccount_noaccount());
                // Total income is amount plus noaccount, and the usable balance is amount alone.
                // Both are computed exactly from the strings: "318.40" and "109.40" give "427.80"
                // and "318.40". A non-numeric string makes the BigDecimal constructor throw.
                if (result.getData().getAccount_amount() != null && result.getData().getAccount_noaccount() != null)
                {
                    // Trimming first keeps surrounding spaces from making the constructor throw.
                    BigDecimal account_amount = new BigDecimal(result.getData().getAccount_amount().trim());
                    BigDecimal account_noaccount = new BigDecimal(result.getData().getAccount_noaccount().trim());
                    BigDecimal income = account_amount.add(account_noaccount);
                    // toPlainString avoids exponent notation: a value such as "1E+3" prints as
                    // "1000", not "1E+3".
                    income_RMB.setText(income.toPlainString());
                    usable_balance.setText(account_amount.toPlainString());
                } else
                {
                    // Reached when either field is null; the raw fields were already set above,
                    // but income and usable balance keep their layout text.
                    CustomToast.show(MyFundActivity.this, result.getMsg());// 显示异常信息
                }

            } else
            {
                // Any code other than "200" shows the server's message and leaves all four views
                // unchanged.
                CustomToast.show(MyFundActivity.this, result.getMsg());
            }

        }

    }
}
