/*
 * Robolectric tests of the purchase-request flow between two users. The buyer publishes requests
 * through the backend (publish) and the seller quotes on them (quote). Each test then walks the 求购
 * and 我的 tabs, the request and quote detail screens and the forms reached from them, checking rows
 * and toasts against what requests(), quotes() and detail() read back from the backend. users()
 * logs both users in before each test, and main(who) chooses which of them the app sees by setting
 * LocalData before MainActivity is built. A screen started for a result is built by follow, which
 * records its request in starts; back later uses that record to give the child's result to its
 * parent, so follow must run first for that child.
 */
package com.belrimex.knifemarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyListInfo;
import com.belrimex.knifemarket.bean.MyBuyOrderDetailsInfo;
import com.belrimex.knifemarket.bean.MyOfferListInfo;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.fragment.MyFragment;
import com.belrimex.knifemarket.net.NetUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Purchase requests and quotes: a buyer publishes, a seller (139…) quotes. */
public class PurchaseTest extends AppTestBase {

	/**
	 * Both set before every test by users(); their tokens are used for direct backend calls.
	 */
	private UserInfo buyer, seller;
	/**
	 * Maps each screen built by follow to the request that started it, so back can deliver its
	 * result against the right request code.
	 */
	private final Map<Activity, IntentForResult> starts = new HashMap<Activity, IntentForResult>();

	@Before
	public void users() {
		seller = login("13900000002");
		buyer = login("13800000001");
		// curTab_My is static and outlives a test, so it is reset to keep the 我的 tab from starting
		// on a sublist left by an earlier test.
		ApiConfig.curTab_My = -1;
	}

	// ------------------------------------------------------------------ 求购 tab

	@Test
	public void browseRequestsWithRefreshAndLoadMore() throws Exception {
		// Twelve requests are two pages of 10, shown newest first, so R12 heads the list and R1
		// ends it.
		for (int i = 1; i <= 12; i++)
			publish("山特维克", "R" + i);
		MainActivity main = main(seller);
		View ask = tab(main, MainActivity.rb_buy, "求购");
		ListView lv = rows(ask, R.id.needs, 10);
		View first = row(lv, 0);
		assertEquals("R12", text(first, R.id.type_qg));
		// The row shows the quantity 4 and price 20 that publish always sends, the price formatted
		// to two decimals.
		assertEquals("采购量:4", text(first, R.id.purchase));
		assertEquals("最高单价 (含税): ¥ 20.00", text(first, R.id.price));
		pullUp(lv);
		// After the load-more, rows 10 and 11 hold the second page, ending with the oldest
		// request.
		assertEquals("R1", text(row(rows(ask, R.id.needs, 12), 11), R.id.type_qg));
		publish("京瓷", "K1");
		// The refresh goes back to the first page, now topped by the request published after the
		// first load.
		pullDown(lv);
		assertEquals("K1", text(row(rows(ask, R.id.needs, 10), 0), R.id.type_qg));
		// back from another tab the list shows again
		tab(main, MainActivity.rb_sale, "特卖");
		assertEquals("K1", text(row(rows(tab(main, MainActivity.rb_buy, "求购"), R.id.needs, 10), 0), R.id.type_qg));
	}

	@Test
	public void filterRequestsByBrand() {
		publish("山特维克", "S1");
		publish("京瓷", "K1");
		publish("伊斯卡", "Y1");
		MainActivity main = main(seller);
		View ask = tab(main, MainActivity.rb_buy, "求购");
		rows(ask, R.id.needs, 3);
		// titlebar_left opens the filter panel; trademark opens the brand picker from it.
		ask.findViewById(R.id.titlebar_left).performClick();
		ask.findViewById(R.id.trademark).performClick();
		// pickBrands ticks two brands and returns their result to the main screen, which reloads
		// the list filtered to them.
		assertEquals("buyselect", pickBrands(main, "京瓷", "伊斯卡").getIntent().getStringExtra("name"));
		ListView lv = rows(ask, R.id.needs, 2);
		assertEquals("伊斯卡", text(row(lv, 0), R.id.brand_qg));
		assertEquals("京瓷", text(row(lv, 1), R.id.brand_qg));
		ask.findViewById(R.id.titlebar_left).performClick();
		// The all entry drops the filter, bringing back all three rows.
		ask.findViewById(R.id.all).performClick();
		rows(ask, R.id.needs, 3);
	}

	@Test
	public void searchRequestsByKeyword() throws Exception {
		publish("京瓷", "CCMT09T304-MF");
		publish("京瓷", "VBMT160408-PF");
		for (int i = 1; i <= 12; i++)
			publish("山特维克", "TNMG" + i);
		View ask = tab(main(seller), MainActivity.rb_buy, "求购");
		ListView lv = rows(ask, R.id.needs, 10);
		// With edit_need empty, btn_cancel only shows the hint toast and the list keeps its 10
		// rows.
		ask.findViewById(R.id.btn_cancel).performClick();
		assertEquals("请输入需要的品牌/规格", toast());
		pullUp(lv); // the user had scrolled to page 2
		rows(ask, R.id.needs, 14);
		((EditText) ask.findViewById(R.id.edit_need)).setText("TNMG");
		ask.findViewById(R.id.btn_cancel).performClick();
		// The search restarts at page 1. The 12 matches were published in order 1 to 12, so page 1
		// covers TNMG3 to TNMG12, shown with TNMG3 first.
		lv = rows(ask, R.id.needs, 10);
		assertEquals("TNMG3", text(row(lv, 0), R.id.type_qg));
		assertEquals("TNMG12", text(row(lv, 9), R.id.type_qg));
		// pulling up goes on with the search's next page, each page reversed
		pullUp(lv);
		lv = rows(ask, R.id.needs, 12);
		// Page 2 holds the two oldest matches, again oldest first.
		assertEquals("TNMG1 TNMG2", text(row(lv, 10), R.id.type_qg) + " " + text(row(lv, 11), R.id.type_qg));
		// pulling down goes back to the whole list, and pulling up then goes on with it
		pullDown(lv);
		pullUp(rows(ask, R.id.needs, 10));
		rows(ask, R.id.needs, 14);
		((EditText) ask.findViewById(R.id.edit_need)).setText("zzz");
		ask.findViewById(R.id.btn_cancel).performClick();
		// A keyword with no match reports no data and shows no rows.
		waitForToast("暂无数据");
	}

	@Test
	public void publishRequestThenMyRequestsOpens() {
		MainActivity main = main(buyer);
		// titlebar_right on the 求购 tab starts the publish form for a result.
		tab(main, MainActivity.rb_buy, "求购").findViewById(R.id.titlebar_right).performClick();
		IssueBuyActivity issue = follow(main, IssueBuyActivity.class);
		click(issue, R.id.pic_right_pp);
		pickBrands(issue, "山特维克");
		type(issue, R.id.edit_guige, "CNMG120408");
		type(issue, R.id.edit_sl, "100");
		// Dates are days from today: quotes close in 2 days and delivery is in 7.
		pickDate(issue, R.id.edit_bjsj, 2);
		pickDate(issue, R.id.edit_jqsj, 7);
		choose(issue, R.id.yf_min, R.id.tv_baoyou);
		choose(issue, R.id.tv_issspecoff_shui, R.id.tv_shui_not);
		// Three decimals are typed; the list below shows 12.55.
		type(issue, R.id.edit_pcmin, "12.555");
		type(issue, R.id.edit_huoyuan, "上海");
		click(issue, R.id.verify_issue);
		answer("发布成功！", R.id.ok);
		back(main, issue);
		// After publishing, the main screen switches to the 我的 tab.
		assertTrue(MainActivity.rb_my.isChecked());
		View my = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
		View r = row(rows(my, R.id.lv_mybuy, 1), 0);
		assertEquals("山特维克 CNMG120408 采购量：100 ￥12.55 (未税)：", text(r, R.id.tv_mybuy_brand) + " "
				+ text(r, R.id.tv_mybuy_model) + " " + text(r, R.id.tv_mybuy_num) + " " + text(r, R.id.tv_mybuy_startprice)
				+ " " + text(r, R.id.tv_mybuy_ispaytaxes));
		// The list shows the picked date with slashes and the end of that day.
		assertEquals("报价截至：" + day(2).replace('-', '/') + " 23:59:59", text(r, R.id.tv_mybuy_offerdate));
		MyBuyListInfo saved = requests().get(0);
		// The freight and source fields are checked in the backend, since the list row does not
		// show them.
		assertEquals("包邮 上海 " + day(7).replace('-', '/') + " 23:59:59", saved.getGbuy_freightstart() + " "
				+ saved.getGbuy_addr() + " " + saved.getGbuy_deliverytime());
	}

	@Test
	public void publishChecksEachFieldAndTheDeadline() {
		// LocalData is set directly because the form is opened without MainActivity.
		LocalData.getInstance().setUserInfo(buyer);
		IssueBuyActivity issue = open(IssueBuyActivity.class);
		// Each refusal names the first missing field; the steps fill the fields one at a time in
		// that order.
		refused(issue, "请选择品牌");
		click(issue, R.id.pic_right_pp);
		pickBrands(issue, "京瓷");
		refused(issue, "请输入规格");
		type(issue, R.id.edit_guige, "CNMG");
		refused(issue, "请输入数量");
		type(issue, R.id.edit_sl, "5");
		refused(issue, "请输入报价时间");
		pickDate(issue, R.id.edit_bjsj, 5);
		refused(issue, "请输入交期时间");
		pickDate(issue, R.id.edit_jqsj, 2);
		// A delivery date 2 days out is before the 5-day quote deadline and is refused; 8 days
		// passes.
		refused(issue, "交期时间不能早于报价时间");
		pickDate(issue, R.id.edit_jqsj, 8);
		refused(issue, "请选择配送方式");
		choose(issue, R.id.yf_min, R.id.tv_bubaoyou);
		// A quote deadline of yesterday passes the form's own checks; it is refused only after
		// submitting, so the toast is awaited.
		pickDate(issue, R.id.edit_bjsj, -1);
		click(issue, R.id.verify_issue);
		waitForToast("报价截止时间已过");
		// No refused attempt created a request.
		assertTrue(requests().isEmpty());
	}

	@Test
	public void sellerQuotesFromTheListAndFromANotice() {
		call("AddMainbrand", "token", seller.getUser_token(), "ids", "1"); // 山特维克: notices of its requests
		publish("山特维克", "S1");
		publish("京瓷", "K1");
		MainActivity main = main(seller);
		// Row 0 is the newest request, the second one published.
		tap(rows(tab(main, MainActivity.rb_buy, "求购"), R.id.needs, 2), 0);
		NeedDetailsActivity need = follow(main, NeedDetailsActivity.class);
		assertEquals("K1", text(need, R.id.gg_name));
		quoteOn(need, "11.5");
		waitForToast("报价成功");
		back(main, need);
		assertTrue(MainActivity.rb_my.isChecked());
		View my = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
		// The quote typed as 11.5 shows with two decimals in the seller's 我的 quotes list.
		assertEquals("报价：￥11.50", text(row(rows(my, R.id.lv_myoffer, 1), 0), R.id.tv_mybuy_baojia));
		// The seller's main brand brings a notice for the other request, which opens its details.
		final NeedDetailsActivity fromNotice = fromNotice();
		waitFor(() -> "S1".equals(text(fromNotice, R.id.gg_name)));
		quoteOn(fromNotice, "9");
		waitForToast("报价成功");
		// requests() is newest first, so index 1 is the request quoted from the notice; it holds
		// exactly that one quote.
		assertEquals(1, detail(requests().get(1).getGbuy_id()).getQuotelist().size());
	}

	@Test
	public void guestLogsInFromRequestDetailsThenQuotes() {
		publish("京瓷", "K1");
		// null makes the app a guest.
		MainActivity main = main(null);
		tap(rows(tab(main, MainActivity.rb_buy, "求购"), R.id.needs, 1), 0);
		NeedDetailsActivity need = follow(main, NeedDetailsActivity.class);
		// For a guest, the quote panel need_log is hidden.
		assertEquals(View.GONE, need.findViewById(R.id.need_log).getVisibility());
		click(need, R.id.no_log);
		LogActivity log = follow(need, LogActivity.class);
		type(log, R.id.et_log_inputphone, "13900000002");
		type(log, R.id.et_log_inputpassword, "abc123");
		click(log, R.id.btn_log);
		waitFor(log::isFinishing);
		// After LogActivity finishes, its result lets the details screen swap to the logged-in
		// panel.
		back(need, log);
		assertEquals(View.VISIBLE, need.findViewById(R.id.need_log).getVisibility());
		assertEquals(View.GONE, need.findViewById(R.id.need_nolog).getVisibility());
		quoteOn(need, "11");
		waitForToast("报价成功");
	}

	@Test
	public void quotesAreCheckedAndRefusedOnOwnClosedOrQuotedRequests() {
		publish("山特维克", "S1");
		String id = requests().get(0).getGbuy_id();
		MainActivity main = main(buyer);
		tap(rows(tab(main, MainActivity.rb_buy, "求购"), R.id.needs, 1), 0);
		// Tapping one's own request shows this toast at once and opens nothing.
		assertEquals("不能对自己的订单进行报价！", toast());
		quote(seller, id, "12"); // the buyer gets a notice of it
		// The notice from the seller's quote opens the buyer's own request, and quoting there is
		// refused by the server instead.
		NeedDetailsActivity own = fromNotice();
		quoteOn(own, "10");
		waitForToast("不能对自己的订单进行报价！");

		main = main(seller);
		tap(rows(tab(main, MainActivity.rb_buy, "求购"), R.id.needs, 1), 0);
		NeedDetailsActivity need = follow(main, NeedDetailsActivity.class);
		click(need, R.id.submit);
		assertEquals("请输入单价", ShadowToast.getTextOfLatestToast());
		type(need, R.id.price_danjia, "10.456");
		// The price field keeps two decimals by cutting off the rest: 10.456 becomes 10.45, not
		// 10.46.
		assertEquals("10.45", text(need, R.id.price_danjia));
		click(need, R.id.submit);
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
		choose(need, R.id.xiala, R.id.tv_bubaoyou);
		click(need, R.id.submit);
		// The seller already quoted above, so the server refuses a second quote.
		waitForToast("您已对该求购报过价，可在我的报价中修改");
		call("CancelGbuy", "token", buyer.getUser_token(), "gbuy_id", id);
		click(need, R.id.submit);
		// Once the buyer cancels the request, the same submit gets a different refusal.
		waitForToast("该求购已取消");
		// None of the refused submits added a quote.
		assertEquals(1, quotes(seller).size());
	}

	// ------------------------------------------------------------------ 我的求购

	@Test
	public void myRequestsLoadMoreAndCountQuotes() {
		for (int i = 1; i <= 12; i++)
			publish("山特维克", "R" + i);
		// requests() is newest first, so R12 gets the one quote.
		quote(seller, requests().get(0).getGbuy_id(), "15");
		MainActivity main = main(buyer);
		View my = tab(main, MainActivity.rb_my, "我的");
		ListView lv = rows(my, R.id.lv_mybuy, 10);
		View r = row(lv, 0);
		// Only rows with quotes show a count, here 1, and the still open request offers 取消发布.
		assertEquals("R12 1 取消发布", text(r, R.id.tv_mybuy_model) + " " + text(r, R.id.tv_mybuy_peoplenum) + " "
				+ text(r, R.id.tv_mybuy_qxfb));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_mybuy_peoplenum).getVisibility());
		pullUp(lv);
		assertEquals("R1", text(row(rows(my, R.id.lv_mybuy, 12), 11), R.id.tv_mybuy_model));
		// The third pull finds no page after the second and reports the end.
		pullUp(lv);
		waitForToast("已到最后页！");
		my.findViewById(R.id.layout_myoffer).performClick();
		// Switching to quotes and back reloads the first page of requests.
		my.findViewById(R.id.layout_mybug).performClick();
		assertEquals("R12", text(row(rows(my, R.id.lv_mybuy, 10), 0), R.id.tv_mybuy_model));
		tab(main, MainActivity.rb_buy, "求购"); // and back from another tab
		assertEquals("R12", text(row(rows(tab(main, MainActivity.rb_my, "我的"), R.id.lv_mybuy, 10), 0), R.id.tv_mybuy_model));
	}

	@Test
	public void myRequestsLoadForAUserWhoLogsInAfterTheTabOpened() {
		publish("山特维克", "S1");
		View my = tab(main(null), MainActivity.rb_my, "我的");
		LocalData.getInstance().setUserInfo(buyer); // logged in from the tab's prompt
		// Switching sublists makes the tab load again with the user now in LocalData.
		my.findViewById(R.id.layout_myoffer).performClick();
		my.findViewById(R.id.layout_mybug).performClick();
		assertEquals("S1", text(row(rows(my, R.id.lv_mybuy, 1), 0), R.id.tv_mybuy_model));
	}

	@Test
	public void cancelPublication() {
		publish("山特维克", "S1");
		MainActivity main = main(buyer);
		final View r = row(rows(tab(main, MainActivity.rb_my, "我的"), R.id.lv_mybuy, 1), 0);
		r.findViewById(R.id.tv_mybuy_qxfb).performClick();
		// The row's label changes after the server reply.
		waitFor(() -> "已取消".equals(text(r, R.id.tv_mybuy_qxfb)));
		// State "1" is what the backend stores for a cancelled request.
		assertEquals("1", requests().get(0).getGbuy_state());
		// The static list MyFragment.myBuyList is updated along with the row.
		assertEquals("1", MyFragment.myBuyList.get(0).getGbuy_state());
	}

	@Test
	public void deleteRequestBySwiping() throws Exception {
		// C1 is cancelled at once; S1's quotes close 3 seconds after publishing.
		publish("山特维克", "C1");
		call("CancelGbuy", "token", buyer.getUser_token(), "gbuy_id", requests().get(0).getGbuy_id());
		publish("山特维克", "S1", soon());
		quote(seller, requests().get(0).getGbuy_id(), "15");
		publish("京瓷", "K1");
		Thread.sleep(4000); // S1's quotes close
		View my = tab(main(buyer), MainActivity.rb_my, "我的");
		ListView lv = rows(my, R.id.lv_mybuy, 3);
		// The list reads K1, S1, C1, newest first, so row 0 is K1.
		swipeDelete(lv, 0);
		waitForToast("删除订单成功");
		assertEquals("S1", text(row(rows(my, R.id.lv_mybuy, 2), 0), R.id.tv_mybuy_model));
		assertEquals(2, requests().size());
		// The row view that showed S1 (closed, one new quote, cancellable) now shows C1
		View r = lv.getChildAt(1);
		// The recycled child must drop S1's gray background and new-quote icon when it is rebound
		// to C1.
		assertEquals("C1 已取消", text(r, R.id.tv_mybuy_model) + " " + text(r, R.id.tv_mybuy_qxfb));
		assertEquals(Color.WHITE, ((ColorDrawable) r.findViewById(R.id.layout_item_gray).getBackground()).getColor());
		assertEquals(View.GONE, r.findViewById(R.id.iv_mubuy_new).getVisibility());
		// Tapping the label of a row already cancelled must not act on the request this view
		// showed before; settle lets any task it started finish before the backend check.
		r.findViewById(R.id.tv_mybuy_qxfb).performClick();
		settle();
		assertEquals("2", requests().get(0).getGbuy_state()); // closed, not cancelled
	}

	@Test
	public void requestDetailsShowTheQuotesMasked() {
		publish("山特维克", "S1");
		quote(seller, requests().get(0).getGbuy_id(), "13.5");
		MainActivity main = main(buyer);
		tap(rows(tab(main, MainActivity.rb_my, "我的"), R.id.lv_mybuy, 1), 0);
		MyBuyOrderDetailsActivity details = follow(main, MyBuyOrderDetailsActivity.class);
		waitFor(() -> "品牌：山特维克".equals(text(details, R.id.tv_buydetails_brand)));
		assertEquals("数量：4", text(details, R.id.tv_buydetails_num));
		View q = row(rows(details.findViewById(android.R.id.content), R.id.lv_mybuydetails_otheroffer, 1), 0);
		// The quoter's phone shows only its leading digits; price, freight and source are those
		// quote() sends.
		assertEquals("139******** ￥13.50 配送方式：包邮 货源地区:苏州", text(q, R.id.tv_itemoffer_phone) + " "
				+ text(q, R.id.tv_itemoffer_price) + " " + text(q, R.id.tv_itemoffer_sendtype) + " "
				+ text(q, R.id.tv_itemoffer_addr));
		assertEquals(View.GONE, details.findViewById(R.id.titlebar_right).getVisibility()); // quoted: no edit
	}

	@Test
	public void editRequest() {
		publish("山特维克", "S1");
		MainActivity main = main(buyer);
		View my = tab(main, MainActivity.rb_my, "我的");
		tap(rows(my, R.id.lv_mybuy, 1), 0);
		MyBuyOrderDetailsActivity details = follow(main, MyBuyOrderDetailsActivity.class);
		// The edit button only appears once the details load and show no quotes.
		waitFor(() -> details.findViewById(R.id.titlebar_right).getVisibility() == View.VISIBLE);
		click(details, R.id.titlebar_right);
		IssueBuyActivity edit = follow(details, IssueBuyActivity.class);
		// The form opens in edit mode with the saved spec and the quote deadline date publish set.
		assertEquals("修改求购 S1 " + day(3), text(edit, R.id.titlebar_name) + " " + text(edit, R.id.edit_guige) + " "
				+ text(edit, R.id.edit_bjsj));
		type(edit, R.id.edit_guige, "S2");
		type(edit, R.id.edit_sl, "8");
		click(edit, R.id.verify_issue);
		// Pressing no dismisses the success dialog; the form still finishes, and its result then
		// reaches both parents.
		answer("修改求购成功！", R.id.no);
		back(details, edit);
		back(main, details);
		// The 我的 list reloads after the results come back.
		waitFor(() -> "S2".equals(text(row((ListView) my.findViewById(R.id.lv_mybuy), 0), R.id.tv_mybuy_model)));
		assertEquals("8", requests().get(0).getGbuy_num());
	}

	@Test
	public void acceptQuoteAndPlaceOrder() {
		publish("山特维克", "S1");
		String id = requests().get(0).getGbuy_id();
		quote(seller, id, "11.95");
		MainActivity main = main(buyer);
		tap(rows(tab(main, MainActivity.rb_my, "我的"), R.id.lv_mybuy, 1), 0);
		MyBuyOrderDetailsActivity details = follow(main, MyBuyOrderDetailsActivity.class);
		// xiadan on the quote row starts the order form.
		row(rows(details.findViewById(android.R.id.content), R.id.lv_mybuydetails_otheroffer, 1), 0)
				.findViewById(R.id.tv_itemoffer_xiadan).performClick();
		OrderSubmitActivity submit = follow(details, OrderSubmitActivity.class);
		waitFor(() -> submit.findViewById(R.id.tv_ordsubmit_add).getVisibility() == View.VISIBLE);
		// Pay is price × quantity: 11.95 × 4 = 47.80.
		assertEquals("山特维克 S1 11.95 4 47.80", text(submit, R.id.tv_ordsub_bund) + " " + text(submit, R.id.tv_ordsub_type)
				+ " " + text(submit, R.id.tv_ordsub_price) + " " + text(submit, R.id.tv_ordsub_num) + " "
				+ text(submit, R.id.tv_ordsub_pay));
		type(submit, R.id.tv_ordsub_num, "3");
		// Changing the quantity recalculates both totals: 11.95 × 3 = 35.85.
		assertEquals("35.85 35.85", text(submit, R.id.tv_ordsub_pay) + " " + text(submit, R.id.tv_ordsub_totalprice));
		click(submit, R.id.btn_ordsub_submit);
		// Without a default address the order is refused locally.
		assertEquals("请先设置默认地址！", toast());
		click(submit, R.id.tv_ordsubmit_add);
		// The address is added through the backend while the address screen is being opened, so
		// returning from it gives the order form an address to load.
		call("AddAddr", "token", buyer.getUser_token(), "addr_name", "李四", "addr_phone", "13700000000",
				"addr_province", "上海市", "addr_city", "上海市", "addr_area", "浦东新区", "addr_addr", "张江路1号", "addr_zipcode", "200000");
		Activity addresses = follow(submit, AddControlActivity.class);
		click(addresses, R.id.titlebar_back);
		back(submit, addresses);
		waitFor(() -> "李四".equals(text(submit, R.id.tv_name)));
		click(submit, R.id.btn_ordsub_submit);
		ConfirmPayActivity pay = follow(submit, ConfirmPayActivity.class);
		// The pay screen gets the order's total and type in its extras.
		assertEquals("35.85 buy", pay.getIntent().getStringExtra("order_pay") + " " + pay.getIntent().getStringExtra("orderType"));
		assertTrue(pay.getIntent().getStringExtra("order_id").length() > 0);
		// Submitting finishes the order form.
		assertTrue(submit.isFinishing());
		// Both the request and the accepted quote change state in the backend.
		assertEquals("3", requests().get(0).getGbuy_state());
		assertEquals("4", quotes(seller).get(0).getQuote_state());
	}

	// ------------------------------------------------------------------ 我的报价

	@Test
	public void myQuotesLoadMore() {
		for (int i = 1; i <= 12; i++)
			publish("山特维克", "R" + i);
		// Quotes are placed newest request first (R12 to R1); the 我的 quotes list then shows R1
		// first, being quoted last.
		for (MyBuyListInfo g : requests())
			quote(seller, g.getGbuy_id(), "10");
		View my = tab(main(seller), MainActivity.rb_my, "我的");
		my.findViewById(R.id.layout_myoffer).performClick();
		ListView lv = rows(my, R.id.lv_myoffer, 10);
		View r = row(lv, 0);
		assertEquals("山特维克 R1 采购量：4 报价：￥10.00", text(r, R.id.tv_mybuy_brand) + " " + text(r, R.id.tv_mybuy_model)
				+ " " + text(r, R.id.tv_mybuy_num) + " " + text(r, R.id.tv_mybuy_baojia));
		pullUp(lv);
		// The second page ends with R12, the earliest quote.
		assertEquals("R12", text(row(rows(my, R.id.lv_myoffer, 12), 11), R.id.tv_mybuy_model));
	}

	@Test
	public void quoteDetailsShowTheCompetingQuotes() {
		UserInfo third = login("13700000003");
		publish("山特维克", "S1");
		String id = requests().get(0).getGbuy_id();
		quote(seller, id, "12");
		quote(third, id, "11");
		MyOfferOrderDetailsActivity details = myQuote();
		// The seller's own quote heads the details, with 2 quoters in total.
		assertEquals("￥12.00 2 品牌：山特维克", text(details, R.id.tv_myoffer_price) + " "
				+ text(details, R.id.tv_offerdetails_peoplenum) + " " + text(details, R.id.tv_offerdetails_brand));
		// The competing list holds only the other user's quote, masked, and with no order button
		// for the seller.
		View q = row(rows(details.findViewById(android.R.id.content), R.id.lv_offerdetails_otheroffer, 1), 0);
		assertEquals("137******** ￥11.00", text(q, R.id.tv_itemoffer_phone) + " " + text(q, R.id.tv_itemoffer_price));
		assertEquals(View.GONE, q.findViewById(R.id.tv_itemoffer_xiadan).getVisibility());
	}

	@Test
	public void withdrawQuote() {
		publish("山特维克", "S1");
		String id = requests().get(0).getGbuy_id();
		quote(seller, id, "12");
		MyOfferOrderDetailsActivity details = myQuote();
		click(details, R.id.btn_offerdetails_stop);
		waitForToast("取消报价成功");
		// After the withdrawal the screen sets result code 9 for its parent.
		assertEquals(9, shadowOf(details).getResultCode());
		assertEquals(0, detail(id).getQuotelist().size());
		// With its only quote gone, the request returns to state "0".
		assertEquals("0", requests().get(0).getGbuy_state());
		click(myQuote(), R.id.btn_offerdetails_stop); // still listed: withdrawing again is refused
		waitForToast("该报价已失效");
	}

	@Test
	public void modifyQuoteChecksFieldsAndTheLimit() {
		publish("山特维克", "S1");
		quote(seller, requests().get(0).getGbuy_id(), "12");
		MyOfferOrderDetailsActivity details = myQuote();
		click(details, R.id.btn_offerdetails_revise);
		// The warning about the three-change limit must be confirmed before the edit form opens.
		answer("只能修改报价三次", R.id.ok);
		UpdataQuoteActivity edit = follow(details, UpdataQuoteActivity.class);
		assertEquals("12.00", text(edit, R.id.et_xiugai_baojia));
		int[] fields = { R.id.et_xiugai_baojia, R.id.et_xiugai_yunfei, R.id.et_xiugai_addr };
		String[] messages = { "单价不能为空", "运费不能为空", "货源地不能为空" };
		// Each field is cleared in turn, checked for its message and then restored from was, so
		// the next check meets only one empty field.
		for (int i = 0; i < fields.length; i++) {
			String was = text(edit, fields[i]);
			type(edit, fields[i], "");
			click(edit, R.id.btn_updatequote);
			assertEquals(messages[i], toast());
			type(edit, fields[i], was);
		}
		type(edit, R.id.et_xiugai_baojia, "10.5");
		pickDate(edit, R.id.tv_xiugai_time, 6);
		click(edit, R.id.btn_updatequote);
		waitForToast("修改报价成功");
		assertTrue(edit.isFinishing());
		// Pausing and resuming the details screen's controller makes it reload the changed quote.
		screens.get(details).pause().resume();
		waitFor(() -> "￥10.50".equals(text(details, R.id.tv_myoffer_price)));
		// pickDate sets only a date, so the delivery time saved is the start of that day.
		assertEquals("交期截止：" + day(6).replace('-', '/') + " 00:00:00", text(details, R.id.tv_myoffer_jqtime));
		// The form's change plus these two backend changes make three, so the next attempt must be
		// refused.
		for (int i = 0; i < 2; i++)
			call("UpdateQuote", "token", seller.getUser_token(), "quote_id", quotes(seller).get(0).getQuote_id(),
					"quote_price", "10", "quote_deliverytime", day(6), "quote_freight", "包邮", "quote_addr", "苏州");
		UpdataQuoteActivity again = open(UpdataQuoteActivity.class, edit.getIntent());
		click(again, R.id.btn_updatequote);
		waitForToast("报价最多只能修改三次");
	}

	@Test
	public void deleteQuoteBySwiping() throws Exception {
		publish("山特维克", "S1");
		publish("京瓷", "K1");
		publish("京瓷", "E1", soon());
		ArrayList<MyBuyListInfo> g = requests();
		for (int i : new int[] { 2, 0, 1 }) // S1, E1, K1: the list shows K1, E1, S1
			quote(seller, g.get(i).getGbuy_id(), "10");
		Thread.sleep(4000); // E1's quotes close
		View my = tab(main(seller), MainActivity.rb_my, "我的");
		my.findViewById(R.id.layout_myoffer).performClick();
		ListView lv = rows(my, R.id.lv_myoffer, 3);
		// Row 0 is K1, the quote on the newest request.
		swipeDelete(lv, 0);
		waitForToast("删除订单成功");
		assertEquals("E1", text(row(rows(my, R.id.lv_myoffer, 2), 0), R.id.tv_mybuy_model));
		assertEquals(2, quotes(seller).size());
		// The row view that showed the closed E1 now shows the open S1
		View r = lv.getChildAt(1);
		assertEquals("S1", text(r, R.id.tv_mybuy_model));
		assertEquals(Color.WHITE, ((ColorDrawable) r.findViewById(R.id.layout_item_gray).getBackground()).getColor());
	}

	// ------------------------------------------------------------------ screens

	/** MainActivity of this user, on its first tab. */
	private MainActivity main(UserInfo who) {
		// null logs out, giving the guest view.
		LocalData.getInstance().setUserInfo(who);
		ApiConfig.curTab_My = -1;
		return open(MainActivity.class);
	}

	/** Checks a bottom tab and returns the view of its fragment. */
	private View tab(MainActivity main, View button, String tag) {
		// idle lets the tab's fragment transaction run before the fragment is looked up by tag.
		button.performClick();
		idle();
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The list in parent once it shows n rows (as its adapter told it). */
	private ListView rows(View parent, int id, final int n) {
		final ListView lv = (ListView) parent.findViewById(id);
		// getCount includes the load-more footer, so footers are subtracted to count data rows
		// only.
		waitFor(() -> lv.getAdapter() != null && lv.getCount() - lv.getFooterViewsCount() == n);
		return lv;
	}

	private static View row(ListView lv, int pos) {
		// A fresh, unattached row view built from the adapter's data at pos.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static void tap(ListView lv, int pos) {
		// Passes the row view with pos as both position and id, as a real tap on that row would.
		lv.performItemClick(row(lv, pos), pos, pos);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Builds the next screen the app started, once it has. */
	private <T extends Activity> T follow(final Activity from, Class<T> cls) {
		// A one-element array lets the lambda hand out the intent it found.
		final IntentForResult[] next = new IntentForResult[1];
		// Each poll takes the next started-for-result intent off the shadow's queue, so this is
		// the first screen started since the last follow.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		assertEquals(cls.getName(), next[0].intent.getComponent().getClassName());
		// setup runs the screen through create, start and resume.
		ActivityController<T> c = keep(Robolectric.buildActivity(cls, next[0].intent)).setup();
		idle();
		starts.put(c.get(), next[0]);
		return c.get();
	}

	/** The finished screen child hands its result to parent, which started it. */
	private void back(Activity parent, Activity child) {
		// Unlike ProfileTest's returnTo, this does not wait: the child must already be finishing.
		assertTrue(child.isFinishing());
		// The request recorded by follow is reused, so a child not built by follow has no entry
		// here.
		shadowOf(parent).receiveResult(starts.get(child).intent, shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	/** In the brand screen the caller opened: ticks these brands and confirms. */
	private SelectBrandActivity pickBrands(Activity caller, String... names) {
		SelectBrandActivity s = follow(caller, SelectBrandActivity.class);
		final ListView lv = (ListView) s.findViewById(R.id.sel_brand);
		waitFor(() -> lv.getAdapter() != null);
		// Each name is matched against every adapter row's title, and choose is clicked on a
		// freshly built row view.
		for (String name : names)
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				if (name.equals(text(row(lv, i), R.id.title)))
					row(lv, i).findViewById(R.id.choose).performClick();
		click(s, R.id.titlebar_right);
		back(caller, s);
		return s;
	}

	private void pickDate(Activity a, int field, int days) {
		click(a, field);
		// The date dialog is the latest one shown; the field's click opens it.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// days counts from today and may be negative, as for the past deadline in
		// publishChecksEachFieldAndTheDeadline.
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the popup of this view and picks one of its entries. */
	private void choose(Activity a, int opener, int entry) {
		click(a, opener);
		// The entries live in the application's latest popup window, not in the activity's views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** Presses a button of the BAlertDialog showing this message. */
	private void answer(final String message, int button) {
		// The dialog may appear only after a server reply, so this polls until a showing dialog
		// has this message; a null or hidden dialog counts as not yet.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView m = d == null || !d.isShowing() ? null : (TextView) d.getWindow().findViewById(R.id.message);
			return m != null && message.equals(m.getText().toString());
		});
		ShadowDialog.getLatestDialog().getWindow().findViewById(button).performClick();
		idle();
	}

	private void refused(IssueBuyActivity issue, String message) {
		click(issue, R.id.verify_issue);
		// Form checks are local, so the toast is already there and is read without waiting.
		assertEquals(message, toast());
	}

	private void quoteOn(NeedDetailsActivity need, String price) {
		type(need, R.id.price_danjia, price);
		// Every quote from the UI uses the same freight choice and source place.
		choose(need, R.id.xiala, R.id.tv_baoyou);
		type(need, R.id.hydq_jt, "苏州");
		click(need, R.id.submit);
	}

	/** 更多 › 我的消息 › 求购通知 › the first notice. */
	private NeedDetailsActivity fromNotice() {
		// Opened directly with the same extras the 我的消息 entry would pass.
		MessageActivity m = open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("title", "求购通知").putExtra("n", "1"));
		ListView lv = (ListView) m.findViewById(R.id.list_qiugou);
		// Waits for at least one notice, since the notices come from the backend.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		tap(lv, 0);
		return follow(m, NeedDetailsActivity.class);
	}

	/** 我的 › 我的报价 › the first row, of the seller. */
	private MyOfferOrderDetailsActivity myQuote() {
		// Rebuilds MainActivity as the seller every time, so this works whoever the app showed
		// before.
		MainActivity main = main(seller);
		View my = tab(main, MainActivity.rb_my, "我的");
		my.findViewById(R.id.layout_myoffer).performClick();
		tap(rows(my, R.id.lv_myoffer, 1), 0);
		final MyOfferOrderDetailsActivity details = follow(main, MyOfferOrderDetailsActivity.class);
		// The price label starts with ￥ once the quote's details have loaded.
		waitFor(() -> text(details, R.id.tv_myoffer_price).startsWith("￥"));
		return details;
	}

	/** Pulls the list up past its last row (load more). */
	private void pullUp(ListView lv) {
		// Selecting the last row first makes the upward drag a load-more and not a scroll.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		idle();
		// x0 = 0 centers the drag; the finger moves from y 300 to y 100 on the refresh layout.
		drag((View) lv.getParent(), 0, 300, 0, 100);
	}

	/** Pulls the list down from its top: the spinner shows, and when its animation ends the list refreshes. */
	private void pullDown(ListView lv) throws Exception {
		// The list must be at its top for the downward drag to start a refresh.
		lv.setSelection(0);
		idle();
		ViewGroup layout = (ViewGroup) lv.getParent();
		// A 400 px downward drag from near the top of the layout.
		drag(layout, 0, 20, 0, 420);
		// Robolectric runs the spinner's animation but, drawing no frames, never tells the spinner it ended
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof ImageView)
				end.invoke(layout.getChildAt(i));
		idle();
	}

	/** Swipes the row left and presses the delete button it uncovers. */
	private void swipeDelete(ListView lv, int pos) {
		View r = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		// The drag runs across the row's vertical middle.
		float y = r.getTop() + r.getHeight() / 2f;
		// Moves from 80% to 20% of the list's width, leftwards.
		drag(lv, lv.getWidth() * 0.8f, y, lv.getWidth() * 0.2f, y);
		// The child is looked up again after the drag, and its delete button must be visible
		// before it is clicked.
		View delete = lv.getChildAt(pos - lv.getFirstVisiblePosition()).findViewById(R.id.delete_action);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
	}

	private void drag(View v, float x0, float y0, float x1, float y1) {
		// An x0 of 0 means centered: both ends are set to mid-width, so the caller's x1 is ignored
		// and the drag is vertical.
		if (x0 == 0)
			x0 = x1 = v.getWidth() / 2f;
		// Five move events, 10 ms apart, step evenly to the end point and the up event comes at 60
		// ms; for y 300 to 100 the moves go through 260, 220, 180, 140 and 100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5,
					y0 + (y1 - y0) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	// ------------------------------------------------------------------ backend

	private static String day(int days) {
		// Days from today in the date format the backend takes, with Locale.US so digits are not
		// localized.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** The buyer publishes a request: 4 pieces, quotes until in 3 days, delivery in 9, 20.00 含税. */
	private void publish(String brand, String spec) {
		// The quote deadline is the end of the day 3 days from now.
		publish(brand, spec, day(3) + " 23:59:59");
	}

	private void publish(String brand, String spec, String quoteEnd) {
		// Every request has the same quantity, price, freight, source place and tax flag; only
		// brand, spec and deadline vary.
		call("AddGbuy", "token", buyer.getUser_token(), "brandname", brand, "gbuy_specifications", spec, "gbuy_num", "4",
				"gbuy_quoteendtime", quoteEnd, "gbuy_deliverytime", day(9) + " 23:59:59", "freightstart", "包邮",
				"gbuy_pricestart", "20", "gbuy_priceend", "", "gbuy_addr", "上海", "gbuy_ispaytaxes", "1");
	}

	/** A quote deadline 3 seconds from now. */
	private static String soon() {
		// Three seconds ahead, so a test can wait for quoting to close; the tests sleep 4 seconds
		// for that.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 3000));
	}

	/** Lets the background tasks started so far finish and deliver their results. */
	private void settle() throws InterruptedException {
		// SERIAL_EXECUTOR runs tasks in order, so this countDown runs only after every task queued
		// before it; the latch then waits up to 15 seconds.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(15, TimeUnit.SECONDS));
		// idle afterwards delivers the finished tasks' results on the main looper.
		idle();
	}

	private void quote(UserInfo who, String gbuyId, String price) {
		// Every quote has the same delivery day (5 days out), freight and source place.
		call("AddQuote", "token", who.getUser_token(), "gbuyid", gbuyId, "quote_price", price, "quote_deliverytime",
				day(5), "quote_freight", "包邮", "quote_addr", "苏州");
	}

	private <T> T data(String method, TypeToken<DataResult<T>> type, String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		// params are name, value pairs; an odd count makes params[i + 1] throw.
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		DataResult<T> r = NetUtils.getData(method, type.getType(), map, true);
		return r.getData();
	}

	/** The buyer's requests, newest first. */
	private ArrayList<MyBuyListInfo> requests() {
		// One page of 50 is enough to hold every request these tests create.
		return data("GetUserGbuyList", new TypeToken<DataResult<ArrayList<MyBuyListInfo>>>() {},
				"token", buyer.getUser_token(), "pageindex", "1", "pagesize", "50");
	}

	/** The request as its owner (the buyer) sees it, with the live quotes. */
	private MyBuyOrderDetailsInfo detail(String id) {
		// Read with the buyer's token, so the reply includes the quote list that only the owner
		// sees.
		return data("GetGbuyDetail", new TypeToken<DataResult<MyBuyOrderDetailsInfo>>() {},
				"token", buyer.getUser_token(), "id", id);
	}

	private ArrayList<MyOfferListInfo> quotes(UserInfo who) {
		// Same page settings as requests(), for any user's quotes.
		return data("GetUserQuoteList", new TypeToken<DataResult<ArrayList<MyOfferListInfo>>>() {},
				"token", who.getUser_token(), "pageindex", "1", "pagesize", "50");
	}
}
