/*
 * Registers a new account by phone number in two network steps: a verification code request, then
 * a registration request. Tapping the code button checks the phone number, starts a 60-second
 * countdown that a Timer thread posts to the main-thread handler, and sends RegCode with codetype
 * 10; a rejected send cancels the countdown. Tapping next checks phone, code, password and
 * confirmation in that order, then RegPhoneTask sends them to RegPhone. On code 200 it opens
 * CompleteInfoActivity with the returned user_id. The phone, phoneCode and password fields are
 * filled on the main thread before the task reads them in the background.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

	EditText et_register_phone, et_register_inputyzm,
			et_register_inputpassword, et_register_confirmpassword;
	Button btn_register_next, btn_register_getyzm;
	
	
	
	String user_id;// 新增返回值user——id
	String businesslicence1;
	String organizationcodecertificate1;// 经营证书
	String taxcertificate1;// 税务证书
	String electrograph1;// 电子合同文本
	String realname1;// 真实姓名
	String[] pic1 = new String[3];
	String companyname1;// 公司名称
	String companyphone1;// 公司电话
	String companyaddress1;// 公司地址
	String inputbankNo1;// 银行账号
	String choicebank1;// 银行名称
	String mainbrand1;// 主营品牌

	/**
	 * Filled by goToNextSubmit (phone also by goToGetYzm) just before a task starts, and read
	 * later by RegPhoneTask on its worker thread.
	 */
	String phone,phoneCode,password,passwordconfirm;
	String YZM;
	private Timer timer;
	private TimerTask timerTask;
	private int count;
	/** 接收消息 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the seconds left from startCount. 60 down to 1 shows the count, and
			// 0 restores the idle label, blue background and clickability, which also lets the
			// label test in onClick pass again.
			if (msg.what > 0) {
				btn_register_getyzm.setText(msg.what + " 秒");
			} else {
				btn_register_getyzm.setText("获取验证码");
				btn_register_getyzm.setBackgroundResource(R.drawable.btn_blue);
				btn_register_getyzm.setClickable(true);
			}
			super.handleMessage(msg);
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setView();
		setListener();
	}
	
	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("注册");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_inputyzm = (EditText) findViewById(R.id.et_register_inputyzm);
		et_register_inputpassword = (EditText) findViewById(R.id.et_register_inputpassword);
		et_register_confirmpassword = (EditText) findViewById(R.id.et_register_confirmpassword);
		btn_register_next = (Button) findViewById(R.id.btn_register_next);
		btn_register_getyzm = (Button) findViewById(R.id.btn_register_getyzm);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		btn_register_getyzm.setOnClickListener(onClickListener);
		btn_register_next.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_register_getyzm:
				// The label equals the idle text only while no countdown is running, so taps
				// during the countdown do nothing.
				if (btn_register_getyzm.getText().toString().equals("获取验证码")) {
					goToGetYzm();
				}
				break;
			case R.id.btn_register_next:// 第一注册
				goToNextSubmit();
				break;
			case R.id.titlebar_back:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/** 获取验证码*/
	private void goToGetYzm() {
		phone = et_register_phone.getText().toString().trim();
		if (phone.equals("")) {
			CustomToast.show(RegisterActivity.this, "请输入手机号码");
			return;
		} else if (!CommonUtils.checkPhoneNo(phone)) {
			CustomToast.show(RegisterActivity.this, "请输入正确的手机号码");
			return;
		}
		// The countdown and the gray, unclickable button start before the request is sent, so the
		// button cannot start a second request while this one is pending.
		startCount();
		btn_register_getyzm.setBackgroundResource(R.drawable.button_gray);
		btn_register_getyzm.setClickable(false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("codetype", "10");
		new GetyzmTask().execute(map);
	}

	class GetyzmTask extends
			AsyncTask<HashMap<String, String>, Void, DataResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataResult doInBackground(HashMap<String, String>... params) {
			// The anonymous TypeToken subclass keeps the generic type at runtime so the response
			// can be parsed into DataResult.
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			DataResult result = NetUtils.getData("RegCode", classtype,
					params[0], true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			// Runs before the null check, so the dialog is dismissed whether or not a response
			// arrived.
			getlDialog().dismiss();
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
				return;
			}
			// Only resCode "200" counts as sent. Any other code shows the server message and stops
			// the countdown so the user can ask again at once.
			if (result.getResCode().equals("200")) {
				CustomToast.show(RegisterActivity.this, "发送成功");
			} else {
				CustomToast.show(RegisterActivity.this, result.getMsg());
				cancleTimer();
			}
		}
	}

	class RegPhoneTask extends AsyncTask<Void, Void, DataResult<UserInfo>> {

		@Override
		protected DataResult<UserInfo> doInBackground(Void... params) {
			Type classtype = new TypeToken<DataResult<UserInfo>>() {
			}.getType();
			// Reads the fields that goToNextSubmit set just before execute().
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("password", password);
			map.put("phonecode", phoneCode);
			DataResult<UserInfo> result = NetUtils.getData("RegPhone",
					classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult<UserInfo> result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
				return;
			}
			if (result.getResCode().equals("200")) {
				result.getData();
				// On success getData() is expected to hold the new user. Its trimmed id is passed
				// on as the "user_id" extra, and this activity is not finished, so back returns to
				// the form.
				user_id = result.getData().getUser_id().trim();
				System.out.println("==注册user1_id" + user_id);
				CustomToast.show(result.getMsg());
				Intent intent = new Intent(RegisterActivity.this, CompleteInfoActivity.class);
				intent.putExtra("user_id", user_id);
				startActivity(intent);
			} else {
				CustomToast.show(RegisterActivity.this, result.getMsg());
			}
		}
	}

	/** 按钮下一步 注册调用网络访问*/
	private void goToNextSubmit() {
		phone = et_register_phone.getText().toString().trim();
		phoneCode = et_register_inputyzm.getText().toString().trim();
		password = et_register_inputpassword.getText().toString().trim();
		passwordconfirm = et_register_confirmpassword.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure, each with its own toast. The
		// password format rule itself is decided by CommonUtils.checkPassword.
		if (phone.equals("")) {
			CustomToast.show(RegisterActivity.this, "请输入手机号码");
			return;
		} else if (!CommonUtils.checkPhoneNo(phone)) {
			CustomToast.show(RegisterActivity.this, "请输入正确的手机号码");
			return;
		} else if (phoneCode.length() == 0) {
			CustomToast.show(RegisterActivity.this, "请输入验证码");
			return;
		} else if (password.length() == 0) {
			CustomToast.show(RegisterActivity.this, "请输入密码");
			return;
		} else if (!CommonUtils.checkPassword(password)) {
			CustomToast.show(RegisterActivity.this, "请输入正确的密码(6-16位数字加字母)");
			return;
		} else if (passwordconfirm.length() == 0) {
			CustomToast.show(RegisterActivity.this, "请再次输入密码");
			return;
		} else if (!passwordconfirm.equals(password)) {
			CustomToast.show("两次密码输入不一致！");
			return;
		}
		new RegPhoneTask().execute();
	}
	/** 开始验证码倒计时*/
	public void startCount() {
		// The task fires at once and then every 1000 ms, posting 60, 59, … 0 (61 messages over 60
		// seconds). The run that finds count at -1 cancels the timer.
		count = 60;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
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
	/** 取消计时*/
	private void cancleTimer() {
		// Called when the server rejects the code request. Cancelling first stops further ticks
		// before the button is put back to its idle state.
		timer.cancel();
		btn_register_getyzm.setText("获取验证码");
		btn_register_getyzm.setBackgroundResource(R.drawable.btn_blue);
		btn_register_getyzm.setClickable(true);
	}
}
