/*
 * Runs a password reset for an account that signs in with a phone number, in two steps that share
 * the phone field. getYzm checks the number, starts a 60-second countdown on the code button and
 * sends GetyzmTask. goToSubmit checks the form and sends PasswordResetTask only when the entered
 * number matches the one the code was requested for. The countdown runs on a Timer thread and
 * posts each remaining second to the handler, which updates the button on the main thread.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordActivity extends BaseActivity {

	EditText et_find_phone;
	EditText et_find_inputyzm;
	EditText et_find_inputpassword;
	EditText et_find_confirmpassword;
	Button btn_find_getyzm;// 获取验证码按钮
	Button btn_find_submit;// 提交
	int count;
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * msg.what is the number of seconds left. Any positive value shows a countdown, so 60 shows
	 * "重发(60)秒". Zero restores the button's text, blue background and clickability.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int i = msg.what;
			if (i > 0) {
				btn_find_getyzm.setText("重发(" + i + ")秒");
			} else {
				btn_find_getyzm.setText("获取验证码");
				btn_find_getyzm.setBackgroundResource(R.drawable.btn_blue);
				btn_find_getyzm.setClickable(true);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setView();
		setLisetner();
	}

	private void setView() {

		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("找回密码");
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		et_find_phone = (EditText) findViewById(R.id.et_find_phone);
		et_find_inputyzm = (EditText) findViewById(R.id.et_find_inputyzm);
		et_find_inputpassword = (EditText) findViewById(R.id.et_find_inputpassword);
		et_find_confirmpassword = (EditText) findViewById(R.id.et_find_confirmpassword);
		btn_find_getyzm = (Button) findViewById(R.id.btn_find_getyzm);
		btn_find_submit = (Button) findViewById(R.id.btn_find_submit);
	}

	private void setLisetner() {
		titlebar_back.setOnClickListener(onClickListener);
		btn_find_getyzm.setOnClickListener(onClickListener);
		btn_find_submit.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.btn_find_getyzm:
				// A request starts only while the label is exactly "获取验证码". During the countdown
				// the label differs, so extra presses are ignored.
				if (btn_find_getyzm.getText().toString().equals("获取验证码")) {
					getYzm();
				}
				break;
			case R.id.btn_find_submit:
				goToSubmit();
				break;
			default:
				break;
			}
		}
	};

	private String phone;
	private String phoneCode;
	private String newPassword;
	private String confirmpassword;

	/**
	 * Saves the checked number in the phone field, which goToSubmit later compares against.
	 */
	protected void getYzm() {
		phone = et_find_phone.getText().toString().trim();
		if (phone.equals("")) {
			CustomToast.show("请输入手机号码");
		} else if (!CommonUtils.checkPhoneNo(phone)) {
			CustomToast.show("请输入正确的手机号码");
		} else {
			// The countdown starts before the network reply. If the server refuses, GetyzmTask
			// calls cancleTimer to undo it.
			startCount();
			btn_find_getyzm.setBackgroundResource(R.drawable.button_gray);
			btn_find_getyzm.setText("获取验证码");
			btn_find_getyzm.setClickable(false);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("codetype", "11");
			new GetyzmTask().execute(map);
		}
	}

	private void goToSubmit() {
		// The number the code was last requested for, kept by getyzm.
		String lastphone = phone;
		phone = et_find_phone.getText().toString().trim();
		phoneCode = et_find_inputyzm.getText().toString().trim();
		newPassword = et_find_inputpassword.getText().toString().trim();
		confirmpassword = et_find_confirmpassword.getText().toString().trim();
		if (phone.length() == 0) {
			CustomToast.show("请输入手机号码");
		} else if (phone != "" && !phone.equals(lastphone)) {
			CustomToast.show("修改手机号码后请重新获取验证码！");
		} else if (phoneCode.equals("")) {
			CustomToast.show("请输入验证码");
		} else if (newPassword.equals("")) {
			CustomToast.show("请输入新密码");
		} else if (confirmpassword.equals("")) {
			CustomToast.show("请再次输入新密码");
		} else if (!newPassword.equals(confirmpassword)) {
			CustomToast.show("两次密码输入不一致");
		} else {
			// Both password fields go to the server after the local check that they match.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("pwdcode", phoneCode);
			map.put("password", newPassword);
			map.put("confimpassword", confirmpassword);
			new PasswordResetTask().execute(map);
		}
	}

	/**
	 * Each call replaces timer and timerTask and resets count, which the timer thread and the
	 * handler share.
	 */
	public void startCount() {
		count = 60;
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				// The first tick fires at once with 60, and count drops by one each second. At 60
				// seconds 0 is sent and the button is restored. On the next tick count is -1, so
				// the timer stops.
				if (count < 0) {
					timer.cancel();
				} else {
					Message message = new Message();
					message.what = count;
					handler.sendMessage(message);
					count--;
				}

			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer here keeps it from posting updates after the activity is destroyed.
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Ends the countdown at once and makes the button usable again without waiting for a message
	 * with value 0.
	 */
	private void cancleTimer() {
		timer.cancel();
		btn_find_getyzm.setText("获取验证码");
		btn_find_getyzm.setBackgroundResource(R.drawable.btn_blue);
		btn_find_getyzm.setClickable(true);
	}

	/**
	 * 获取验证码请求
	 * 
	 * 
	 */
	class GetyzmTask extends AsyncTask<HashMap<String, String>, Void, DataResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected DataResult doInBackground(HashMap<String, String>... params) {

			// The TypeToken gives NetUtils the target type, so the reply is parsed into a
			// DataResult for the "RegCode" call.
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			DataResult result = (DataResult) NetUtils.getData("RegCode", classtype,
					params[0], true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			CommonUtils.disposeSoapDataException(result);
			// A null result means no usable reply. Only the code "200" counts as success, and any
			// other code shows the server's message.
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
				CustomToast.show(FindPasswordActivity.this, "发送成功！");
			} else {
				CustomToast.show(FindPasswordActivity.this, result.getMsg());
				// The countdown is cancelled after a refused request so the user can ask again
				// right away.
				cancleTimer();
			}
		}
	}

	/**
	 * 更改密码请求
	 * 
	 * 
	 */
	class PasswordResetTask extends
			AsyncTask<HashMap<String, String>, Void, DataResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected DataResult doInBackground(HashMap<String, String>... params) {

			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			// Sends the phone number, code and both passwords in the map built by goToSubmit to
			// the "ResetPhonePwd" call.
			DataResult result = (DataResult) NetUtils.getData("ResetPhonePwd", classtype,
					params[0], true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
				CustomToast.show("密码修改成功，请登录");
				// On success the login screen opens and finish removes this screen, so going back
				// does not return to the reset form.
				Intent intent = new Intent(FindPasswordActivity.this,
						LogActivity.class);
				startActivity(intent);
				finish();
			} else {
				CustomToast.show(FindPasswordActivity.this, result.getMsg());
			}
		}
	}
}
