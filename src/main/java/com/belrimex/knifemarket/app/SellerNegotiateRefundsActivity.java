/*
 * Sets up the seller's screen for a negotiated return and refund: a title bar with back, a list
 * and two rows of buttons. All four buttons share one click listener, where refuse opens
 * RefuseApplicationActivity and the address button opens WriteAddressActivity. Only those two ids
 * have cases in its switch.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;

public class SellerNegotiateRefundsActivity extends BaseActivity {
	ListView lv_seller_onlyrefund;
	LinearLayout layout_buyer_btn, layout_buyer_btn2;
	Button btn_buyer_agree, btn_buyer_jujue, btn_buyer_txdz, btn_buyer_qrshbtk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negotiateonlyrefund_seller);
		setView();
		setListener();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("协商退货退款");
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		lv_seller_onlyrefund = (ListView) findViewById(R.id.lv_seller_onlyrefund);
		layout_buyer_btn = (LinearLayout) findViewById(R.id.layout_buyer_btn);
		btn_buyer_agree = (Button) findViewById(R.id.btn_buyer_agree);
		btn_buyer_jujue = (Button) findViewById(R.id.btn_buyer_jujue);
		// The refuse button is made visible here, whatever visibility the layout gives it.
		btn_buyer_jujue.setVisibility(View.VISIBLE);
		layout_buyer_btn2 = (LinearLayout) findViewById(R.id.layout_buyer_btn2);
		btn_buyer_txdz = (Button) findViewById(R.id.btn_buyer_txdz);
		btn_buyer_qrshbtk = (Button) findViewById(R.id.btn_buyer_qrshbtk);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(backClickListener);
		btn_buyer_agree.setOnClickListener(onClickListener);
		btn_buyer_jujue.setOnClickListener(onClickListener);
		btn_buyer_txdz.setOnClickListener(onClickListener);

		btn_buyer_qrshbtk.setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Neither launch passes extras or finishes this screen, so it stays underneath and
			// shows again when the opened screen closes.
			switch (v.getId()) {
			case R.id.btn_buyer_jujue:
				Intent intent = new Intent(SellerNegotiateRefundsActivity.this,
						RefuseApplicationActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_buyer_txdz:
				Intent intent1 = new Intent(SellerNegotiateRefundsActivity.this,
						WriteAddressActivity.class);
               startActivity(intent1);
				break;
			default:
				break;

			}
		}
	};

}
