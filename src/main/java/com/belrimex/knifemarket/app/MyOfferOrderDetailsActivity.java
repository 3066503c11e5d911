/*
 * Shows one of the user's quotes on a purchase request. It loads the details by the request id
 * passed in the intent, fills in the request fields, the user's own quote and a list of other
 * quotes, and lets the user withdraw or revise the quote. onCreate binds views and listeners
 * before GetMyOfferDetailsTask runs; its onPostExecute stores the reply in offerOrderDetailsInfo
 * and calls setOfferOrderDetailsData on the UI thread. quoteId and offerOrderDetailsInfo come only
 * from that reply, and the withdraw and revise actions read them later. The static
 * Constant.isrefush flag, set by other code, makes onResume load the details once more.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.OtherOfferOrderAdapter2;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyOfferOrderDetailsInfo;
import com.belrimex.knifemarket.net.Constant;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.ListViewForScrollView;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 我的报价详情
 */
public class MyOfferOrderDetailsActivity extends BaseActivity {
	TextView tv_offerdetails_brand, tv_offerdetails_specifications,
			tv_offerdetails_num, tv_offerdetails_offertime,
			tv_offerdetails_jqtime, tv_offerdetails_sendtype,
			tv_offerdetails_ispaytaxe, tv_offerdetails_startprice,
			tv_offerdetails_addr, tv_offerdetails_endprice,tv_offerdetails_peoplenum;
	TextView tv_myoffer_price, tv_myoffer_jqtime, tv_myoffer_sendtype,
			tv_myoffer_addr;
	/**
	 * orderId arrives in the intent, while gbuyId and quoteId stay null until a details reply has
	 * been rendered; token is overwritten by each background task just before its request.
	 */
	String gbuyId, quoteId, orderId, token;// 求购id，我的报价id，点击项id
	String brand, type, num, baojia, jiaoqi, sendtype, startprice, endprice,
			addr, peoplenum;// 求购信息
	String offerprice, offerjq, offertype, offeraddr;// 我的报价
	String issui;// 是否含税
	ListViewForScrollView lv_otheroffer;// 其他报价信息

	Button btn_offerdetails_stop, btn_offerdetails_revise;
	MyOfferOrderDetailsInfo offerOrderDetailsInfo;
	OtherOfferOrderAdapter2 otherOfferOrderAdapter2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myofferdetails);
		// getData must run before the task starts because the request sends orderId, and setView
		// must come before setListener, which attaches to the buttons that setView finds.
		getData();
		setView();
		setListener();
		new GetMyOfferDetailsTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A set flag triggers one more fetch, and clearing it after every resume, set or not,
		// stops later resumes from fetching again until other code sets it; on the first launch
		// onCreate has already started a fetch, so a flag set at that moment causes a second
		// request.
		if (Constant.isrefush) {
			new GetMyOfferDetailsTask().execute();
		}
		Constant.isrefush = false;
	}

	private void getData() {
		orderId = getIntent().getStringExtra("orderId");
	}

	/**
	 * Copies the loaded reply into the string fields and views; it is called only from
	 * onPostExecute after a "200" code, so offerOrderDetailsInfo and its getMyquote() hold the
	 * fresh reply, and each value is trimmed, so every one of these fields must be present in it.
	 */
	private void setOfferOrderDetailsData() {
		gbuyId = offerOrderDetailsInfo.getMyquote().getGbuy_id();
		quoteId = offerOrderDetailsInfo.getMyquote().getQuote_id();

		brand = offerOrderDetailsInfo.getBrand_name().trim();
		type = offerOrderDetailsInfo.getGbuy_specifications().trim();
		num = offerOrderDetailsInfo.getGbuy_num().trim();
		baojia = offerOrderDetailsInfo.getGbuy_quoteendtime().trim();
		jiaoqi = offerOrderDetailsInfo.getGbuy_deliverytime().trim();
		sendtype = offerOrderDetailsInfo.getGbuy_freightstart().trim();
		issui = offerOrderDetailsInfo.getGbuy_ispaytaxes().trim();
		startprice = offerOrderDetailsInfo.getGbuy_pricestart().trim();
		endprice = offerOrderDetailsInfo.getGbuy_priceend().trim();
		addr = offerOrderDetailsInfo.getGbuy_addr().trim();

		offerprice = offerOrderDetailsInfo.getMyquote().getQuote_price();
		offerjq = offerOrderDetailsInfo.getMyquote().getQuote_deliverytime();
		offertype = offerOrderDetailsInfo.getMyquote().getQuote_freight();
		offeraddr = offerOrderDetailsInfo.getMyquote().getQuote_addr();

		offerprice = offerOrderDetailsInfo.getMyquote().getQuote_price()
				.trim();
		offerjq = offerOrderDetailsInfo.getMyquote().getQuote_deliverytime()
				.trim();
		offertype = offerOrderDetailsInfo.getMyquote().getQuote_freight()
				.trim();
		offeraddr = offerOrderDetailsInfo.getMyquote().getQuote_addr().trim();

		peoplenum = offerOrderDetailsInfo.getTotal().trim();

		tv_offerdetails_brand.setText("品牌：" + brand);
		tv_offerdetails_specifications.setText("规格：" + type);
		tv_offerdetails_num.setText("数量：" + num);
		tv_offerdetails_offertime.setText("报价截止：" + baojia);
		tv_offerdetails_jqtime.setText("交期截止：" + jiaoqi);
		tv_offerdetails_sendtype.setText("配送方式：" + sendtype);
		tv_offerdetails_startprice.setText("￥" + startprice);
		tv_offerdetails_addr.setText("货源地区：" + addr);
		tv_offerdetails_peoplenum.setText(peoplenum+"");

		tv_myoffer_price.setText("￥" + offerprice);
		tv_myoffer_jqtime.setText("交期截止：" + offerjq);
		tv_myoffer_sendtype.setText("配送方式：" + offertype);
		tv_myoffer_addr.setText("货源地区：" + offeraddr);

		// Only the exact text "False" picks the untaxed label; any other value, for example
		// "false" or "True", shows the tax-included label.
		if (issui.equals("False")) {
			tv_offerdetails_ispaytaxe.setText("(未税)：");
		} else {
			tv_offerdetails_ispaytaxe.setText("(含税)：");
		}

		// Without a quote list the list view keeps whatever adapter it already had, so a reload
		// that returns no list leaves the earlier rows of other quotes on screen.
		if (offerOrderDetailsInfo.getQuotelist() != null) {
			otherOfferOrderAdapter2=new OtherOfferOrderAdapter2(this, offerOrderDetailsInfo.getQuotelist());
				lv_otheroffer.setAdapter(otherOfferOrderAdapter2);
		}

	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("我的报价详细");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		tv_offerdetails_brand = (TextView) findViewById(R.id.tv_offerdetails_brand);
		tv_offerdetails_specifications = (TextView) findViewById(R.id.tv_offerdetails_specifications);
		tv_offerdetails_num = (TextView) findViewById(R.id.tv_offerdetails_num);
		tv_offerdetails_offertime = (TextView) findViewById(R.id.tv_offerdetails_offertime);
		tv_offerdetails_jqtime = (TextView) findViewById(R.id.tv_offerdetails_jqtime);
		tv_offerdetails_sendtype = (TextView) findViewById(R.id.tv_offerdetails_sendtype);
		tv_offerdetails_ispaytaxe = (TextView) findViewById(R.id.tv_offerdetails_ispaytaxe);
		tv_offerdetails_startprice = (TextView) findViewById(R.id.tv_offerdetails_startprice);
		tv_offerdetails_addr = (TextView) findViewById(R.id.tv_offerdetails_addr);

		tv_myoffer_price = (TextView) findViewById(R.id.tv_myoffer_price);
		tv_myoffer_jqtime = (TextView) findViewById(R.id.tv_myoffer_jqtime);
		tv_myoffer_sendtype = (TextView) findViewById(R.id.tv_myoffer_sendtype);
		tv_myoffer_addr = (TextView) findViewById(R.id.tv_myoffer_addr);
		tv_offerdetails_peoplenum=(TextView) findViewById(R.id.tv_offerdetails_peoplenum);
		
		lv_otheroffer = (ListViewForScrollView) findViewById(R.id.lv_offerdetails_otheroffer);

		btn_offerdetails_stop = (Button) findViewById(R.id.btn_offerdetails_stop);
		btn_offerdetails_revise = (Button) findViewById(R.id.btn_offerdetails_revise);

	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		btn_offerdetails_stop.setOnClickListener(onClickListener);
		btn_offerdetails_revise.setOnClickListener(onClickListener);
	}

	/**
	 * One listener serves the back button and both action buttons, dispatching on the clicked
	 * view's id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.btn_offerdetails_stop:
				// Nothing can be withdrawn before the details have brought the quote's id.
				if (quoteId == null) {
					break;
				}
				new CancelOfferTask().execute();
				break;
			case R.id.btn_offerdetails_revise:
				goToReviseOffer();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a dialog that limits revisions to three before leaving; the edit screen opens only
	 * from the positive button and only when checkLogin() passes, and it receives the loaded
	 * details and quoteId as extras.
	 */
	private void goToReviseOffer() {
		new BAlertDialog(this).setTitle("提示").setMessage("只能修改报价三次")
				.setPositiveButton("确认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkLogin()) {
							Intent it = new Intent(MyOfferOrderDetailsActivity.this,
									UpdataQuoteActivity.class);
							it.putExtra("offerDetailsData",
									offerOrderDetailsInfo);
							it.putExtra("quoteId", quoteId);
							startActivity(it);
						}

					}
				}).onlyNegativeButton().show();

	}

	// 获取我的报价详细信息
	class GetMyOfferDetailsTask extends
			AsyncTask<Void, Void, DataResult<MyOfferOrderDetailsInfo>> {
		@Override
		protected DataResult<MyOfferOrderDetailsInfo> doInBackground(
				Void... params) {

			// Runs on a background thread: the logged-in user's token and orderId, sent under the
			// key gbuy_id, form the GetQuoteDetail request, and the TypeToken carries the full
			// generic type so NetUtils can return a DataResult<MyOfferOrderDetailsInfo>.
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult<MyOfferOrderDetailsInfo>>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("gbuy_id", orderId);
			DataResult<MyOfferOrderDetailsInfo> dataResult = (DataResult<MyOfferOrderDetailsInfo>) NetUtils
					.getData("GetQuoteDetail", classtype, map, true);
			return dataResult;
		}

		@Override
		protected void onPostExecute(
				DataResult<MyOfferOrderDetailsInfo> dataResult) {
			super.onPostExecute(dataResult);
			CommonUtils.disposeSoapDataException(dataResult);
			// A null result means no reply and shows the network-error toast; code "200" stores
			// and renders the data; any other code shows the server's message and leaves the
			// screen as it was.
			if (dataResult == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (dataResult.getResCode().equals("200")) {
				offerOrderDetailsInfo = dataResult.getData();
				setOfferOrderDetailsData();
			}else{
				CustomToast.show(MyOfferOrderDetailsActivity.this,dataResult.getMsg());
			}

		}
	}

	// 取消报价
	class CancelOfferTask extends AsyncTask<Void, Void, DataResult> {
		@Override
		protected DataResult doInBackground(Void... params) {

			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			// quoteId comes from the last rendered details, and the click handler has already
			// checked that it is non-null before starting this task.
			map.put("quote_id", quoteId);
			DataResult dataResult = (DataResult) NetUtils.getData(
					"CancelQuote", classtype, map, false);
			return dataResult;
		}

		@Override
		protected void onPostExecute(DataResult dataResult) {
			super.onPostExecute(dataResult);
			CommonUtils.disposeSoapDataException(dataResult);
			if (dataResult == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (dataResult.getResCode().equals("200")) {
				CustomToast.show(MyOfferOrderDetailsActivity.this, "取消报价成功");
				// Result code 9 tells the launching screen that the quote was withdrawn, and this
				// screen then closes; on failure the screen stays open and shows the server's
				// message.
				setResult(9);
				finish();
			}else{
				CustomToast.show(MyOfferOrderDetailsActivity.this,dataResult.getMsg());
			}

		}
	}

}
