/*
 * Runs the account flows end to end through the real screens against the StubServer backend:
 * registration with SMS codes, completing company information, resetting and changing passwords,
 * logging out, profile and email, company details, funds and about us. Each test drives screens
 * with the AppTestBase helpers and checks both the UI (toasts, texts, started intents) and the
 * backend, which it calls directly through NetUtils. Screens are reached from the More tab of
 * MainActivity or opened directly. next builds each started screen from its intent, and giveBack
 * relays a finished screen's result to its caller.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.BrandInfo;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.util.ImageUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Registration, company information, passwords, logout, profile, funds, about us. */
public class AccountTest extends AppTestBase {

	/**
	 * Used again by most tests. AppTestBase resets the server before each test, so the account
	 * never exists at the start.
	 */
	private static final String PHONE = "13900000001";
	/**
	 * A 19-digit card number that the bank lookup recognises, unlike the 13-digit number used in
	 * completeInfoChecksInputsInOrder.
	 */
	private static final String CARD = "6222021234567890123";

	@Test
	public void registerWithSmsCodeFromMoreTab() {
		MainActivity main = moreTab();
		RegisterActivity reg = fromMore(main, R.id.btn_register, RegisterActivity.class);
		type(reg, R.id.et_register_phone, PHONE);
		click(reg, R.id.btn_register_getyzm);
		waitForToast("发送成功");
		List<String[]> sms = server.sentSms();
		// Element 1 of each sent-SMS row holds the code type: 10 for registration here, 11 for a
		// password reset further down.
		assertEquals("10", sms.get(sms.size() - 1)[1]);
		// The code is read back from the server, so the test does not depend on its value.
		type(reg, R.id.et_register_inputyzm, server.lastCode(PHONE));
		type(reg, R.id.et_register_inputpassword, "abc123");
		type(reg, R.id.et_register_confirmpassword, "abc123");
		click(reg, R.id.btn_register_next);
		CompleteInfoActivity info = next(reg, CompleteInfoActivity.class);
		// A non-empty user_id shows that RegPhone succeeded and that the id was passed on to the
		// next screen.
		assertFalse(info.getIntent().getStringExtra("user_id").equals(""));
		// The user exists but has no company information yet, and the tests expect Login to answer
		// 404 in that state.
		assertEquals("404", code("Login", "name", PHONE, "password", "abc123"));
	}

	@Test
	public void registerChecksInputsThenServerReplies() {
		registerUser("13900000002", "abc123");
		RegisterActivity reg = open(RegisterActivity.class);
		// In order: an empty phone number, then a 7-digit one that fails the format check, then an
		// already registered number.
		checks(reg, R.id.btn_register_getyzm, "请输入手机号码", R.id.et_register_phone, "1390000",
				"请输入正确的手机号码", R.id.et_register_phone, "13900000002");
		click(reg, R.id.btn_register_getyzm);
		// After the refusal, the code button must be clickable again with its normal blue
		// background, meaning no countdown was left running.
		waitForToast("该手机号已注册");
		assertTrue(reg.findViewById(R.id.btn_register_getyzm).isClickable());
		assertEquals(R.drawable.btn_blue,
				shadowOf(reg.findViewById(R.id.btn_register_getyzm).getBackground()).getCreatedFromResId());
		type(reg, R.id.et_register_phone, PHONE);
		// "abcdef" has no digits, so it fails the digits-and-letters rule. "abc124" differs from
		// the password, so it triggers the mismatch message.
		checks(reg, R.id.btn_register_next, "请输入验证码", R.id.et_register_inputyzm, "000000",
				"请输入密码", R.id.et_register_inputpassword, "abcdef",
				"请输入正确的密码(6-16位数字加字母)", R.id.et_register_inputpassword, "abc123",
				"请再次输入密码", R.id.et_register_confirmpassword, "abc124",
				"两次密码输入不一致！", R.id.et_register_confirmpassword, "abc123");
		click(reg, R.id.btn_register_next);
		// No code was ever requested for PHONE in this test, so the server rejects "000000" and no
		// next screen is started.
		waitForToast("验证码错误");
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void incompleteUserIsLedToCompleteInfoAndCanThenLogIn() throws Exception {
		// newUser leaves the account without company information, so logging in leads to the
		// prompt to complete it.
		String id = newUser(PHONE);
		LogActivity log = open(LogActivity.class);
		type(log, R.id.et_log_inputphone, PHONE);
		type(log, R.id.et_log_inputpassword, "abc123");
		click(log, R.id.btn_log);
		confirm("该账号还未完善信息，请先至完善页面完善信息");
		CompleteInfoActivity info = next(log, CompleteInfoActivity.class);
		assertEquals(id, info.getIntent().getStringExtra("user_id"));
		type(info, R.id.et_completeinfo_realname, "张三");
		type(info, R.id.et_completeinfo_companyname, "刀具公司");
		type(info, R.id.et_completeinfo_companyphone, "0571-1234567");
		type(info, R.id.et_completeinfo_companyaddr, "杭州市");
		type(info, R.id.et_completeinfo_fax, "0571-7654321");
		type(info, R.id.et_completeinfo_bankno, CARD);
		click(info, R.id.btn_completeinfo_querybank);
		// The bank lookup fills the bank name field asynchronously, so the test waits for it.
		waitFor(() -> text(info, R.id.et_completeinfo_bankname).equals("中国工商银行"));

		click(info, R.id.layout_completeinfo_brand);
		SelectBrandActivity brands = next(info, SelectBrandActivity.class);
		// The "name" extra tells SelectBrandActivity that it was opened from registration.
		assertEquals("register", brands.getIntent().getStringExtra("name"));
		ListView list = (ListView) brands.findViewById(R.id.sel_brand);
		waitFor(() -> list.getAdapter() != null);
		// The first row is built straight from the adapter. Its title and its choose button supply
		// and select the brand.
		View row = list.getAdapter().getView(0, null, list);
		String brand = ((TextView) row.findViewById(R.id.title)).getText().toString();
		row.findViewById(R.id.choose).performClick();
		// The title bar's right button confirms the choice and finishes the screen, and giveBack
		// hands its result to the form.
		click(brands, R.id.titlebar_right);
		giveBack(info, brands);
		assertEquals(brand, text(info, R.id.tv_completeinfo_brand));

		click(info, R.id.iv_completeinfo_yyzz);
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
		ImageView licence = (ImageView) info.findViewById(R.id.iv_completeinfo_yyzz);
		waitFor(() -> licence.getDrawable() != null);
		click(info, R.id.btn_completeinfo_submit);
		// Submitting uploads the picture and the details, and the form finishes only after both
		// succeed.
		waitFor(() -> info.isFinishing());

		UserInfo user = this.<UserInfo>call("Login", "name", PHONE, "password", "abc123", "user_pushid", "",
				"user_pushappkey", "1").getData();
		assertEquals("刀具公司", user.getUser_companyname());
		assertEquals(CARD, user.getAccount_cardno());
		assertEquals("中国工商银行", user.getAccount_cardtype());
		// The stored licence URL must point at the local server's upload path.
		assertTrue(user.getUser_yyzzurl().startsWith("http://127.0.0.1:8081/upload/"));
		// The brand list needs its own list type, so it goes through reply rather than call, which
		// always parses as UserInfo.
		DataResult<ArrayList<BrandInfo>> mine = reply(new TypeToken<DataResult<ArrayList<BrandInfo>>>() {}.getType(),
				"GetMainbrandList", "token", user.getUser_token(), "pageindex", "1", "pagesize", "100");
		assertEquals(brand, mine.getData().get(0).getBrandName());
	}

	@Test
	public void completeInfoChecksInputsInOrder() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteInfoActivity.class);
		// Opened directly, with the user_id extra that registration would pass.
		CompleteInfoActivity info = open(CompleteInfoActivity.class, intent.putExtra("user_id", newUser(PHONE)));
		// A 13-digit number that the bank lookup does not recognise, so the user is asked to enter
		// the bank by hand.
		checks(info, R.id.btn_completeinfo_querybank, "请输入银行账号", R.id.et_completeinfo_bankno, "1234567890123");
		click(info, R.id.btn_completeinfo_querybank);
		waitForToast("未识别出开户银行，请手动输入");
		// Cleared so that the submit checks below start with an empty bank number again.
		type(info, R.id.et_completeinfo_bankno, "");
		checks(info, R.id.btn_completeinfo_submit, "请输入真实姓名", R.id.et_completeinfo_realname, "张三",
				"请输入公司名称", R.id.et_completeinfo_companyname, "刀具公司",
				"请输入公司电话", R.id.et_completeinfo_companyphone, "0571-1234567",
				"请输入公司地址", R.id.et_completeinfo_companyaddr, "杭州市",
				"请输入银行账号", R.id.et_completeinfo_bankno, CARD,
				"请输入开户银行", R.id.et_completeinfo_bankname, "中国工商银行");
		click(info, R.id.btn_completeinfo_submit);
		// All text fields are valid and only the brand is missing, so the form stays open.
		assertEquals("请选择主营品牌", toast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void resetForgottenPasswordFromLogin() {
		registerUser(PHONE, "abc123");
		MainActivity main = moreTab();
		LogActivity log = fromMore(main, R.id.btn_login, LogActivity.class);
		click(log, R.id.tv_forgetpassword);
		FindPasswordActivity find = next(log, FindPasswordActivity.class);
		type(find, R.id.et_find_phone, PHONE);
		click(find, R.id.btn_find_getyzm);
		waitForToast("发送成功！");
		List<String[]> sms = server.sentSms();
		assertEquals("11", sms.get(sms.size() - 1)[1]);
		type(find, R.id.et_find_inputyzm, server.lastCode(PHONE));
		type(find, R.id.et_find_inputpassword, "new456");
		type(find, R.id.et_find_confirmpassword, "new456");
		click(find, R.id.btn_find_submit);
		waitForToast("密码修改成功，请登录");
		// On success the reset screen starts LogActivity and finishes itself.
		next(find, LogActivity.class);
		assertTrue(find.isFinishing());
		// The old password now gets 300 and the new one 200.
		assertEquals("300", code("Login", "name", PHONE, "password", "abc123"));
		assertEquals("200", code("Login", "name", PHONE, "password", "new456"));
	}

	@Test
	public void resetChecksInputsThenServerReplies() {
		registerUser(PHONE, "abc123");
		FindPasswordActivity find = open(FindPasswordActivity.class);
		// The only submit check here is for the phone number. The unregistered number is then
		// refused when a code is requested.
		checks(find, R.id.btn_find_submit, "请输入手机号码", R.id.et_find_phone, "13900000009");
		click(find, R.id.btn_find_getyzm);
		waitForToast("该手机号未注册");
		type(find, R.id.et_find_phone, PHONE);
		click(find, R.id.btn_find_getyzm);
		waitForToast("发送成功！");
		// "000000" is not the issued code, so the submit fails and the password stays "abc123".
		checks(find, R.id.btn_find_submit, "请输入验证码", R.id.et_find_inputyzm, "000000",
				"请输入新密码", R.id.et_find_inputpassword, "new456",
				"请再次输入新密码", R.id.et_find_confirmpassword, "new457",
				"两次密码输入不一致", R.id.et_find_confirmpassword, "new456");
		click(find, R.id.btn_find_submit);
		waitForToast("验证码错误");
		assertEquals("200", code("Login", "name", PHONE, "password", "abc123"));
	}

	@Test
	public void changePasswordFromSettings() {
		// The token is kept to show below that the password change ends the session.
		String token = login(PHONE).getUser_token();
		MainActivity main = moreTab();
		SetActivity set = fromMore(main, R.id.shezhi, SetActivity.class);
		click(set, R.id.xgmm);
		ChangePasswordActivity change = next(set, ChangePasswordActivity.class);
		type(change, R.id.edit_old_password, "abc123");
		type(change, R.id.edit_new_password, "new456");
		type(change, R.id.edit_new_password_again, "new456");
		click(change, R.id.btn_submit);
		waitForToast("密码修改成功，请登录");
		next(change, LogActivity.class);
		assertEquals("300", code("Login", "name", PHONE, "password", "abc123"));
		assertEquals("200", code("Login", "name", PHONE, "password", "new456"));
		// After the change, the old token gets 401 from GetUserInfo.
		assertEquals("401", code("GetUserInfo", "token", token));
	}

	@Test
	public void changePasswordChecksOldPasswordAndInputs() {
		login(PHONE);
		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		// The first message keeps its trailing space, as the app shows it. The wrong old password
		// is rejected before the new-password fields are checked.
		checks(change, R.id.btn_submit, "请输入旧密码 ", R.id.edit_old_password, "abc124",
				"旧密码错误！", R.id.edit_old_password, "abc123",
				"请输入新密码", R.id.edit_new_password, "12345",
				"请确认新密码", R.id.edit_new_password_again, "12346",
				"确认密码和新密码不一致", R.id.edit_new_password_again, "12345");
		click(change, R.id.btn_submit);
		// "12345" passes the empty and match checks but fails the 6-16 digits-and-letters rule, so
		// the stored password is unchanged.
		waitForToast("请输入正确的密码(6-16位数字加字母)");
		assertEquals("200", code("Login", "name", PHONE, "password", "abc123"));
	}

	@Test
	public void logOutFromMoreTab() {
		String token = login(PHONE).getUser_token();
		MainActivity main = moreTab();
		View more = moreView(main);
		// While logged in the More tab shows login_more, and after logging out it shows
		// nologin_more.
		assertEquals(View.VISIBLE, more.findViewById(R.id.login_more).getVisibility());
		more.findViewById(R.id.out_login).performClick();
		assertEquals(View.VISIBLE, more.findViewById(R.id.nologin_more).getVisibility());
		next(main, LogActivity.class);
		assertFalse(LocalData.getInstance().getUserInfo().isLogin());
		// Logging out also ends the token on the server.
		assertEquals("401", code("GetUserInfo", "token", token));
	}

	@Test
	public void logOutWithDeadTokenShowsServerMessage() {
		String token = login(PHONE).getUser_token();
		MainActivity main = moreTab();
		// Changing the password directly on the server kills the token the app still holds.
		// Logging out then shows the server's message and leaves the local user logged in.
		call("UpdatePwd", "token", token, "password", "new456", "confimpassword", "new456");
		moreView(main).findViewById(R.id.out_login).performClick();
		waitForToast("登录已失效，请重新登录");
		assertTrue(LocalData.getInstance().getUserInfo().isLogin());
	}

	@Test
	public void basicProfileFromMoreTab() {
		login(PHONE);
		MainActivity main = moreTab();
		BaseInformationActivity base = fromMore(main, R.id.change_info, BaseInformationActivity.class);
		waitFor(() -> text(base, R.id.edit_phone).equals(PHONE));
		assertEquals("张三", text(base, R.id.edit_name));
		// A new account has no email, so the field is empty.
		assertEquals("", text(base, R.id.edit_mail));
	}

	@Test
	public void bindEmailThenProfileShowsIt() {
		login(PHONE);
		BaseInformationActivity base = open(BaseInformationActivity.class);
		click(base, R.id.bind_mail);
		BdMailActivity mail = next(base, BdMailActivity.class);
		type(mail, R.id.edit_mail, "zhang@example.com");
		click(mail, R.id.btn_bund);
		confirm("您的邮箱:zhang@example.com,去邮箱验证吧。");
		// The binding result is relayed so that the profile reloads and shows the new address.
		giveBack(base, mail);
		waitFor(() -> text(base, R.id.edit_mail).equals("zhang@example.com"));
	}

	@Test
	public void emailAndProfileErrorsShowMessages() {
		String token = login(PHONE).getUser_token();
		BdMailActivity mail = open(BdMailActivity.class);
		checks(mail, R.id.btn_bund, "请输入邮箱", R.id.edit_mail, "zhang.example.com");
		click(mail, R.id.btn_bund);
		waitForToast("请输入正确的邮箱");
		// Logging out behind the app's back leaves LocalData with a dead token, so both screens
		// report it when they load. The toast reset in between makes the second wait see a new
		// toast.
		call("LoginOut", "token", token);
		open(BaseInformationActivity.class);
		waitForToast("登录已失效，请重新登录");
		ShadowToast.reset();
		open(CompanyInfoActivity.class);
		waitForToast("登录已失效，请重新登录");
	}

	@Test
	public void companyInfoFromMoreTab() throws Exception {
		String id = newUser(PHONE);
		// A 40x30 picture. Its width of 40 is how the licence image loaded from the URL is
		// recognised below.
		Bitmap pic = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		pic.eraseColor(Color.BLUE);
		String url = call("UploadImage", "pictype", "1", "base64string", ImageUtils.bitmapToBase64(pic)).getLookPath();
		// Fills in the company details directly, without going through CompleteInfoActivity.
		call("UpdUserinfo", "user_id", id, "user_truename", "张三", "user_companyname", "刀具公司", "user_companyaddr",
				"杭州市", "user_epphone", "0571-1234567", "user_epfax", "0571-7654321", "account_cardno", CARD,
				"account_cardtype", "中国工商银行", "user_yyzzurl", url);
		UserInfo user = this.<UserInfo>call("Login", "name", PHONE, "password", "abc123", "user_pushid", "",
				"user_pushappkey", "1").getData();
		// Marking the user logged in and storing it in LocalData copies what LogActivity does.
		user.setLogin(true);
		LocalData.getInstance().setUserInfo(user);
		MainActivity main = moreTab();
		CompanyInfoActivity info = fromMore(main, R.id.qiye_info, CompanyInfoActivity.class);
		waitFor(() -> text(info, R.id.qiyename).equals("刀具公司"));
		assertEquals("杭州市", text(info, R.id.qiyeaddress));
		assertEquals("中国工商银行", text(info, R.id.bankname));
		assertEquals(CARD, text(info, R.id.bankid));
		assertEquals("0571-1234567", text(info, R.id.companyphone));
		assertEquals("0571-7654321", text(info, R.id.companyfax));
		ImageView licence = (ImageView) info.findViewById(R.id.img_license);
		// The view must end up holding a bitmap 40 pixels wide, meaning the uploaded picture was
		// loaded from its URL.
		waitFor(() -> licence.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) licence.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void fundsFromMoreTab() {
		login(PHONE);
		// Adds 318.4 to the account. The screen shows amounts with two decimals, so it reads
		// "318.40".
		server.credit(PHONE, 318.4);
		MainActivity main = moreTab();
		MyFundActivity fund = fromMore(main, R.id.my_fund, MyFundActivity.class);
		waitFor(() -> text(fund, R.id.accountbalance).equals("318.40"));
		// noaccount stays at 0.00, while income and usable balance both equal the credit.
		assertEquals("0.00", text(fund, R.id.noaccount));
		assertEquals("318.40", text(fund, R.id.income_RMB));
		assertEquals("318.40", text(fund, R.id.usable_balance));
	}

	@Test
	public void guestIsAskedToLogInForCompanyAndFunds() {
		MainActivity main = moreTab();
		// Both entries behave the same for a guest. The dialog shadow is reset each round so that
		// confirm matches the new dialog, not the last one.
		for (int id : new int[] { R.id.qiye_info, R.id.my_fund }) {
			ShadowDialog.reset();
			moreView(main).findViewById(id).performClick();
			confirm("您还未登录,请先登录！");
			assertEquals(LogActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
		}
	}

	@Test
	public void aboutUsFromMoreAndSettings() {
		MainActivity main = moreTab();
		AboutUsActivity about = fromMore(main, R.id.gywm, AboutUsActivity.class);
		assertEquals("刀具商城", text(about, R.id.tv_aboutus_name));
		assertEquals("版本号：1.0", text(about, R.id.tv_aboutus_version));
		SetActivity set = open(SetActivity.class);
		click(set, R.id.gywm);
		next(set, AboutUsActivity.class);
	}

	// ------------------------------------------------------------------ helpers

	/** Registers through RegCode and RegPhone only (company information still missing); the user id. */
	private String newUser(String phone) {
		// Code type 10 requests a registration code, which RegPhone then uses.
		call("RegCode", "phone", phone, "codetype", "10");
		DataResult<UserInfo> reg = call("RegPhone", "phone", phone, "password", "abc123", "phonecode",
				server.lastCode(phone));
		return reg.getData().getUser_id();
	}

	/** The resCode of one backend call (any code). */
	private static String code(String method, String... params) {
		// Parses as UserInfo only to read resCode. Unlike AppTestBase.call, it returns any code
		// instead of failing on codes other than 200.
		return reply(new TypeToken<DataResult<UserInfo>>() {}.getType(), method, params).getResCode();
	}

	/** One backend call through NetUtils, its reply parsed as type (any code). */
	private static <T> DataResult<T> reply(Type type, String method, String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		// params must come in name/value pairs; an odd count makes params[i + 1] throw.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return NetUtils.getData(method, type, map, true);
	}

	private MainActivity moreTab() {
		MainActivity main = open(MainActivity.class);
		// rb_more is a static field of MainActivity. idle lets the tab switch and its fragment
		// transaction run before the caller looks at the view.
		MainActivity.rb_more.performClick();
		idle();
		return main;
	}

	private View moreView(MainActivity main) {
		// The More fragment is found by its tag "更多", so moreTab must have shown it first.
		return main.getSupportFragmentManager().findFragmentByTag("更多").getView();
	}

	/** Clicks a view of the More tab and opens the screen it starts. */
	private <T extends Activity> T fromMore(MainActivity main, int id, Class<T> cls) {
		moreView(main).findViewById(id).performClick();
		return next(main, cls);
	}

	/** Opens the screen that from started, which must be cls. */
	private <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = waitForStarted(from);
		// Fails at once if a different screen was started.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Hands the result the finished screen set back to the screen that started it for a result. */
	private void giveBack(Activity caller, Activity callee) {
		// The callee must already be finishing. Its result code and intent are delivered to the
		// caller, with the callee's intent as the request.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		idle();
	}

	/** Steps of (message, field, value): a click must toast the message, then the field gets the value. */
	private void checks(Activity a, int button, Object... steps) {
		// steps must come in groups of three. The toast is reset before each click so a stale
		// toast cannot match, and when no toast is shown toast() is null and the step fails.
		for (int i = 0; i < steps.length; i += 3) {
			ShadowToast.reset();
			click(a, button);
			assertEquals(steps[i], toast());
			type(a, (Integer) steps[i + 1], (String) steps[i + 2]);
		}
	}

	/** Waits for the BAlertDialog with this message and presses its confirm button. */
	private void confirm(String message) {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// The dialog can be missing or not yet laid out, so the message view is checked for
			// null before the text is compared.
			TextView m = d == null ? null : (TextView) d.getWindow().findViewById(R.id.message);
			return m != null && d.isShowing() && message.equals(m.getText().toString());
		});
		// Presses ok on the latest dialog, then runs what that click posted to the main looper.
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ok).performClick();
		idle();
	}

	/** A small JPEG in a temporary file, as a gallery pick gives it. */
	private static File jpeg() throws Exception {
		// The file is removed when the JVM exits.
		File f = File.createTempFile("licence", ".jpg");
		f.deleteOnExit();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		// Writes a 40x30 blue JPEG at quality 90, a real image file for the pick to return.
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}
}
