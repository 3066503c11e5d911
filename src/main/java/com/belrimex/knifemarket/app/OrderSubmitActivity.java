/*
 * Shows an order confirmation screen for one of two flows, chosen by the "orderType" extra. The
 * "buy" flow uses a quote (MyBaoJiaInfo) plus request details (MyBuyOrderDetailsInfo); the "sale"
 * flow uses a MysaleListInfo listing. onCreate reads the extras into string fields (setData),
 * displays them (setDataView), attaches listeners and fetches the default address in the
 * background. Editing the quantity recomputes the total from the unit price. Submit checks login,
 * address and quantity, then runs MakeGsaleOrderTask or BuyGsaleTask. On a "200" result it opens
 * ConfirmPayActivity with the order id and totalprice, and closes itself.
 */
package com.belrimex.knifemarket.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.AddressInfo;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBaoJiaInfo;
import com.belrimex.knifemarket.bean.MyBuyOrderDetailsInfo;
import com.belrimex.knifemarket.bean.MysaleListInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;

public class OrderSubmitActivity extends BaseActivity {

	private TextView tv_ordsubmit_add;
	private TextView tv_ordsub_bund, tv_ordsub_type, tv_ordsub_price,
			tv_ordsub_baoyou, tv_ordsub_pay, tv_ordsub_totalprice, tv_ordsub_shui;
	LinearLayout layout_addr;
	TextView tv_name, tv_phone, tv_addr;
	private EditText tv_ordsub_num,et_ordsub_num;
	private Button  btn_ordsub_submit;

	/**
	 * Stays null until GetDefaultAddrTask gets a "200" result with data, and is reset to null on
	 * "400". Submit refuses while it is null.
	 */
	AddressInfo addressInfo = null;
	//收购的数据录入
	private MysaleListInfo mysaleListInfo=null;
	//采购报价
	private MyBaoJiaInfo myBaoJiaInfo=null;
	private MyBuyOrderDetailsInfo buyOrderDetailsInfo=null;
	/**
	 * Passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int REQUESTCODE_ADDRESS = 0x00;
	/**
	 * Both come from intent extras ("orderType" and "a"). They are compared with equals, so a
	 * missing extra throws a NullPointerException.
	 */
	String orderType="",mode = "";
	/**
	 * Filled by setData. num keeps the original quantity (request quantity or stock) and later
	 * caps the entered quantity. totalprice changes with the quantity watcher and is sent to
	 * payment.
	 */
	String bund="",type="",price="",num="",baoyou="",pay="",shui="",totalprice="",orderId="";
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit);
		// Read before setView, because setView checks mode to decide whether the quantity is
		// editable.
		mode = getIntent().getStringExtra("a");
		setView();
		// Must precede setDataView, which only copies these strings into the views.
		setData();
		setDataView();
		setListener();
		// Runs asynchronously, so a submit tapped before it returns still sees addressInfo null
		// and is rejected.
		new GetDefaultAddrTask().execute();
	}
	
	private void setData() {
		orderType=getIntent().getStringExtra("orderType");
		
		// Two independent ifs. An orderType other than "buy" or "sale" leaves every display string
		// empty.
		if (orderType.equals("buy")) {
			myBaoJiaInfo=(MyBaoJiaInfo)getIntent().getSerializableExtra("data");
			buyOrderDetailsInfo = (MyBuyOrderDetailsInfo) getIntent().getSerializableExtra("buyInfo");
			bund=buyOrderDetailsInfo.getBrand_name();
			type=buyOrderDetailsInfo.getGbuy_specifications().trim();
			price=myBaoJiaInfo.getQuote_price();
			num=buyOrderDetailsInfo.getGbuy_num().trim();
			// An empty quantity becomes "0", so Integer.valueOf below receives a parseable value.
			if (num==null||num.equals("")) {
				num="0";
			}
			// Throws NumberFormatException for text that is not a whole number, such as "3.5".
			int n=Integer.valueOf(num);

			BigDecimal p = new BigDecimal(myBaoJiaInfo.getQuote_price().trim());
			baoyou=buyOrderDetailsInfo.getGbuy_freightstart().trim();
			// Buy total is quantity times quoted price, computed exactly from the strings, e.g.
			// 48 × 11.95 gives "573.60" and 3 × 12 gives "36".
			pay=p.multiply(new BigDecimal(n)).toPlainString();
			// The tax flag is "False"/"True" on both paths; any other value leaves shui "".
			if (buyOrderDetailsInfo.getGbuy_ispaytaxes().trim().equals("False")) {
				shui="未税";
			}else if(buyOrderDetailsInfo.getGbuy_ispaytaxes().trim().equals("True")){
				shui="含税";
			}
			// On this path the total starts equal to pay; the quantity watcher may replace it
			// later.
			totalprice=pay;
		 
		}
		// No arithmetic here. pay and total are both the listing's gsale_price, and num is the
		// stock count that caps the quantity at submit.
		if (orderType.equals("sale")) {
			mysaleListInfo=(MysaleListInfo)getIntent().getSerializableExtra("data");
			bund=mysaleListInfo.getBrand_name().trim();
			type=mysaleListInfo.getGsale_specifications().trim();
			price=mysaleListInfo.getGsale_goodsprice().trim();
			num=mysaleListInfo.getGsale_stocknum().trim();
			baoyou=mysaleListInfo.getGsale_freight().trim();
			pay=mysaleListInfo.getGsale_price().trim();
			if (mysaleListInfo.getGsaleIspaytaxes().trim().equals("False")) {
				shui="未税";
			}else if(mysaleListInfo.getGsaleIspaytaxes().trim().equals("True")){
				shui="含税";
			}
			totalprice=mysaleListInfo.getGsale_price().trim();
			
		}
	 
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("提交订单");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		tv_ordsubmit_add = (TextView) findViewById(R.id.tv_ordsubmit_add);

		tv_ordsub_bund = (TextView) findViewById(R.id.tv_ordsub_bund);
		tv_ordsub_type = (TextView) findViewById(R.id.tv_ordsub_type);
		tv_ordsub_price = (TextView) findViewById(R.id.tv_ordsub_price);
		tv_ordsub_baoyou = (TextView) findViewById(R.id.tv_ordsub_baoyou);
		tv_ordsub_pay = (TextView) findViewById(R.id.tv_ordsub_pay);
		tv_ordsub_totalprice = (TextView) findViewById(R.id.tv_ordsub_totalprice);
		tv_ordsub_shui = (TextView) findViewById(R.id.tv_ordsub_shui);
		
		layout_addr = (LinearLayout) findViewById(R.id.layout_addr);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_ordsub_num = (EditText) findViewById(R.id.tv_ordsub_num);
		//数量不可编辑
		if (mode.equals("2")) {
			tv_ordsub_num.setKeyListener(null);
		}
		btn_ordsub_submit = (Button) findViewById(R.id.btn_ordsub_submit);
	}
	
	private void setDataView() {
		tv_ordsub_bund.setText(bund);
		tv_ordsub_type.setText(type);
		// This runs before setListener adds the TextWatcher, so pay and total are shown here.
		tv_ordsub_num.setText(num+"");
		tv_ordsub_price.setText(price);
		tv_ordsub_pay.setText(pay);
		tv_ordsub_totalprice.setText(totalprice);
		tv_ordsub_baoyou.setText(baoyou);
		// The tax word from setData is embedded in the label; when it is empty, the label just has
		// nothing between the two parts.
		tv_ordsub_shui.setText("单价区间"+shui+":");
	 
	 
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		tv_ordsubmit_add.setOnClickListener(onClickListener);
		btn_ordsub_submit.setOnClickListener(onClickListener);
		layout_addr.setOnClickListener(onClickListener);
	 
		// Recomputes total as unit price × entered quantity. For example, price "12.50" and typed
		// "4" give "50.00". On the sale path this replaces gsale_price with that product.
		tv_ordsub_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Blank text is skipped, leaving the previous total on screen. Non-integer text
				// makes Integer.valueOf throw.
				if (s!=null&&!s.toString().trim().equals("")) {
					// This local num shadows the field, so the stock ceiling checked at submit is
					// unchanged.
					int num=Integer.valueOf(s.toString().trim());
					totalprice=new BigDecimal(price.trim()).multiply(new BigDecimal(num)).toPlainString();
					tv_ordsub_pay.setText(totalprice);
					tv_ordsub_totalprice.setText(totalprice);
				}
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;

			case R.id.tv_ordsubmit_add:
				goToAddressList();
				break;
			case R.id.layout_addr:
				goToAddressList();
				break;
			case R.id.btn_ordsub_submit:
				// Checks run in order: login, address, quantity. The first failure shows a toast
				// and returns before any request is sent.
				if (!LocalData.getInstance().getUserInfo().isLogin()) {
					CustomToast.show("请先登录");
					return;
				}
				// An address id of "" counts as no address.
				if (addressInfo==null||addressInfo.getAddr_id().equals("")) {
					CustomToast.show("请先设置默认地址！");
					
					return;
				}
				// On the buy path an empty num was already turned into "0", so only the sale path
				// with empty stock reaches this toast.
				if (num.equals("")) {
					CustomToast.show("购买数量未填写");
					return;
				}else if (tv_ordsub_num.getText().toString().trim().equals("")) {
					CustomToast.show("请正确填写数量");
					return;
				}else {
					// Example: stock "10" with entry "12" shows "库存不足" and stops; entry "10"
					// passes. Non-integer text in either value throws.
					int maxNum = Integer.valueOf(num);
					int inputNum = Integer.valueOf(tv_ordsub_num.getText().toString().trim());
					if (maxNum < inputNum) {
						CustomToast.show("库存不足");
						return;
					}
				}
				
				// MakeGsaleOrderTask sends no quantity, so on the buy path the edited number only
				// affects the total sent to payment.
				if(orderType.equals("buy")){
					new MakeGsaleOrderTask().execute();
				}else if (orderType.equals("sale")) {
					new BuyGsaleTask().execute();
				}
				 
				break;
			 
			}
		}
	};

	/**
	 * The picker's result only matters when it returns RESULT_OK; the address is then fetched
	 * again rather than read from the returned intent.
	 */
	private void goToAddressList() {
		Intent intent = new Intent();
		intent.setClass(this, AddControlActivity.class);
		startActivityForResult(intent, REQUESTCODE_ADDRESS);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker keeps whatever address is already shown.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case REQUESTCODE_ADDRESS:
			new GetDefaultAddrTask().execute();
			break;

		}

	}

	public void setAddrView() {
		if (addressInfo != null) {
			tv_name.setText(addressInfo.getAddr_name());
			tv_phone.setText(addressInfo.getAddr_phone());
			// Parts are joined with no separators, in the order province, city, area, then street
			// address.
			tv_addr.setText(addressInfo.getAddr_province()
					+ addressInfo.getAddr_city() + addressInfo.getAddr_area()
					+ addressInfo.getAddr_addr());
		}
	}

	/**
	 * 获取默认收货地址
	 */
	public class GetDefaultAddrTask extends
			AsyncTask<Void, Void, DataResult<AddressInfo>> {

		@Override
		protected void onPostExecute(DataResult<AddressInfo> result) {
			super.onPostExecute(result);
			// The dialog shown in onPreExecute is dismissed before the result is inspected, so it
			// closes on failure too.
			getlDialog().dismiss();
			// Result codes are read only when disposeSoapDataException returns false. Codes other
			// than "200" or "400", or "200" with null data, leave the address views unchanged.
			if (!CommonUtils.disposeSoapDataException(result)) {
				if (result.getResCode().equals("200")
						&& result.getData() != null) {
					tv_ordsubmit_add.setVisibility(View.GONE);
					layout_addr.setVisibility(View.VISIBLE);
					addressInfo = result.getData();
					setAddrView();
				} else if (result.getResCode().equals("400")) {
					tv_ordsubmit_add.setVisibility(View.VISIBLE);
					layout_addr.setVisibility(View.GONE);
					addressInfo = null;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected DataResult<AddressInfo> doInBackground(Void... params) {
			// Gson's TypeToken keeps the generic type DataResult<AddressInfo>, which NetUtils
			// needs to build typed data.
			Type classtype = new TypeToken<DataResult<AddressInfo>>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", LocalData.getInstance().getUserInfo()
					.getUser_token());
			DataResult<AddressInfo> result = (DataResult) NetUtils.getData("GetDefaultAddr",
					classtype, map, true);
			return result;
		}

	}

	//购买-提交订单
	class MakeGsaleOrderTask extends  AsyncTask<Void, Void, DataResult>{

		@Override
		protected DataResult doInBackground(Void... params) {
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", LocalData.getInstance().getUserInfo().getUser_token());
			map.put("gbuy_id", buyOrderDetailsInfo.getGbuy_id());
			map.put("usersale_id", myBaoJiaInfo.getUsersale_id());
			map.put("addr_id", addressInfo.getAddr_id());
			DataResult result = (DataResult) NetUtils.getData("MakeGsaleOrder", classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			// The return value is ignored here; null is handled by the next check instead.
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
				Intent intent = new Intent(OrderSubmitActivity.this,ConfirmPayActivity.class);
				intent.putExtra("order_id", result.getOrderId());
				// Carries the current totalprice, including any change made by editing the
				// quantity.
				intent.putExtra("order_pay", totalprice);
				intent.putExtra("orderType", "buy");
				startActivity(intent);
				// finish() removes this screen, so backing out of payment does not return to it.
				finish();
				
			}else {
				CustomToast.show(result.getMsg());
				
			}
		}
		
	}	
//收购-提交订单
	class BuyGsaleTask extends  AsyncTask<Void, Void, DataResult>{

		@Override
		protected DataResult doInBackground(Void... params) {
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", LocalData.getInstance().getUserInfo().getUser_token());
			map.put("gsaleid", mysaleListInfo.getGsale_id());
			// The sale request sends the trimmed quantity text exactly as entered, which submit
			// has already checked against stock.
			map.put("num", tv_ordsub_num.getText().toString().trim());
			map.put("addrid", addressInfo.getAddr_id());
			DataResult result = (DataResult) NetUtils.getData("BuyGsale", classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (result.getResCode().equals("200")) {
				Intent intent = new Intent(OrderSubmitActivity.this,ConfirmPayActivity.class);
				intent.putExtra("order_id", result.getOrderId());
				intent.putExtra("order_pay", totalprice);
				intent.putExtra("orderType", "sale");
				startActivity(intent);
				finish();
				
			}else {
				CustomToast.show(result.getMsg());
			}
		}
		
	}
}
