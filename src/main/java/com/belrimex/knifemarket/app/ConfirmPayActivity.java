/*
 * Shows the order amount handed in by the launching screen, lets the user pick one of three
 * payment methods, and then drives the payment. Balance payment asks the server for a verification
 * code and, on success, opens TXActivity with the order id and type. Alipay and bank payment first
 * register the chosen method through the "Payment" call. On success, the bank path fetches a
 * transaction number over HTTP and starts the UnionPay plugin, whose outcome returns in
 * onActivityResult; the Alipay path runs PayTask on a worker thread and reports through mHandler.
 * A successful gateway outcome sends "Paid", which closes the screen with RESULT_OK; payway,
 * order_id and order_pay are shared by the click handler, tasks and handler.
 */
package com.belrimex.knifemarket.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.knifemarket.pay.PayResult;
import com.belrimex.knifemarket.pay.PayUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 确认付款
 */
public class ConfirmPayActivity extends BaseActivity {
	/**
	 * Matched in onActivityResult to recognise the UnionPay plugin's result.
	 */
	private static final int RequestCode_UnionPay = 10;
	/**
	 * Message codes that let mHandler tell the Alipay thread's result apart from the
	 * transaction-number thread's result.
	 */
	private static final int SDK_PAY_FLAG = 100;
	private static final int SDK_UNIONPAY_FLAG = 200;
	private RelativeLayout layout_billinfo,layout_balance,layout_bank,layout_zhifubao;
	private Button btn_comfirmpay;
	private TextView tv_comfirmpay_money,tv_comfirmpay_code,tv_comfirmpay_bank;
	private CheckBox cb_zhifubao,cb_bank,cb_balance;
	/**
	 * Ids of the three method checkboxes; check() walks this array to uncheck every id except the
	 * selected one.
	 */
	private int[]checkbox = {R.id.cb_zhifubao,R.id.cb_bank,R.id.cb_balance};
	/**
	 * -1 means nothing is chosen yet; the row taps set 1 for bank, 2 for Alipay and 3 for balance,
	 * and the value is sent as order_paytype.
	 */
	int payway = -1;
	/**
	 * getStringExtra returns null for an absent extra, so initData can replace these empty
	 * defaults with null.
	 */
	String order_id = "";
	String order_pay = "";
	String orderType = "";
	/**
	 * Hands the transaction number and mode to the UnionPay SDK, which opens its own PayActivity.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, com.unionpay.uppay.PayActivity.class, null, null, tn, mode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comfirmpay);
		// initData must run before setView, because setView displays order_pay.
		initData();
		setView();
		setListener();
	}
	
	private void initData() {
		order_id = getIntent().getStringExtra("order_id");
		order_pay = getIntent().getStringExtra("order_pay");
		orderType = getIntent().getStringExtra("orderType");
	}
	
	private void setView() {
		setName("确认付款");
		setBack();
		layout_zhifubao = (RelativeLayout) findViewById(R.id.layout_pay_zhifubao);
		layout_bank = (RelativeLayout) findViewById(R.id.layout_pay_bank);
		layout_balance = (RelativeLayout) findViewById(R.id.layout_pay_balance);
		cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		cb_bank = (CheckBox) findViewById(R.id.cb_bank);
		cb_balance = (CheckBox) findViewById(R.id.cb_balance);
		tv_comfirmpay_money = (TextView) findViewById(R.id.tv_comfirmpay_money);
		btn_comfirmpay = (Button) findViewById(R.id.btn_comfirmpay);
		tv_comfirmpay_money.setText(order_pay);
	}
	
	private void setListener() {
		layout_zhifubao.setOnClickListener(onClickListener);
		layout_bank.setOnClickListener(onClickListener);
		layout_balance.setOnClickListener(onClickListener);
		btn_comfirmpay.setOnClickListener(onClickListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result code is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode_UnionPay:
				if (data == null) {
					break;
				}
				// The plugin reports a string: "success" confirms with the server, while "fail"
				// and "cancel" close the screen with RESULT_OK as well; any other value leaves the
				// screen open.
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					CustomToast.show("支付成功！");
					
					new PaidTask().execute();
				} else if (str.equalsIgnoreCase("fail")) {
					CustomToast.show("支付失败！");
					goToPayFinish();
				} else if (str.equalsIgnoreCase("cancel")) {
					CustomToast.show("用户取消了支付");
					goToPayFinish();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Mode passed to the plugin with every transaction number.
	 */
	private final String mMode = "00";

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_pay_zhifubao:
				payway = 2;
				check(cb_zhifubao);
				break;
			case R.id.layout_pay_balance:
				payway = 3;
				check(cb_balance);
				break;
			case R.id.layout_pay_bank:
				payway = 1;
				check(cb_bank);
				break;
			case R.id.btn_comfirmpay:
				// Pressing confirm before choosing a method only shows a toast.
				if(payway < 0){
					CustomToast.show("请选择付款方式!");
					break;
				}
				
				// Balance skips the Payment call; Alipay and bank register the method first, and
				// PaymentTask picks the gateway once the server answers 200.
				if(payway == 3){
					goToPayBalance();
				}else{
					if(payway == 2||payway == 1){
						new PaymentTask().execute();
					}
				}
				break;
			case R.id.titlebar_left:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Checks cb and clears every other id in checkbox, so exactly one box stays checked; tapping
	 * the same row again keeps it checked.
	 */
	private void check(CheckBox cb){
		cb.setChecked(true);
		if(cb.isChecked()){
			for(int index:checkbox){
				if(index!=cb.getId()){
					CheckBox cb_temp = (CheckBox)findViewById(index);
					cb_temp.setChecked(false);
				}
			}
		}
	}
	
	
	/**
	 * Builds the signed order string with order id and amount, then runs PayTask.pay, which blocks
	 * until the user finishes, on a new thread; the raw result string is posted to mHandler as
	 * SDK_PAY_FLAG.
	 */
	public void pay(final String orderId, String momey) {

		System.out.println("momey--->" + momey);
		String orderInfo = "";
		String price = momey;
		orderInfo = PayUtils.getOrderInfo(orderId, "刀具集", "订单付款", price);
		String sign = PayUtils.sign(orderInfo);
		// The signature is URL-encoded before being quoted into payInfo; if encoding throws, the
		// unencoded signature is used.
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Result has the form orderInfo&sign="<encoded sign>"& followed by PayUtils.getSignType().
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ PayUtils.getSignType();

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ConfirmPayActivity.this);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Shows the loading dialog, then reads the transaction-number URL byte by byte on a worker
	 * thread and posts the body as SDK_UNIONPAY_FLAG; any exception leaves json empty, which the
	 * handler reports as a connection failure.
	 */
	public void goToGetTn() {
		getlDialog().show();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				String json = "";
				try {
		            String url = com.belrimex.knifemarket.bean.ApiConfig.getTnUrl(order_id, order_pay);
		            URL myURL = new URL(url);  
		            URLConnection ucon = myURL.openConnection();  
		            // 120000 ms is a two-minute connect timeout; no read timeout is set.
		            ucon.setConnectTimeout(120000);  
		            InputStream is = ucon.getInputStream(); 
		            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		            while(true)  
		            {  
		                int i = is.read();  
		                if(i == -1)  
		                    break;	                     
		                baos.write(i);  
		            }  
		              
		            // Decodes the bytes with the platform default charset.
		            json = baos.toString();  
		            is.close();
		            baos.close();
		           }
		           catch(Exception e)  
		           {  
		           	e.printStackTrace();
		           } 
				Message msg = new Message();
				msg.what = SDK_UNIONPAY_FLAG;
				msg.obj = json;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Used for success, failure and cancel alike, so the caller cannot tell the outcome apart from
	 * the result code.
	 */
	public void goToPayFinish(){
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Balance payment goes through a verification-code step that TXActivity continues.
	 */
	private void goToPayBalance() {
		
		new RegTask().execute();
	}
	
	// 异步支付获取验证码
		class RegTask extends AsyncTask<Void, Void, DataResult> {
			/**
			 * Requests a code for the phone number stored in the logged-in user's info, with a
			 * fixed codetype.
			 */
			@Override
			protected DataResult doInBackground(Void... arg0) {
				Type classtype = new TypeToken<DataResult<UserInfo>>() {
				}.getType();
				String phone = LocalData.getInstance().getUserInfo().getUser_phone();
				String methodName = "RegCode";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("codetype", "12");
				DataResult result = NetUtils.getData(methodName, classtype, map, true);
				return result;
			}

			@Override
			protected void onPostExecute(DataResult result) {
				super.onPostExecute(result);
				// Called before the null check, and its return value is ignored here.
				CommonUtils.disposeSoapDataException(result);
				if (result == null) {
					CustomToast.show("网络异常，请查看网络配置！");
				} else {
					// On 200 TXActivity is started with the order id and type, and this screen
					// stays open underneath.
					if (result.getResCode().equals("200")) {
						Intent intent = new Intent();
						intent.setClass(ConfirmPayActivity.this, TXActivity.class);
						intent.putExtra("order_id", order_id);
						intent.putExtra("orderType", orderType);
						startActivity(intent);
					} else {
						CustomToast.show(result.getMsg());
					}
				}
			}
		}
	
	/**
	 * Confirms the order as paid after a gateway reports success; the server message is toasted
	 * for any response code, and only 200 closes the screen.
	 */
	class PaidTask extends AsyncTask<Void, Void, DataResult> {
		@Override
		protected DataResult doInBackground(Void... arg0) {
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			String methodName = "Paid";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", LocalData.getInstance().getUserInfo().getUser_token());
			map.put("orderid", order_id);
			DataResult result = NetUtils.getData(methodName, classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				CustomToast.show(result.getMsg());
				if (result.getResCode().equals("200")) {
					goToPayFinish();
				}
			}
		}
	}
	
	// 异步提交付款方式
	class PaymentTask extends AsyncTask<Void, Void, DataResult> {
		/**
		 * Sends payway as order_paytype; on 200, payway 1 fetches a UnionPay transaction number
		 * and payway 2 starts Alipay with order_pay as the price.
		 */
		@Override
		protected DataResult doInBackground(Void... arg0) {
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			String methodName = "Payment";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", LocalData.getInstance().getUserInfo().getUser_token());
			map.put("orderid", order_id);
			map.put("order_paytype", payway+"");
			DataResult result = NetUtils.getData(methodName, classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				if (result.getResCode().equals("200")) {
					if(payway == 1){
						goToGetTn();
					}
					if(payway == 2){
						pay(order_id, order_pay);
					}
				
				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}
	}
	
	 //实例化Handler对象
	 private Handler mHandler = new Handler(){
		 // Runs on the main thread that created the handler, so it can touch views and dialogs for
		 // results posted by both worker threads.
		 public void handleMessage(android.os.Message msg) {
			 switch (msg.what) {
			 case SDK_PAY_FLAG: {
				 PayResult payResult = new PayResult((String) msg.obj);
				 String resultStatus = payResult.resultStatus;
				 // Only status 9000 leads to the Paid call; 8000, 6001, 6002 and any other status
				 // only show a toast and leave the order unconfirmed here.
				 if (TextUtils.equals(resultStatus, "9000")) {
					 new PaidTask().execute();
				 } else {
					 if (TextUtils.equals(resultStatus, "8000")) {
						 CustomToast.show("支付结果确认中！");
						 
					} else if (TextUtils.equals(resultStatus, "6001")) {
						CustomToast.show("支付取消！");
						
					} else if (TextUtils.equals(resultStatus, "6002")) {
						CustomToast.show("网络异常！");
						
					} else {
						CustomToast.show("支付失败！（请检查有未登录、安装支付宝）");
					}
				}
				 break;
			} 
			 case SDK_UNIONPAY_FLAG: {
				 // Closes the dialog opened in goToGetTn before any branch, so it is dismissed on
				 // every path.
				 getlDialog().dismiss();
				 // An empty body, whether from an exception or an empty response, shows an alert
				 // instead of a toast.
				 if (msg.obj == null || ((String) msg.obj).length() == 0) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmPayActivity.this);
					 builder.setTitle("错误提示");
					 builder.setMessage("网络连接失败,请重试!");
					 builder.setNegativeButton("确定",
							 new DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
						 }
					 });
					 builder.create().show();
					 break;
				}
				 String json = (String) msg.obj;
				 if (TextUtils.isEmpty(json)) {
					 CustomToast.show("获取Tn失败！");
					 break;						
				}
				 // Expects an object with rescode, msg and tn; if the body is not an object,
				 // nothing is shown.
				 JsonElement ce = JsonUtils.getJsonElement(json);
				 JsonObject obj = JsonUtils.getJsonObject(ce);
				 if(obj != null){
					 try {
						 String rescode = JsonUtils.getJsonString(obj.get("rescode"));
						 String m = JsonUtils.getJsonString(obj.get("msg"));
						 String tn = JsonUtils.getJsonString(obj.get("tn"));
						 String message = m;
						 // The plugin starts only when rescode is 200 and tn is non-empty;
						 // otherwise the server's msg is toasted, and parse exceptions end
						 // silently.
						 if(rescode.equals("200") && !tn.equals("")){
							 doStartUnionPayPlugin(ConfirmPayActivity.this, tn, mMode);
						 }else{
							 CustomToast.show(message);
						 }
					 } catch (JsonParseException e) {
						break;
					} catch (Exception e) {
						break;
					}
				 }

				 break;
			 }
			 }
		 };
	 };
}
