/*
 * Runs the login screen: it checks the typed account and password on the device, sends them with
 * the stored push id to the server on a background task, and acts on the returned code. Code "200"
 * stores the user in LocalData, saves or clears the remembered login according to the checkbox,
 * and opens MainActivity. Codes "404" and "405" offer a dialog that leads to CompleteInfoActivity,
 * and any other code shows the server message. onCreate calls initData, setView and setListener in
 * that order, because listeners are attached to the views that setView looks up.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * @description： 登录页面
 */
public class LogActivity extends BaseActivity {
	/* 登录 */
	Button btn_log;
	/* 注册 */
	Button btn_log_register;
	/* 忘记密码 */
	TextView tv_forgetpassword;
	/* 输入手机号 */
	EditText et_log_inputphone;
	/* 输入密码 */
	EditText et_log_inputpassword;

	/* 记住密码 */
	CheckBox cb_log_rememberpsw;

	/**
	 * Re-read from preferences on each login attempt, so it is the empty string when no push id
	 * has been stored.
	 */
	String pushId = "";
	UserInfo userInfo;
	/**
	 * Trimmed values from the latest gotoLogin call; onPostExecute reads them again to fill in the
	 * remembered credentials.
	 */
	String username, password;
	/**
	 * Taken from the launching intent's extra, and true when the extra is absent.
	 */
	boolean isCanAutoLogin = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);
		// Both soft-input state flags are combined so the keyboard stays hidden when the screen
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //隐藏软件盘

		initData();
		setView();
		setListener();

	}

	private void initData() {
		isCanAutoLogin=getIntent().getBooleanExtra("isCanAutoLogin", true);
	}

	private void setView() {
		titlebar_name=(TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("登录");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back=(Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		et_log_inputphone=(EditText) findViewById(R.id.et_log_inputphone);
		et_log_inputpassword=(EditText) findViewById(R.id.et_log_inputpassword);

		cb_log_rememberpsw=(CheckBox) findViewById(R.id.cb_log_rememberpsw);

		tv_forgetpassword=(TextView) findViewById(R.id.tv_forgetpassword);

		btn_log=(Button) findViewById(R.id.btn_log);
		btn_log_register=(Button) findViewById(R.id.btn_log_register);
	}

	/**
	 * Must run after setView, because the view fields are null until they are looked up there.
	 */
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		btn_log.setOnClickListener(onClickListener);
		btn_log_register.setOnClickListener(onClickListener);
		tv_forgetpassword.setOnClickListener(onClickListener);
	}

	// ====================================================================
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A single listener serves four views and picks the action by view id; a click from
			// any other view does nothing.
			switch (v.getId()) {
			case R.id.btn_log:
				gotoLogin();
				break;
			case R.id.btn_log_register:
				gotoRegister();
				break;
			case R.id.tv_forgetpassword:
				gotoForgetPsw();
				break;
			case R.id.titlebar_back:
				finish();
				break;
			}
		}
	};

	private void gotoForgetPsw() {
		Intent intent = new Intent(LogActivity.this, FindPasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * The checks run in order: empty user name, then format (a phone number or an email passes),
	 * then empty password, and only the first failure is toasted. For example, "abc" with any
	 * password gets the format message. Because the input is trimmed first, a user name of only
	 * spaces counts as empty.
	 */
	private void gotoLogin() {
		username = et_log_inputphone.getText().toString().trim();
		password = et_log_inputpassword.getText().toString().trim();
		pushId = PreferencesUtils.getStringPreferences(
				CommonUtils.CONTACTS_NAME, "PushId", "");
		if (username.length() == 0) {
			CustomToast.show("请输入用户名");
		} else if (!(CommonUtils.checkPhoneNo(username))&&!(CommonUtils.checkEmail(username))) {
			CustomToast.show("请输入正确的手机号或邮箱");
		} else if (password.length() == 0) {
			CustomToast.show("请输入密码");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", username);
			map.put("password", password);
			map.put("user_pushid", pushId);
			// The push app key is always sent as the fixed value "1", whatever the push id is.
			map.put("user_pushappkey", "1");
			// doInBackground reads only the first map passed here.
			new LoginTask().execute(map);
		}
	}

	private void gotoRegister() {
		Intent intent = new Intent(LogActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * onPreExecute shows the loading dialog on the UI thread, doInBackground calls NetUtils with
	 * the "Login" action, and onPostExecute handles the reply back on the UI thread.
	 */
	class LoginTask extends AsyncTask<HashMap<String, String>, Void, DataResult<UserInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}
		@Override
		protected DataResult<UserInfo> doInBackground(HashMap<String, String>... map) {
			// The anonymous TypeToken subclass keeps the full generic type DataResult<UserInfo>,
			// which erasure would otherwise lose, so Gson can build the nested UserInfo.
			Type classtype = new TypeToken<DataResult<UserInfo>>() {}.getType();
			DataResult<UserInfo> result = (DataResult<UserInfo>) NetUtils.getData("Login", classtype, map[0], true);
			return result;
		}
		@Override
		protected void onPostExecute(final DataResult<UserInfo> result) {
			super.onPostExecute(result);
			// Dismissed before any check, so the dialog closes on every outcome, including the
			// early return below.
			getlDialog().dismiss();
			// When CommonUtils reports that it has dealt with the result, nothing more is done
			// here.
			if (CommonUtils.disposeSoapDataException(result)) {
				return;
			}
			// Any exception raised while handling the reply, such as one from a null code or null
			// data, is caught and dropped, so the screen stays as it is.
			try {
				if (result.getResCode().equals("200")) {
					String msg = result.getMsg();
					CustomToast.show(msg);
					UserInfo userInfo = result.getData();
					// Marked as logged in and stored before the checkbox branch, so LocalData
					// holds the user whether or not the password is remembered.
					userInfo.setLogin(true);
					LocalData.getInstance().setUserInfo(userInfo);
					//判断记住密码是否选中
					if(cb_log_rememberpsw.isChecked()){
						// The phone and password typed into the form are put into the object, and
						// the whole object is then serialized to JSON under "LastLogin" together
						// with flag "1".
						userInfo.setUser_phone(username);
						userInfo.setUser_pwd(password);
						LocalData.getInstance().setUserInfo(userInfo);
						PreferencesUtils.setStringPreferences("AccountManager_NAME", "LastLogin", new Gson().toJson(userInfo));
						PreferencesUtils.setStringPreferences("isCanAutoLogin", "isCanAutoLogin", "1");
					}else{
						// Flag "0" makes MainActivity clear "LastLogin" again when the user exits
						// with a double back press.
						PreferencesUtils.setStringPreferences("isCanAutoLogin", "isCanAutoLogin", "0");
						PreferencesUtils.setStringPreferences("AccountManager_NAME", "LastLogin", "");
					}
					Intent intent = new Intent(LogActivity.this, MainActivity.class);
					LogActivity.this.startActivity(intent);
					// Set after MainActivity is started and before finish, so any caller waiting
					// for a result receives RESULT_OK with the same intent.
					setResult(RESULT_OK, intent);
					finish();
				} else {//补全信息
					// Codes 404 and 405 get a dialog instead of a toast; every other non-200 code
					// toasts the server message.
					if(!(result.getResCode().equals("404")||result.getResCode().equals("405"))){
						CustomToast.show(result.getMsg());	
					}
					if(result.getResCode().equals("404")){
						final  BAlertDialog bAlertDialog=new BAlertDialog(LogActivity.this);
						bAlertDialog.setTitle("提示")
						.setMessage("该账号还未完善信息，请先至完善页面完善信息")
						.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(LogActivity.this,CompleteInfoActivity.class);	
								// The user id is read from the reply only when confirm is tapped,
								// and it is passed on trimmed.
								intent.putExtra("user_id", result.getData().getUser_id().trim());
								System.out.println("===="+"登录=="+result.getData().getUser_id().trim());
								LogActivity.this.startActivity(intent);
							}
						})
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								bAlertDialog.dismiss();
							}
						})
						.show();
						
					}
					// Same flow as code 404 with a different message; both codes send the user to
					// CompleteInfoActivity.
					if(result.getResCode().equals("405")){
						final  BAlertDialog bAlertDialog=new BAlertDialog(LogActivity.this);
						bAlertDialog.setTitle("提示")
						.setMessage("完善信息审核失败，请重新完善信息")
						.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(LogActivity.this,CompleteInfoActivity.class);
								intent.putExtra("user_id", result.getData().getUser_id().trim());
								System.out.println("===="+"登录=="+result.getData().getUser_id().trim());
								LogActivity.this.startActivity(intent);
							}
						})
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								bAlertDialog.dismiss();
							}
						})
						.show();
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
