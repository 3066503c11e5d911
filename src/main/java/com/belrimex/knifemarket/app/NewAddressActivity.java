/*
 * Collects a delivery address in seven text fields and checks them when submit is tapped. It then
 * posts them on a background AsyncTask while the loading dialog shows. goToSubmit copies the
 * trimmed texts into the activity's string fields, which the task reads in doInBackground, so the
 * copy must come before execute. A reply with resCode "200" closes the screen with RESULT_OK; any
 * other reply only shows its message and keeps the form open.
 */
package com.belrimex.knifemarket.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.net.Constant;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 新增收货地址. Sends AddAddr (UpdateAddr when addr_id names an address being edited) and, once
 * saved, returns RESULT_OK so AddControlActivity reloads its list.
 */
public class NewAddressActivity extends BaseActivity {
	EditText et_newaddress_name, et_newaddress_phone, et_newaddress_province,
			et_newaddress_city, et_newaddress_area, et_newaddress_addr,
			et_newaddress_zipcode;
	Button btn_newaddress_submit;
	/**
	 * Trimmed values written by goToSubmit and read by AddAddrTask on its worker thread; they hold
	 * the last submitted form, not the live field text.
	 */
	String name, phone, province, city, area, addr, zipcode;
	/**
	 * When non-null, the request goes to UpdateAddr with this id added; when null, it goes to
	 * AddAddr with no addr_id key.
	 */
	String addr_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newaddress);
		setView();
		setListener();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("新增地址");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		et_newaddress_name = (EditText) findViewById(R.id.et_newaddress_name);
		et_newaddress_phone = (EditText) findViewById(R.id.et_newaddress_phone);
		et_newaddress_province = (EditText) findViewById(R.id.et_newaddress_province);
		et_newaddress_city = (EditText) findViewById(R.id.et_newaddress_city);
		et_newaddress_area = (EditText) findViewById(R.id.et_newaddress_area);
		et_newaddress_addr = (EditText) findViewById(R.id.et_newaddress_addr);
		et_newaddress_zipcode = (EditText) findViewById(R.id.et_newaddress_zipcode);
		btn_newaddress_submit = (Button) findViewById(R.id.btn_newaddress_submit);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(backClickListener);
		btn_newaddress_submit.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_newaddress_submit:
				goToSubmit();
				break;

			default:
				break;
			}
		}
	};

	/** Checks run in order; the first failing one shows its message. */
	private void goToSubmit() {
		// Trimming first makes a field of only spaces count as empty, so a name of "  " stops at
		// the first message.
		name = et_newaddress_name.getText().toString().trim();
		phone = et_newaddress_phone.getText().toString().trim();
		province = et_newaddress_province.getText().toString().trim();
		city = et_newaddress_city.getText().toString().trim();
		area = et_newaddress_area.getText().toString().trim();
		addr = et_newaddress_addr.getText().toString().trim();
		zipcode = et_newaddress_zipcode.getText().toString().trim();
		if (name.equals("")) {
			CustomToast.show("请输入收货人姓名");
		} else if (phone.equals("")) {
			CustomToast.show("请输入手机号码");
		} else if (!CommonUtils.checkPhoneNo(phone)) {
			CustomToast.show("请输入正确的手机号码");
		} else if (province.equals("")) {
			CustomToast.show("请输入省份");
		} else if (city.equals("")) {
			CustomToast.show("请输入城市");
		} else if (area.equals("")) {
			CustomToast.show("请输入区县");
		} else if (addr.equals("")) {
			CustomToast.show("请输入详细地址");
		} else if (zipcode.equals("")) {
			CustomToast.show("请输入邮政编码");
		} else {
			// Reached only when all eight checks pass; each tap that gets this far starts a new
			// task.
			new AddAddrTask().execute();
		}
	}

	/** 添加收货地址 */
	class AddAddrTask extends AsyncTask<Void, Void, DataResult> {
		@Override
		protected DataResult doInBackground(Void... arg0) {
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			// The token comes from LocalData, whose user object is never null; for a guest it
			// carries no token.
			map.put("token", LocalData.getInstance().getUserInfo().getUser_token());
			map.put("addr_name", name);
			map.put("addr_phone", phone);
			map.put("addr_province", province);
			map.put("addr_city", city);
			map.put("addr_area", area);
			map.put("addr_addr", addr);
			map.put("addr_zipcode", zipcode);
			if (addr_id != null) {
				map.put("addr_id", addr_id);
			}
			// isSaveCookie is true, so cookies the server sets on this reply are kept for later
			// requests. NetUtils returns null when the request fails or its reply can't be read.
			DataResult result = NetUtils.getData(addr_id == null ? Constant.AddAddr
					: Constant.UpdateAddr, classtype, map, true);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shown here is dismissed first thing in onPostExecute, before any early
			// return, so it closes whether or not the result is usable.
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			// When disposeSoapDataException returns true, the result is not read further, and no
			// toast or result code follows.
			if (CommonUtils.disposeSoapDataException(result)) {
				return;
			}
			CustomToast.show(result.getMsg());
			// Only resCode "200" counts as saved: RESULT_OK tells the caller to reload, and finish
			// closes the form. Any other code leaves the entered values in place for another try.
			if (result.getResCode().equals("200")) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
