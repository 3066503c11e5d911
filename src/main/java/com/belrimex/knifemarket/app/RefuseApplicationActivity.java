/*
 * Shows a seller's refusal form with a reason field, an explanation field and a submit button.
 * Submitting checks that the reason is not blank and shows a toast when it is. The soft keyboard
 * is kept hidden when the screen opens.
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
 *拒绝申请界面
 */
public class RefuseApplicationActivity extends BaseActivity {

	EditText et_seller_reason;
	EditText et_seller_shuoming;
	Button btn_seller_submit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuseapplication);
		// ALWAYS_HIDDEN keeps the keyboard closed when the window gains focus, even though the
		// form starts with edit fields.
		getWindow().setSoftInputMode(
		         WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// setView must run first, because setListener attaches listeners to the buttons it finds.
		setView();
		setListener();
	}
	
	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("拒绝申请");
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		et_seller_reason = (EditText) findViewById(R.id.et_seller_reason);
		et_seller_shuoming = (EditText) findViewById(R.id.et_seller_shuoming);
		btn_seller_submit = (Button) findViewById(R.id.btn_seller_submit);
	}
	
	private void setListener() {
		// Back uses BaseActivity's backClickListener; only submit goes through the local listener.
		titlebar_back.setOnClickListener(backClickListener);
		btn_seller_submit.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_seller_submit:
				goToSubmit();
				break;

			default:
				break;
			}
		}
	};
	
	private void goToSubmit() {
		// trim() makes whitespace-only input count as empty.
		if (et_seller_reason.getText().toString().trim().equals("")) {
			CustomToast.show("请输入收货地址");
			return;
		}
		
	}
}
