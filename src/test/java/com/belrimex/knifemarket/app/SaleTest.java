/*
 * Robolectric tests that drive the app's sale screens against a backend reached through NetUtils:
 * publishing special offers and flash sales, browsing, searching and filtering them, buying, and
 * managing the seller's own listings. Most tests first log in with the base class's login, then
 * seed listings straight through the backend with listing(), approving or rejecting them through
 * the base class's server object. Only after that do they open the screens, so each list loads
 * with a known row count. The field main holds the MainActivity that tab() keeps reusing. The
 * field ends sets the end time of flash sales that later listing() calls publish.
 */
package com.belrimex.knifemarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MessageInfo;
import com.belrimex.knifemarket.bean.MysaleListInfo;
import com.belrimex.knifemarket.bean.OrderAllDetailsInfo;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.fragment.MyFragment;
import com.belrimex.knifemarket.net.NetUtils;
import com.google.gson.reflect.TypeToken;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Special offers and flash sales, published, browsed, bought and managed. */
public class SaleTest extends AppTestBase {

	/**
	 * Reused by tab() across calls. Tests set it to null after switching user or changing data so
	 * that the next tab() opens a fresh MainActivity whose tabs load again.
	 */
	private MainActivity main;
	/** The time of day at which listing() ends a flash sale. */
	private String ends = " 23:59:59";

	// ------------------------------------------------------------------ publishing

	@Test
	public void sellerPublishesSpecialOfferFromSaleTab() throws Exception {
		// The helpers that reach the backend read the token of whichever user LocalData holds, so
		// each login here decides whose listings the later calls see.
		login("13800000001");
		Fragment sale = tab(R.id.rb_sale, "特卖");
		// The chooser is started for a result, so the test keeps each IntentForResult and hands
		// results back by hand further down.
		sale.getView().findViewById(R.id.titlebar_right).performClick();
		IntentForResult toChoose = shadowOf(main).getNextStartedActivityForResult();
		ChooseIssTypeActivity choose = open(ChooseIssTypeActivity.class, toChoose.intent);
		click(choose, R.id.tv_isstype_tm);
		IntentForResult toIssue = shadowOf(choose).getNextStartedActivityForResult();
		IssuesSpecialOfferActivity issue = open(IssuesSpecialOfferActivity.class, toIssue.intent);
		assertEquals("发布特卖产品", text(issue, R.id.titlebar_name));
		// The price has three decimals; the 我的 row later shows ￥12.34, two decimals.
		fill(issue, "12.345");
		// Two picks fill the first two picture slots: the second URL serves a decodable
		// 40-pixel-wide JPEG, and the third stays empty.
		pick(issue);
		pick(issue);
		click(issue, R.id.btn_issuespec_submit);
		waitForToast("发布成功，请等待审核");
		assertTrue(issue.isFinishing());
		// Results travel back one screen at a time, form to chooser and chooser to main, and each
		// screen must have finished before its result is passed on.
		shadowOf(choose).receiveResult(toIssue.intent, shadowOf(issue).getResultCode(), null);
		assertTrue(choose.isFinishing());
		shadowOf(main).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), null);

		// The 我的 tab opens on 我的供应: the new listing waits for review.
		ListView mine = rows(main.getSupportFragmentManager().findFragmentByTag("我的"), R.id.lv_mysale, 1);
		View row = row(mine, 0);
		assertEquals("山特维克 CNMG120408 ￥12.34 (未税) 库存：10", texts(row, R.id.tv_sale_brand, R.id.tv_sale_type,
				R.id.tv_sale_price, R.id.tv_sale_sui, R.id.tv_sale_kucun));
		// The state_shz badge marks a listing still waiting for review.
		assertEquals(R.drawable.state_shz, res(((ImageView) row.findViewById(R.id.iv_sale_shz)).getDrawable()));
		MysaleListInfo info = MyFragment.mySaleList.get(0);
		assertEquals("包邮", info.getGsale_freight());
		// The stored picture URL is fetched over HTTP, and its width matches the 40 × 30 bitmap
		// that jpeg() encodes.
		byte[] served = get(info.getGsale_goodsurl2());
		assertEquals(40, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
		assertEquals("", info.getGsale_goodsurl3());
		// Until approved, the listing is pending on the server and absent from the public list.
		assertEquals(1, server.pendingSales().size());
		assertEquals(0, publicList().size());
	}

	/**
	 * The form checks its inputs on each submit in a fixed order, and every refusal is a toast
	 * naming the first problem left.
	 */
	@Test
	public void publishChecksEachInputThenSendsFlashSaleTimes() throws Exception {
		login("13800000001");
		ChooseIssTypeActivity choose = open(ChooseIssTypeActivity.class);
		click(choose, R.id.tv_isstype_sg);
		IssuesSpecialOfferActivity issue = open(IssuesSpecialOfferActivity.class,
				shadowOf(choose).getNextStartedActivityForResult().intent);
		assertEquals("发布闪购产品", text(issue, R.id.titlebar_name));
		// The two arrays line up by index. Entry 0 is the brand, which is chosen through brand()
		// and not typed, so fields[0] is never read.
		String[] checks = { "请选择品牌", "请输入规格", "请输入数量", "请输入单价", "请输入地区" };
		int[] fields = { 0, R.id.et_issspecoff_type, R.id.et_issspecoff_num, R.id.et_issspecoff_price, R.id.et_issspecoff_area };
		for (int i = 0; i < checks.length; i++) {
			click(issue, R.id.btn_issuespec_submit);
			assertEquals(checks[i], toast());
			if (i == 0)
				brand(issue);
			else
				type(issue, fields[i], "5");
		}
		click(issue, R.id.btn_issuespec_submit);
		assertEquals("请至少上传一张照片", toast());
		click(issue, R.id.iv_issspecoff_add);
		// Nothing serves this content URI in the test, so the form reports that it could not get
		// the picture.
		shadowOf(issue).receiveResult(shadowOf(issue).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals("获取图片失败！", toast());
		// A picked file that is no picture (it decodes to nothing, as on a device) is not uploaded either.
		File note = File.createTempFile("note", ".jpg");
		// An empty file with a picture extension.
		new FileOutputStream(note).close();
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Clears the earlier identical toast, so the wait below can only be met by the one this
		// second pick shows.
		ShadowToast.reset();
		click(issue, R.id.iv_issspecoff_add);
		shadowOf(issue).receiveResult(shadowOf(issue).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(note)));
		waitForToast("获取图片失败！");
		assertEquals(0, issue.getPicUrlList().size());
		ShadowBitmapFactory.setAllowInvalidImageData(true);
		// Three successful picks fill every slot, so the fourth click is refused with a toast and
		// starts no gallery request.
		for (int i = 0; i < 3; i++)
			pick(issue);
		click(issue, R.id.iv_issspecoff_add);
		assertEquals("最多添加3张图片", toast());
		assertNull(shadowOf(issue).getNextStartedActivityForResult());

		// The login check runs after the field and picture checks, so it shows only once those
		// pass; the flag is restored for the date checks.
		LocalData.getInstance().getUserInfo().setLogin(false);
		click(issue, R.id.btn_issuespec_submit);
		assertEquals("请先登录", toast());
		LocalData.getInstance().getUserInfo().setLogin(true);
		click(issue, R.id.btn_issuespec_submit);
		assertEquals("请输入闪购起始时间", toast());
		date(issue, R.id.tv_issspecoff_begintime, 5);
		click(issue, R.id.btn_issuespec_submit);
		assertEquals("请输入闪购截止时间", toast());
		date(issue, R.id.tv_issspecoff_endtime, 3);
		click(issue, R.id.btn_issuespec_submit);
		assertEquals("闪购起始时间不能早于闪购截止时间", toast());
		date(issue, R.id.tv_issspecoff_begintime, 1);
		assertEquals(day(1, "yyyy-MM-dd"), text(issue, R.id.tv_issspecoff_begintime));
		click(issue, R.id.tv_issspecoff_dispatching);
		popupClick(R.id.tv_bubaoyou);
		click(issue, R.id.btn_issuespec_submit);
		waitForToast("发布成功，请等待审核");

		// The only listing of this user, so index 0 is the one just sent.
		MysaleListInfo info = myListings().get(0);
		assertEquals("1", info.getGsale_type());
		// The begin date is sent at the start of its day and the end date at 23:59:59 of its day.
		assertEquals(day(1, "yyyy/MM/dd") + " 00:00:00", info.getGsale_starttime());
		assertEquals(day(3, "yyyy/MM/dd") + " 23:59:59", info.getGsale_endtime());
		// No tax choice was made in this form, and the stored flag reads True.
		assertEquals("True 不包邮", info.getGsaleIspaytaxes() + " " + info.getGsale_freight());
		assertTrue(info.getGsale_goodsurl3().startsWith(ApiConfig.getBaseUrl() + "/upload/"));
	}

	// ------------------------------------------------------------------ browsing

	@Test
	public void guestBrowsesPagesAndUserSeesPrices() throws Exception {
		UserInfo seller = login("13800000001");
		// Eleven approved special offers plus one approved flash sale make twelve public listings,
		// two more than the first page's ten rows. The unapproved third kind stays out.
		for (int i = 0; i < 11; i++)
			listing(seller, "OSG", "5", -1, true);
		// Flash sale from today to two days on at 23:59:59, so its countdown starts at 2 days.
		listing(seller, "Horn", "5", 0, true);
		listing(seller, "Horn", "5", -1, false);
		// No user at all: rows hide their price.
		LocalData.getInstance().setUserInfo(null);
		Fragment sale = tab(R.id.rb_sale, "特卖");
		ListView list = rows(sale, R.id.lv_fragmentsale, 10);
		View flash = list.getChildAt(0);
		assertEquals(View.GONE, flash.findViewById(R.id.tv_fragmentsale_price).getVisibility());
		final TextView left = (TextView) flash.findViewById(R.id.tv_fragmentsale_timenum);
		final String before = left.getText().toString();
		// The flash sale sits in the first row, ahead of the special offers.
		assertTrue(before, before.startsWith("剩余时间：2天"));
		// Waiting for the text to change proves the countdown keeps ticking while the row is
		// shown.
		waitFor(() -> !left.getText().toString().equals(before));
		// Special-offer rows show the quantity left where flash rows show time left.
		assertEquals("剩余数量：5", text(row(list, 1), R.id.tv_fragmentsale_timenum));

		// Scrolls to the last row of the first page before the gesture.
		list.setSelection(9);
		idle();
		View refresh = sale.getView().findViewById(R.id.refresh_fragmentsale);
		long t = SystemClock.uptimeMillis();
		// Finger down at y 300, moved to 200, lifted at 100: an upward pull at the list's end,
		// after which the second page loads and the list holds all twelve rows.
		for (float[] m : new float[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_UP, 100 } })
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) m[0], 100, m[1], 0));
		rows(sale, R.id.lv_fragmentsale, 12);
		// down to the end and back: the flash sale's row has its own look whatever view it reuses
		list.setSelection(11);
		idle();
		list.setSelection(0);
		idle();
		View top = list.getChildAt(0);
		assertEquals(R.drawable.tm_sg, res(((ImageView) top.findViewById(R.id.iv_fragmentsale_flag)).getDrawable()));
		assertNull(((TextView) top.findViewById(R.id.tv_fragmentsale_timenum)).getCompoundDrawables()[0]);
		assertEquals(R.drawable.border_01, res(top.findViewById(R.id.line_blue).getBackground()));

		// A logged-in user with a fresh MainActivity now sees prices.
		login("13800000002");
		main = null;
		list = rows(tab(R.id.rb_sale, "特卖"), R.id.lv_fragmentsale, 10);
		// The listing price "3" with the tax flag "0" from listing() shows as ¥3.00 with 未税.
		assertEquals("¥3.00(未税)", text(row(list, 1), R.id.tv_fragmentsale_price));
	}

	@Test
	public void flashSaleEndingInTheNoonHourCountsDownToIt() throws Exception {
		// Set before listing() so this flash sale ends at 12:30 on its last day.
		ends = " 12:30:00";
		listing(login("13800000001"), "Horn", "5", 0, true);
		// Seconds from now until the sale's end, on the device's clock and time zone.
		long left = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(day(2, "yyyy/MM/dd") + ends).getTime()
				- System.currentTimeMillis()) / 1000;
		String shown = text(row(rows(tab(R.id.rb_sale, "特卖"), R.id.lv_fragmentsale, 1), 0), R.id.tv_fragmentsale_timenum);
		long secs = 0;
		// Adds up every number-and-unit pair in the text; for example 1天12小时30分5秒 gives 86400 +
		// 43200 + 1800 + 5 = 131405 seconds. Within a minute of the computed value passes.
		Matcher m = Pattern.compile("(\\d+)(天|小时|分|秒)").matcher(shown);
		while (m.find())
			secs += Long.parseLong(m.group(1)) * (m.group(2).equals("天") ? 86400 : m.group(2).equals("小时") ? 3600
					: m.group(2).equals("分") ? 60 : 1);
		assertTrue(shown, shown.startsWith("剩余时间：") && Math.abs(left - secs) < 60);
	}

	@Test
	public void searchesByKeyword() throws Exception {
		UserInfo seller = login("13800000001");
		listing(seller, "OSG", "5", -1, true);
		listing(seller, "Horn", "5", -1, true);
		Fragment sale = tab(R.id.rb_sale, "特卖");
		rows(sale, R.id.lv_fragmentsale, 2);
		// A snapshot of the timer threads alive before the search.
		final Set<Thread> timers = timers();
		((TextView) sale.getView().findViewById(R.id.et_fragmentsale_search)).setText("hor");
		sale.getView().findViewById(R.id.btn_fragmentsale_search).performClick();
		ListView list = rows(sale, R.id.lv_fragmentsale, 1);
		assertEquals("Horn", text(row(list, 0), R.id.tv_fragmentsale_name));
		// Back from another tab, the new views show the same search; away from it, the countdown stops.
		tab(R.id.rb_my, "我的");
		// Met once every live timer thread is one from the snapshot, that is, once any timer
		// started since then has ended.
		waitFor(() -> timers.containsAll(timers()));
		// A fresh view of the sale tab still holds just the one search result.
		rows(tab(R.id.rb_sale, "特卖"), R.id.lv_fragmentsale, 1);
	}

	@Test
	public void filtersByBrandsAndBackToAll() throws Exception {
		UserInfo seller = login("13800000001");
		listing(seller, "OSG", "5", -1, true);
		listing(seller, "Horn", "5", -1, true);
		listing(seller, "山高", "5", -1, true);
		Fragment sale = tab(R.id.rb_sale, "特卖");
		rows(sale, R.id.lv_fragmentsale, 3);
		// The title bar's left button opens a popup; its brand entry starts the brand screen for a
		// result.
		sale.getView().findViewById(R.id.titlebar_left).performClick();
		popupClick(R.id.btn_brand);
		IntentForResult toBrand = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("saleselect", toBrand.intent.getStringExtra("name"));
		// The regex alternation ticks the first and third brands in the brand screen.
		shadowOf(main).receiveResult(toBrand.intent, Activity.RESULT_OK, tickBrands(toBrand.intent, "OSG|山高"));
		ListView list = rows(sale, R.id.lv_fragmentsale, 2);
		// Rows come newest first, so the third listing published is above the first.
		assertEquals("山高 OSG", texts(row(list, 0), R.id.tv_fragmentsale_name) + " "
				+ texts(row(list, 1), R.id.tv_fragmentsale_name));
		// Back from another tab, the new views show the same brands.
		tab(R.id.rb_my, "我的");
		rows(tab(R.id.rb_sale, "特卖"), R.id.lv_fragmentsale, 2);
		sale.getView().findViewById(R.id.titlebar_left).performClick();
		// The popup's all entry drops the brand filter, and all three rows return.
		popupClick(R.id.btn_all);
		rows(sale, R.id.lv_fragmentsale, 3);
	}

	@Test
	public void userOpensListingDetailsWithPictures() throws Exception {
		UserInfo seller = login("13800000001");
		// Two real uploads, so both picture URLs point at served images.
		String pic = upload();
		listing(seller, "OSG", "5", -1, true, pic, upload());
		login("13800000002");
		ListView list = rows(tab(R.id.rb_sale, "特卖"), R.id.lv_fragmentsale, 1);
		row(list, 0).performClick();
		SaledetailesActivity details = open(SaledetailesActivity.class, shadowOf(main).getNextStartedActivity());
		// The quantity-left text fills in only once the details have arrived from the backend.
		waitFor(() -> text(details, R.id.tv_saledetails_sysl).length() > 0);
		assertEquals("OSG CNMG120408 ￥3.00 (未税) 货源：上海 剩余数量：5", texts(details.getWindow().getDecorView(),
				R.id.tv_saledeltails_brand, R.id.tv_saledetails_type, R.id.tv_saledel_price, R.id.tv_saledel_sui,
				R.id.tv_saledetails_addr, R.id.tv_saledetails_sysl));
		AdapterView<?> g = (AdapterView<?>) details.findViewById(R.id.gallery_saledetails);
		// One gallery entry per non-empty picture URL.
		assertEquals(2, g.getAdapter().getCount());
		final ImageView iv = (ImageView) g.getAdapter().getView(0, null, g).findViewById(R.id.iv_mysaledetails_pic);
		// The first picture loads asynchronously into a bitmap 40 pixels wide, the size of jpeg().
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void flashSaleDetailsCountDownUntilLeft() throws Exception {
		UserInfo seller = login("13800000001");
		// Never approved, so the listing is not on sale.
		String taken = listing(seller, "OSG", "5", -1, false);
		// Only the flash sale published after this line ends at 12:30.
		ends = " 12:30:00";
		String id = listing(seller, "Horn", "5", 0, true);
		login("13800000002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaledetailesActivity.class);
		// A listing not on sale: its details never arrive, and buy does nothing.
		SaledetailesActivity gone = open(SaledetailesActivity.class, new Intent(intent).putExtra("orderId", taken));
		waitForToast("该产品不存在或已下架");
		click(gone, R.id.tv_saledetails_ljgm);
		// With no details loaded, the buy button starts nothing.
		assertNull(shadowOf(gone).getNextStartedActivity());

		SaledetailesActivity details = open(SaledetailesActivity.class, intent.putExtra("orderId", id));
		TextView left = (TextView) details.findViewById(R.id.tv_saledetails_sysj);
		waitFor(() -> left.getText().toString().contains("天"));
		String shown = left.getText().toString();
		// Whole hours left, rounded down; for example 60 hours expects 2天12小时, and 48 hours
		// expects 2天 with no hour part.
		long h = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(day(2, "yyyy/MM/dd") + ends).getTime()
				- System.currentTimeMillis()) / 3600000;
		assertTrue(shown, shown.startsWith("剩余时间：" + h / 24 + "天" + (h % 24 != 0 ? h % 24 + "小时" : "")));
		// Left with back, the screen's countdown stops.
		click(details, R.id.titlebar_back);
		// Takes the screen's controller out of the base class's screens and drives it through
		// pause, stop and destroy, as leaving the screen would.
		screens.remove(details).pause().stop().destroy();
		Thread.sleep(100);
		idle();
		// The text is cleared and then left alone for 1.5 seconds; if it stays empty, no countdown
		// wrote to it.
		left.setText("");
		Thread.sleep(1500);
		idle();
		assertEquals("", left.getText().toString());
	}

	// ------------------------------------------------------------------ buying

	@Test
	public void buyerOrdersFromSaleTabAndGoesToPayment() throws Exception {
		UserInfo seller = login("13800000001");
		// Ten in stock at the unit price 3.00 that listing() sends.
		String id = listing(seller, "OSG", "10", -1, true);
		address(login("13800000002"));
		ListView list = rows(tab(R.id.rb_sale, "特卖"), R.id.lv_fragmentsale, 1);
		// The row's buy button starts the order screen with the listing id as orderId.
		row(list, 0).findViewById(R.id.ibtn_fragmentsale_buy).performClick();
		Intent toSubmit = shadowOf(main).getNextStartedActivity();
		assertEquals(id, toSubmit.getSerializableExtra("orderId"));
		OrderSubmitActivity submit = open(OrderSubmitActivity.class, toSubmit);
		// The screen loads the listing and address behind a dialog, and its fields are final only
		// once the dialog closes.
		waitFor(() -> !submit.getlDialog().isShowing());
		// The quantity starts at the whole stock, 10.
		assertEquals("OSG CNMG120408 3.00 10 包邮 单价区间未税: 李四", texts(submit.getWindow().getDecorView(),
				R.id.tv_ordsub_bund, R.id.tv_ordsub_type, R.id.tv_ordsub_price, R.id.tv_ordsub_num,
				R.id.tv_ordsub_baoyou, R.id.tv_ordsub_shui, R.id.tv_name));
		type(submit, R.id.tv_ordsub_num, "4");
		// 4 × 3.00 = 12.00.
		assertEquals("12.00", text(submit, R.id.tv_ordsub_totalprice));
		click(submit, R.id.btn_ordsub_submit);
		// Submitting creates the order and starts the payment screen with orderType sale and the
		// new order_id.
		Intent pay = waitForStarted(submit);
		assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("sale", pay.getStringExtra("orderType"));
		// The order read back from the backend holds the quantity and total typed in.
		OrderAllDetailsInfo order = typed("GetOrderDetail", new TypeToken<DataResult<OrderAllDetailsInfo>>() {},
				"token", LocalData.getInstance().getUserInfo().getUser_token(), "orderid", pay.getStringExtra("order_id"));
		assertEquals("4 12.00", order.getOrder_num() + " " + order.getOrder_price());
		ConfirmPayActivity confirm = open(ConfirmPayActivity.class, pay);
		assertEquals("12.00", text(confirm, R.id.tv_comfirmpay_money));

		// The stock left is what the next buyer is offered, at its price.
		MysaleListInfo left = detail(id);
		// Stock falls from 10 to 6, 4 are sold, and the price reads 18.00, the 6 left times 3.00.
		assertEquals("6 4 18.00", left.getGsale_stocknum() + " " + left.getGsale_salenum() + " " + left.getGsale_price());
		OrderSubmitActivity next = order(id, null);
		// The next buyer is offered the 6 left and their total of 18.00.
		assertEquals("6", text(next, R.id.tv_ordsub_num));
		assertEquals("18.00", text(next, R.id.tv_ordsub_totalprice));
	}

	@Test
	public void ownSoldOutAndRefusedPurchases() throws Exception {
		UserInfo seller = login("13800000001");
		// A flash sale that starts tomorrow, with 3 in stock.
		String soon = listing(seller, "Horn", "3", 1, true);
		String osg = listing(seller, "OSG", "2", -1, true);
		ListView list = rows(tab(R.id.rb_sale, "特卖"), R.id.lv_fragmentsale, 2);
		// Row 0 is the newest listing, the seller's own, so buying is refused before any screen
		// starts.
		row(list, 0).findViewById(R.id.ibtn_fragmentsale_buy).performClick();
		assertEquals("自己不能购买自己发布的产品！", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		UserInfo buyer = login("13800000002");
		// Without a default address, submit is refused.
		click(order(soon, null), R.id.btn_ordsub_submit);
		assertEquals("请先设置默认地址！", toast());
		address(buyer);
		OrderSubmitActivity submit = order(soon, "4");
		click(submit, R.id.btn_ordsub_submit);
		// Asking for 4 of the 3 in stock is refused at once.
		assertEquals("库存不足", toast());
		type(submit, R.id.tv_ordsub_num, "1");
		click(submit, R.id.btn_ordsub_submit);
		// A valid quantity reaches the backend, which refuses because the sale has not begun; the
		// toast comes later, hence the wait.
		waitForToast("闪购尚未开始");

		// The buyer, still logged in, takes both pieces, so that listing is sold out.
		buyAll(osg);
		main = null;
		list = rows(tab(R.id.rb_sale, "特卖"), R.id.lv_fragmentsale, 2);
		View soldOut = row(list, 0).findViewById(R.id.ibtn_fragmentsale_buy);
		// The sold-out row's buy button wears the tm_ysx background and starts nothing.
		assertEquals(R.drawable.tm_ysx, res(soldOut.getBackground()));
		soldOut.performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		row(list, 0).performClick();
		SaledetailesActivity details = open(SaledetailesActivity.class, shadowOf(main).getNextStartedActivity());
		waitFor(() -> text(details, R.id.tv_saledetails_sysl).length() > 0);
		click(details, R.id.tv_saledetails_ljgm);
		// The details screen refuses the buy with its own sold-out toast.
		assertEquals("商品已售罄！", toast());
	}

	// ------------------------------------------------------------------ my listings

	@Test
	public void myListingsShowReviewBadges() throws Exception {
		UserInfo seller = login("13800000001");
		String a = listing(seller, "OSG", "5", -1, false);
		String b = listing(seller, "Horn", "5", -1, false);
		listing(seller, "山高", "5", 0, false);
		// Three review states: first approved, second rejected with a reason, third still pending.
		server.approveSale(a);
		server.rejectSale(b, "图片不清晰");
		Fragment my = mySupply();
		ListView list = rows(my, R.id.lv_mysale, 3);
		// Rows are newest first: the pending flash sale, then the rejected offer, then the
		// approved one, each with its badge and its kind.
		int[] badges = { R.drawable.state_shz, R.drawable.state_shsb, R.drawable.state_shcg };
		int[] kinds = { R.drawable.tm_sg, R.drawable.tm_temai, R.drawable.tm_temai };
		for (int i = 0; i < 3; i++) {
			assertEquals(badges[i], res(((ImageView) row(list, i).findViewById(R.id.iv_sale_shz)).getDrawable()));
			assertEquals(kinds[i], res(((ImageView) row(list, i).findViewById(R.id.iv_sale_shangou)).getDrawable()));
		}
		// Back to 我的供应 after another sub-tab and another bottom tab: the same three rows.
		my.getView().findViewById(R.id.layout_mybug).performClick();
		my.getView().findViewById(R.id.layout_mysale).performClick();
		rows(my, R.id.lv_mysale, 3);
		rows(tab(R.id.rb_sale, "特卖"), R.id.lv_fragmentsale, 1);
		my = tab(R.id.rb_my, "我的");
		my.getView().findViewById(R.id.layout_mysale).performClick();
		rows(my, R.id.lv_mysale, 3);
		List<String> notices = new ArrayList<String>();
		// Each review decision leaves the seller a notice, and the rejection carries its reason.
		for (MessageInfo m : typed("GetGsaleNotice", new TypeToken<DataResult<ArrayList<MessageInfo>>>() {},
				"token", seller.getUser_token(), "pageindex", "1", "pagesize", "10"))
			notices.add(m.getNotice_content());
		assertTrue(notices.toString(), notices.toString().contains("已通过审核") && notices.toString().contains("审核失败：图片不清晰"));
	}

	@Test
	public void listingDetailsShowReviewState() throws Exception {
		UserInfo seller = login("13800000001");
		// Pending, rejected flash sale, approved; newest first, the list shows them reversed.
		String[] ids = { listing(seller, "OSG", "5", -1, false), listing(seller, "Horn", "5", 0, false),
				listing(seller, "山高", "5", -1, false) };
		server.rejectSale(ids[1], "价格异常");
		server.approveSale(ids[2]);
		ListView list = rows(mySupply(), R.id.lv_mysale, 3);
		String[] shown = { "审核成功", "审核失败", "审核中" };
		for (int i = 0; i < 3; i++) {
			// Fires the list's item listener, which is what opens the details screen.
			list.performItemClick(row(list, i), i, i);
			MySaleOrderDetailsActivity d = open(MySaleOrderDetailsActivity.class, shadowOf(main).getNextStartedActivity());
			// The title bar's right text appears only once the details have loaded.
			waitFor(() -> text(d, R.id.titlebar_right).length() > 0);
			assertEquals(shown[i], text(d, R.id.titlebar_right));
			if (i == 1) {
				// The rejected listing shows its reason along with its stock and the end date
				// listing() sent.
				assertEquals("审核失败原因：价格异常 Horn 库存：5 闪购时间（截止）：" + day(2, "yyyy/MM/dd") + " 23:59:59",
						texts(d.getWindow().getDecorView(), R.id.tv_saledetails_reason, R.id.tv_saledeltails_brand,
								R.id.tv_saledetails_kucun, R.id.tv_saledetails_endtime));
			}
		}
	}

	@Test
	public void sellerCancelsApprovedListing() throws Exception {
		UserInfo seller = login("13800000001");
		listing(seller, "OSG", "5", -1, true);
		ListView list = rows(mySupply(), R.id.lv_mysale, 1);
		View row = row(list, 0);
		// The cancel is sent to the backend, and the row's label changes when the reply comes.
		row.findViewById(R.id.tv_sale_quxiao).performClick();
		waitFor(() -> text(row, R.id.tv_sale_quxiao).equals("已取消"));
		assertEquals(R.drawable.state_qxcg, res(((ImageView) row.findViewById(R.id.iv_sale_shz)).getDrawable()));
		// A cancelled listing has state "3" and leaves the public list.
		assertEquals("3", myListings().get(0).getGsale_state());
		assertEquals(0, publicList().size());
	}

	@Test
	public void cancelRefusedUnlessApprovedAndOnSale() throws Exception {
		UserInfo seller = login("13800000001");
		// Four listings no one may cancel: a flash sale that has started, one about to sell out,
		// one pending and one rejected.
		listing(seller, "Horn", "5", 0, true);
		String sold = listing(seller, "OSG", "1", -1, true);
		listing(seller, "山高", "5", -1, false);
		server.rejectSale(listing(seller, "OSG", "5", -1, false), "重复");
		address(login("13800000002"));
		buyAll(sold);
		// Switches back to the seller without a new login.
		LocalData.getInstance().setUserInfo(seller);
		Fragment my = mySupply();
		rows(my, R.id.lv_mysale, 4);
		// The flash sale's end is past on the device's clock.
		MyFragment.mySaleList.get(3).setGsale_endtime("2015/06/30 23:59:59");
		// Waits for the list again after the client-side change.
		ListView list = rows(my, R.id.lv_mysale, 4);
		for (int i = 0; i < 4; i++) {
			// Each row is bound afresh from the adapter, so all four are tried whatever is on
			// screen.
			View row = list.getAdapter().getView(i, null, list);
			row.findViewById(R.id.tv_sale_quxiao).performClick();
			assertEquals("不能取消", toast());
		}
	}

	@Test
	public void sellerDeletesListingBySwiping() throws Exception {
		UserInfo seller = login("13800000001");
		listing(seller, "OSG", "5", -1, true);
		listing(seller, "Horn", "5", -1, false);
		ListView list = rows(mySupply(), R.id.lv_mysale, 2);
		// The second child is the older listing, the approved one.
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A leftward swipe from x 250 to 50 at the row's middle height opens the row's hidden
		// delete action.
		for (float[] m : new float[][] { { MotionEvent.ACTION_DOWN, 250 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_UP, 50 } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) m[0], m[1], y, 0));
		View delete = list.getChildAt(1).findViewById(R.id.delete_action);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Only the listing published second remains, both in the list and on the backend.
		waitForToast("删除订单成功");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, myListings().size());
		assertEquals("Horn", myListings().get(0).getBrand_name());
	}

	@Test
	public void sellerCopiesFlashSaleIntoNewListing() throws Exception {
		UserInfo seller = login("13800000001");
		listing(seller, "Horn", "5", 0, true);
		ListView list = rows(mySupply(), R.id.lv_mysale, 1);
		// The copy help icon shows an explanation dialog.
		row(list, 0).findViewById(R.id.tv_sale_copypic).performClick();
		assertEquals("复制说明：点击该按钮可以创建同类品牌的产品信息。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ok).performClick();
		Intent fromDialog = shadowOf(main).getNextStartedActivity();
		row(list, 0).findViewById(R.id.tv_sale_copy).performClick();
		IssuesSpecialOfferActivity copy = open(IssuesSpecialOfferActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals(fromDialog.getExtras().toString(), copy.getIntent().getExtras().toString());
		// The form opens with the flash sale's values filled in, its begin date today and its end
		// two days on.
		assertEquals("发布闪购产品 Horn CNMG120408 5 3.00 包邮 未税 上海 " + day(0, "yyyy-MM-dd") + " " + day(2, "yyyy-MM-dd"),
				texts(copy.getWindow().getDecorView(), R.id.titlebar_name, R.id.tv_issspecoff_bund, R.id.et_issspecoff_type,
						R.id.et_issspecoff_num, R.id.et_issspecoff_price, R.id.tv_issspecoff_dispatching,
						R.id.tv_issspecoff_shui, R.id.et_issspecoff_area, R.id.tv_issspecoff_begintime,
						R.id.tv_issspecoff_endtime));
		// Pictures are not copied, so one must be added.
		click(copy, R.id.btn_issuespec_submit);
		assertEquals("请至少上传一张照片", toast());
		pick(copy);
		click(copy, R.id.btn_issuespec_submit);
		waitForToast("发布成功，请等待审核");
		List<MysaleListInfo> mine = myListings();
		assertEquals(2, mine.size());
		// The copy is new (state "0") and keeps the original's end time; index 1 is the original,
		// published earlier.
		assertEquals("0 " + mine.get(1).getGsale_endtime(), mine.get(0).getGsale_state() + " " + mine.get(0).getGsale_endtime());
	}

	@Test
	public void sellerSharesApprovedListingOnly() throws Exception {
		UserInfo seller = login("13800000001");
		String id = listing(seller, "OSG", "5", -1, true);
		server.rejectSale(listing(seller, "Horn", "5", -1, false), "重复");
		listing(seller, "山高", "5", -1, false);
		// OnekeyShare.SHARED collects each share request as a map, so it is emptied first.
		OnekeyShare.SHARED.clear();
		// Newest first: pending at row 0, rejected at row 1, approved at row 2.
		ListView list = rows(mySupply(), R.id.lv_mysale, 3);
		row(list, 0).findViewById(R.id.tv_sale_share).performClick();
		assertEquals("审核中的订单不能分享", toast());
		row(list, 1).findViewById(R.id.tv_sale_share).performClick();
		assertEquals("审核失败的订单不能分享", toast());
		assertEquals(0, OnekeyShare.SHARED.size());
		// Only the approved listing opens the share popup; five platform entries are then clicked
		// in turn.
		row(list, 2).findViewById(R.id.tv_sale_share).performClick();
		int[] platforms = { R.id.tv_qq, R.id.tv_wechat, R.id.tv_qzone, R.id.tv_pengyouquan, R.id.tv_message };
		for (int p : platforms)
			popupClick(p);
		// The link every share carries.
		String url = ApiConfig.getBaseUrl() + "/Share.aspx?gsale_id=" + id;
		assertEquals(5, OnekeyShare.SHARED.size());
		String[] names = { "QQ", "Wechat", "QZone", "WechatMoments", "ShortMessage" };
		// The text-message share sends the link as its text, while the others send a fixed line.
		// Entries 1 and 3 carry the link as url, and the rest as titleUrl.
		for (int i = 0; i < 5; i++) {
			Map<String, String> s = OnekeyShare.SHARED.get(i);
			assertEquals(names[i], s.get("platform"));
			assertEquals("来自刀具集的分享", s.get("title"));
			assertEquals(i == 4 ? url : "让交易更贴心", s.get("text"));
			assertEquals(url, i == 1 || i == 3 ? s.get("url") : s.get("titleUrl"));
		}
		// The share page served at that link names the listing's brand.
		assertTrue(new String(get(url), "UTF-8").contains("OSG"));
	}

	// ------------------------------------------------------------------ helpers

	/** Shows the tab of this button, in a new MainActivity when main is null. */
	private Fragment tab(int rb, String tag) {
		// main is kept across calls, so repeated tab() calls switch tabs inside one activity.
		if (main == null)
			main = open(MainActivity.class);
		main.findViewById(rb).performClick();
		// Lets the fragment transaction and its views settle before the lookup by tag.
		idle();
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The 我的 tab's 我的供应. */
	private Fragment mySupply() {
		// A fresh MainActivity, so the 我的 tab loads the current user's listings anew.
		main = null;
		Fragment my = tab(R.id.rb_my, "我的");
		my.getView().findViewById(R.id.layout_mysale).performClick();
		return my;
	}

	/** The live threads of java.util.Timer. */
	private static Set<Thread> timers() {
		// java.util.Timer names its thread "Timer-" followed by a number unless a name is given.
		Set<Thread> live = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && t.isAlive())
				live.add(t);
		return live;
	}

	private ListView rows(Fragment f, int id, int n) {
		return rows(f.getView().findViewById(id), n);
	}

	/** Waits until the list shows n rows. */
	private ListView rows(View v, final int n) {
		// Each list here loads through AsyncTask, so the wait also needs the shared pool idle with
		// nothing queued. The count alone could match before a load in flight changes it.
		final ListView l = (ListView) v;
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && l.getAdapter() != null
				&& l.getAdapter().getCount() == n && l.getChildCount() > 0);
		return l;
	}

	/** Row i of the list as the list binds it. */
	private static View row(ListView l, int i) {
		// Bound with no view to reuse, so the row reflects the data whatever is on screen.
		return l.getAdapter().getView(i, null, l);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String texts(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() > 0 ? " " : "").append(text(v, id));
		return b.toString();
	}

	private static int res(Drawable d) {
		// The resource id Robolectric recorded when the drawable was loaded.
		return shadowOf(d).getCreatedFromResId();
	}

	/** Clicks a view of the open popup window. */
	private void popupClick(int id) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		// Windows are searched from the last added, so the top popup wins; the first shown match
		// is clicked and the rest are ignored.
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				v.performClick();
				idle();
				return;
			}
		}
		// No open window held a shown view with that id.
		throw new AssertionError("no popup view " + id);
	}

	/** Picks 山特维克 in the brand screen that the form's brand field opens. */
	private void brand(Activity issue) {
		click(issue, R.id.tv_issspecoff_bund);
		// The brand field starts the brand screen for a result, and its result is handed straight
		// back.
		IntentForResult req = shadowOf(issue).getNextStartedActivityForResult();
		shadowOf(issue).receiveResult(req.intent, Activity.RESULT_OK, tickBrands(req.intent, "山特维克"));
	}

	/** In the brand screen this request opens: ticks the brands whose names match and confirms; its result. */
	private Intent tickBrands(Intent request, String names) {
		SelectBrandActivity brands = open(SelectBrandActivity.class, request);
		// Waits for all 42 brands to be listed before ticking.
		ListView bl = rows(brands.findViewById(R.id.sel_brand), 42);
		for (int i = 0; i < 42; i++) {
			View row = bl.getAdapter().getView(i, null, bl);
			// String.matches needs the whole title to match, so a name is not ticked by a longer
			// one that contains it.
			if (text(row, R.id.title).matches(names))
				row.findViewById(R.id.choose).performClick();
		}
		// The title bar's right button confirms the choice and sets the result read below.
		click(brands, R.id.titlebar_right);
		return shadowOf(brands).getResultIntent();
	}

	/** Fills the form as a seller does: brand, spec, 10 pieces at the price, 包邮, 未税, 上海. */
	private void fill(IssuesSpecialOfferActivity issue, String price) {
		brand(issue);
		type(issue, R.id.et_issspecoff_type, "CNMG120408");
		type(issue, R.id.et_issspecoff_num, "10");
		type(issue, R.id.et_issspecoff_price, price);
		type(issue, R.id.et_issspecoff_area, "上海");
		click(issue, R.id.tv_issspecoff_dispatching);
		// Each choice field opens a popup whose entry sets the value.
		popupClick(R.id.tv_baoyou);
		click(issue, R.id.tv_issspecoff_shui);
		popupClick(R.id.tv_shui_not);
	}

	/** Answers the gallery pick with a small JPEG and waits for its upload. */
	private void pick(final IssuesSpecialOfferActivity issue) throws Exception {
		click(issue, R.id.iv_issspecoff_add);
		IntentForResult req = shadowOf(issue).getNextStartedActivityForResult();
		// The form reads the picture from the file the returned URI names.
		File f = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(jpeg());
		out.close();
		// The upload happens after the pick, so the wait is for the URL list to grow past its
		// earlier size.
		final int before = issue.getPicUrlList().size();
		shadowOf(issue).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitFor(() -> issue.getPicUrlList().size() > before);
	}

	private static byte[] jpeg() {
		// A 40 × 30 single-colour bitmap, encoded as JPEG at quality 90.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff336699);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Picks today + days in the date dialog that this field opens. */
	private void date(Activity issue, int field, int days) {
		click(issue, field);
		Calendar c = Calendar.getInstance();
		// Calendar rolls over months and years, so the days ahead can cross a month end.
		c.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, as updateDate expects.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The positive button sets the field; idle lets the form update.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String day(int days, String pattern) {
		// Today moved by the given days, in the device's time zone; for example day(2,
		// "yyyy/MM/dd") is the date two days on.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/**
	 * Publishes a listing as IssuesSpecialOffer sends it: a special offer (flashFrom < 0) or a flash
	 * sale from today + flashFrom for three days; approved by the operator if asked. Returns its id.
	 */
	private String listing(UserInfo u, String brand, String num, int flashFrom, boolean approve, String... pics) {
		// Key and value pairs as the form sends them. The sale runs from the start of day
		// flashFrom to the end time in ends two days later; flashFrom -1 gives yesterday to
		// tomorrow. Missing pictures fall back to a fixed URL for the first and empty strings for
		// the others.
		String[] p = { "token", u.getUser_token(), "brandname", brand, "gsalespecifications", "CNMG120408",
				"gsalenum", num, "gsalegoodsprice", "3", "gsalefreight", "包邮", "gsaleaddr", "上海", "goodsurl1",
				pics.length > 0 ? pics[0] : ApiConfig.getBaseUrl() + "/upload/none.jpg", "goodsurl2",
				pics.length > 1 ? pics[1] : "", "goodsurl3", "", "gsale_ispaytaxes", "0", "gsalestarttime",
				day(flashFrom, "yyyy/MM/dd") + " 00:00:00", "gsaleendtime", day(flashFrom + 2, "yyyy/MM/dd") + ends };
		// A negative flashFrom publishes a special offer and any other value a flash sale.
		call(flashFrom < 0 ? "AddGsaleT" : "AddGsaleS", p);
		List<String> pending = server.pendingSales();
		// The new listing is taken as the last pending one.
		String id = pending.get(pending.size() - 1);
		if (approve)
			server.approveSale(id);
		return id;
	}

	private String upload() {
		// The JPEG goes up as Base64 and comes back as the path it can be viewed at.
		return call("UploadImage", "pictype", "3", "base64string", Base64.encodeToString(jpeg(), Base64.DEFAULT))
				.getLookPath();
	}

	private void address(UserInfo u) {
		call("AddAddr", "token", u.getUser_token(), "addr_name", "李四", "addr_phone", "13900000000", "addr_province",
				"上海市", "addr_city", "上海市", "addr_area", "浦东新区", "addr_addr", "张江路1号", "addr_zipcode", "200000");
	}

	/** The order screen for this listing as its buy button opens it, with its address loaded; qty typed if given. */
	private OrderSubmitActivity order(String id, String qty) {
		// The order screen opened as the buy button opens it, with the listing's details as data
		// and orderType sale.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSubmitActivity.class);
		OrderSubmitActivity submit = open(OrderSubmitActivity.class, intent.putExtra("orderType", "sale")
				.putExtra("data", detail(id)).putExtra("a", "1"));
		waitFor(() -> !submit.getlDialog().isShowing());
		// With no quantity typed, the screen keeps the whole stock left.
		if (qty != null)
			type(submit, R.id.tv_ordsub_num, qty);
		return submit;
	}

	/** The current user orders the whole stock left. */
	private void buyAll(String id) {
		OrderSubmitActivity submit = order(id, null);
		click(submit, R.id.btn_ordsub_submit);
		// The payment screen starting shows the order was made.
		waitForStarted(submit);
	}

	private MysaleListInfo detail(String id) {
		// A single listing's details as the current user sees them.
		return typed("GetGsaleDetail", new TypeToken<DataResult<MysaleListInfo>>() {},
				"token", LocalData.getInstance().getUserInfo().getUser_token(), "gsale_id", id);
	}

	private List<MysaleListInfo> myListings() {
		// The current user's listings, first page of ten.
		return typed("GetUserGsaleList", new TypeToken<DataResult<ArrayList<MysaleListInfo>>>() {},
				"token", LocalData.getInstance().getUserInfo().getUser_token(), "pageindex", "1", "pagesize", "10");
	}

	private List<MysaleListInfo> publicList() {
		// The public listings with an empty search, first page of ten.
		return typed("GetGsaleList", new TypeToken<DataResult<ArrayList<MysaleListInfo>>>() {},
				"selectstr", "", "pageindex", "1", "pagesize", "10");
	}

	/** One backend call through NetUtils with a typed reply; its data. */
	private <T> T typed(String method, TypeToken<DataResult<T>> token, String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Parameters alternate key and value, so their count must be even.
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		DataResult<T> r = NetUtils.getData(method, token.getType(), map, true);
		// Any reply code but "200" fails the test, naming the method.
		assertEquals(method, "200", r.getResCode());
		return r.getData();
	}

	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
