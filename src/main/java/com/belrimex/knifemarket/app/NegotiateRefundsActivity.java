/*
 * Builds a buyer-side refund negotiation screen. onCreate inflates the layout, then setView looks
 * up the title bar, a list and three button groups, and setListener wires the buttons. All buttons
 * except back share one listener that dispatches on the tapped view's id. The
 * submit-return-information button opens SubmitReturnInformationActivity. setView must run before
 * setListener, because setListener dereferences the fields setView fills.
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

/**
 *协商退款/退货界面
 */
public class NegotiateRefundsActivity extends BaseActivity {
	
	ListView lv_buyer_onlyrefund;
	LinearLayout layout_buyer_btn;
	Button btn_buyer_xgsq;
	Button btn_buyer_cxsq;
	Button btn_buyer_lxkf;
	LinearLayout layout_buyer_btn2;
	Button btn_buyer_lxmj;
	Button btn_buyer_lxkf2;
	LinearLayout layout_buyer_btn3;
	Button btn_buyer_tjthxx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negotiateonlyrefund);
		// Order matters: setListener calls methods on the buttons found here, so swapping the two
		// calls would throw a NullPointerException.
		setView();
		setListener();
	}
	
	private void setView() {
		// titlebar_name and titlebar_back are inherited from BaseActivity and assigned here, not
		// declared in this class.
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("协商退货退款");
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		
		lv_buyer_onlyrefund = (ListView) findViewById(R.id.lv_buyer_onlyrefund);
		
		layout_buyer_btn = (LinearLayout) findViewById(R.id.layout_buyer_btn);
		btn_buyer_xgsq = (Button) findViewById(R.id.btn_buyer_xgsq);
		btn_buyer_cxsq = (Button) findViewById(R.id.btn_buyer_cxsq);
		btn_buyer_lxkf = (Button) findViewById(R.id.btn_buyer_lxkf);
		
		layout_buyer_btn2 = (LinearLayout) findViewById(R.id.layout_buyer_btn2);
		btn_buyer_lxmj = (Button) findViewById(R.id.btn_buyer_lxmj);
		btn_buyer_lxkf2 = (Button) findViewById(R.id.btn_buyer_lxkf2);
		
		layout_buyer_btn3 = (LinearLayout) findViewById(R.id.layout_buyer_btn3);
		btn_buyer_tjthxx = (Button) findViewById(R.id.btn_buyer_tjthxx);
	}
	
	private void setListener() {
		// Back uses BaseActivity's backClickListener rather than the shared listener below, so its
		// id needs no case in the switch.
		titlebar_back.setOnClickListener(backClickListener);
		btn_buyer_xgsq.setOnClickListener(onClickListener);
		btn_buyer_cxsq.setOnClickListener(onClickListener);
		btn_buyer_lxkf.setOnClickListener(onClickListener);
		btn_buyer_lxmj.setOnClickListener(onClickListener);
		btn_buyer_lxkf2.setOnClickListener(onClickListener);
		btn_buyer_tjthxx.setOnClickListener(onClickListener);
	}
	
	/**
	 * Shared by every button in the groups; a tapped view whose id matches no case falls through
	 * with no effect.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_buyer_xgsq:
				break;
			case R.id.btn_buyer_cxsq:
				break;
			case R.id.btn_buyer_lxkf:
				break;
			case R.id.btn_buyer_lxmj:
				break;
			case R.id.btn_buyer_lxkf2:
				break;
			case R.id.btn_buyer_tjthxx://提交退货信息
				// The intent carries no extras, so the next screen receives nothing about this
				// refund.
				Intent intent = new Intent(NegotiateRefundsActivity.this, SubmitReturnInformationActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
