/*
 * Displays the seller's side of a refund-only negotiation, with the same title as the buyer screen
 * but a seller layout. setView binds the title bar, list, button row and agree button, and
 * setListener then attaches handlers to them.
 */
package com.belrimex.knifemarket.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;

/**
 * 
 * ClassName: NegotiateOnlyRefundSellerActivity
 * @Description: 协商仅退款（卖家）
 */
public class NegotiateOnlyRefundSellerActivity extends BaseActivity{

	ListView lv_seller_onlyrefund;
	LinearLayout layout_buyer_btn;
	Button btn_buyer_agree;
	
	/**
	 * Dispatches on view id; only the agree button is registered with it.
	 */
	OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_buyer_agree:
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negotiateonlyrefund_seller);
		setView();
		setListener();
	}
	
	/**
	 * 加载控件
	 */
	private void setView() {
		titlebar_name  = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("协商仅退款");
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		lv_seller_onlyrefund = (ListView) findViewById(R.id.lv_seller_onlyrefund);
		layout_buyer_btn = (LinearLayout) findViewById(R.id.layout_buyer_btn);
		btn_buyer_agree = (Button) findViewById(R.id.btn_buyer_agree);
		
	}
	
	/**
	 * 绑定点击事件
	 */
	private void setListener() {
		// The back button uses BaseActivity's backClickListener, so setView must have bound
		// titlebar_back first.
		titlebar_back.setOnClickListener(backClickListener);
		btn_buyer_agree.setOnClickListener(onClickListener);
	}
}
