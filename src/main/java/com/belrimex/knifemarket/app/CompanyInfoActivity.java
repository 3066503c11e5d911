/*
 * Shows the signed-in user's company details. CompanyInfoTask calls "GetUserInfo" with the token
 * and, on code "200", fills the text views from the response. The license image is loaded with
 * Universal Image Loader from a URL read out of the cached LocalData user in onCreate, not from
 * the response.
 */
package com.belrimex.knifemarket.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CompanyInfoActivity extends BaseActivity {
	TextView qiyename;
	TextView qiyeaddress;
	TextView bankid;
	TextView bankname;
	TextView companyphone;
	TextView companyfax;

	ImageView img_license;
	ImageView img_tax;
	ImageView img_Organization;
	
	/**
	 * All three URLs come from the cached user info, but only user_yyzzurl is displayed.
	 */
	String user_yyzzurl;
	String user_swdjzurl;
	String user_zzjgdmzurl;
	

	String token;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public DisplayImageOptions options;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyinfo);
		// The task starts before setView, but onPostExecute runs on the main thread after onCreate
		// returns, and by then the views have been looked up.
		new CompanyInfoTask().execute();
		user_yyzzurl = LocalData.getInstance().getUserInfo().getUser_yyzzurl();
		user_swdjzurl = LocalData.getInstance().getUserInfo().getUser_swdjzurl();
		user_zzjgdmzurl = LocalData.getInstance().getUserInfo().getUser_zzjgdmzurl();
		setView();
		setListener();
		if(!checkLogin()){
			return;
		};
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("企业信息");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		qiyename = (TextView) findViewById(R.id.qiyename);
		qiyeaddress = (TextView) findViewById(R.id.qiyeaddress);
		bankid = (TextView) findViewById(R.id.bankid);
		bankname = (TextView) findViewById(R.id.bankname);
		companyphone = (TextView) findViewById(R.id.companyphone);
		companyfax = (TextView) findViewById(R.id.companyfax);
		img_license = (ImageView) findViewById(R.id.img_license);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;

			default:
				break;
			}
		}
	};

	class CompanyInfoTask extends AsyncTask<Void, Void, DataResult<UserInfo>> {

		@Override
		protected DataResult<UserInfo> doInBackground(Void... params) {
			// The token is read and stored in the field on the background thread.
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult<UserInfo>>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			DataResult<UserInfo> result = (DataResult<UserInfo>) NetUtils
					.getData("GetUserInfo", classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult<UserInfo> result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
					// This branch assumes getData() is non-null whenever the code is "200".
					qiyename.setText(result.getData().getUser_companyname());
					qiyeaddress.setText(result.getData().getUser_companyaddr());
					// The card type goes into the bankname view and the card number into bankid.
					bankname.setText(result.getData().getAccount_cardtype());
					bankid.setText(result.getData().getAccount_cardno());
					companyphone.setText(result.getData().getUser_epphone());
					companyfax.setText(result.getData().getUser_epfax());
					// Uses the URL captured from LocalData in onCreate, so a changed license URL
					// in this response is not shown.
					imageLoader.displayImage(user_yyzzurl, img_license, options);
			} else {
				CustomToast.show(CompanyInfoActivity.this, result.getMsg());
			}
		}
	}

}
