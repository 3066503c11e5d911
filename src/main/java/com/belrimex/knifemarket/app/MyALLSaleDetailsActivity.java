/*
 * Shows one sale order's details and lets the seller act on it. onCreate reads the order id from
 * the Intent, binds the views and listeners, then starts GetOrderDetailTask, whose result is
 * stored in orderAllDetailsInfo and rendered by setSaleAllDetailsData. Rendering picks the type
 * badge, picture and price block from the order type, and the status text and action buttons from
 * the order state. The buttons either start DeleteOrderTask, open the delivery form, or open the
 * tracking page. Both tasks read the shared orderId and overwrite the shared token field on their
 * background thread.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.OrderAllDetailsInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MyALLSaleDetailsActivity extends BaseActivity{
	//头部
	TextView tv_saleall_state;
	//订单编号、创建时间、发货时间
	TextView tv_saleall_ordernum,tv_saleall_cjtime,tv_saleall_fhtime;
	//刀品牌，品名，采购量
	TextView tv_saleall_brand,tv_saleall_type,tv_saleall_num;
	//最高单价，采购量，总计
	TextView tv_saleall_sui,tv_saleall_startprice,tv_saleall_price,tv_saleall_sui1,tv_saleall_num1,tv_saleall_endprice;
	//关税、是否含邮、实付款
	TextView tv_saleall_sfkbaoyou,tv_saleall_shifukuan;
	//收货人、收货人手机、收货人地址
	TextView tv_saleall_consignee,tv_saleall_consigneephone,tv_saleall_addr;
	ImageView iv_saleall_ordertype;
	ImageView iv_saleall_pic;
	
	LinearLayout layout_myallsale_price;
	LinearLayout layout_saledetails_btn;
	LinearLayout layout_saleall_bottom;
	
	Button btn_saleall_scdd,btn_saleall_ckwl,btn_saleall_fh,btn_saleall_scddrigjt;
	
	/**
	 * Stays null until GetOrderDetailTask gets a "200" reply; the tracking click handler reads it
	 * without a check, so it depends on that load having finished.
	 */
	OrderAllDetailsInfo orderAllDetailsInfo=null;
	/**
	 * Trimmed copies of the response fields, filled only by setSaleAllDetailsData and kept as
	 * fields rather than locals.
	 */
	String state,ordernum,cjtime,fahuotime,ordertype,brand,type,num,startprice,endprice,price,sui1,num1,sfkbaoyou,shifukuan,pic,people,phone,addr;
	String sui,fktime,lxseller;
	/**
	 * orderId comes from the launching Intent; token is re-read from LocalData before each request
	 * rather than cached once.
	 */
	String token,orderId;
	
	/**
	 * The order matters: setView must bind titlebar_back and the buttons before setListener uses
	 * them, and orderId must be set before the detail task reads it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myallsale_details);
		getData();
		setView();
		setListener();
		new GetOrderDetailTask().execute();
	}
	
	/**
	 * Calls trim() on every field it copies, so each getter must return non-null, including the
	 * nested Gbuy object. Views are only ever switched to visible or gone here, so any view the
	 * switches below skip keeps its layout default.
	 */
	private void setSaleAllDetailsData() {
		state=orderAllDetailsInfo.getOrder_state().trim();
		ordernum=orderAllDetailsInfo.getOrder_id().trim();
		cjtime=orderAllDetailsInfo.getOrder_createtime().trim();
		fahuotime=orderAllDetailsInfo.getOrder_deliverytime().trim();
		ordertype=orderAllDetailsInfo.getOrder_type().trim();
		brand=orderAllDetailsInfo.getBrand_name().trim();
		type=orderAllDetailsInfo.getOrder_specifications().trim();
		num=orderAllDetailsInfo.getOrder_num().trim();
		startprice=orderAllDetailsInfo.getGbuy().getGbuy_pricestart().trim();
		endprice=orderAllDetailsInfo.getGbuy().getGbuy_priceend().trim();
		price=orderAllDetailsInfo.getOrder_goodsprice().trim();
		sui1=orderAllDetailsInfo.getOrder_ispaytaxes().trim();
		num1=orderAllDetailsInfo.getOrder_num().trim();
		sfkbaoyou=orderAllDetailsInfo.getOrder_fierght().trim();
		shifukuan=orderAllDetailsInfo.getOrder_subtotalprice().trim();
		pic=orderAllDetailsInfo.getOrder_pictureurl().trim();
		people=orderAllDetailsInfo.getAddr_name().trim();
		phone=orderAllDetailsInfo.getAddr_phone().trim();
		addr=orderAllDetailsInfo.getAddr_addr().trim();
		tv_saleall_ordernum.setText("订单编号："+ordernum);
		tv_saleall_cjtime.setText("创建时间："+cjtime);
		tv_saleall_fhtime.setText("发货时间："+fahuotime);
		tv_saleall_brand.setText(brand);
		tv_saleall_type.setText(type);
		tv_saleall_num.setText("采购量："+num);
		tv_saleall_startprice.setText("￥"+startprice);
		tv_saleall_price.setText("￥"+price);
		// Only the exact strings "True" and "False" are handled; any other value leaves both tax
		// labels with their layout text. For example, "True" shows "含税" and "最高单价（含税）:".
		if(sui1.equals("True")){
			tv_saleall_sui1.setText("含税");
			tv_saleall_sui.setText("最高单价（含税）:");
		}else if(sui1.equals("False")){
			tv_saleall_sui1.setText("未税");
			tv_saleall_sui.setText("最高单价（未税）:");
		}
		tv_saleall_num1.setText("x"+num1);
		tv_saleall_sfkbaoyou.setText("实付款（"+sfkbaoyou+")");
		tv_saleall_shifukuan.setText("￥" + shifukuan);
		tv_saleall_consignee.setText(people);
		tv_saleall_consigneephone.setText(phone);
		tv_saleall_addr.setText("收货地址："+addr);
		// Order type 0 shows the quantity and the start/end price block and hides the picture.
		// Types 1 and 2 show the picture and hide the price block, differing only in the badge
		// drawable. Any other number changes nothing.
		switch(Integer.parseInt(ordertype)){
		case 0:
			iv_saleall_ordertype.setImageResource(R.drawable.state_baojia);
			iv_saleall_pic.setVisibility(View.GONE);
			tv_saleall_num.setVisibility(View.VISIBLE);
			layout_myallsale_price.setVisibility(View.VISIBLE);
			break;
		case 1:
			iv_saleall_ordertype.setImageResource(R.drawable.state_sale);
			iv_saleall_pic.setVisibility(View.VISIBLE);
			layout_myallsale_price.setVisibility(View.GONE);
			// An empty URL falls back to the bundled placeholder drawable; otherwise Universal
			// Image Loader loads the picture asynchronously into the view.
			if(pic.equals("")){
				iv_saleall_pic.setImageResource(R.drawable.pic_djj);
			}else{
				ImageLoader.getInstance().displayImage(pic,iv_saleall_pic);
			}
			break;
		case 2:
			iv_saleall_ordertype.setImageResource(R.drawable.state_shangou);
			iv_saleall_pic.setVisibility(View.VISIBLE);
			layout_myallsale_price.setVisibility(View.GONE);
			if(pic.equals("")){
				iv_saleall_pic.setImageResource(R.drawable.pic_djj);
			}else{
				ImageLoader.getInstance().displayImage(pic,iv_saleall_pic);
			}
			break;
		}
		// Maps the state code to a status label and to the buttons shown. For example, state 2
		// hides the delivery time and shows only the ship button, while state 4 shows both delete
		// and tracking. State 6 only sets the label, and a code outside 1–6 leaves the header
		// unchanged.
		switch(Integer.parseInt(state)){
		case 6:
			tv_saleall_state.setText("等待金额到账");
			break;
		case 1:
			tv_saleall_state.setText("待付款");
			tv_saleall_fhtime.setVisibility(View.GONE);
			layout_saleall_bottom.setVisibility(View.GONE);
			break;
		case 2:
			tv_saleall_state.setText("待发货");
			tv_saleall_fhtime.setVisibility(View.GONE);
			layout_saledetails_btn.setVisibility(View.VISIBLE);
			btn_saleall_fh.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_saleall_state.setText("已发货");
			layout_saledetails_btn.setVisibility(View.VISIBLE);
			btn_saleall_ckwl.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_saleall_state.setText("已完成");
			layout_saledetails_btn.setVisibility(View.VISIBLE);
			btn_saleall_scdd.setVisibility(View.VISIBLE);
			btn_saleall_ckwl.setVisibility(View.VISIBLE);
			break;
		case 5:
			tv_saleall_state.setText("已取消");
			tv_saleall_fhtime.setVisibility(View.VISIBLE);
			layout_saledetails_btn.setVisibility(View.VISIBLE);
			btn_saleall_scddrigjt.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Returns null for orderId if the launching Intent carries no "orderId" extra; that value is
	 * then sent unchanged in both requests.
	 */
	private void getData(){
		orderId=getIntent().getStringExtra("orderId");
	}
	/**
	 * titlebar_name and titlebar_back are inherited from BaseActivity and must be assigned here
	 * before setListener attaches the back handler.
	 */
	private void setView(){
		titlebar_name=(TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("订单详情");
		titlebar_back=(Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		tv_saleall_state=(TextView) findViewById(R.id.tv_saleall_state);
		tv_saleall_ordernum=(TextView) findViewById(R.id.tv_saleall_ordernum);
		tv_saleall_cjtime=(TextView) findViewById(R.id.tv_saleall_cjtime);
		tv_saleall_fhtime=(TextView) findViewById(R.id.tv_saleall_fhtime);
		tv_saleall_brand=(TextView) findViewById(R.id.tv_saleall_brand);
		tv_saleall_type=(TextView) findViewById(R.id.tv_saleall_type);
		tv_saleall_num=(TextView) findViewById(R.id.tv_saleall_num);
		tv_saleall_sui=(TextView) findViewById(R.id.tv_saleall_sui);
		tv_saleall_startprice=(TextView) findViewById(R.id.tv_saleall_startprice);
		tv_saleall_price=(TextView) findViewById(R.id.tv_saleall_price);
		tv_saleall_sui1=(TextView) findViewById(R.id.tv_saleall_sui1);
		tv_saleall_num1=(TextView) findViewById(R.id.tv_saleall_num1);
		layout_myallsale_price=(LinearLayout) findViewById(R.id.layout_myallsale_price);
		tv_saleall_sfkbaoyou=(TextView) findViewById(R.id.tv_saleall_sfkbaoyou);
		tv_saleall_shifukuan=(TextView) findViewById(R.id.tv_saleall_shifukuan);
		tv_saleall_consignee=(TextView) findViewById(R.id.tv_saleall_consignee);
		tv_saleall_consigneephone=(TextView) findViewById(R.id.tv_saleall_consigneephone);
		tv_saleall_addr=(TextView) findViewById(R.id.tv_saleall_addr);
		iv_saleall_ordertype=(ImageView) findViewById(R.id.iv_saleall_ordertype);
		iv_saleall_pic=(ImageView) findViewById(R.id.iv_saleall_pic);
		layout_saleall_bottom=(LinearLayout) findViewById(R.id.layout_saleall_bottom);
		layout_saledetails_btn=(LinearLayout) findViewById(R.id.layout_saledetails_btn);
		btn_saleall_scdd=(Button) findViewById(R.id.btn_saleall_scdd);
		btn_saleall_ckwl=(Button) findViewById(R.id.btn_saleall_ckwl);
		btn_saleall_fh=(Button) findViewById(R.id.btn_saleall_fh);
		btn_saleall_scddrigjt=(Button) findViewById(R.id.btn_saleall_scddrigjt);
	}
	/**
	 * One shared listener serves all four action buttons and branches on the view id; the back
	 * button uses BaseActivity's backClickListener.
	 */
	private void setListener(){
		titlebar_back.setOnClickListener(backClickListener);
		btn_saleall_scdd.setOnClickListener(onClickListener);
		btn_saleall_ckwl.setOnClickListener(onClickListener);
		btn_saleall_fh.setOnClickListener(onClickListener);
		btn_saleall_scddrigjt.setOnClickListener(onClickListener);
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both delete buttons (the finished-order one and the cancelled-order one) run the
			// same delete request with the current orderId.
			case R.id.btn_saleall_scdd:
				new DeleteOrderTask().execute();
				break;

			// Passes only the order id on; the next screen is expected to fetch whatever else it
			// needs.
			case R.id.btn_saleall_fh:
				Intent intent=new Intent(MyALLSaleDetailsActivity.this, SubmitDeliveryInformationActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				break;
			
			case R.id.btn_saleall_scddrigjt:
				new DeleteOrderTask().execute();
				break;
			// Builds the tracking URL from the courier company and waybill number of the loaded
			// order, and opens it in WebViewActivity with type 0.
			case R.id.btn_saleall_ckwl:// 查看物流
				Intent toWl = new Intent(MyALLSaleDetailsActivity.this, WebViewActivity.class);
				toWl.putExtra("type", 0);
				toWl.putExtra("url", ApiConfig.getKuaiDiUrl(orderAllDetailsInfo.getOrder_logisticscompany(),
						orderAllDetailsInfo.getOrder_logisticsbarcode()));
				startActivity(toWl);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 删除订单
	 */
	class DeleteOrderTask extends AsyncTask<Void, Void, DataResult>{

		/**
		 * Runs off the UI thread and sends the token and order id to the "DeleteOrder" service
		 * call. The TypeToken tells NetUtils which type to parse the response into.
		 */
		@Override
		protected DataResult doInBackground(Void... params) {
			token=LocalData.getInstance().getUserInfo().getUser_token();
			Type type = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> params1 = new HashMap<>();
			params1.put("token", token);
			params1.put("orderid", orderId);
			DataResult data = (DataResult) NetUtils.getData("DeleteOrder", type, params1,false);
			return data;
		}
		
		/**
		 * Runs on the UI thread. A null result is taken to mean the network call failed; any
		 * result code other than "200" shows the server's message and leaves the screen open.
		 */
		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result==null) {
				CustomToast.show("网络异常，请查看网络配置！");
				return;
			}
			if (result.getResCode().equals("200")) {
				CustomToast.show(MyALLSaleDetailsActivity.this, "订单删除成功");
				// Result code 1 tells the calling activity, when it was started for a result, that
				// the order is gone so it can refresh before this screen closes.
				setResult(1);
				finish();
			}else {
				CustomToast.show(MyALLSaleDetailsActivity.this, result.getMsg());
			}
		}
	}
	/**
	 * 获取订单详情
	 */
	class GetOrderDetailTask extends AsyncTask<Void, Void, DataResult<OrderAllDetailsInfo>>{

		/**
		 * Same request shape as the delete task but calls "GetOrderDetail" and parses the payload
		 * as OrderAllDetailsInfo. It runs only once, from onCreate.
		 */
		@Override
		protected DataResult<OrderAllDetailsInfo> doInBackground(Void... params) {
			token=LocalData.getInstance().getUserInfo().getUser_token();
			Type type = new TypeToken<DataResult<OrderAllDetailsInfo>>() {
			}.getType();
			HashMap<String, String> params1 = new HashMap<>();
			params1.put("token", token);
			params1.put("orderid", orderId);
			// The raw cast matches the generic type requested through the TypeToken.
			DataResult<OrderAllDetailsInfo> data = (DataResult) NetUtils.getData("GetOrderDetail", type, params1,false);
			return data;
		}
		
		@Override
		protected void onPostExecute(DataResult<OrderAllDetailsInfo> result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result==null) {
				CustomToast.show("网络异常，请查看网络配置！");
				return;
			}
			// Only a "200" reply stores the order and renders it; on failure the screen keeps its
			// layout defaults and orderAllDetailsInfo stays null.
			if (result.getResCode().equals("200")) {
					orderAllDetailsInfo=result.getData();
					setSaleAllDetailsData();
				}else {
					CustomToast.show(MyALLSaleDetailsActivity.this, result.getMsg());
				}
			}
		}
}
