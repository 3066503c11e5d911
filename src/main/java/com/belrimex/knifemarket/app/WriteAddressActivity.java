/*
 * Shows three text fields with the keyboard hidden on open. On the submit tap it checks that each
 * field holds more than blanks, then closes the screen. Nothing entered is stored, sent or passed
 * back: a passing submit only calls finish, with no result set.
 */
package com.belrimex.knifemarket.app;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.ui.CustomToast;

/**
 * 填写地址: the seller's return address for a refund. The backend has no refund method, so, like
 * the other refund screens, it only checks the fields and closes.
 */
public class WriteAddressActivity extends BaseActivity {
	EditText et_writeaddress_name, et_writeaddress_phone, et_writeaddress_addr;
	Button btn_writeaddress_submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writeaddress);
		// SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed when the screen appears, even
		// if a field takes focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setView();
		setListener();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("填写地址");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		et_writeaddress_name = (EditText) findViewById(R.id.et_writeaddress_name);
		et_writeaddress_phone = (EditText) findViewById(R.id.et_writeaddress_phone);
		et_writeaddress_addr = (EditText) findViewById(R.id.et_writeaddress_addr);
		btn_writeaddress_submit = (Button) findViewById(R.id.btn_writeaddress_submit);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(backClickListener);
		btn_writeaddress_submit.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_writeaddress_submit:
				goToSubmit();
				break;

			default:
				break;
			}
		}
	};

	/** Checks run in order; the first failing one shows its message. */
	private void goToSubmit() {
		// Each field is trimmed only for the test, so a phone of "   " fails with the second
		// message. The phone's format is not checked here, unlike in NewAddressActivity.
		if (et_writeaddress_name.getText().toString().trim().equals("")) {
			CustomToast.show("请输入收货人姓名");
		} else if (et_writeaddress_phone.getText().toString().trim().equals("")) {
			CustomToast.show("请输入联系电话");
		} else if (et_writeaddress_addr.getText().toString().trim().equals("")) {
			CustomToast.show("请输入退货地址");
		} else {
			// Closes without setResult, so a caller waiting for a result receives RESULT_CANCELED.
			finish();
		}
	}
}
