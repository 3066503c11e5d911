/*
 * Robolectric tests drive the refund and return screens through their input checks, which report
 * each problem as a toast. The first test builds a real paid order through server calls, opens
 * that order's details and follows its refund button. The others open the negotiation, refusal,
 * address and logistics screens directly, with no extras. The helper follow checks that a click
 * started the expected screen with an empty intent, then opens it. Later asserts depend on what
 * earlier steps left on the server and on the screens.
 */
package com.belrimex.knifemarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.AddressInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** The refund and return screens, reached from a bought order's details. */
public class RefundTest extends AppTestBase {

	/**
	 * The form checks run in a fixed order (refund type, then reason, then amount), so each submit
	 * fills one more field to reach the next toast.
	 */
	@Test
	public void refundButtonOfPaidOrderOpensRefundFormWhoseChecksRun() {
		String orderId = paidOrder();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAllBuyDatailsActivity.class);
		intent.putExtra("orderId", orderId);
		final MyAllBuyDatailsActivity details = open(MyAllBuyDatailsActivity.class, intent);
		// The details load asynchronously, so the test polls until the state text appears before
		// it checks the refund button.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(details, R.id.tv_details_state).equals("等待卖家发货");
			}
		});
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_details_tuikuan).getVisibility());
		ModifyRefundActivity refund = follow(details, R.id.btn_details_tuikuan, ModifyRefundActivity.class);
		assertEquals("修改退款", text(refund, R.id.titlebar_name));

		click(refund, R.id.btn_modifyrefund_submit);
		assertEquals("请选择退款类型", toast());
		// Clicking the first option and then the second leaves only the second checked, which
		// shows the two refund types exclude each other.
		click(refund, R.id.layout_modifyrefund_wytk);
		click(refund, R.id.layout_modifyrefund_wyth);
		assertTrue(((CheckBox) refund.findViewById(R.id.cb_modifyrefund_wyth)).isChecked());
		assertFalse(((CheckBox) refund.findViewById(R.id.cb_modifyrefund_wytk)).isChecked());
		click(refund, R.id.btn_modifyrefund_submit);
		assertEquals("请输入退款原因", toast());
		type(refund, R.id.et_modifyrefund_reason, "规格不符");
		click(refund, R.id.btn_modifyrefund_submit);
		assertEquals("请输入退款金额", toast());
		// The amount field keeps two decimals by dropping extra digits: 12.345 reads back as
		// 12.34, not 12.35, so it does not round.
		type(refund, R.id.et_modifyrefund_money, "12.345");
		assertEquals("12.34", text(refund, R.id.et_modifyrefund_money));
	}

	@Test
	public void buyerNegotiationLeadsToReturnFormWithCarrierAndWayChoice() {
		assertEquals("协商仅退款", text(open(NegotiateOnlyRefundActivity.class), R.id.titlebar_name));
		NegotiateRefundsActivity negotiate = open(NegotiateRefundsActivity.class);
		assertEquals("协商退货退款", text(negotiate, R.id.titlebar_name));
		SubmitReturnInformationActivity ret = follow(negotiate, R.id.btn_buyer_tjthxx,
				SubmitReturnInformationActivity.class);
		assertEquals("提交退货信息", text(ret, R.id.titlebar_name));

		click(ret, R.id.btn_subreturninfo_submit);
		assertEquals("请选择选择物流公司", toast());
		// Choosing a carrier must close the popup, show the carrier's label and set gswlm to the
		// code matching that label.
		click(ret, R.id.tv_subreturninfo_selectcompany);
		assertTrue(ret.pop.isShowing());
		ListView carriers = (ListView) ret.pop.getContentView().findViewById(R.id.lv_combobox);
		// The adapter builds row 1 directly, and that row is clicked with position 1 and id 1.
		View row = carriers.getAdapter().getView(1, null, carriers);
		assertEquals("申通快递", ((TextView) row.findViewById(R.id.tv_comboboxitem)).getText().toString());
		carriers.performItemClick(row, 1, 1);
		assertFalse(ret.pop.isShowing());
		assertEquals("申通快递", text(ret, R.id.tv_subreturninfo_selectcompany));
		assertEquals("shentong", ret.gswlm);

		click(ret, R.id.tv_subreturninfo_kdfs);
		assertTrue(ret.popDispatching.isShowing());
		ret.popDispatching.getContentView().findViewById(R.id.tv_bubaoyou).performClick();
		assertFalse(ret.popDispatching.isShowing());
		assertEquals("不包邮", text(ret, R.id.tv_subreturninfo_kdfs));

		// With carrier and shipping way both set, the next check that fails is the missing
		// tracking number.
		click(ret, R.id.btn_subreturninfo_submit);
		assertEquals("请输入物流单号", toast());
	}

	@Test
	public void sellerRefusesWithReasonOrGivesReturnAddress() {
		assertEquals("协商仅退款", text(open(NegotiateOnlyRefundSellerActivity.class), R.id.titlebar_name));
		SellerNegotiateRefundsActivity seller = open(SellerNegotiateRefundsActivity.class);
		assertEquals("协商退货退款", text(seller, R.id.titlebar_name));

		RefuseApplicationActivity refuse = follow(seller, R.id.btn_buyer_jujue, RefuseApplicationActivity.class);
		assertEquals("拒绝申请", text(refuse, R.id.titlebar_name));
		// A reason made only of spaces is rejected, and the toast asserted here is the one that
		// screen shows.
		type(refuse, R.id.et_seller_reason, "  ");
		click(refuse, R.id.btn_seller_submit);
		assertEquals("请输入收货地址", toast());

		// The seller screen is followed a second time; it is still the sender, since opening the
		// refusal screen did not finish it.
		WriteAddressActivity address = follow(seller, R.id.btn_buyer_txdz, WriteAddressActivity.class);
		click(address, R.id.btn_writeaddress_submit);
		assertEquals("请输入收货人姓名", toast());
		type(address, R.id.et_writeaddress_name, "李四");
		click(address, R.id.btn_writeaddress_submit);
		assertEquals("请输入联系电话", toast());
		type(address, R.id.et_writeaddress_phone, "13800000002");
		click(address, R.id.btn_writeaddress_submit);
		assertEquals("请输入退货地址", toast());
		type(address, R.id.et_writeaddress_addr, "广东省阳江市刀具城1号");
		click(address, R.id.btn_writeaddress_submit);
		// Once name, phone and address are all filled in, submitting finishes the screen.
		assertTrue(address.isFinishing());
	}

	@Test
	public void logisticsQueryOpens() {
		LogisticsQueryActivity query = open(LogisticsQueryActivity.class);
		assertEquals("物流跟踪", text(query, R.id.titlebar_name));
		click(query, R.id.titlebar_back);
		assertTrue(query.isFinishing());
	}

	/** Clicks the button, checks which screen it starts (no extras), and opens that screen. */
	private <T extends Activity> T follow(Activity from, int button, Class<T> to) {
		click(from, button);
		// getNextStartedActivity returns the intent the click just started, so a click that starts
		// nothing fails here.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		assertNull(next.getExtras());
		return open(to, next);
	}

	/** A seller lists an approved special offer; a new buyer orders it and the payment arrives. */
	private String paidOrder() {
		// The seller lists a sale, which stays pending until the test server approves it; only
		// then can the buyer order it.
		String seller = login("13800000002").getUser_token();
		call("AddGsaleT", "token", seller, "brandname", "山特维克", "gsalespecifications", "CNMG120408",
				"gsalenum", "100", "gsalegoodsprice", "12.50", "gsalefreight", "包邮", "gsaleaddr", "阳江",
				"goodsurl1", "http://127.0.0.1:8081/upload/a.jpg", "gsale_ispaytaxes", "含税");
		// This takes the first pending sale and relies on it being the one just added.
		String gsaleId = server.pendingSales().get(0);
		assertTrue(server.approveSale(gsaleId));
		String buyer = login("13800000003").getUser_token();
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("token", buyer);
		addr.put("addr_name", "张三");
		addr.put("addr_phone", "13800000003");
		addr.put("addr_province", "广东省");
		addr.put("addr_city", "阳江市");
		addr.put("addr_area", "江城区");
		addr.put("addr_addr", "刀具城2号");
		addr.put("addr_zipcode", "529500");
		// The address is added directly because BuyGsale needs its addr_id.
		DataResult<AddressInfo> added = NetUtils.getData("AddAddr",
				new TypeToken<DataResult<AddressInfo>>() {}.getType(), addr, true);
		String orderId = call("BuyGsale", "token", buyer, "gsaleid", gsaleId, "num", "2",
				"addrid", added.getData().getAddr_id()).getOrderId();
		// Confirming payment puts the order in the paid state, which the details screen then shows
		// as waiting for shipment.
		assertTrue(server.confirmPayment(orderId));
		return orderId;
	}
}
