/*
 * Robolectric tests that drive the More tab's profile screens against the test backend, then
 * cross-check what the screens show with what the backend returns. Each test first sets up data
 * with direct backend calls (call, addAddress, makeNotices). It then reaches a screen by tapping
 * through a fresh MainActivity or by opening the screen directly, and waits on list adapters,
 * toasts or dialogs. A screen started by a tap is found from the intent its parent started and
 * built with open. When that screen finishes, returnTo hands its result back to the parent the way
 * Android would. The touch helpers build MotionEvents for swipes, pull-ups and the letter bar,
 * after settle advances the main looper's clock so views have been laid out and have sizes.
 */
package com.belrimex.knifemarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.application.BaseApplication;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.AddressInfo;
import com.belrimex.knifemarket.bean.BrandInfo;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.BaseConstants;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** The More tab's profile entries: main brands, addresses, notices, feedback, settings, the service phone. */
public class ProfileTest extends AppTestBase {

	/**
	 * Two test accounts. OTHER is only used by makeNotices, as the other party whose quote and
	 * purchase create notices for ME.
	 */
	private static final String ME = "13800000001", OTHER = "13800000002";
	/**
	 * Reassigned by every more() call; fromMore and customerServiceIsCalled use it as the parent
	 * screen that waitForStarted inspects.
	 */
	private MainActivity main;

	// ------------------------------------------------------------------ main brands

	@Test
	public void addedBrandsShowWithTheHeldOnes() {
		// The brand is added through the backend before the screen opens, so the first load
		// already returns one row.
		String token = login(ME).getUser_token();
		call("AddMainbrand", "token", token, "ids", "1");
		MainBrandsActivity brands = fromMore(R.id.zhuying_brand, MainBrandsActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.add_brands);
		waitForRows(list, 1);
		assertEquals("1", text(row(list, 0), R.id.img_change));
		assertEquals("山特维克", text(row(list, 0), R.id.brand));

		SelectBrandActivity pick = go(brands, R.id.titlebar_right, SelectBrandActivity.class);
		assertEquals("zypp", pick.getIntent().getStringExtra("name"));
		ListView all = (ListView) pick.findViewById(R.id.sel_brand);
		// 42 is the whole brand table the backend serves, so the picker has finished loading all
		// brands, not just the first page.
		waitForRows(all, 42);
		// The letter bar jumps to the K group; 肯纳金属 is picked there, 山特维克 stays picked.
		touchLetter(pick, 10);
		assertEquals("K", ((BrandInfo) all.getItemAtPosition(all.getFirstVisiblePosition())).getNameFirstChar());
		// visibleRow only looks at rows that are laid out, so this fails unless the letter jump
		// really scrolled the K group into view.
		View kennametal = visibleRow(all, "肯纳金属");
		kennametal.findViewById(R.id.choose).performClick();
		// titlebar_right confirms the picker; returnTo then delivers its result to the brands
		// screen, which saves and reloads.
		click(pick, R.id.titlebar_right);
		returnTo(brands, pick);

		// The wait covers both the reload and the new order: the test expects the newly added
		// brand in row 0 and the earlier one in row 1.
		waitFor(() -> list.getAdapter().getCount() == 2 && text(row(list, 1), R.id.brand).equals("山特维克"));
		assertEquals("肯纳金属", text(row(list, 0), R.id.brand));
		// mainBrands reads the backend directly, so this proves the pick was saved and not just
		// shown.
		assertEquals(2, mainBrands(token).size());
	}

	@Test
	public void swipeDeletesBrandAndPickerForgetsIt() {
		String token = login(ME).getUser_token();
		// ids is a comma-separated list, so one call adds two brands.
		call("AddMainbrand", "token", token, "ids", "1,2");
		MainBrandsActivity brands = fromMore(R.id.zhuying_brand, MainBrandsActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.add_brands);
		waitForRows(list, 2);
		assertEquals("山特维克", text(row(list, 0), R.id.brand));

		// Deletes row 0 through its swipe menu; the backend check below shows the delete reached
		// the server.
		swipeOpenAndTapMenu(list, 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("肯纳金属", text(row(list, 0), R.id.brand));
		assertEquals(1, mainBrands(token).size());
		assertEquals("2", mainBrands(token).get(0).getBrandId());
		// The picker opens with only the brand still held selected.
		click(brands, R.id.titlebar_right);
		// Only the intent is inspected, so the picker is never built; its extras carry the current
		// selection for preselection.
		Intent pick = waitForStarted(brands);
		assertEquals("肯纳金属", pick.getStringExtra("brandname"));
		assertEquals("2", pick.getStringExtra("brandIds"));
	}

	@Test
	public void nextPageOfBrandsLoadsOnPullUp() {
		String token = login(ME).getUser_token();
		call("AddMainbrand", "token", token, "ids", "1");
		// Opened directly, without going through the More tab.
		MainBrandsActivity brands = open(MainBrandsActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.add_brands);
		waitForRows(list, 1);
		// Pages of one brand stand in for more brands than a page of 100 holds (the backend has 42).
		ReflectionHelpers.setField(brands, "pageSize", 1);
		click(brands, R.id.titlebar_right);
		// Simulates the picker returning RESULT_OK with two ids, without building the picker.
		shadowOf(brands).receiveResult(waitForStarted(brands), Activity.RESULT_OK, new Intent().putExtra("brandIds", "2,1"));
		waitFor(() -> text(row(list, 0), R.id.brand).equals("肯纳金属"));
		pullUp(brands, list);
		waitFor(() -> list.getAdapter().getCount() == 2 && text(row(list, 1), R.id.brand).equals("山特维克"));
		click(brands, R.id.titlebar_right);
		// The ids handed to the picker cover rows from both loaded pages, in list order.
		assertEquals("2,1", waitForStarted(brands).getStringExtra("brandIds"));
	}

	@Test
	public void brandPickerCancelKeepsBrandsAndUnknownLetterSaysSo() {
		String token = login(ME).getUser_token();
		call("AddMainbrand", "token", token, "ids", "1");
		MainBrandsActivity brands = open(MainBrandsActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.add_brands);
		waitForRows(list, 1);
		click(brands, R.id.titlebar_right);
		// Built from the started intent so the picker gets the same extras as when it opens
		// normally.
		SelectBrandActivity pick = open(SelectBrandActivity.class, waitForStarted(brands));
		waitForRows((ListView) pick.findViewById(R.id.sel_brand), 42);
		touchLetter(pick, 16); // Q: no brand starts with it
		assertEquals("未发现！", toast());
		// A brand is ticked first so the cancel below has a change it must throw away.
		visibleRow((ListView) pick.findViewById(R.id.sel_brand), "Allied").findViewById(R.id.choose).performClick();
		click(pick, R.id.titlebar_left);
		// titlebar_left leaves with RESULT_CANCELED, so the brands screen must not save the ticked
		// brand.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
		returnTo(brands, pick);
		assertEquals(1, mainBrands(token).size());
		assertEquals(1, list.getAdapter().getCount());
	}

	// ------------------------------------------------------------------ addresses

	@Test
	public void addressListHighlightsTheDefault() {
		String token = login(ME).getUser_token();
		addAddress(token, "李四", "文三路1号");
		addAddress(token, "王五", "文三路2号");
		// The second address in the backend's list becomes the default, so the highlight must land
		// on list row 1 and not on row 0.
		call("DefaultAddr", "token", token, "addr_id", addresses(token).get(1).getAddr_id());
		AddControlActivity screen = fromMore(R.id.my_address, AddControlActivity.class);
		ListView list = addressList(screen);
		waitForRows(list, 2);
		// isDefault compares the text color of the row's moren label, so this waits until the row
		// has been redrawn as the default.
		waitFor(() -> isDefault(row(list, 1)));
		assertEquals("李四", text(row(list, 0), R.id.name));
		// The address column joins province, city, area and street; addAddress always sends the
		// same first three.
		assertEquals("浙江省杭州市西湖区文三路1号", text(row(list, 0), R.id.address));
		assertFalse(isDefault(row(list, 0)));
	}

	@Test
	public void newAddressShowsInTheList() {
		login(ME);
		AddControlActivity screen = fromMore(R.id.my_address, AddControlActivity.class);
		ListView list = addressList(screen);
		NewAddressActivity form = go(screen, R.id.btn_add, NewAddressActivity.class);
		// fill builds field ids from the prefix, so the same helper serves both address forms.
		fill(form, "et_newaddress_", "李四", "13900000001", "文三路1号");
		click(form, R.id.btn_newaddress_submit);
		// Success is only reported by toast, after which the form finishes and returnTo can run.
		waitForToast("添加成功");
		returnTo(screen, form);
		waitForRows(list, 1);
		assertEquals("李四", text(row(list, 0), R.id.name));
		assertEquals("13900000001", text(row(list, 0), R.id.phone));
		// The mail column shows the zip code that fill always types.
		assertEquals("310000", text(row(list, 0), R.id.mail));
	}

	@Test
	public void editedAddressShowsWhenBack() {
		String token = login(ME).getUser_token();
		addAddress(token, "李四", "文三路1号");
		AddControlActivity screen = fromMore(R.id.my_address, AddControlActivity.class);
		ListView list = addressList(screen);
		waitForRows(list, 1);
		row(list, 0).findViewById(R.id.xiugai).performClick();
		// Read at once with getNextStartedActivity rather than waited for.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChangeAddressActivity.class.getName(), started.getComponent().getClassName());
		ChangeAddressActivity form = open(ChangeAddressActivity.class, started);
		// The edit form opens prefilled from the chosen address, including the parts fill would
		// normally type.
		assertEquals("李四", text(form, R.id.et_newaddress_name));
		assertEquals("浙江省", text(form, R.id.et_newaddress_province));
		assertEquals("西湖区", text(form, R.id.et_newaddress_area));
		type(form, R.id.et_newaddress_addr, "文二路8号");
		click(form, R.id.btn_newaddress_submit);
		waitForToast("修改成功");
		returnTo(screen, form);
		// The list reloads after the form's result arrives; the backend check confirms only the
		// street changed.
		waitFor(() -> text(row(list, 0), R.id.address).equals("浙江省杭州市西湖区文二路8号"));
		assertEquals("文二路8号", addresses(token).get(0).getAddr_addr());
	}

	@Test
	public void addressFormsCheckTheirInputs() {
		String token = login(ME).getUser_token();
		NewAddressActivity form = open(NewAddressActivity.class);
		// Validation stops at the first bad field: name first, then phone (a 7-digit number is
		// refused), then the detailed address.
		click(form, R.id.btn_newaddress_submit);
		assertEquals("请输入收货人姓名", toast());
		fill(form, "et_newaddress_", "李四", "1390000", "文三路1号");
		click(form, R.id.btn_newaddress_submit);
		assertEquals("请输入正确的手机号码", toast());
		fill(form, "et_newaddress_", "李四", "13900000001", "");
		click(form, R.id.btn_newaddress_submit);
		assertEquals("请输入详细地址", toast());
		// After three refusals the form stays open and nothing reached the backend.
		assertFalse(form.isFinishing());
		assertEquals(0, addresses(token).size());
	}

	@Test
	public void deletesAddressesRowByRow() {
		String token = login(ME).getUser_token();
		addAddress(token, "张三", "文三路0号");
		addAddress(token, "李四", "文三路1号");
		addAddress(token, "王五", "文三路2号");
		AddControlActivity screen = fromMore(R.id.my_address, AddControlActivity.class);
		ListView list = addressList(screen);
		waitForRows(list, 3);
		// The first address goes through the row's swipe menu, the others through its delete button.
		swipeOpenAndTapMenu(list, 0);
		// Each delete is awaited before the next, because the rows shift up as the adapter
		// shrinks.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("李四", text(row(list, 0), R.id.name));
		assertEquals(2, addresses(token).size());
		// The second address moves into the first row and is deleted from there too.
		row(list, 0).findViewById(R.id.shanchu).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("王五", text(row(list, 0), R.id.name));
		row(list, 0).findViewById(R.id.shanchu).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, addresses(token).size());
	}

	@Test
	public void setDefaultMovesTheHighlight() {
		String token = login(ME).getUser_token();
		addAddress(token, "李四", "文三路1号");
		addAddress(token, "王五", "文三路2号");
		AddControlActivity screen = fromMore(R.id.my_address, AddControlActivity.class);
		ListView list = addressList(screen);
		// There is no DefaultAddr call, so the test expects the first address added to be the
		// default already.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && isDefault(row(list, 0)));
		row(list, 1).findViewById(R.id.gou_sure).performClick();
		waitForToast("设置成功");
		// The highlight moves in place after the toast, with no reopening of the screen.
		assertTrue(isDefault(row(list, 1)));
		assertFalse(isDefault(row(list, 0)));
		// defaultAddress asks the backend, confirming the tap changed the stored default.
		assertEquals("王五", defaultAddress(token).getAddr_name());
	}

	// ------------------------------------------------------------------ notices

	@Test
	public void unreadNoticesShowRedDots() {
		// makeNotices leaves ME with unread notices in three categories.
		makeNotices();
		View more = more();
		ImageView dot = (ImageView) more.findViewById(R.id.pic_dot_red);
		// The red dot on the More tab appears once the unread count has loaded.
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		MyMessageActivity box = go(main, more, R.id.myinfo, MyMessageActivity.class);
		waitFor(() -> box.findViewById(R.id.pic_dot_red).getVisibility() == View.VISIBLE
				&& box.findViewById(R.id.pic_dot2_red).getVisibility() == View.VISIBLE
				&& box.findViewById(R.id.pic_dot3_red).getVisibility() == View.VISIBLE);
		// Reading the purchase-request notices clears their dot, the others stay.
		MessageActivity read = go(box, R.id.qgtz, MessageActivity.class);
		// The dot is hidden as soon as the notice list is opened, before its rows have loaded.
		assertEquals(View.GONE, box.findViewById(R.id.pic_dot_red).getVisibility());
		waitForRows((ListView) read.findViewById(R.id.list_qiugou), 1);
		// A fresh MyMessageActivity reloads the unread state from the backend, showing the read
		// state was stored and not only hidden locally.
		MyMessageActivity again = open(MyMessageActivity.class);
		waitFor(() -> again.findViewById(R.id.pic_dot2_red).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.pic_dot_red).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.pic_dot3_red).getVisibility());
	}

	@Test
	public void noticesOpenTheirRequestAndListing() {
		// ids[0] is the purchase request's id and ids[1] the listing's id.
		String[] ids = makeNotices();
		MyMessageActivity box = fromMore(R.id.myinfo, MyMessageActivity.class);

		MessageActivity buys = go(box, R.id.qgtz, MessageActivity.class);
		ListView list = (ListView) buys.findViewById(R.id.list_qiugou);
		waitForRows(list, 1);
		assertTrue(text(row(list, 0), R.id.message).contains("收到新报价"));
		// performItemClick on the row at position 0 runs the list's item listener, which starts
		// the request's detail screen.
		list.performItemClick(row(list, 0), 0, 0);
		NeedDetailsActivity need = open(NeedDetailsActivity.class, started(buys, NeedDetailsActivity.class));
		// The notice passes the request's id under notice_type_id, and the detail screen then
		// loads that request from the backend.
		assertEquals(ids[0], need.getIntent().getStringExtra("notice_type_id"));
		waitFor(() -> text(need, R.id.gg_name).equals("CNMG120408"));

		MessageActivity sales = go(box, R.id.tmtz, MessageActivity.class);
		ListView list2 = (ListView) sales.findViewById(R.id.list_qiugou);
		// The two listing notices come newest first: the order is placed after the review passes,
		// so it is row 0.
		waitForRows(list2, 2);
		assertTrue(text(row(list2, 0), R.id.message).contains("有新订单"));
		assertTrue(text(row(list2, 1), R.id.message).contains("已通过审核"));
		// The review notice in row 1 opens the sale detail with the listing's id as orderId.
		list2.performItemClick(row(list2, 1), 1, 1);
		SaledetailesActivity sale = open(SaledetailesActivity.class, started(sales, SaledetailesActivity.class));
		assertEquals(ids[1], sale.getIntent().getStringExtra("orderId"));
		waitFor(() -> text(sale, R.id.tv_saledetails_type).equals("WNMG080408"));
	}

	@Test
	public void systemNoticesPageToTheEnd() {
		login(ME);
		for (int i = 0; i < 10; i++) {
			// Each credit adds one system notice; with the registration notice that makes 11, one
			// more than the first page's 10 rows.
			server.credit(ME, 100);
		}
		Intent intent = new Intent(BaseApplication.getInstance(), MessageActivity.class);
		intent.putExtra("title", "系统通知");
		intent.putExtra("n", "3");
		MessageActivity screen = open(MessageActivity.class, intent);
		ListView list = (ListView) screen.findViewById(R.id.list_qiugou);
		waitForRows(list, 10);
		pullUp(screen, list);
		// The wait needs both conditions: the eleventh row has loaded, and the footer is gone
		// because the last page was reached.
		waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11);
		// Scrolled to the end, the list shows the oldest notice, that of the registration.
		list.setSelection(10);
		settle();
		assertTrue(text(list.getChildAt(list.getChildCount() - 1), R.id.message).contains("审核通过"));
		pullUp(screen, list);
		// A third pull finds no further page: the toast shows and the row count stays at 11.
		waitForToast("已到最后页！");
		assertEquals(11, list.getAdapter().getCount());
		list.performItemClick(row(list, 0), 0, 0);
		// System notices open no screen when tapped.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ feedback, settings, phone

	@Test
	public void guestSendsFeedbackFromMore() {
		// No login here: my_info_nolog is the guest layout's entry.
		FeedBackActivity form = fromMore(R.id.my_info_nolog, FeedBackActivity.class);
		click(form, R.id.submit);
		// Empty feedback is refused locally and the form stays open.
		assertEquals("请输入反馈内容！", toast());
		assertFalse(form.isFinishing());
		type(form, R.id.opinion, "希望增加更多品牌");
		click(form, R.id.submit);
		// After the feedback is sent, the form finishes.
		waitFor(form::isFinishing);
	}

	@Test
	public void clearCacheEmptiesEveryCache() throws Exception {
		login(ME);
		SetActivity set = fromMore(R.id.shezhi, SetActivity.class);
		// Empty files stand in for entries in both file caches; the image loader's memory and disk
		// caches get a small bitmap below.
		File aCache = new File(set.getCacheDir(), "ACache/user.json");
		File saved = new File(BaseConstants.CACHE_PATH, "url/list.json");
		for (File f : new File[] { aCache, saved }) {
			f.getParentFile().mkdirs();
			// Creating and closing the stream leaves a zero-length file, which is enough for the
			// exists checks.
			new FileOutputStream(f).close();
		}
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ImageLoader loader = ImageLoader.getInstance();
		loader.getMemoryCache().put("pic_4x4", bitmap);
		loader.getDiskCache().save("http://127.0.0.1:8081/upload/a.jpg", bitmap);

		click(set, R.id.qchc);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's message reports success before any cache is checked.
		assertEquals("缓存已清除", ((TextView) dialog.getWindow().findViewById(R.id.message)).getText().toString());
		assertFalse(aCache.exists());
		// The whole CACHE_PATH directory is gone, not just the file inside it.
		assertFalse(new File(BaseConstants.CACHE_PATH).exists());
		assertNull(loader.getMemoryCache().get("pic_4x4"));
		// The disk cache still returns a File for the URL, but that file must no longer exist.
		assertFalse(loader.getDiskCache().get("http://127.0.0.1:8081/upload/a.jpg").exists());
		// Dismissing with no also finishes the settings screen.
		dialog.getWindow().findViewById(R.id.no).performClick();
		assertTrue(set.isFinishing());
	}

	@Test
	public void pushSwitchKeepsTheUsersChoice() {
		login(ME);
		SetActivity set = fromMore(R.id.shezhi, SetActivity.class);
		View push = set.findViewById(R.id.accept_push);
		// The background resource shows the switch state: sz_ts goes with user_isallowpush "0" and
		// sz_tsh with "1", as the toggles below show.
		assertEquals(R.drawable.sz_ts, shadowOf(push.getBackground()).getCreatedFromResId());
		push.performClick();
		waitForToast("设置成功");
		assertEquals(R.drawable.sz_tsh, shadowOf(push.getBackground()).getCreatedFromResId());
		// relogin asks the backend, so this checks the stored setting rather than the app's local
		// copy.
		assertEquals("1", relogin(ME).getUser_isallowpush());
		// Opened again, the switch shows push off, and one tap turns it on.
		SetActivity again = open(SetActivity.class);
		View push2 = again.findViewById(R.id.accept_push);
		assertEquals(R.drawable.sz_tsh, shadowOf(push2.getBackground()).getCreatedFromResId());
		push2.performClick();
		// LocalData changes only after the server reply, so the wait has to come before the
		// background check.
		waitFor(() -> "0".equals(LocalData.getInstance().getUserInfo().getUser_isallowpush()));
		assertEquals(R.drawable.sz_ts, shadowOf(push2.getBackground()).getCreatedFromResId());
		assertEquals("0", relogin(ME).getUser_isallowpush());
	}

	@Test
	public void customerServiceIsCalled() {
		View guest = more();
		// A guest sees the kfdh entry; a logged-in user sees kfdh2, each with its own number
		// label.
		guest.findViewById(R.id.kfdh).performClick();
		Intent call = waitForStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials exactly the number the label shows.
		assertEquals("tel:" + text(guest, R.id.text_phone), call.getDataString());
		login(ME);
		// more() builds a new MainActivity, so the logged-in layout is used after login.
		View user = more();
		user.findViewById(R.id.kfdh2).performClick();
		call = waitForStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + text(user, R.id.phone_kfdh), call.getDataString());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the main screen's More tab and the screen its entry id starts. */
	private <T extends Activity> T fromMore(int id, Class<T> cls) {
		View more = more();
		return go(main, more, id, cls);
	}

	/** Opens the main screen on its More tab and returns the tab's view. */
	private View more() {
		// A new MainActivity is built on every call; rb_more is static, so it is the tab button of
		// the newest instance.
		main = open(MainActivity.class);
		MainActivity.rb_more.performClick();
		idle();
		// The More fragment is found by its tag, after idle has let the fragment transaction run.
		return main.getSupportFragmentManager().findFragmentByTag("更多").getView();
	}

	/** Taps the view in root (a view of from's screen) and opens the screen that tap starts. */
	private <T extends Activity> T go(Activity from, View root, int id, Class<T> cls) {
		root.findViewById(id).performClick();
		// started fails the test if the tap started a different screen.
		return open(cls, started(from, cls));
	}

	private <T extends Activity> T go(Activity from, int id, Class<T> cls) {
		// The decor view is the window's root, so any view id on the screen can be found.
		return go(from, from.getWindow().getDecorView(), id, cls);
	}

	private Intent started(Activity from, Class<?> cls) {
		Intent next = waitForStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The child screen has closed: its result goes back to the parent, as Android delivers it. */
	private void returnTo(Activity parent, Activity child) {
		// The child may finish only after a backend reply, so finishing is awaited before its
		// result is passed back.
		waitFor(child::isFinishing);
		// The child's own intent is used as the request intent, so Robolectric can match it to the
		// pending startActivityForResult request and recover the request code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	private void waitForRows(ListView list, int n) {
		// The adapter can still be null while the screen's first load runs, so it is checked
		// before getCount.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	private static View row(ListView list, int i) {
		// Builds a new row view from the adapter with no recycled view. It reflects the data at
		// that position whether or not the row is on screen, but it is not attached to the list.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Lets the screen lay itself out (frames are due after the clock moves on). */
	private static void settle() {
		// The main looper is paused under Robolectric; moving its clock 100 ms runs posted frames
		// and delayed callbacks, so layout and scrolling finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The row now on screen whose title is this text. */
	private View visibleRow(ListView list, String title) {
		// Unlike row, this searches only the attached children, so it proves the row is really on
		// screen.
		settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (text(child, R.id.title).equals(title)) {
				return child;
			}
		}
		throw new AssertionError(title + " not shown");
	}

	/** Touches the letter bar on its index-th letter (A = 0). */
	private void touchLetter(Activity a, int index) {
		View bar = a.findViewById(R.id.sidebar);
		settle();
		// The bar is split into 27 equal slots and the touch goes to the middle of the chosen one;
		// for example, with a 540 px bar and index 10, y = 540 × 10.5 / 27 = 210.
		float y = bar.getHeight() * (index + 0.5f) / 27;
		// x = 5 keeps the touch just inside the bar's left edge.
		touch(bar, MotionEvent.ACTION_DOWN, 5, y);
		touch(bar, MotionEvent.ACTION_UP, 5, y);
		settle();
	}

	/** Swipes the row to the left, then taps the menu that opened at the row's right end. */
	private void swipeOpenAndTapMenu(ListView list, int position) {
		settle();
		// getChildAt counts from the first visible row, so the position is made relative to it.
		View rowView = list.getChildAt(position - list.getFirstVisiblePosition());
		// The swipe starts 10 px from the list's right edge and moves 300 px left, enough to open
		// the row's menu.
		float y = rowView.getTop() + rowView.getHeight() / 2f, x = list.getWidth() - 10;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 300, y);
		touch(list, MotionEvent.ACTION_UP, x - 300, y);
		settle();
		// The second tap lands at the starting point, where the opened menu now sits at the row's
		// right end.
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View v, int action, float x, float y) {
		// The down and event times are both 0 and the meta state is 0; recycle returns the event
		// to the pool after dispatch.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Drags the list's refresh layout up from its end, as a user loads the next page. */
	private void pullUp(Activity a, ListView list) {
		settle();
		// Scrolling to the last row first makes the upward drag a load-more gesture and not a
		// plain scroll.
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
		// The list's parent is the refresh layout that handles the pull.
		View refresh = (View) list.getParent();
		// The drag starts 10 px above the layout's bottom and moves 200 px up, at mid-width.
		float x = refresh.getWidth() / 2f, bottom = refresh.getHeight() - 10;
		touch(refresh, MotionEvent.ACTION_DOWN, x, bottom);
		touch(refresh, MotionEvent.ACTION_MOVE, x, bottom - 200);
		touch(refresh, MotionEvent.ACTION_UP, x, bottom - 200);
	}

	private static ListView addressList(Activity a) {
		return (ListView) a.findViewById(R.id.addredd_control);
	}

	private static boolean isDefault(View addressRow) {
		// A row counts as default only while its moren label has this exact text color.
		return ((TextView) addressRow.findViewById(R.id.moren)).getCurrentTextColor() == Color.parseColor("#2089E4");
	}

	/** Fills an address form (ids prefix+name …); province, city, area and zip code are fixed. */
	private static void fill(Activity form, String prefix, String name, String phone, String addr) {
		// Province, city, area and zip code are the same values addAddress sends, so rows made
		// either way read the same.
		String[][] fields = { { "name", name }, { "phone", phone }, { "province", "浙江省" }, { "city", "杭州市" },
				{ "area", "西湖区" }, { "addr", addr }, { "zipcode", "310000" } };
		for (String[] f : fields) {
			// Each id is resolved by resource name, for example prefix "et_newaddress_" plus
			// "zipcode"; an empty value, as in the validation test, is typed as empty text.
			type(form, form.getResources().getIdentifier(prefix + f[0], "id", form.getPackageName()), f[1]);
		}
	}

	private static void addAddress(String token, String name, String addr) {
		call("AddAddr", "token", token, "addr_name", name, "addr_phone", "13900000001", "addr_province", "浙江省",
				"addr_city", "杭州市", "addr_area", "西湖区", "addr_addr", addr, "addr_zipcode", "310000");
	}

	/**
	 * Always sends the token with page size 100 and returns only the data part of the reply.
	 */
	private static <T> T get(String method, TypeToken<DataResult<T>> type, String token) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("pagesize", "100");
		DataResult<T> result = NetUtils.getData(method, type.getType(), map, true);
		return result.getData();
	}

	private static ArrayList<AddressInfo> addresses(String token) {
		// The anonymous TypeToken subclass keeps the full generic type, so Gson builds a list of
		// AddressInfo and not raw maps.
		return get("GetUserAddrList", new TypeToken<DataResult<ArrayList<AddressInfo>>>() {}, token);
	}

	private static AddressInfo defaultAddress(String token) {
		return get("GetDefaultAddr", new TypeToken<DataResult<AddressInfo>>() {}, token);
	}

	private static ArrayList<BrandInfo> mainBrands(String token) {
		return get("GetMainbrandList", new TypeToken<DataResult<ArrayList<BrandInfo>>>() {}, token);
	}

	/** Logs in again through the backend: what it now holds for this user. */
	private static UserInfo relogin(String phone) {
		// The password and push fields are fixed; the returned UserInfo is fresh from the backend,
		// unlike the LocalData copy.
		DataResult<UserInfo> result = call("Login", "name", phone, "password", "abc123", "user_pushid", "",
				"user_pushappkey", "1");
		return result.getData();
	}

	/**
	 * Real events that notify me: another user quotes on my purchase request, my listing passes
	 * review and another user orders it (besides the system notice of my registration). Returns
	 * the request's and the listing's ids.
	 */
	private String[] makeNotices() {
		// OTHER is registered here and its token is taken from relogin.
		registerUser(OTHER, "abc123");
		String other = relogin(OTHER).getUser_token();
		String me = login(ME).getUser_token();
		// The quote end and delivery times lie far in the future, so OTHER can still quote.
		call("AddGbuy", "token", me, "brandname", "山特维克", "gbuy_specifications", "CNMG120408", "gbuy_num", "100",
				"gbuy_quoteendtime", "2099-12-31 23:59:59", "gbuy_deliverytime", "2099-12-31 23:59:59",
				"freightstart", "包邮", "gbuy_pricestart", "20", "gbuy_ispaytaxes", "1");
		// The request's id is read from the first row of ME's request list as raw JSON.
		String gbuy = get("GetUserGbuyList", new TypeToken<DataResult<ArrayList<JsonObject>>>() {}, me).get(0)
				.get("gbuy_id").getAsString();
		// OTHER's quote gives ME a purchase-request notice.
		call("AddQuote", "token", other, "gbuyid", gbuy, "quote_price", "18", "quote_deliverytime", "2099-12-01",
				"quote_freight", "包邮");
		call("AddGsaleT", "token", me, "brandname", "山高", "gsalespecifications", "WNMG080408", "gsalenum", "50",
				"gsalegoodsprice", "12", "gsalefreight", "包邮", "gsaleaddr", "杭州", "goodsurl1", "http://x/1.jpg",
				"gsale_ispaytaxes", "1");
		// The new listing waits for review; approving it gives ME the review notice.
		String gsale = server.pendingSales().get(0);
		server.approveSale(gsale);
		// OTHER needs an address before it can buy.
		addAddress(other, "王五", "文三路2号");
		// Buying two of the listing gives ME the order notice.
		call("BuyGsale", "token", other, "gsaleid", gsale, "num", "2", "addrid",
				addresses(other).get(0).getAddr_id());
		return new String[] { gbuy, gsale };
	}
}
