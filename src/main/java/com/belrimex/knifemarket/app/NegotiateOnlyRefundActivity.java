/*
 * Displays the buyer's side of a refund-only negotiation. onCreate sets the layout, setView binds
 * the title bar, list, button row and three buttons, and setListener then attaches click handlers;
 * it must follow setView because it dereferences the bound buttons.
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
 * ClassName: NegotiateOnlyRefundActivity
 * @Description: 协商仅退款
 */
public class NegotiateOnlyRefundActivity extends BaseActivity{

	ListView lv_buyer_onlyrefund;
	LinearLayout layout_buyer_btn;
	Button btn_buyer_xgsq,btn_buyer_cxsq,btn_buyer_lxkf;
	
	/**
	 * One listener serves all three buyer buttons and dispatches on view id; the back button is
	 * handled separately.
	 */
	OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_buyer_xgsq:
				break;
			case R.id.btn_buyer_cxsq:
				break;
			case R.id.btn_buyer_lxkf:
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negotiateonlyrefund);
		setView();
		setListener();
	}
	
	/**
	 * 加载控件
	 */
	private void setView() {
		// titlebar_name and titlebar_back are fields inherited from BaseActivity, bound here
		// before setListener uses titlebar_back.
		titlebar_name  = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("协商仅退款");
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		lv_buyer_onlyrefund = (ListView) findViewById(R.id.lv_buyer_onlyrefund);
		layout_buyer_btn = (LinearLayout) findViewById(R.id.layout_buyer_btn);
		btn_buyer_xgsq = (Button) findViewById(R.id.btn_buyer_xgsq);
		btn_buyer_cxsq = (Button) findViewById(R.id.btn_buyer_cxsq);
		btn_buyer_lxkf = (Button) findViewById(R.id.btn_buyer_lxkf);
		
	}
	
	/**
	 * 绑定点击事件
	 */
	private void setListener() {
		// backClickListener comes from BaseActivity, not from this class's own listener.
		titlebar_back.setOnClickListener(backClickListener);
		btn_buyer_xgsq.setOnClickListener(onClickListener);
		btn_buyer_cxsq.setOnClickListener(onClickListener);
		btn_buyer_lxkf.setOnClickListener(onClickListener);
	}
}
