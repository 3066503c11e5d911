/*
 * Runs the change-password form. goTosubmit checks the three fields in a fixed order and compares
 * the old password with the one stored in LocalData, then hands the token, new password and
 * confirmation to ChangePasswordTask. The task shows a progress dialog while it calls "UpdatePwd"
 * and, on code "200", opens LogActivity and closes this screen.
 */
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
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 修改密码
 * 
 */
public class ChangePasswordActivity extends BaseActivity {
	/**
	 * Read once in onCreate; every submit sends this value.
	 */
	private String token;
	EditText edit_old_password;
	EditText edit_new_password;
	EditText edit_new_password_again;

	Button btn_submit;
	String old_password;
	String new_password;
	String new_password_again;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		PreferencesUtils.getStringPreferences("AccountManager_NAME", "LastLogin", "");
		token = LocalData.getInstance().getUserInfo().getUser_token();
		setView();
		setListener();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("修改密码");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		edit_old_password = (EditText) findViewById(R.id.edit_old_password);
		edit_new_password = (EditText) findViewById(R.id.edit_new_password);
		edit_new_password_again = (EditText) findViewById(R.id.edit_new_password_again);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		edit_old_password.setOnClickListener(onClickListener);
		edit_new_password.setOnClickListener(onClickListener);
		edit_new_password_again.setOnClickListener(onClickListener);
		btn_submit.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the submit button and the back button have cases, so clicks on the three text
			// fields fall through and do nothing.
			switch (v.getId()) {
			case R.id.btn_submit:
				goTosubmit();
				break;
			case R.id.titlebar_back:
				finish();
				break;
			}
		}
	};

	private void goTosubmit() {
		// Trimming makes a field of only spaces count as empty and removes outer spaces from the
		// password that gets sent.
		old_password = edit_old_password.getText().toString().trim();
		new_password = edit_new_password.getText().toString().trim();
		new_password_again = edit_new_password_again.getText().toString().trim();
		// Checks run in order and stop at the first failure. For example, a correct old password
		// with an empty new field shows the "enter new password" message and sends nothing.
		if (old_password.equals("")) {
			CustomToast.show("请输入旧密码 ");
			return;
		} else if(!old_password.equals( LocalData.getInstance().getUserInfo().getUser_pwd())){
			CustomToast.show("旧密码错误！");
			return;
		} else if (new_password.equals("")) {
			CustomToast.show("请输入新密码");
			return;
		} else if (new_password_again.equals("")) {
			CustomToast.show("请确认新密码");
			return;
		} else if (!new_password.equals(new_password_again)) {
			CustomToast.show("确认密码和新密码不一致");
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("password", new_password);
			map.put("confimpassword", new_password_again);
			// The map travels as the execute varargs, and doInBackground reads it as map[0].
			new ChangePasswordTask().execute(map);
		}
	}

	public class ChangePasswordTask extends
			AsyncTask<HashMap<String, String>, Void, DataResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown here and dismissed first in onPostExecute, so it closes on every outcome,
			// including a null result.
			getlDialog().show();
		}

		@Override
		protected DataResult doInBackground(HashMap<String, String>... map) {
			// A raw DataResult type, because this call uses only the code and message, not a data
			// payload.
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			DataResult result = (DataResult) NetUtils.getData("UpdatePwd",
					classtype, map[0], true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			getlDialog().dismiss();
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
				CustomToast.show("密码修改成功，请登录");
				Intent intent = new Intent(ChangePasswordActivity.this,
						LogActivity.class);
				startActivity(intent);
				finish();
			} else {
				CustomToast.show(ChangePasswordActivity.this, result.getMsg());
			}

		}
	}
}
