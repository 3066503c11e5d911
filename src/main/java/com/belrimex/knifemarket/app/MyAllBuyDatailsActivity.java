/*
 * Shows the details of one of the user's purchase orders and lets the user act on it. onCreate
 * reads the order id from the intent, binds the views, attaches one shared click listener and
 * starts GetOrderDetailTask. When that request succeeds, the result is stored in
 * orderAllDetailsInfo and setOrderDetailsData fills the views, with the order type and the numeric
 * state choosing which pictures, texts and buttons appear. Cancel, remind, confirm and delete each
 * start a background task that posts the user token and the same order id, then react to the "200"
 * result code. The pay and logistics buttons instead start other activities with data read from
 * orderAllDetailsInfo, which stays null until the detail request has succeeded.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.net.Uri;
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

/**
 * View fields are bound in setView, and string fields get trimmed copies of the fetched order in
 * setOrderDetailsData; token is rewritten by each background task just before it sends its
 * request.
 */
public class MyAllBuyDatailsActivity extends BaseActivity {

	TextView tv_details_state;// 订单状态
	TextView tv_details_consignee;// 收货人
	TextView tv_details_consigneephone;// 联系方式
	TextView tv_details_addr;// 收货地址
	ImageView iv_details_ordertype;// 类型标识
	ImageView iv_details_pic;// 图片
	ImageView iv_details_arrowright;// 右箭头
	TextView tv_details_brand;// 商品品牌
	TextView tv_details_type;// 商品类型
	TextView tv_details_price;// 商品单价
	TextView tv_details_baoyou;// 实付款（快递收件）
	TextView tv_details_shifukuan;// 实付款金额
	Button btn_details_tuikuan;// 退款按钮
	TextView tv_details_xiadantime;// 下单时间
	TextView tv_details_lianxisalerphone;// 联系卖家电话
	TextView tv_details_ordernum;// 订单编号
	TextView tv_details_fukuantime;// 付款时间
	TextView tv_details_fahuotime;// 发货时间
	Button btn_details_salerphone;// 联系卖家
	TextView tv_details_pricestart;// 商品起拍价格
	TextView tv_details_num;// 商品数量
	TextView tv_details_sui;// 是否含税
	TextView tv_details_sui1;// 是否含税
	TextView tv_details_num1;// 订单数量
	LinearLayout layout_details_button;// 按钮布局
	LinearLayout layout_myallbuy_price;// 含税和订单数量布局

	Button btn_details_qxdd;// 取消订单
	Button btn_details_scdd;// 删除订单
	Button btn_details_ckwl_left;// 查看物流
	Button btn_details_ckwl_right;// 查看物流
	Button btn_details_fukuan;// 付款
	Button btn_details_qrsh;// 确认收货
	Button btn_details_tixifahuo;// 提醒发货
	Button btn_details_scddright;// 删除订单
	TextView tv_details_dskte;// 待审核提醒

	/**
	 * Every request task sends this value as "orderid", so all actions on this screen target the
	 * order the screen was opened for.
	 */
	String orderId;
	String token;
	/**
	 * Null until GetOrderDetailTask gets a "200" response; setOrderDetailsData and the pay and
	 * logistics click handlers read it.
	 */
	OrderAllDetailsInfo orderAllDetailsInfo = null;
	String totalprice;
	String state;
	String people;
	String phone;
	String addr;
	String ordertype;
	String brand;
	String type;
	String price;
	String sui1;
	String num1;
	String sfkbaoyou;
	String shifukuan;
	String pic;
	String xiadantime;// 下单时间
	String fktime;// 付款时间
	String fahuotime;// 发货时间
	String ordernum;// 订单编号
	String startprice;// 起拍价
	String endprice;// 封顶价
	String num;// 数量
	String sui;
	/**
	 * Unlike the other fields it is not trimmed; it feeds both the "联系卖家：" text and the tel: URI
	 * dialled by btn_details_salerphone.
	 */
	String lxseller;//联系卖家电话

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of the calls matters: initData sets orderId before the task reads it, and
		// setView binds the views before setListener attaches to them. The fetch is started last,
		// so the views are bound when its onPostExecute writes into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myallbuy_details);
		initData();
		setView();
		setListener();
		new GetOrderDetailTask().execute();
	}

	private void initData() {
		// Read once with no default, so if the intent carries no "orderId" extra this stays null
		// and is sent that way by every task.
		orderId = getIntent().getStringExtra("orderId");// 传进来的订单id

	}

	/**
	 * 初始化订单详情数据
	 */
	private void setOrderDetailsData() {
		// 先赋值
		state = (orderAllDetailsInfo.getOrder_state()).trim();// 订单状态
		// Every value is copied into a field before any view changes; each getter here must return
		// non-null, since its result is trimmed.
		people = (orderAllDetailsInfo.getAddr_name()).trim();
		phone = (orderAllDetailsInfo.getAddr_phone()).trim();
		addr = (orderAllDetailsInfo.getAddr_addr()).trim();
		ordertype = (orderAllDetailsInfo.getOrder_type()).trim();
		brand = (orderAllDetailsInfo.getBrand_name()).trim();// 类型名
		type = (orderAllDetailsInfo.getOrder_specifications()).trim();// 具体型号
		price = (orderAllDetailsInfo.getOrder_goodsprice()).trim();
		sui1 = orderAllDetailsInfo.getOrder_ispaytaxes().trim();// 是否含税
		num1 = orderAllDetailsInfo.getOrder_num().trim();// 订单数量
		sfkbaoyou = orderAllDetailsInfo.getOrder_fierght().trim();// 实付快递费
		shifukuan = (orderAllDetailsInfo.getOrder_subtotalprice()).trim();
		pic = orderAllDetailsInfo.getOrder_pictureurl().trim();
		// num and num1 both come from getOrder_num, so "采购量：" and the "x" count show the same
		// number.
		num = orderAllDetailsInfo.getOrder_num().trim();// 数量
		// These values come from the nested getGbuy() object and the seller phone from
		// getSaleuser(), so both nested objects must be present in the response.
		sui = orderAllDetailsInfo.getGbuy().getGbuy_ispaytaxes().trim();// 是否含税
		startprice = orderAllDetailsInfo.getGbuy().getGbuy_pricestart().trim();// 起拍价
		lxseller=orderAllDetailsInfo.getSaleuser().getUser_phone();

		// +++++++++++++++订单信息++++++++++++++
		ordernum = orderAllDetailsInfo.getOrder_id().trim();// 订单编号
		xiadantime = orderAllDetailsInfo.getOrder_createtime().trim();// 下单时间
		fktime = orderAllDetailsInfo.getOrder_paytime().trim();// 付款时间
		fahuotime = orderAllDetailsInfo.getOrder_createtime().trim();// 发货时间暂用下单时间

		tv_details_consignee.setText(people);// 收件人
		tv_details_consigneephone.setText(phone);// 收件人电话
		tv_details_addr.setText("收货地址：" + addr);// 收件人地址
		tv_details_brand.setText(brand);// 商品类型
		tv_details_type.setText(type);// 商品具体型号
		tv_details_num.setText("采购量：" + num);// 数量
		tv_details_pricestart.setText("￥" + startprice);// 商品起拍价格
		tv_details_price.setText("￥" + price);// 商品单价
		// This is an exact, case-sensitive match: only "True" or "False" change the two tax
		// labels, and any other value such as "true" leaves the text from the layout.
		if (sui1.equals("True")) {// 商品是否含税
			tv_details_sui1.setText("含税");
			tv_details_sui.setText("最高单价（含税）:");
		} else if (sui1.equals("False")) {
			tv_details_sui1.setText("未税");
			tv_details_sui.setText("最高单价（未税）:");
		}
		tv_details_num1.setText("x" + num1);// 订单数量
		// The freight value is wrapped as a label, e.g. "10" becomes "实付款（10)".
		tv_details_baoyou.setText("实付款（" + sfkbaoyou + ")");// 实付款（快递费）

		tv_details_shifukuan.setText("￥" + shifukuan);// 实付款
		tv_details_ordernum.setText("订单编号：" + ordernum);// 订单编号
		tv_details_fukuantime.setText("付款时间：" + fktime);// 付款时间
		tv_details_xiadantime.setText("下单时间：" + xiadantime);// 下单时间
		tv_details_fahuotime.setText("发货时间" + fahuotime);// 发货时间

		// ordertype must be a numeric string or parseInt throws. Type 0 hides the picture, while 1
		// and 2 show it. Types 0 and 2 show the tax and quantity row, and 1 hides it. Any other
		// number falls to default and leaves the icon and the picture unchanged.
		switch (Integer.parseInt(ordertype)) {
		case 0:// 求购，图片不显示
			iv_details_ordertype.setImageResource(R.drawable.state_buy);
			iv_details_pic.setVisibility(View.GONE);
			tv_details_num.setVisibility(View.VISIBLE);
			layout_myallbuy_price.setVisibility(View.VISIBLE);
			break;
		case 1:// 散购
			iv_details_ordertype.setImageResource(R.drawable.state_sale);
			iv_details_pic.setVisibility(View.VISIBLE);
			layout_myallbuy_price.setVisibility(View.GONE);
			// An empty picture URL shows the bundled placeholder drawable instead of being passed
			// to ImageLoader.
			if (pic.equals("")) {
				iv_details_pic.setImageResource(R.drawable.pic_djj);
			} else {
				ImageLoader.getInstance().displayImage(pic, iv_details_pic);
			}
			break;
		case 2:// 商购
			iv_details_ordertype.setImageResource(R.drawable.state_shangou);
			iv_details_pic.setVisibility(View.VISIBLE);
			layout_myallbuy_price.setVisibility(View.VISIBLE);
			if (pic.equals("")) {
				iv_details_pic.setImageResource(R.drawable.pic_djj);
			} else {
				ImageLoader.getInstance().displayImage(pic, iv_details_pic);
			}
			break;
		default:
			break;
		}

		// 根据订单状态设置状态文字变化及按钮的显示
		switch (Integer.parseInt(state)) {
		// Each state only sets some views VISIBLE or GONE and leaves the rest as the layout
		// defined them; e.g. state 2 makes only the remind-delivery button visible in the row.
		// State 6 never touches the button row. An unknown number hits default, so even the status
		// text stays unset, and a non-numeric state makes parseInt throw.
		case 1:// 待付款
			tv_details_state.setText("等待买家付款");
			// Before payment the seller phone is masked and the call button hidden; states 2 to 6
			// show the real lxseller.
			tv_details_lianxisalerphone.setText("联系卖家：******");
			tv_details_fukuantime.setVisibility(View.GONE);
			tv_details_fahuotime.setVisibility(View.GONE);

			layout_details_button.setVisibility(View.VISIBLE);
			btn_details_salerphone.setVisibility(View.GONE);
			btn_details_qxdd.setVisibility(View.VISIBLE);
			btn_details_fukuan.setVisibility(View.VISIBLE);
			break;
		case 2:// 待发货
			tv_details_state.setText("等待卖家发货");
			tv_details_lianxisalerphone.setText("联系卖家：" + lxseller);
			tv_details_xiadantime.setVisibility(View.GONE);// 付款后下单时间不显示
			tv_details_fahuotime.setVisibility(View.GONE);// 发货时间不显示

			layout_details_button.setVisibility(View.VISIBLE);
			btn_details_tixifahuo.setVisibility(View.VISIBLE);
			break;
		case 3:// 待收货
			tv_details_state.setText("卖家已发货");
			tv_details_lianxisalerphone.setText("联系卖家：" + lxseller);
			tv_details_xiadantime.setVisibility(View.GONE);// 付款后下单时间不显示
			// Only state 3 reveals the pending-review reminder.
			tv_details_dskte.setVisibility(View.VISIBLE);// 待审核提醒

			layout_details_button.setVisibility(View.VISIBLE);
			// Both logistics buttons share one handler; state 3 shows the left one and state 4 the
			// right one.
			btn_details_ckwl_left.setVisibility(View.VISIBLE);
			btn_details_qrsh.setVisibility(View.VISIBLE);
			break;
		case 4:// 已完成
			tv_details_state.setText("已完成");
			tv_details_lianxisalerphone.setText("联系卖家：" + lxseller);
			tv_details_xiadantime.setVisibility(View.GONE);// 付款后下单时间不显示

			layout_details_button.setVisibility(View.VISIBLE);
			btn_details_scdd.setVisibility(View.VISIBLE);
			btn_details_ckwl_right.setVisibility(View.VISIBLE);
			break;
		case 5:// 已取消
			tv_details_state.setText("订单已取消");
			tv_details_lianxisalerphone.setText("联系卖家：" + lxseller);
			tv_details_xiadantime.setVisibility(View.GONE);// 已取消下单时间不显示
			tv_details_fukuantime.setVisibility(View.GONE);// 已取消付款时间不显示
			tv_details_fahuotime.setVisibility(View.GONE);// 已取消发货时间不显示

			layout_details_button.setVisibility(View.VISIBLE);
			// Cancelled orders use btn_details_scddright, a second delete button that runs the
			// same DeleteOrderTask as btn_details_scdd.
			btn_details_scddright.setVisibility(View.VISIBLE);
			break;
		case 6:// 等待付款金额到账
			tv_details_state.setText("等待付款金额到账");
			tv_details_lianxisalerphone.setText("联系卖家：" + lxseller);
			tv_details_xiadantime.setVisibility(View.GONE);
			tv_details_fukuantime.setVisibility(View.GONE);
			tv_details_fahuotime.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * Binds every view that setOrderDetailsData and setListener use, so it must run after
	 * setContentView. titlebar_name and titlebar_back are not declared in this class and are
	 * assigned here as inherited fields.
	 */
	private void setView() {
		// 提醒
		tv_details_dskte = (TextView) findViewById(R.id.tv_details_dskte);
		// 标题栏
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("订单详情");
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);


		tv_details_state = (TextView) findViewById(R.id.tv_details_state);
		tv_details_consignee = (TextView) findViewById(R.id.tv_details_consignee);
		tv_details_consigneephone = (TextView) findViewById(R.id.tv_details_consigneephone);
		tv_details_addr = (TextView) findViewById(R.id.tv_details_addr);
		iv_details_ordertype = (ImageView) findViewById(R.id.iv_details_ordertype);
		iv_details_pic = (ImageView) findViewById(R.id.iv_details_pic);
		tv_details_brand = (TextView) findViewById(R.id.tv_details_brand);
		tv_details_type = (TextView) findViewById(R.id.tv_details_type);
		tv_details_num = (TextView) findViewById(R.id.tv_details_num);
		tv_details_sui = (TextView) findViewById(R.id.tv_details_sui);
		tv_details_pricestart = (TextView) findViewById(R.id.tv_details_pricestart);
		tv_details_price = (TextView) findViewById(R.id.tv_details_price);
		tv_details_sui1 = (TextView) findViewById(R.id.tv_details_sui1);
		tv_details_num1 = (TextView) findViewById(R.id.tv_details_num1);
		layout_myallbuy_price = (LinearLayout) findViewById(R.id.layout_myallbuy_price);
		tv_details_baoyou = (TextView) findViewById(R.id.tv_details_baoyou);
		tv_details_shifukuan = (TextView) findViewById(R.id.tv_details_shifukuan);
		btn_details_tuikuan = (Button) findViewById(R.id.btn_details_tuikuan);
		tv_details_xiadantime = (TextView) findViewById(R.id.tv_details_xiadantime);
		tv_details_lianxisalerphone = (TextView) findViewById(R.id.tv_details_lianxisalerphone);
		tv_details_ordernum = (TextView) findViewById(R.id.tv_details_ordernum);
		tv_details_fukuantime = (TextView) findViewById(R.id.tv_details_fukuantime);
		tv_details_fahuotime = (TextView) findViewById(R.id.tv_details_fahuotime);
		btn_details_salerphone = (Button) findViewById(R.id.btn_details_salerphone);

		layout_details_button = (LinearLayout) findViewById(R.id.layout_details_button);
		btn_details_qxdd = (Button) findViewById(R.id.btn_details_qxdd);
		btn_details_ckwl_left = (Button) findViewById(R.id.btn_details_ckwl_left);
		btn_details_ckwl_right = (Button) findViewById(R.id.btn_details_ckwl_right);
		btn_details_scdd = (Button) findViewById(R.id.btn_details_scdd);
		btn_details_fukuan = (Button) findViewById(R.id.btn_details_fukuan);
		btn_details_qrsh = (Button) findViewById(R.id.btn_details_qrsh);
		// The field btn_details_tixifahuo binds to the id btn_details_txfh, and that id is what
		// onClick matches.
		btn_details_tixifahuo = (Button) findViewById(R.id.btn_details_txfh);
		btn_details_scddright = (Button) findViewById(R.id.btn_details_scddright);
	}

	/**
	 * Every button shares one listener that dispatches on the view id. A new button needs both a
	 * registration here and a case in onClick.
	 */
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		btn_details_tuikuan.setOnClickListener(onClickListener);
		btn_details_salerphone.setOnClickListener(onClickListener);
		btn_details_qxdd.setOnClickListener(onClickListener);
		btn_details_ckwl_left.setOnClickListener(onClickListener);
		btn_details_ckwl_right.setOnClickListener(onClickListener);
		btn_details_qrsh.setOnClickListener(onClickListener);
		btn_details_scdd.setOnClickListener(onClickListener);
		btn_details_fukuan.setOnClickListener(onClickListener);
		btn_details_tixifahuo.setOnClickListener(onClickListener);
		btn_details_scddright.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each request button starts a new AsyncTask on every tap. The result is handled in
			// that task's onPostExecute on the UI thread.
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.btn_details_qxdd:// 取消订单
				new CancelOrderTask().execute();
				break;
			case R.id.btn_details_qrsh:// 确认收货
				new ConfirmOrderTask().execute();
				break;
			case R.id.btn_details_scdd:// 删除订单
				new DeleteOrderTask().execute();
				break;
			case R.id.btn_details_fukuan:// 付款
				Intent toPay = new Intent(MyAllBuyDatailsActivity.this,
						ConfirmPayActivity.class);
				// The order number and the total are read from the fetched details rather than
				// from orderId, and the order type passed on is fixed at "2".
				toPay.putExtra("order_id",
						orderAllDetailsInfo.getOrder_id().trim());// 订单号
				toPay.putExtra("order_pay", orderAllDetailsInfo.getOrder_price()
						.trim());// 订单总金额
				toPay.putExtra("orderType","2");//订单类型
				startActivity(toPay);
				break;
			case R.id.btn_details_txfh:// 提醒发货
				new RemindDeliveryTask().execute();
				break;
			case R.id.btn_details_tuikuan:// 退款
				// The refund screen is opened with no extras.
				Intent toRefund = new Intent(MyAllBuyDatailsActivity.this,
						ModifyRefundActivity.class);
				startActivity(toRefund);
				break;
			case R.id.btn_details_scddright:// 删除订单
				new DeleteOrderTask().execute();
				break;
			case R.id.btn_details_ckwl_left:// 查看物流
			case R.id.btn_details_ckwl_right:
				Intent toWl = new Intent(MyAllBuyDatailsActivity.this, WebViewActivity.class);
				toWl.putExtra("type", 0);
				// The tracking URL is built by ApiConfig.getKuaiDiUrl from the logistics company
				// and the barcode of the fetched order and shown in WebViewActivity with type 0.
				toWl.putExtra("url", ApiConfig.getKuaiDiUrl(orderAllDetailsInfo.getOrder_logisticscompany(),
						orderAllDetailsInfo.getOrder_logisticsbarcode()));
				startActivity(toWl);
				break;
			case R.id.btn_details_salerphone:// 联系卖家
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + lxseller)));
				break;

			default:
				break;
			}

		}
	};

	// 查询订单详情
	class GetOrderDetailTask extends
			AsyncTask<Void, Void, DataResult<OrderAllDetailsInfo>> {
		@Override
		protected DataResult<OrderAllDetailsInfo> doInBackground(Void... params) {
			// The token is fetched on the background thread for each request, and the request is
			// sent as "GetOrderDetail" with token and orderid.
			token = LocalData.getInstance().getUserInfo().getUser_token();
			// The anonymous TypeToken subclass keeps the generic type
			// DataResult<OrderAllDetailsInfo>, which is passed to NetUtils.getData so the response
			// can be read as that type.
			Type classtype = new TypeToken<DataResult<OrderAllDetailsInfo>>() {
			}.getType();
			HashMap<String, String> argmentsMap = new HashMap<String, String>();
			argmentsMap.put("token", token);
			argmentsMap.put("orderid", orderId);
			DataResult<OrderAllDetailsInfo> dataR = (DataResult<OrderAllDetailsInfo>) NetUtils
					.getData("GetOrderDetail", classtype, argmentsMap, false);
			return dataR;
		}

		@Override
		protected void onPostExecute(
				DataResult<OrderAllDetailsInfo> dataR) {
			super.onPostExecute(dataR);
			// disposeSoapDataException receives the result before the null check, so it can get
			// null. Then there are three outcomes: null gives the network toast, "200" stores and
			// renders the order, and any other code shows the server's message.
			CommonUtils.disposeSoapDataException(dataR);
			if (null == dataR)
				CustomToast.show("网络异常，请查看网络配置！");
			else if (dataR.getResCode().equals("200")) {
				// The data must be stored before setOrderDetailsData runs, because that method and
				// the later click handlers read it from this field.
				orderAllDetailsInfo = dataR.getData();
				setOrderDetailsData();
			} else
				CustomToast.show(MyAllBuyDatailsActivity.this, dataR.getMsg());
		}
	}

	//取消订单
	class CancelOrderTask extends AsyncTask<Void, Void, DataResult> {

		/**
		 * Sends "CancelOrder" for the same order and handles the reply with the same three-way
		 * check as the detail fetch.
		 */
		@Override
		protected DataResult doInBackground(Void... arg0) {

			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> argmentsMap = new HashMap<String, String>();
			argmentsMap.put("token", token);
			argmentsMap.put("orderid", orderId);
			DataResult dataR = (DataResult) NetUtils.getData("CancelOrder", classtype,
					argmentsMap, false);

			return dataR;
		}

		@Override
		protected void onPostExecute(DataResult dataR) {
			super.onPostExecute(dataR);
			CommonUtils.disposeSoapDataException(dataR);
			if (null == dataR)
				CustomToast.show("网络异常，请查看网络配置！");
			else if (dataR.getResCode().equals("200")) {// 取消订单成功
				CustomToast.show(MyAllBuyDatailsActivity.this, "取消订单成功");
				// Result code 1 marks a cancellation to the caller; setResult is called before
				// finish so the code is delivered.
				setResult(1);
				finish();
			} else
				CustomToast.show(MyAllBuyDatailsActivity.this, dataR.getMsg());
		}

	}

	

	// 提醒发货
	class RemindDeliveryTask extends AsyncTask<Void, Void, DataResult> {

		/**
		 * Sends "RemindDelivery"; success only shows a toast, and the screen and the order state
		 * shown stay unchanged.
		 */
		@Override
		protected DataResult doInBackground(Void... arg0) {

			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> argmentsMap = new HashMap<String, String>();
			argmentsMap.put("token", token);
			argmentsMap.put("orderid", orderId);
			DataResult dataR = (DataResult) NetUtils.getData("RemindDelivery", classtype,
					argmentsMap, false);
			return dataR;
		}

		@Override
		protected void onPostExecute(DataResult dataR) {
			super.onPostExecute(dataR);
			CommonUtils.disposeSoapDataException(dataR);
			if (null == dataR)
				CustomToast.show("网络异常，请查看网络配置！");
			else if (dataR.getResCode().equals("200")) {
				CustomToast.show(MyAllBuyDatailsActivity.this, "提醒发货成功");
			} else
				CustomToast.show(MyAllBuyDatailsActivity.this, dataR.getMsg());
		}

	}

	// 确认收货
	class ConfirmOrderTask extends AsyncTask<Void, Void, DataResult> {

		/**
		 * Sends "ConfirmOrder". On success it opens BuyOrderAllActivity with orderType "4" and
		 * closes this screen, rather than returning a result code.
		 */
		@Override
		protected DataResult doInBackground(Void... arg0) {

			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> argmentsMap = new HashMap<String, String>();
			argmentsMap.put("token", token);
			argmentsMap.put("orderid", orderId);
			DataResult dataR = (DataResult) NetUtils.getData("ConfirmOrder", classtype,
					argmentsMap, false);

			return dataR;
		}

		@Override
		protected void onPostExecute(DataResult dataR) {
			super.onPostExecute(dataR);
			CommonUtils.disposeSoapDataException(dataR);
			if (null == dataR)
				CustomToast.show("网络异常，请查看网络配置！");
			else if (dataR.getResCode().equals("200")) {
				CustomToast.show(MyAllBuyDatailsActivity.this, "确认收货成功");
				Intent toBuyOrder = new Intent(MyAllBuyDatailsActivity.this,
						BuyOrderAllActivity.class);
				toBuyOrder.putExtra("orderType", "4");
				startActivity(toBuyOrder);
				finish();
			} else
				CustomToast.show(MyAllBuyDatailsActivity.this, dataR.getMsg());
		}
	}

	// 删除订单
	class DeleteOrderTask extends AsyncTask<Void, Void, DataResult> {

		/**
		 * Sends "DeleteOrder" and is used by both delete buttons, btn_details_scdd for completed
		 * orders and btn_details_scddright for cancelled ones.
		 */
		@Override
		protected DataResult doInBackground(Void... arg0) {

			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> argmentsMap = new HashMap<String, String>();
			argmentsMap.put("token", token);
			argmentsMap.put("orderid", orderId);
			DataResult dataR = (DataResult) NetUtils.getData("DeleteOrder", classtype,
					argmentsMap, false);
			return dataR;
		}

		@Override
		protected void onPostExecute(DataResult dataR) {
			super.onPostExecute(dataR);
			CommonUtils.disposeSoapDataException(dataR);
			if (null == dataR)
				CustomToast.show("网络异常，请查看网络配置！");
			else if (dataR.getResCode().equals("200")) {
				CustomToast.show(MyAllBuyDatailsActivity.this, "删除订单成功");
				// Result code 2 lets the caller tell a deletion apart from a cancellation, which
				// returns 1.
				setResult(2);// 2表示删除订单成功
				finish();
			} else
				CustomToast.show(MyAllBuyDatailsActivity.this, dataR.getMsg());
		}

	}

}
