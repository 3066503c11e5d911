/*
 * Drives the order and payment screens against the test backend. Before each test the seller and
 * buyer log in and the buyer gets a delivery address. quoteOrder and listingOrder place orders,
 * and advance pushes an order through payment, shipping and receipt. ok calls the backend as a
 * given user and state reads order_state back. as switches the user the screens see, so each
 * screen helper acts as whoever was set last. The order states seen here are 1 unpaid, 2 paid and
 * awaiting shipment, 3 shipped, 4 received, 5 cancelled and 6 payment submitted, waiting for the
 * money.
 */
package com.belrimex.knifemarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyOrderDetailsInfo;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.UnionPayPaid;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;

/**
 * Orders and payment between a buyer and a seller, on orders made as the app makes them: an accepted
 * quote (3 x 12.50) and 2 of a special offer at 8.00.
 */
public class OrderTest extends AppTestBase {

	/**
	 * Login phones for the two sides; the balance-payment SMS is checked against BUYER.
	 */
	private static final String BUYER = "13900000001";
	private static final String SELLER = "13900000002";
	/**
	 * Toast shown once a channel payment goes through; the order then sits in state 6 until the
	 * money is confirmed.
	 */
	private static final String WAITING = "付款已提交，等待付款金额到账";

	/**
	 * Sessions from login, passed to ok so each backend call carries that user's token whoever the
	 * screens currently see.
	 */
	private UserInfo seller;
	private UserInfo buyer;
	/**
	 * The buyer's address id, created once per test and used by both order helpers.
	 */
	private String addrId;
	/**
	 * Set by orderTab; openTile waits on it for the list that the tapped tile starts.
	 */
	private MainActivity main;

	@Before
	public void buyerAndSeller() {
		seller = login(SELLER);
		buyer = login(BUYER);
		// AddAddr answers with the new address as its data object, and addr_id is read from it.
		addrId = json(ok("AddAddr", buyer, "addr_name", "李四", "addr_phone", "13700000000", "addr_province", "江苏省",
				"addr_city", "苏州市", "addr_area", "吴中区", "addr_addr", "木渎镇1号")).get("addr_id").getAsString();
	}

	@Test
	public void alipayOnPlacedOrderIsCancelledUntilTheChannelPays() {
		MyBuyOrderDetailsInfo request = quotedRequest();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderSubmitActivity.class);
		// These extras describe an order made from the accepted quote: the request itself and its
		// first quote.
		i.putExtra("orderType", "buy");
		i.putExtra("buyInfo", request);
		i.putExtra("data", request.getQuotelist().get(0));
		i.putExtra("a", "2");
		final OrderSubmitActivity submit = open(OrderSubmitActivity.class, i);
		// 3 pieces at 12.50 give 37.50, shown both as the amount to pay and as the total.
		assertEquals("37.50", text(submit, R.id.tv_ordsub_pay));
		assertEquals("37.50", text(submit, R.id.tv_ordsub_totalprice));
		// The address loads after the screen opens, so submitting waits until its section is
		// visible.
		waitFor(() -> submit.findViewById(R.id.layout_addr).getVisibility() == View.VISIBLE);
		click(submit, R.id.btn_ordsub_submit);
		// The started intent carries the order_id of the order just placed and is opened here as
		// the pay screen.
		ConfirmPayActivity pay = open(ConfirmPayActivity.class, waitForStarted(submit));
		String orderId = pay.getIntent().getStringExtra("order_id");
		assertEquals("37.50", text(pay, R.id.tv_comfirmpay_money));

		click(pay, R.id.btn_comfirmpay);
		// No payment method is chosen yet, and the check happens on the click, so the toast is
		// read at once.
		assertEquals("请选择付款方式!", toast());
		click(pay, R.id.layout_pay_zhifubao);
		click(pay, R.id.btn_comfirmpay);
		// With AlipayPaid left false, the pay call ends cancelled.
		waitForToast("支付取消！");
		// The order string handed to the pay call is logged under PayTask. It must name this order
		// as out_trade_no and 37.50 as total_fee.
		String payInfo = ShadowLog.getLogsForTag("PayTask").get(0).msg;
		assertTrue(payInfo, payInfo.contains("out_trade_no=\"" + orderId + "\"") && payInfo.contains("total_fee=\"37.50\""));
		// A cancelled payment leaves the order unpaid.
		assertEquals("1", state(orderId));

		// The flag is reset in finally so that a failed wait does not leave later tests paying.
		AlipayPaid.set(true);
		try {
			click(pay, R.id.btn_comfirmpay);
			waitFor(pay::isFinishing);
		} finally {
			AlipayPaid.set(false);
		}
		assertEquals(WAITING, toast());
		// Once paid through the channel, the order waits in state 6 until the payment is
		// confirmed; advance performs that step with server.confirmPayment.
		assertEquals("6", state(orderId));
	}

	@Test
	public void unionPayFromBoughtOrderRowCancelsThenPays() {
		String orderId = listingOrder();
		ConfirmPayActivity pay = payFromRow();
		// 2 of the offer at 8.00 give 16.00.
		assertEquals("16.00", text(pay, R.id.tv_comfirmpay_money));
		// The first attempt is cancelled in the plugin, so the pay screen closes and the order
		// stays unpaid.
		assertEquals("用户取消了支付", unionPay(pay));
		assertTrue(pay.isFinishing());
		assertEquals("1", state(orderId));

		UnionPayPaid.set(true);
		try {
			// The first pay screen has finished, so a new one is opened from the row, which is
			// still unpaid.
			assertEquals("支付成功！", unionPay(payFromRow()));
		} finally {
			UnionPayPaid.set(false);
		}
		waitForToast(WAITING);
		assertEquals("6", state(orderId));
	}

	@Test
	public void balancePayDebitsBuyerAndSellerWaitsForReceipt() {
		String orderId = listingOrder();
		// 50 covers the 16.00 order.
		server.credit(BUYER, 50);
		ConfirmPayActivity pay = open(ConfirmPayActivity.class, payIntent(orderId, "16.00", "sale"));
		click(pay, R.id.layout_pay_balance);
		click(pay, R.id.btn_comfirmpay);
		TXActivity tx = open(TXActivity.class, waitForStarted(pay));
		// The newest SMS entry holds the phone, the code type and the code. Balance payment sends
		// type 12, the same type the next test requests directly.
		String[] sms = server.sentSms().get(server.sentSms().size() - 1);
		assertEquals(BUYER + " 12", sms[0] + " " + sms[1]);

		click(tx, R.id.btn_tijiao);
		assertEquals("请输入验证码!", toast());
		type(tx, R.id.mEdt_num, sms[2]);
		click(tx, R.id.btn_tijiao);
		Intent next = waitForStarted(tx);
		assertEquals("付款成功", toast());
		// orderType 2 opens the bought orders awaiting shipment. Balance payment moves the order
		// there with no confirmation step.
		assertEquals("2", next.getStringExtra("orderType"));
		Activity paid = openList(BuyOrderAllActivity.class, next, 1);
		assertEquals("待发货", rowText(paid, 0, R.id.tv_itemstate_state));

		// 50 − 16 = 34.00 left to the buyer.
		assertEquals("34.00", text(fund(buyer), R.id.accountbalance));
		MyFundActivity sellerFund = fund(seller);
		// The seller's 16.00 is held outside the balance until receipt;
		// confirmReceiptSettlesTheSellersProceeds shows it move over.
		assertEquals("16.00", text(sellerFund, R.id.noaccount));
		assertEquals("0.00", text(sellerFund, R.id.accountbalance));
	}

	@Test
	public void balancePayNeedsEnoughMoneyAndTheRightCode() {
		String orderId = listingOrder();
		// 10 is less than the 16.00 order, so even the right code fails on the balance.
		server.credit(BUYER, 10);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TXActivity.class);
		i.putExtra("order_id", orderId);
		i.putExtra("orderType", "sale");
		// The code is requested through the API instead of the pay screen, and lastCode reads what
		// was sent.
		ok("RegCode", buyer, "phone", BUYER, "codetype", "12");
		String code = server.lastCode(BUYER);
		TXActivity tx = open(TXActivity.class, i);
		type(tx, R.id.mEdt_num, code);
		click(tx, R.id.btn_tijiao);
		waitForToast("账户余额不足");
		// With 20 the order is covered, so only the code can fail next.
		server.credit(BUYER, 10);
		// Picks a six-digit code that differs from the real one: 000001 if the real code is
		// 000000, otherwise 000000.
		type(tx, R.id.mEdt_num, code.equals("000000") ? "000001" : "000000");
		click(tx, R.id.btn_tijiao);
		waitForToast("验证码错误");
		assertNull(shadowOf(tx).getNextStartedActivity());
		assertEquals("1", state(orderId));
		// Neither failed attempt touched the 20.00 balance.
		assertEquals("20.00", text(fund(buyer), R.id.accountbalance));
	}

	@Test
	public void orderTabBadgesCountOrdersPerStateForEachSide() {
		// The buyer now has one unpaid order and one paid order awaiting shipment.
		quoteOrder();
		advance(listingOrder(), 2);
		View tab = orderTab();
		// Badge counts arrive from the server after the tab shows, so the test waits for the first
		// one.
		waitFor(() -> badge(tab, R.id.tv_orderbuy_dfk).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(tab, R.id.tv_orderbuy_dfk).getText().toString());
		assertEquals("1", badge(tab, R.id.tv_orderbuy_dfh).getText().toString());
		// A zero count hides the badge rather than showing 0.
		assertEquals(View.GONE, badge(tab, R.id.tv_orderbuy_dsh).getVisibility());
		assertEquals(View.GONE, badge(tab, R.id.tv_ordersale_dfk).getVisibility());

		// The seller is on the sale side of both orders, so the counts move to the sale tiles and
		// none appear on the buy side.
		as(seller);
		View sellerTab = orderTab();
		waitFor(() -> badge(sellerTab, R.id.tv_ordersale_dfk).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(sellerTab, R.id.tv_ordersale_dfh).getText().toString());
		assertEquals(View.GONE, badge(sellerTab, R.id.tv_orderbuy_dfk).getVisibility());
	}

	@Test
	public void boughtOrdersListByStateAndShowDetails() {
		String quoted = quoteOrder();
		// The buyer reports the listing order as paid, which puts it in state 6.
		ok("Paid", buyer, "orderid", listingOrder());
		Activity all = openTile(R.id.layout_orderbuy_qbdd, BuyOrderAllActivity.class, 2);
		assertEquals("全部订单（买入）", text(all, R.id.titlebar_name));
		// Row 0 is the later listing order, whose paid but unconfirmed state reads 等待付款金额到账.
		assertEquals("等待付款金额到账", rowText(all, 0, R.id.tv_itemstate_state));
		assertEquals("待付款", rowText(all, 1, R.id.tv_itemstate_state));
		// Brand, quantity, unit price, tax note and sum of the quoted order: 3 × 12.50 = 37.50.
		assertEquals("山特维克 采购量：3 ￥12.50 (含税) 37.50", rowText(all, 1, R.id.tv_itemstate_brand) + " "
				+ rowText(all, 1, R.id.tv_itemstate_num) + " " + rowText(all, 1, R.id.tv_itemstate_price) + " "
				+ rowText(all, 1, R.id.tv_itemstate_sui) + " " + rowText(all, 1, R.id.tv_itemstate_pricesum));
		// The 待付款 tile lists only the quoted order, because a submitted payment no longer counts
		// as unpaid.
		openTile(R.id.layout_orderbuy_dfk, BuyOrderAllActivity.class, 1);

		// Tapping position 1 starts the details screen for a result, and the request code waited
		// for is also 1.
		lv(all).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult details = startedForResult(all, 1);
		assertEquals(quoted, details.intent.getStringExtra("orderId"));
		MyAllBuyDatailsActivity d = open(MyAllBuyDatailsActivity.class, details.intent);
		waitFor(() -> text(d, R.id.tv_details_state).equals("等待买家付款"));
		assertEquals("李四 13700000000 收货地址：江苏省苏州市吴中区木渎镇1号", text(d, R.id.tv_details_consignee) + " "
				+ text(d, R.id.tv_details_consigneephone) + " " + text(d, R.id.tv_details_addr));
		// 15.00 is the buyer's starting price from the request. Before payment, the seller's phone
		// is masked.
		assertEquals("￥15.00 ￥37.50 联系卖家：******", text(d, R.id.tv_details_pricestart) + " "
				+ text(d, R.id.tv_details_shifukuan) + " " + text(d, R.id.tv_details_lianxisalerphone));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_details_fukuan).getVisibility());
	}

	@Test
	public void soldOrdersListByStateAndShowDetails() {
		quoteOrder();
		advance(listingOrder(), 2);
		as(seller);
		Activity all = openTile(R.id.layout_ordersale_qbdd, SaleOderAllActivity.class, 2);
		assertEquals("全部订单（卖出）", text(all, R.id.titlebar_name));
		assertEquals("待发货", rowText(all, 0, R.id.tv_itemstate_state));
		// The order awaiting shipment offers the ship button in its row.
		assertEquals(View.VISIBLE, row(all, 0).findViewById(R.id.btn_itemstate_fh).getVisibility());
		assertEquals("待付款", rowText(all, 1, R.id.tv_itemstate_state));
		Activity toShip = openTile(R.id.layout_ordersale_dfh, SaleOderAllActivity.class, 1);
		// The 待发货 tile holds only the listing order, whose brand is 京瓷.
		assertEquals("京瓷", rowText(toShip, 0, R.id.tv_itemstate_brand));

		lv(all).performItemClick(null, 0, 0);
		MyALLSaleDetailsActivity d = open(MyALLSaleDetailsActivity.class, startedForResult(all, 0).intent);
		waitFor(() -> text(d, R.id.tv_saleall_state).equals("待发货"));
		// Spec, quantity 2, amount 16.00 and the buyer's consignee name.
		assertEquals("TNMG160404 采购量：2 ￥16.00 李四", text(d, R.id.tv_saleall_type) + " " + text(d, R.id.tv_saleall_num)
				+ " " + text(d, R.id.tv_saleall_shifukuan) + " " + text(d, R.id.tv_saleall_consignee));
		click(d, R.id.btn_saleall_fh);
		assertEquals(SubmitDeliveryInformationActivity.class.getName(),
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelUnpaidOrderFromDetailsAndFromRow() {
		String quoted = quoteOrder();
		String listed = listingOrder();
		// orderType 1 lists the buyer's unpaid orders, here both of them.
		Activity unpaid = openList(BuyOrderAllActivity.class, intent(BuyOrderAllActivity.class, "orderType", "1"), 2);
		// Row 0 is the newer listing order.
		lv(unpaid).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult details = startedForResult(unpaid, 0);
		MyAllBuyDatailsActivity d = open(MyAllBuyDatailsActivity.class, details.intent);
		waitFor(() -> d.findViewById(R.id.btn_details_qxdd).getVisibility() == View.VISIBLE);
		click(d, R.id.btn_details_qxdd);
		waitFor(d::isFinishing);
		assertEquals("取消订单成功", toast());
		// The details screen's result code is delivered to the list by hand, after which the list
		// shows only the quoted order.
		shadowOf(unpaid).receiveResult(details.intent, shadowOf(d).getResultCode(), null);
		assertEquals(1, count(unpaid));

		// The remaining order is cancelled from its row button this time.
		row(unpaid, 0).findViewById(R.id.btn_itemstate_qxdd).performClick();
		waitFor(() -> count(unpaid) == 0);
		assertEquals("取消订单成功", toast());
		// Both routes end in state 5.
		assertEquals("5", state(listed));
		assertEquals("5", state(quoted));
	}

	@Test
	public void deleteFinishedOrderAsBuyerAndCancelledOrderAsSeller() {
		// One order is received (state 4) and one is cancelled (state 5).
		String done = listingOrder();
		advance(done, 4);
		String cancelled = quoteOrder();
		ok("CancelOrder", buyer, "orderid", cancelled);
		// orderType 4 lists finished bought orders, and the cancelled order is not among them.
		Activity finished = openList(BuyOrderAllActivity.class, intent(BuyOrderAllActivity.class, "orderType", "4"), 1);
		row(finished, 0).findViewById(R.id.btn_itemstate_scdd).performClick();
		waitFor(() -> count(finished) == 0);
		assertEquals("删除订单成功!", toast());

		as(seller);
		// The seller's full list still shows both orders after the buyer deleted the finished one.
		Activity sold = openList(SaleOderAllActivity.class, intent(SaleOderAllActivity.class, "orderType", "0"), 2);
		// Row 0 is the cancelled quote order, the newer of the two.
		lv(sold).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult details = startedForResult(sold, 0);
		MyALLSaleDetailsActivity d = open(MyALLSaleDetailsActivity.class, details.intent);
		waitFor(() -> d.findViewById(R.id.btn_saleall_scddrigjt).getVisibility() == View.VISIBLE);
		click(d, R.id.btn_saleall_scddrigjt);
		waitFor(d::isFinishing);
		assertEquals("订单删除成功", toast());
		shadowOf(sold).receiveResult(details.intent, shadowOf(d).getResultCode(), null);
		assertEquals(1, count(sold));
		// Each side deletes only its own view of the order.
		assertEquals("已完成", rowText(sold, 0, R.id.tv_itemstate_state));
		assertEquals("5", state(cancelled));
	}

	@Test
	public void confirmReceiptSettlesTheSellersProceeds() {
		String orderId = listingOrder();
		advance(orderId, 3);
		// Shipping alone leaves the seller's 16.00 held, as it was after payment.
		assertEquals("16.00", text(fund(seller), R.id.noaccount));
		// fund switched the session to the seller, so the buyer is set back before the list opens.
		as(buyer);
		Activity toReceive = openList(BuyOrderAllActivity.class, intent(BuyOrderAllActivity.class, "orderType", "3"), 1);
		row(toReceive, 0).findViewById(R.id.btn_itemstate_qrsh).performClick();
		Intent next = waitForStarted(toReceive);
		assertEquals("确认收货成功！", toast());
		assertEquals("4", next.getStringExtra("orderType"));
		assertEquals("4", state(orderId));
		MyFundActivity fund = fund(seller);
		// After receipt, the 16.00 leaves the held amount and appears in both the balance and the
		// income.
		assertEquals("0.00 16.00 16.00", text(fund, R.id.noaccount) + " " + text(fund, R.id.accountbalance) + " "
				+ text(fund, R.id.income_RMB));
	}

	@Test
	public void remindSellerToShipFromDetails() {
		String orderId = quoteOrder();
		advance(orderId, 2);
		MyAllBuyDatailsActivity d = open(MyAllBuyDatailsActivity.class,
				intent(MyAllBuyDatailsActivity.class, "orderId", orderId));
		waitFor(() -> text(d, R.id.tv_details_state).equals("等待卖家发货"));
		// Once the order is paid, the seller's phone is shown in full instead of masked.
		assertEquals("联系卖家：" + SELLER, text(d, R.id.tv_details_lianxisalerphone));
		click(d, R.id.btn_details_txfh);
		waitForToast("提醒发货成功");
		// The reminder reaches the seller as a system notice that names the order.
		String notice = ok("GetSystemNotice", seller, "pageindex", "1", "pagesize", "10").getData().toString();
		assertTrue(notice, notice.contains("买家提醒您尽快发货，订单号：" + orderId));
	}

	@Test
	public void shipFromSoldOrderRowWithCarrierAndNumber() {
		String orderId = listingOrder();
		advance(orderId, 2);
		as(seller);
		Activity toShip = openList(SaleOderAllActivity.class, intent(SaleOderAllActivity.class, "orderType", "2"), 1);
		row(toShip, 0).findViewById(R.id.btn_itemstate_fh).performClick();
		SubmitDeliveryInformationActivity ship = open(SubmitDeliveryInformationActivity.class,
				shadowOf(toShip).getNextStartedActivity());
		// Validation asks for the carrier before the tracking number.
		click(ship, R.id.btn_submit);
		assertEquals("请先选择物流公司", toast());
		click(ship, R.id.tv_fahuo_selectcompany);
		// The carrier chooser is a popup; its list is taken from the latest popup window and its
		// first entry is picked.
		PopupWindow pop = Shadow.<ShadowApplication>extract(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView carriers = (ListView) pop.getContentView().findViewById(R.id.lv_combobox);
		carriers.performItemClick(null, 0, 0);
		assertEquals("顺丰速运", text(ship, R.id.tv_fahuo_selectcompany));
		click(ship, R.id.btn_submit);
		assertEquals("请先填写物流单号", toast());
		type(ship, R.id.et_fahuo_wldh, "SF1234567890");
		type(ship, R.id.et_fahuo_shuoming, "易碎品");
		click(ship, R.id.btn_submit);
		Intent shipped = waitForStarted(ship);
		assertEquals("提交发货信息成功", toast());
		// The extra yifahuo with value 3 selects shipped sold orders, and the test opens that list
		// next.
		assertEquals("3", shipped.getStringExtra("yifahuo"));
		Activity list = openList(SaleOderAllActivity.class, shipped, 1);
		assertEquals("已发货（卖出）", text(list, R.id.titlebar_name));
		assertEquals("已发货", rowText(list, 0, R.id.tv_itemstate_state));
		// The carrier and number typed on the form are stored on the order.
		JsonObject order = json(ok("GetOrderDetail", buyer, "orderid", orderId));
		assertEquals("顺丰速运 SF1234567890", order.get("order_logisticscompany").getAsString() + " "
				+ order.get("order_logisticsbarcode").getAsString());
	}

	@Test
	public void trackShipmentAndCallSellerFromBothDetailsScreens() throws Exception {
		String orderId = listingOrder();
		String created = json(ok("GetOrderDetail", buyer, "orderid", orderId)).get("order_createtime").getAsString();
		// Waits until the clock shows a later second than the creation time, in the same format,
		// so the delivery time set next cannot equal it.
		waitFor(() -> !new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()).equals(created));
		advance(orderId, 3); // shipped a second or more after the order was placed
		// The tracking URL for the carrier and number that advance uses; both details screens must
		// open it.
		String url = ApiConfig.getKuaiDiUrl("顺丰速运", "SF1001");
		MyAllBuyDatailsActivity bought = open(MyAllBuyDatailsActivity.class,
				intent(MyAllBuyDatailsActivity.class, "orderId", orderId));
		waitFor(() -> bought.findViewById(R.id.btn_details_ckwl_left).getVisibility() == View.VISIBLE);
		click(bought, R.id.btn_details_ckwl_left);
		Intent track = shadowOf(bought).getNextStartedActivity();
		assertEquals(url, track.getStringExtra("url"));
		click(bought, R.id.btn_details_salerphone);
		Intent call = shadowOf(bought).getNextStartedActivity();
		// ACTION_CALL to tel: with the seller's phone.
		assertEquals(Intent.ACTION_CALL + " tel:" + SELLER, call.getAction() + " " + call.getData());

		as(seller);
		MyALLSaleDetailsActivity sold = open(MyALLSaleDetailsActivity.class,
				intent(MyALLSaleDetailsActivity.class, "orderId", orderId));
		waitFor(() -> text(sold, R.id.tv_saleall_state).equals("已发货"));
		// The delivery time shown is the order's own order_deliverytime.
		assertEquals("发货时间：" + json(ok("GetOrderDetail", seller, "orderid", orderId)).get("order_deliverytime").getAsString(),
				text(sold, R.id.tv_saleall_fhtime));
		click(sold, R.id.btn_saleall_ckwl);
		assertEquals(url, shadowOf(sold).getNextStartedActivity().getStringExtra("url"));

		WebViewActivity web = open(WebViewActivity.class, track);
		assertEquals("物流跟踪", text(web, R.id.titlebar_name));
		// WebViewActivity loads the URL passed in its url extra.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes the Scanner return the whole stream as one token.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The tracking page names the carrier, the number and the buyer's address.
		assertTrue(page, page.contains("物流公司：顺丰速运") && page.contains("运单号SF1001，发往：江苏省苏州市吴中区木渎镇1号"));
	}

	// ------------------------------------------------------------------ orders made as the app makes them

	/** The buyer's request for 3 pieces with the seller's quote at 12.50, as MyBuyOrderDetails reads it. */
	private MyBuyOrderDetailsInfo quotedRequest() {
		// Quotes close at the end of tomorrow and delivery is due the day after. 15 is the buyer's
		// starting price, later shown as ￥15.00.
		ok("AddGbuy", buyer, "brandname", "山特维克", "gbuy_specifications", "CNMG120408", "gbuy_num", "3",
				"gbuy_quoteendtime", day(1), "gbuy_deliverytime", day(2), "freightstart", "包邮", "gbuy_pricestart", "15",
				"gbuy_ispaytaxes", "1");
		// Takes the first entry of the buyer's request list as the request just added.
		String gbuyId = ok("GetUserGbuyList", buyer, "pageindex", "1", "pagesize", "10").getData().getAsJsonArray().get(0)
				.getAsJsonObject().get("gbuy_id").getAsString();
		ok("AddQuote", seller, "gbuyid", gbuyId, "quote_price", "12.5", "quote_deliverytime", day(2), "quote_freight", "包邮");
		// The detail, with its quote list, is read into the same bean that quotedRequest's callers
		// pass to the submit screen.
		return new Gson().fromJson(ok("GetGbuyDetail", buyer, "id", gbuyId).getData(), MyBuyOrderDetailsInfo.class);
	}

	/** The quote's order: the buyer accepts the quote (37.50). */
	private String quoteOrder() {
		String gbuyId = quotedRequest().getGbuy_id();
		// Places the order for the seller's quote at the buyer's address, and the response gives
		// the order's id.
		return ok("MakeGsaleOrder", buyer, "gbuy_id", gbuyId, "usersale_id", seller.getUser_id(), "addr_id", addrId)
				.getOrderId();
	}

	@Test
	public void soldOrdersGoOnWithTheFailedPageAfterLoggingInAgain() {
		// 11 orders make one page of 10 and a second page of 1.
		for (int i = 0; i < 11; i++)
			listingOrder();
		as(seller);
		// Waits for the first page only.
		Activity sold = openList(SaleOderAllActivity.class, intent(SaleOderAllActivity.class, "orderType", "0"), 10);
		ok("UpdatePwd", seller, "password", "abc123", "confimpassword", "abc123"); // elsewhere: every session ends
		// Loading page 2 fails because the session token is no longer valid.
		pullUp(sold);
		waitForToast("登录已失效，请重新登录");
		// A new login yields a fresh token, and the UserInfo is marked logged in before it becomes
		// the session.
		DataResult<UserInfo> again = call("Login", "name", SELLER, "password", "abc123");
		again.getData().setLogin(true);
		as(again.getData());
		// Pulling again must load the page that failed, so 11 rows appear and the load footer goes
		// away.
		pullUp(sold);
		waitFor(() -> lv(sold).getFooterViewsCount() == 0 && count(sold) == 11);
	}

	/** The special offer's order: 2 of the seller's approved special offer at 8.00 (16.00). */
	private String listingOrder() {
		// An offer of 10 pieces at 8 without tax, whose image points at the backend's upload path.
		ok("AddGsaleT", seller, "brandname", "京瓷", "gsalespecifications", "TNMG160404", "gsalenum", "10",
				"gsalegoodsprice", "8", "gsalefreight", "包邮", "gsaleaddr", "上海", "goodsurl1",
				ApiConfig.getBaseUrl() + "/upload/none.jpg", "gsale_ispaytaxes", "0");
		// The new offer waits for approval, so it is approved here before the buyer can buy it.
		String gsaleId = server.pendingSales().get(0);
		server.approveSale(gsaleId);
		// Buys 2 of the offer for delivery to the buyer's address, and the response gives the
		// order id.
		return ok("BuyGsale", buyer, "gsaleid", gsaleId, "num", "2", "addrid", addrId).getOrderId();
	}

	/** Paid (the operator confirms the channel's money), then shipped (3), then received (4). */
	private void advance(String orderId, int state) {
		// Every call at least confirms the payment, reaching state 2. For example, advance(id, 3)
		// then ships with 顺丰速运 SF1001 and stops there, since 3 < 4.
		assertTrue(server.confirmPayment(orderId));
		if (state >= 3)
			ok("OrderDelivery", seller, "orderid", orderId, "order_logisticscompany", "顺丰速运", "order_logisticsbarcode",
					"SF1001", "order_logisticscompanycode", "shunfeng", "order_logisticscontent", "");
		if (state >= 4)
			ok("ConfirmOrder", buyer, "orderid", orderId);
	}

	private String state(String orderId) {
		// Always read with the buyer's token, whoever the screens currently see.
		return json(ok("GetOrderDetail", buyer, "orderid", orderId)).get("order_state").getAsString();
	}

	private static String day(int days) {
		// days is widened to long before the multiplication, so the product is computed in long
		// arithmetic.
		Date date = new Date(System.currentTimeMillis() + days * 86400000L);
		// Digits and colons are not pattern letters, so 23:59:59 is printed literally; day(1) is
		// therefore tomorrow's date at 23:59:59.
		return new SimpleDateFormat("yyyy/MM/dd 23:59:59", Locale.US).format(date);
	}

	/** One backend call as this user (asserts 200); the data is kept as JSON. */
	private static DataResult<JsonElement> ok(String method, UserInfo as, String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The token goes in first, so a params key named token would replace it.
		map.put("token", as.getUser_token());
		// params alternate key and value, and an odd count throws on the missing value.
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		// The data is kept as a raw JsonElement, so each caller parses only what it needs.
		DataResult<JsonElement> r = NetUtils.getData(method, new TypeToken<DataResult<JsonElement>>() {}.getType(), map, true);
		// A null reply fails the assertion with a null code instead of throwing; the message names
		// the method and the server's msg.
		assertEquals(method + ": " + (r == null ? null : r.getMsg()), "200", r == null ? null : r.getResCode());
		return r;
	}

	private static JsonObject json(DataResult<JsonElement> r) {
		// Throws if the call's data is not a JSON object.
		return r.getData().getAsJsonObject();
	}

	// ------------------------------------------------------------------ screens

	private static void as(UserInfo user) {
		// Only replaces the local session; nothing is sent to the backend.
		LocalData.getInstance().setUserInfo(user);
	}

	private static Intent intent(Class<?> cls, String key, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
	}

	private static Intent payIntent(String orderId, String pay, String orderType) {
		// Extras as ConfirmPayActivity reads them here: the order id, the amount text and the
		// order type.
		return intent(ConfirmPayActivity.class, "order_id", orderId).putExtra("order_pay", pay).putExtra("orderType", orderType);
	}

	/** 付款 on the first row of the 待付款 bought orders. */
	private ConfirmPayActivity payFromRow() {
		// Waits for exactly one unpaid row, so callers must have only one unpaid order.
		Activity unpaid = openList(BuyOrderAllActivity.class, intent(BuyOrderAllActivity.class, "orderType", "1"), 1);
		row(unpaid, 0).findViewById(R.id.btn_itemstate_fk).performClick();
		return open(ConfirmPayActivity.class, shadowOf(unpaid).getNextStartedActivity());
	}

	/** Pays by UnionPay: the TN from the stand-in goes to the plugin, whose answer comes back; the toast shown. */
	private String unionPay(final ConfirmPayActivity pay) {
		// layout_pay_bank chooses UnionPay, and the pay screen then starts the plugin with request
		// code 10.
		click(pay, R.id.layout_pay_bank);
		click(pay, R.id.btn_comfirmpay);
		Intent plugin = startedForResult(pay, 10).intent;
		// The TN must be 20 or more digits.
		assertTrue(plugin.getStringExtra("tn").matches("\\d{20,}"));
		// Creating the plugin activity from the same intent lets it set its result, which is then
		// fed back to the pay screen.
		PayActivity answer = Robolectric.buildActivity(PayActivity.class, plugin).create().get();
		shadowOf(pay).receiveResult(plugin, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		return toast();
	}

	/** The next screen started for this request code (plain starts queue there too, with -1: skipped). */
	private ShadowActivity.IntentForResult startedForResult(Activity from, int requestCode) {
		// A one-slot array, so the lambda can hand the match back.
		final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		// Each poll takes one started intent off the queue, so non-matching ones, plain starts
		// included, are dropped while waiting.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null
				&& next[0].requestCode == requestCode);
		return next[0];
	}

	private MyFundActivity fund(UserInfo user) {
		// Leaves the session set to user, so later steps act as that user until as is called
		// again.
		as(user);
		final MyFundActivity fund = open(MyFundActivity.class);
		// income_RMB stays empty until the fund data has loaded.
		waitFor(() -> !text(fund, R.id.income_RMB).equals(""));
		return fund;
	}

	/** The 订单 tab of a new main screen (kept in main). */
	private View orderTab() {
		// Each call opens a new MainActivity and replaces main.
		main = open(MainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_orderlist)).performClick();
		idle();
		// The tab's fragment is tagged with the button's text, 订单.
		return main.getSupportFragmentManager().findFragmentByTag("订单").getView();
	}

	/** Taps a tile of the 订单 tab and opens the list it starts. */
	private <T extends Activity> T openTile(int tile, Class<T> cls, int rows) {
		orderTab().findViewById(tile).performClick();
		// The list is started from main, the screen that orderTab has just opened.
		return openList(cls, waitForStarted(main), rows);
	}

	/** The badge BadgeView pins over a tile's text. */
	private static TextView badge(View tab, int tileText) {
		// The tile text's parent holds the badge as its second child.
		return (TextView) ((ViewGroup) tab.findViewById(tileText).getParent()).getChildAt(1);
	}

	private <T extends Activity> T openList(Class<T> cls, Intent intent, final int rows) {
		final T list = open(cls, intent);
		// Waits for exactly rows entries, so a larger count does not end the wait.
		waitFor(() -> count(list) == rows);
		return list;
	}

	/** Drags the list's refresh layout up from its end, as a user loads the next page. */
	private void pullUp(Activity list) {
		// Scrolls to the last row so the refresh layout sees the list at its end, then lets the
		// main looper run for 100 ms.
		lv(list).setSelection(count(list) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View refresh = list.findViewById(R.id.refreshlayout_saleorder);
		// The touch starts 10 px above the bottom, at half the width.
		float x = refresh.getWidth() / 2f, bottom = refresh.getHeight() - 10;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN at that point, then MOVE and UP 200 px higher: an upward drag of 200 px.
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, action == MotionEvent.ACTION_DOWN ? bottom : bottom - 200, 0);
			refresh.dispatchTouchEvent(event);
			// Returns the event to the pool once it has been dispatched.
			event.recycle();
		}
	}

	private static ListView lv(Activity list) {
		// Any activity other than BuyOrderAllActivity is treated as the sold-orders list.
		return (ListView) list.findViewById(list instanceof BuyOrderAllActivity ? R.id.lv_buyorderall : R.id.lv_saleorderall);
	}

	private static int count(Activity list) {
		ListAdapter adapter = lv(list).getAdapter();
		// No adapter yet counts as 0 rows.
		return adapter == null ? 0 : adapter.getCount();
	}

	private static View row(Activity list, int position) {
		// Builds a fresh row view for that position with no convertView. Clicks on it run the
		// row's handlers even though the view is not attached.
		return lv(list).getAdapter().getView(position, null, lv(list));
	}

	private static String rowText(Activity list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}
}
