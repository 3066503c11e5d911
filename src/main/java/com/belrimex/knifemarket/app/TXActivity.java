/*
 * Pays for an order from the account balance once the user enters a verification code. setData
 * reads order_id and orderType from the launching Intent. The submit button starts PayBalanceTask,
 * which sends the user token, order id and code to the "BalancePay" call off the main thread. On a
 * "200" result, orderType decides which activity opens next; any other result shows the server's
 * message.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/***
 * 余额支付
 */
public class TXActivity extends BaseActivity{
	MyEditText et_mima;
	Button btn_tijiao;
	/**
	 * token and phonecode are filled inside PayBalanceTask just before the request; orderid and
	 * orderType come from the Intent in setData and are null if those extras are absent.
	 */
	String token,orderid,orderType,phonecode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		setView();
		setData();
		setListener();

	}
	
	private void setData(){
		orderid=getIntent().getStringExtra("order_id");
		orderType=getIntent().getStringExtra("orderType");
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("余额支付");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		et_mima = (MyEditText) findViewById(R.id.mEdt_num);
		
		btn_tijiao=(Button)findViewById(R.id.btn_tijiao);

	}

	private void setListener() {
		// Back uses this class's own listener, which finishes the activity, unlike the other
		// screens here that use backClickListener.
		titlebar_back.setOnClickListener(onClickListener);
		btn_tijiao.setOnClickListener(onClickListener);
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				TXActivity.this.finish();
				break;
				
			case R.id.btn_tijiao:
				goTosubmit();
				break;
				
			default:
				break;
			}

		}
		
		private void goTosubmit(){
			// A toast blocks submission when the trimmed code is empty; otherwise each tap starts
			// a new task.
			if(et_mima.getEditNumber().toString().trim().equals("")){
				CustomToast.show("请输入验证码!");
			}else{			
				new PayBalanceTask().execute();
			}			
		}

	};
	
	class PayBalanceTask extends AsyncTask<Void,Void,DataResult>{

		@Override
		protected DataResult doInBackground(Void... arg0) {			
			// The token is read from the locally stored user info at request time, not when the
			// screen opens.
			token=LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {}.getType();
			phonecode=et_mima.getEditNumber().toString().trim();
			HashMap<String, String> map = new HashMap<String, String>();			
			map.put("token", token);
			map.put("orderid", orderid);
			map.put("phonecode", phonecode);		
			// The map keys are the request parameter names, and the cast relies on getData
			// returning a DataResult for the given type.
			DataResult result = (DataResult) NetUtils.getData(
					"BalancePay", classtype, map,true);						
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {		
			super.onPostExecute(result);					
			CommonUtils.disposeSoapDataException(result);
			// A null result is reported as a network problem; disposeSoapDataException has already
			// been handed the result before this check.
			if (result == null) {					
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				if (result.getResCode().equals("200")) {
					 CustomToast.show("付款成功");
					 Intent intent=new Intent();
				        // "2", "buy" and "sale" all open BuyOrderAllActivity with orderType "2". A
				        // null or any other value opens MainActivity with balancepay set to "1".
				        // For example, "sale" lands on the order list, while a missing extra lands
				        // on the main screen.
				        if(orderType!=null&&orderType.equals("2")){
				        	intent.setClass(TXActivity.this, BuyOrderAllActivity.class);
				        	intent.putExtra("orderType", "2");
				        }else if(orderType!=null&&orderType.equals("buy")){
				        	intent.setClass(TXActivity.this, BuyOrderAllActivity.class);
				        	intent.putExtra("orderType", "2");
				        }else if(orderType!=null&&orderType.equals("sale")){
				        	intent.setClass(TXActivity.this, BuyOrderAllActivity.class);
				        	intent.putExtra("orderType", "2");
				        }else{
				        	intent.setClass(TXActivity.this, MainActivity.class);
				        	intent.putExtra("balancepay", "1");
				        }
				        
				        // finish is not called here, so this activity stays on the back stack
				        // under the screen it launches.
				        startActivity(intent);					
				} else {						

					CustomToast.show(result.getMsg());
				}
			}
			
		}
		
		
	}
}
