package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Sends a trimmed email address and the user token to "BindingEmail". On a "200" reply it shows a
 * dialog asking the user to verify the address. Confirming sets result code 15, which tells
 * BaseInformationActivity to reload the profile, and finishes. An empty entry is refused before
 * any request is made.
 */
public class BdMailActivity extends BaseActivity {
	Button btn_bund;
	EditText edit_mail;
	String token,email;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bdmail);
		setView();
		setListener();
	}
	
	
	private void setView(){
		titlebar_name=(TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("绑定邮箱");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back=(Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		edit_mail=(EditText) findViewById(R.id.edit_mail);
		btn_bund=(Button) findViewById(R.id.btn_bund);


	}
	
	
    private void setListener(){
    	titlebar_back.setOnClickListener(onClickListener);
    	btn_bund.setOnClickListener(onClickListener);
    }
	
	View.OnClickListener onClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.btn_bund:
				goTobund();
				break;

			default:
				break;
			}
		}

		private void goTobund() {
			// Stored in the field so BundTask can read it on its background thread.
			email=edit_mail.getText().toString().trim();
		 // Only empty input is refused here, and there is no format check before sending.
		 if (email.equals("")) {
				CustomToast.show("请输入邮箱");
			}else {
				 new BundTask().execute();
			}
			
		}
		
	};
	
	class BundTask extends  AsyncTask<Void, Void, DataResult>{
		@Override
		protected DataResult doInBackground(Void... arg0) {
		    token=LocalData.getInstance().getUserInfo().getUser_token();
			// Raw DataResult type, because only the response code and message are read.
			Type classtype = new TypeToken<DataResult>(){}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("email",email);
			DataResult result =(DataResult) NetUtils.getData("BindingEmail",
					classtype, map, true);
				return result;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				getlDialog().show();
			}
			@Override
			protected void onPostExecute(DataResult result) {
				super.onPostExecute(result);
				getlDialog().dismiss();
							// The helper's return value is ignored, and the code relies on its own
							// null check below.
							CommonUtils.disposeSoapDataException(result);
				if (result == null) {
					CustomToast.show("网络异常，请查看网络配置！");
					return;
				}
				if (result.getResCode().equals("200")) {
					new BAlertDialog(BdMailActivity.this)
					.setTitle("提示")
					.setMessage("您的邮箱:"+email+",去邮箱验证吧。")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
							// Result code 15 is the value BaseInformationActivity.onActivityResult
							// checks before reloading.
							setResult(15, intent);
							finish();
						}
					})
					.onlyNegativeButton()
					.show();
					// Set on the cached UserInfo as soon as the server accepts, before the user
					// confirms the dialog.
					LocalData.getInstance().getUserInfo().setMsg("email");

				} else {
					// 通用异常处理
					CustomToast.show(BdMailActivity.this, result.getMsg());
				}
			}
		}
}
