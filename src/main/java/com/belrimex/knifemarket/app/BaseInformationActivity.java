/*
 * Shows the user's profile (real name, email, contact phone), fetched from "GetUserInfo" with the
 * stored token. The email row opens BdMailActivity for a result. When that screen returns result
 * code 15, the profile is fetched again, so a newly bound email shows up.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BaseInformationActivity extends BaseActivity {
	/**
	 * 基本资料
	 */
	 TextView edit_name,edit_mail,edit_phone;
	 LinearLayout bind_mail;
	 String token;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseinformation);
		// Starting the task before setView still works: onPostExecute runs on the main thread only
		// after onCreate returns, so the text views are set by then.
		BaseInfoTask baseInfoTask = new BaseInfoTask();
		baseInfoTask.execute();
		setView();
		setListener();	
		
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("基本资料");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		bind_mail=(LinearLayout) findViewById(R.id.bind_mail);
		edit_name=(TextView) findViewById(R.id.edit_name);
		edit_mail=(TextView) findViewById(R.id.edit_mail);
		edit_phone=(TextView) findViewById(R.id.edit_phone);

	}
   private void setListener(){
	   titlebar_back.setOnClickListener(onClickListener);
	   bind_mail.setOnClickListener(onClickListener);
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Only the result code is checked, not the request code. BdMailActivity returns 15 after a
       // successful bind.
       if (resultCode == 15) {
    	   new BaseInfoTask().execute();
       }
   }
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.bind_mail:
				Intent intent=new Intent();
				intent.setClass(BaseInformationActivity.this, BdMailActivity.class);
				// Request code 15 matches the result code BdMailActivity sends back. The case then
				// falls through to default, which only breaks.
				BaseInformationActivity.this.startActivityForResult(intent, 15);
			default:
				break;
			}
		}
	};

/**
 * 获取基本信息
 */
class BaseInfoTask extends AsyncTask<Void, Void, DataResult<UserInfo>>{
	@Override
	protected DataResult<UserInfo> doInBackground(Void... arg0) {
	// The token is written to the activity field from the background thread before the request is
	// built.
	token= LocalData.getInstance().getUserInfo().getUser_token();
	Type classtype = new TypeToken<DataResult<UserInfo>>(){}.getType();
	HashMap<String, String> map = new HashMap<String, String>();
	map.put("token", token);

	DataResult<UserInfo> result = (DataResult<UserInfo>) NetUtils.getData("GetUserInfo",
			classtype, map, true);
				return result;
			}
			@Override
			protected void onPostExecute(DataResult<UserInfo> result) {
				super.onPostExecute(result);
				// No onPreExecute shows the dialog here, so this dismiss only ends a dialog that
				// is already showing.
				getlDialog().dismiss();	
				CommonUtils.disposeSoapDataException(result);
				// A null result means the request returned nothing, so a network-error toast is
				// shown and the fields keep their old text.
				if (result == null) {
					CustomToast.show("网络异常，请查看网络配置！");
					return;
				}
				if (result.getResCode().equals("200")) {
					edit_name.setText(result.getData().getUser_truename());
					edit_mail.setText(result.getData().getUser_email());
					// Goes to standard output, not the Android log.
					System.out.print("edit_mail--------"+ result.getData().getUser_email());
					edit_phone.setText(result.getData().getUser_linkphone());

				} else {
					// 通用异常处理
					CustomToast.show(BaseInformationActivity.this, result.getMsg());
				}
			}
		}
}
