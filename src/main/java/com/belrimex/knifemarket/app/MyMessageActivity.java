/*
 * Shows three notice categories, qgtz, tmtz and xttz, each with a red dot that flags pending
 * notices. onCreate binds the views and listeners, reads the user token, then starts
 * GetNoticeNumberTask. That task asks "GetNoticeNumber" for per-category counts, and setDotView
 * shows each dot whose count is non-empty and not "0". Tapping a category hides its dot at once
 * and opens MessageActivity with a title and an "n" extra of "1", "2" or "3". initData must run
 * before the task because doInBackground reads the token it sets.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MessageInfo;
import com.belrimex.knifemarket.bean.NoticeInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MyMessageActivity extends BaseActivity
{
    /**
     * Dots for qgtz, tmtz and xttz, in that order.
     */
    ImageView pic_dot_red, pic_dot2_red, pic_dot3_red;
    LinearLayout qgtz, tmtz, xttz;
    String token, pagesize, pageindex;
    MessageInfo messageinfo;
    private String num1 = "";
    private String num2 = "";
    private String num3 = "";
    String notice_isread;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        setView();
        setListener();
        // Must precede the task, whose doInBackground sends token.
        initData();
        new GetNoticeNumberTask().execute();

    }

    private void initData()
    {
        // Read once on the main thread; getUserInfo() must return a user.
        token = LocalData.getInstance().getUserInfo().getUser_token();
    }

    private void setView()
    {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setText("我的通知");
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_back = (Button) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        qgtz = (LinearLayout) findViewById(R.id.qgtz);
        tmtz = (LinearLayout) findViewById(R.id.tmtz);
        xttz = (LinearLayout) findViewById(R.id.xttz);
        pic_dot_red = (ImageView) findViewById(R.id.pic_dot_red);
        pic_dot2_red = (ImageView) findViewById(R.id.pic_dot2_red);
        pic_dot3_red = (ImageView) findViewById(R.id.pic_dot3_red);
    }

    private void setListener()
    {
        titlebar_back.setOnClickListener(onClickListener);
        qgtz.setOnClickListener(onClickListener);
        tmtz.setOnClickListener(onClickListener);
        xttz.setOnClickListener(onClickListener);

    }

    /**
     * One listener for the back button and the three category rows, dispatching on view id.
     */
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
                case R.id.qgtz:
                    goToqgtz();
                    break;
                case R.id.tmtz:
                    goTotmtz();
                    break;
                case R.id.xttz:
                    goToxttz();
                    break;
                default:
                    break;
            }
        }
    };

    private void goToqgtz()
    {
        Intent intent = new Intent();
        intent.setClass(this, MessageActivity.class);
        // The dot is hidden locally only; the counts are fetched just once in onCreate, so the dot
        // stays hidden until this screen is created again.
        pic_dot_red.setVisibility(View.GONE);
        intent.putExtra("title", "求购通知");
        intent.putExtra("n", "1");
        startActivity(intent);

    }

    private void goTotmtz()
    {
        Intent intent = new Intent();
        intent.setClass(this, MessageActivity.class);
        pic_dot2_red.setVisibility(View.GONE);
        intent.putExtra("title", "特卖通知");
        intent.putExtra("n", "2");
        startActivity(intent);
    }

    private void goToxttz()
    {
        Intent intent = new Intent();
        intent.setClass(this, MessageActivity.class);
        pic_dot3_red.setVisibility(View.GONE);
        intent.putExtra("title", "系统通知");
        intent.putExtra("n", "3");
        startActivity(intent);

    }

    public class GetNoticeNumberTask extends
            AsyncTask<Void, Void, DataResult<NoticeInfo>>
    {
        @Override
        protected DataResult<NoticeInfo> doInBackground(Void... params)
        {
            Type classtype = new TypeToken<DataResult<NoticeInfo>>()
            {
            }.getType();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            // Only the token is sent; the reply holds one count string per category.
            DataResult<NoticeInfo> result = (DataResult) NetUtils.getData("GetNoticeNumber", classtype, map, true);
            return result;
        }

        @Override
        protected void onPostExecute(DataResult<NoticeInfo> result)
        {
            super.onPostExecute(result);
            // When the helper returns true nothing else happens. The next branch dereferences
            // result, so it relies on the helper returning true for a null result.
            if (CommonUtils.disposeSoapDataException(result))
            {
                return;
            } else if (result.getResCode().equals("200"))
            {
                setDotView(result.getData());
            }
        }

    }

    /**
     * Each count string is tested the same way: "3" shows the dot, while "0", "" or null hide it.
     * Any other text, such as "abc", also shows it, since only those values are checked.
     */
    public void setDotView(NoticeInfo data)
    {
        if (data.getNotice_qg() != null && !data.getNotice_qg().equals("")
                && !data.getNotice_qg().equals("0"))
        {
            pic_dot_red.setVisibility(View.VISIBLE);
        } else
        {
            pic_dot_red.setVisibility(View.GONE);
        }
        if (data.getNotice_tm() != null && !data.getNotice_tm().equals("")
                && !data.getNotice_tm().equals("0"))
        {
            pic_dot2_red.setVisibility(View.VISIBLE);
        } else
        {
            pic_dot2_red.setVisibility(View.GONE);
        }
        if (data.getNotice_xt() != null && !data.getNotice_xt().equals("")
                && !data.getNotice_xt().equals("0"))
        {
            pic_dot3_red.setVisibility(View.VISIBLE);
        } else
        {
            pic_dot3_red.setVisibility(View.GONE);
        }
    }

}
