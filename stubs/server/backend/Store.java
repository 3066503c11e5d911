// Stand-in for the app's ASMX backend (SKService.asmx), which can't be had: the state it holds in
// memory and the rules of every method the app calls. StubServer does the HTTP side.
package backend;

import backend.Model.Address;
import backend.Model.Brand;
import backend.Model.Gbuy;
import backend.Model.Gsale;
import backend.Model.Notice;
import backend.Model.Order;
import backend.Model.Quote;
import backend.Model.User;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Store {

	/** Request parameters: missing, null, "" and "null" all read as "". */
	static final class P {
		final Map<String, String> map;

		P(Map<String, String> map) {
			this.map = map;
		}

		String get(String key) {
			String v = map.get(key);
			if (v == null)
				return "";
			v = v.trim();
			return v.equals("null") ? "" : v;
		}
	}

	/** One reply: the envelope's resCode, msg, data, totleCount, plus orderId / lookPath. */
	static final class Reply {
		String resCode;
		String msg;
		Object data;
		int total;
		String orderId;
		String lookPath;
	}

	/** The brand catalogue: id, name, first letter (pinyin initial for Chinese names). */
	private static final String[][] BRANDS = {
			{ "1", "山特维克", "S" }, { "2", "肯纳金属", "K" }, { "3", "伊斯卡", "Y" },
			{ "4", "山高", "S" }, { "5", "瓦尔特", "W" }, { "6", "株洲钻石", "Z" },
			{ "7", "京瓷", "J" }, { "8", "住友电工", "Z" }, { "9", "泰珂洛", "T" },
			{ "10", "三菱综合材料", "S" }, { "11", "黛杰", "D" }, { "12", "不二越", "B" },
			{ "13", "欧士机", "O" }, { "14", "森泰英格", "S" }, { "15", "哈一工", "H" },
			{ "16", "成量", "C" }, { "17", "上工", "S" }, { "18", "厦门金鹭", "X" },
			{ "19", "自贡硬质合金", "Z" }, { "20", "玛帕", "M" }, { "21", "古零", "G" },
			{ "22", "特固克", "T" }, { "23", "日立工具", "R" }, { "24", "高迈特", "G" },
			{ "25", "OSG", "O" }, { "26", "YG-1", "Y" }, { "27", "Dormer", "D" },
			{ "28", "Emuge", "E" }, { "29", "Ingersoll", "I" }, { "30", "Korloy", "K" },
			{ "31", "Ceratizit", "C" }, { "32", "Horn", "H" }, { "33", "Widia", "W" },
			{ "34", "Pramet", "P" }, { "35", "Union Tool", "U" }, { "36", "Vargus", "V" },
			{ "37", "Fette", "F" }, { "38", "Big Kaiser", "B" }, { "39", "Rego-Fix", "R" },
			{ "40", "NT Tool", "N" }, { "41", "Lamina", "L" }, { "42", "Allied", "A" } };

	private static final long CODE_LIFETIME = 10 * 60 * 1000L;
	private static final Gson GSON = new Gson();

	private final Random random = new Random();
	private int seq;
	private final Map<String, Brand> brands = new LinkedHashMap<String, Brand>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** key phone|codetype → {code, millis}. */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	/** Every SMS sent: {phone, codetype, code, time}. */
	final List<String[]> outbox = new ArrayList<String[]>();
	private final List<Gbuy> gbuys = new ArrayList<Gbuy>();
	private final List<Quote> quotes = new ArrayList<Quote>();
	private final List<Gsale> gsales = new ArrayList<Gsale>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Address> addrs = new ArrayList<Address>();
	private final List<Notice> notices = new ArrayList<Notice>();
	/** Feedback: {user_id, content, time}. */
	final List<String[]> feedback = new ArrayList<String[]>();
	/** Uploaded images by file name. */
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	Store() {
		reset();
	}

	synchronized void reset() {
		seq = 1000;
		users.clear();
		tokens.clear();
		codes.clear();
		outbox.clear();
		gbuys.clear();
		quotes.clear();
		gsales.clear();
		orders.clear();
		addrs.clear();
		notices.clear();
		feedback.clear();
		images.clear();
		brands.clear();
		for (String[] b : BRANDS)
			brands.put(b[0], new Brand(b[0], b[1], b[2]));
	}

	// ------------------------------------------------------------------ helpers

	static String now() {
		return fmt(new Date());
	}

	static String fmt(Date d) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(d);
	}

	/** Reads yyyy/MM/dd HH:mm:ss, yyyy-MM-dd HH:mm:ss, yyyy/MM/dd or yyyy-MM-dd; null if none fits. */
	static Date parse(String s) {
		s = s == null ? "" : s.trim().replace('-', '/');
		SimpleDateFormat f = new SimpleDateFormat(s.length() > 10 ? "yyyy/MM/dd HH:mm:ss" : "yyyy/MM/dd", Locale.US);
		f.setLenient(false);
		try {
			return f.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** A positive amount, or -1. */
	static double amount(String s) {
		try {
			double v = Double.parseDouble(s);
			return v > 0 && !Double.isInfinite(v) ? v : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** A positive integer, or -1. */
	static int count(String s) {
		try {
			int v = Integer.parseInt(s);
			return v > 0 ? v : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static Reply ok(String msg, Object data) {
		Reply r = new Reply();
		r.resCode = "200";
		r.msg = msg;
		r.data = data;
		return r;
	}

	static Reply err(String code, String msg) {
		Reply r = new Reply();
		r.resCode = code;
		r.msg = msg;
		return r;
	}

	private static Reply fail(String msg) {
		return err("300", msg);
	}

	private static final Reply NO_LOGIN = err("401", "登录已失效，请重新登录");

	/** One page of a list: pageindex from 1; no pagesize means all, pagesize<=0 gives []. */
	private static Reply page(List<?> all, P p) {
		List<Object> out = new ArrayList<Object>();
		String ps = p.get("pagesize");
		int size;
		try {
			size = ps.equals("") ? Integer.MAX_VALUE : Integer.parseInt(ps);
		} catch (NumberFormatException e) {
			size = 10;
		}
		int index;
		try {
			index = Math.max(1, Integer.parseInt(p.get("pageindex")));
		} catch (NumberFormatException e) {
			index = 1;
		}
		if (size > 0) {
			long from = (long) (index - 1) * size;
			for (long i = from; i < all.size() && i < from + size; i++)
				out.add(all.get((int) i));
		}
		Reply r = ok("获取成功", out);
		r.total = all.size();
		return r;
	}

	private static <T> List<T> newestFirst(List<T> list) {
		List<T> out = new ArrayList<T>(list);
		Collections.reverse(out);
		return out;
	}

	private User auth(P p) {
		String uid = tokens.get(p.get("token"));
		return uid == null ? null : users.get(uid);
	}

	private User userByPhone(String phone) {
		for (User u : users.values())
			if (u.user_phone.equals(phone))
				return u;
		return null;
	}

	/** A user by id or phone. */
	private User findUser(String idOrPhone) {
		User u = users.get(idOrPhone);
		return u != null ? u : userByPhone(idOrPhone);
	}

	private Gbuy gbuy(String id) {
		for (Gbuy g : gbuys)
			if (g.gbuy_id.equals(id) && g.gbuy_isdel.equals("0"))
				return g;
		return null;
	}

	private Quote quote(String id) {
		for (Quote q : quotes)
			if (q.quote_id.equals(id) && !q.deleted)
				return q;
		return null;
	}

	private Gsale gsale(String id) {
		for (Gsale g : gsales)
			if (g.gsale_id.equals(id) && g.gsale_isdel.equals("0"))
				return g;
		return null;
	}

	private Order order(String id) {
		for (Order o : orders)
			if (o.order_id.equals(id))
				return o;
		return null;
	}

	private Address address(User u, String id) {
		for (Address a : addrs)
			if (a.addr_id.equals(id) && a.user_id.equals(u.user_id))
				return a;
		return null;
	}

	private void notice(String userId, String type, String typeId, String content) {
		Notice n = new Notice();
		n.notice_id = id();
		n.userId = userId;
		n.notice_type = type;
		n.notice_type_id = typeId;
		n.notice_content = content;
		n.notice_createtime = now();
		notices.add(n);
	}

	/** Notices for the users (other than the author) whose main brands include this brand name. */
	private void noticeFollowers(String brandName, String authorId, String type, String typeId, String content) {
		for (User u : users.values()) {
			if (u.user_id.equals(authorId))
				continue;
			for (String bid : u.mainBrands) {
				Brand b = brands.get(bid);
				if (b != null && b.brandName.equals(brandName)) {
					notice(u.user_id, type, typeId, content);
					break;
				}
			}
		}
	}

	private static JsonObject tree(Object o) {
		return GSON.toJsonTree(o).getAsJsonObject();
	}

	private static String tax(String flag) {
		return flag.equals("0") ? "False" : "True";
	}

	// ------------------------------------------------------------------ SMS codes

	private String sendCode(String phone, String type) {
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		codes.put(phone + "|" + type, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		outbox.add(new String[] { phone, type, code, now() });
		System.out.println("[SMS] to " + phone + " (codetype " + type + "): 您的验证码是" + code + "，10分钟内有效。");
		return code;
	}

	/** null when the code is right (and uses it up), else the message to show. */
	private String checkCode(String phone, String type, String code) {
		String[] c = codes.get(phone + "|" + type);
		if (code.equals(""))
			return "请输入验证码";
		if (c == null || !c[0].equals(code))
			return "验证码错误";
		if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFETIME)
			return "验证码已过期，请重新获取";
		codes.remove(phone + "|" + type);
		return null;
	}

	synchronized String lastCode(String phone) {
		for (int i = outbox.size() - 1; i >= 0; i--)
			if (outbox.get(i)[0].equals(phone))
				return outbox.get(i)[2];
		return null;
	}

	synchronized List<String[]> sms() {
		return new ArrayList<String[]>(outbox);
	}

	// ------------------------------------------------------------------ dispatch

	synchronized Reply call(String method, P p, String base) {
		if (method.equals("Login")) return login(p);
		if (method.equals("RegCode")) return regCode(p);
		if (method.equals("RegPhone")) return regPhone(p);
		if (method.equals("ResetPhonePwd")) return resetPhonePwd(p);
		if (method.equals("UpdUserinfo")) return updUserinfo(p);
		if (method.equals("UploadImage")) return uploadImage(p, base);
		if (method.equals("GetBrandList")) return getBrandList();
		if (method.equals("GetGbuyListByBrands")) return gbuyList(p, true);
		if (method.equals("GetGbuyList")) return gbuyList(p, false);
		if (method.equals("GetGsaleList")) return gsaleList(p, false);
		if (method.equals("GetGsaleListByBrands")) return gsaleList(p, true);
		if (method.equals("GetGsaleDetail")) return getGsaleDetail(p);
		if (method.equals("GetGbuyDetail")) return getGbuyDetail(p);
		// The More tab offers 意见反馈 to guests too (my_info_nolog), so a token is not required.
		if (method.equals("AddFeedback")) return addFeedback(auth(p), p);
		User u = auth(p);
		String[] known = { "LoginOut", "UpdatePwd", "GetUserInfo", "BindingEmail", "ACPush", "AddFeedback",
				"GetNoticeNumber", "GetGbuyNotice", "GetGsaleNotice", "GetSystemNotice", "GetUserGbuyList", "AddGbuy",
				"UpdateGbuy", "CancelGbuy", "DelGbuy", "AddQuote", "GetUserQuoteList", "GetQuoteDetail", "UpdateQuote",
				"CancelQuote", "DelQuote", "GetUserGsaleList", "AddGsaleT", "AddGsaleS", "CancelGsale", "DelGsale",
				"MakeGsaleOrder", "BuyGsale", "Payment", "Paid", "BalancePay", "GetOrdersState", "GetBuyOrderList",
				"GetSellOrderList", "GetOrderDetail", "CancelOrder", "RemindDelivery", "ConfirmOrder", "DeleteOrder",
				"OrderDelivery", "GetUserAddrList", "GetDefaultAddr", "DefaultAddr", "DelAddr", "AddAddr", "UpdateAddr",
				"GetMainbrandList", "AddMainbrand", "UpdateMainbrand", "DelMainbrand", "GetSubAccountAmount" };
		if (!Arrays.asList(known).contains(method))
			return err("500", "未知的接口：" + method);
		if (u == null)
			return NO_LOGIN;
		if (method.equals("LoginOut")) {
			tokens.remove(p.get("token"));
			return ok("退出成功", null);
		}
		if (method.equals("UpdatePwd")) return updatePwd(u, p);
		if (method.equals("GetUserInfo")) return ok("获取成功", u);
		if (method.equals("BindingEmail")) return bindingEmail(u, p);
		if (method.equals("ACPush")) return acPush(u, p);
		if (method.equals("GetNoticeNumber")) return getNoticeNumber(u);
		if (method.equals("GetGbuyNotice")) return noticeList(u, "1", p);
		if (method.equals("GetGsaleNotice")) return noticeList(u, "2", p);
		if (method.equals("GetSystemNotice")) return noticeList(u, "3", p);
		if (method.equals("GetUserGbuyList")) return getUserGbuyList(u, p);
		if (method.equals("AddGbuy")) return saveGbuy(u, p, null);
		if (method.equals("UpdateGbuy")) return updateGbuy(u, p);
		if (method.equals("CancelGbuy")) return cancelGbuy(u, p);
		if (method.equals("DelGbuy")) return delGbuy(u, p);
		if (method.equals("AddQuote")) return addQuote(u, p);
		if (method.equals("GetUserQuoteList")) return getUserQuoteList(u, p);
		if (method.equals("GetQuoteDetail")) return getQuoteDetail(u, p);
		if (method.equals("UpdateQuote")) return updateQuote(u, p);
		if (method.equals("CancelQuote")) return cancelQuote(u, p, false);
		if (method.equals("DelQuote")) return cancelQuote(u, p, true);
		if (method.equals("GetUserGsaleList")) return getUserGsaleList(u, p);
		if (method.equals("AddGsaleT")) return addGsale(u, p, "0");
		if (method.equals("AddGsaleS")) return addGsale(u, p, "1");
		if (method.equals("CancelGsale")) return cancelGsale(u, p);
		if (method.equals("DelGsale")) return delGsale(u, p);
		if (method.equals("MakeGsaleOrder")) return makeGsaleOrder(u, p);
		if (method.equals("BuyGsale")) return buyGsale(u, p);
		if (method.equals("Payment")) return payment(u, p);
		if (method.equals("Paid")) return paid(u, p);
		if (method.equals("BalancePay")) return balancePay(u, p);
		if (method.equals("GetOrdersState")) return getOrdersState(u);
		if (method.equals("GetBuyOrderList")) return orderList(u, p, true);
		if (method.equals("GetSellOrderList")) return orderList(u, p, false);
		if (method.equals("GetOrderDetail")) return getOrderDetail(u, p);
		if (method.equals("GetUserAddrList")) return getUserAddrList(u);
		if (method.equals("GetDefaultAddr")) return getDefaultAddr(u);
		if (method.equals("DefaultAddr")) return defaultAddr(u, p);
		if (method.equals("DelAddr")) return delAddr(u, p);
		if (method.equals("AddAddr")) return saveAddr(u, p, null);
		if (method.equals("UpdateAddr")) return updateAddr(u, p);
		if (method.equals("GetMainbrandList")) return getMainbrandList(u, p);
		if (method.equals("AddMainbrand") || method.equals("UpdateMainbrand")) return setMainbrands(u, p);
		if (method.equals("DelMainbrand")) return delMainbrand(u, p);
		if (method.equals("GetSubAccountAmount")) return getSubAccountAmount(u);
		return orderStep(u, p, method);
	}

	// ------------------------------------------------------------------ account

	private Reply regCode(P p) {
		String phone = p.get("phone");
		String type = p.get("codetype");
		if (!phone.matches("1\\d{10}"))
			return fail("请输入正确的手机号码");
		boolean known = userByPhone(phone) != null;
		if (type.equals("10")) {
			if (known)
				return fail("该手机号已注册");
		} else if (type.equals("11") || type.equals("12")) {
			if (!known)
				return fail("该手机号未注册");
		} else {
			return fail("验证码类型错误");
		}
		sendCode(phone, type);
		return ok("发送成功", null);
	}

	private Reply regPhone(P p) {
		String phone = p.get("phone");
		String pwd = p.get("password");
		if (!phone.matches("1\\d{10}"))
			return fail("请输入正确的手机号码");
		if (pwd.length() < 6 || pwd.length() > 16)
			return fail("请输入正确的密码(6-16位数字加字母)");
		if (userByPhone(phone) != null)
			return fail("该手机号已注册");
		String bad = checkCode(phone, "10", p.get("phonecode"));
		if (bad != null)
			return fail(bad);
		User u = new User();
		u.user_id = id();
		u.user_createtime = now();
		u.user_phone = phone;
		u.user_pwd = pwd;
		u.user_linkphone = phone;
		users.put(u.user_id, u);
		return ok("注册成功，请完善企业信息", u);
	}

	private Reply login(P p) {
		String name = p.get("name");
		User u = null;
		for (User x : users.values())
			if (x.user_phone.equals(name) || !x.user_email.equals("") && x.user_email.equalsIgnoreCase(name))
				u = x;
		if (u == null)
			return fail("该账号不存在");
		if (!u.user_pwd.equals(p.get("password")))
			return fail("密码错误");
		if (u.info == 0)
			return err("404", "该账号还未完善信息", u);
		if (u.info == 2)
			return err("405", "完善信息审核失败：" + u.infoReason, u);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.user_id);
		u.user_token = token;
		u.user_pushid = p.get("user_pushid");
		u.user_lasttime = now();
		return ok("登录成功", u);
	}

	private static Reply err(String code, String msg, Object data) {
		Reply r = err(code, msg);
		r.data = data;
		return r;
	}

	private void dropTokens(User u) {
		tokens.values().removeAll(Collections.singleton(u.user_id));
		u.user_token = "";
	}

	private Reply resetPhonePwd(P p) {
		User u = userByPhone(p.get("phone"));
		if (u == null)
			return fail("该手机号未注册");
		String pwd = p.get("password");
		if (pwd.length() < 6 || pwd.length() > 16)
			return fail("请输入正确的密码(6-16位数字加字母)");
		if (!pwd.equals(p.get("confimpassword")))
			return fail("两次密码输入不一致");
		String bad = checkCode(u.user_phone, "11", p.get("pwdcode"));
		if (bad != null)
			return fail(bad);
		u.user_pwd = pwd;
		dropTokens(u);
		return ok("密码修改成功", null);
	}

	private Reply updatePwd(User u, P p) {
		String pwd = p.get("password");
		if (pwd.length() < 6 || pwd.length() > 16)
			return fail("请输入正确的密码(6-16位数字加字母)");
		if (!pwd.equals(p.get("confimpassword")))
			return fail("确认密码和新密码不一致");
		u.user_pwd = pwd;
		dropTokens(u);
		return ok("密码修改成功", null);
	}

	/** Company information after registration (CompleteInfoActivity); checked and approved at once. */
	private Reply updUserinfo(P p) {
		User u = users.get(p.get("user_id"));
		if (u == null)
			return err("404", "用户不存在");
		if (u.info == 1)
			return fail("该账号信息已审核通过");
		if (p.get("user_truename").equals(""))
			return fail("请输入真实姓名");
		if (p.get("user_companyname").equals(""))
			return fail("请输入公司名称");
		u.user_truename = p.get("user_truename");
		u.user_companyname = p.get("user_companyname");
		u.user_companyaddr = p.get("user_companyaddr");
		u.user_epphone = p.get("user_epphone");
		u.user_epfax = p.get("user_epfax");
		u.user_yyzzurl = p.get("user_yyzzurl");
		u.user_swdjzurl = p.get("user_swdjzurl");
		u.user_zzjgdmzurl = p.get("user_zzjgdmzurl");
		u.account_cardno = p.get("account_cardno");
		u.account_cardtype = p.get("account_cardtype");
		if (!p.get("user_linkphone").equals(""))
			u.user_linkphone = p.get("user_linkphone");
		if (!p.get("ids").equals(""))
			u.mainBrands = brandIds(p.get("ids"));
		u.info = 1;
		u.infoReason = "";
		notice(u.user_id, "3", "", "您的企业信息已审核通过，欢迎使用刀具集。");
		return ok("提交成功", u);
	}

	private Reply bindingEmail(User u, P p) {
		String email = p.get("email");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return fail("请输入正确的邮箱");
		for (User x : users.values())
			if (x != u && x.user_email.equalsIgnoreCase(email))
				return fail("该邮箱已被绑定");
		u.user_email = email;
		u.user_isactivationemail = "0";
		return ok("绑定成功，请到邮箱验证", null);
	}

	private Reply acPush(User u, P p) {
		String v = p.get("isallow");
		if (!v.equals("0") && !v.equals("1"))
			return fail("参数错误");
		u.user_isallowpush = v;
		return ok("设置成功", null);
	}

	private Reply addFeedback(User u, P p) {
		String text = p.get("feedback_content");
		if (text.equals(""))
			return fail("请输入反馈内容！");
		feedback.add(new String[] { u == null ? "" : u.user_id, text, now() });
		return ok("感谢您的反馈", null);
	}

	private Reply getSubAccountAmount(User u) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("account_id", u.user_id);
		f.put("account_state", "1");
		f.put("account_createtime", u.user_createtime);
		f.put("account_lasttime", u.user_lasttime);
		f.put("account_truename", u.user_truename);
		f.put("account_cardno", u.account_cardno);
		f.put("account_cardtype", u.account_cardtype);
		f.put("account_alipay", "");
		f.put("account_noaccount", money(u.unsettled));
		f.put("account_amount", money(u.amount));
		f.put("user_id", u.user_id);
		f.put("user_phone", u.user_phone);
		return ok("获取成功", f);
	}

	// ------------------------------------------------------------------ notices

	private Reply getNoticeNumber(User u) {
		int[] n = new int[4];
		for (Notice x : notices)
			if (x.userId.equals(u.user_id) && !x.notice_isread)
				n[Integer.parseInt(x.notice_type)]++;
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("notice_xt", String.valueOf(n[3]));
		f.put("notice_qg", String.valueOf(n[1]));
		f.put("notice_tm", String.valueOf(n[2]));
		return ok("获取成功", f);
	}

	/** A page of the user's notices of one type, newest first; the rows sent become read. */
	private Reply noticeList(User u, String type, P p) {
		List<Notice> mine = new ArrayList<Notice>();
		for (Notice x : newestFirst(notices))
			if (x.userId.equals(u.user_id) && x.notice_type.equals(type))
				mine.add(x);
		Reply r = page(mine, p);
		List<Object> out = new ArrayList<Object>();
		for (Object o : (List<?>) r.data) {
			Notice x = (Notice) o;
			out.add(x.copy());
			x.notice_isread = true;
		}
		r.data = out;
		return r;
	}

	// ------------------------------------------------------------------ brands

	private List<Brand> sortedBrands() {
		List<Brand> list = new ArrayList<Brand>(brands.values());
		Collections.sort(list, new java.util.Comparator<Brand>() {
			public int compare(Brand a, Brand b) {
				int c = a.nameFirstChar.compareTo(b.nameFirstChar);
				return c != 0 ? c : a.brandName.compareTo(b.brandName);
			}
		});
		return list;
	}

	private Reply getBrandList() {
		List<Brand> list = sortedBrands();
		Reply r = ok("获取成功", list);
		r.total = list.size();
		return r;
	}

	private List<String> brandIds(String ids) {
		List<String> out = new ArrayList<String>();
		for (String s : ids.split(","))
			if (brands.containsKey(s.trim()) && !out.contains(s.trim()))
				out.add(s.trim());
		return out;
	}

	private Reply getMainbrandList(User u, P p) {
		List<Brand> list = new ArrayList<Brand>();
		for (String id : u.mainBrands)
			list.add(brands.get(id));
		return page(list, p);
	}

	/** The picker sends every selected id, the current ones included, so the set is replaced. */
	private Reply setMainbrands(User u, P p) {
		List<String> ids = brandIds(p.get("ids"));
		if (ids.isEmpty())
			return fail("请选择品牌");
		u.mainBrands = ids;
		return ok("添加成功", null);
	}

	private Reply delMainbrand(User u, P p) {
		if (!u.mainBrands.remove(p.get("id")))
			return fail("该品牌不是您的主营品牌");
		return ok("删除成功", null);
	}

	// ------------------------------------------------------------------ purchase requests

	/** Open for quotes: not deleted, not cancelled or ordered, quote deadline not past. */
	private static boolean open(Gbuy g) {
		Date end = parse(g.gbuy_quoteendtime);
		return (g.gbuy_state.equals("0") || g.gbuy_state.equals("2")) && end != null && end.after(new Date());
	}

	private static List<String> names(String csv) {
		List<String> out = new ArrayList<String>();
		for (String s : csv.split(","))
			if (!s.trim().equals(""))
				out.add(s.trim());
		return out;
	}

	private Reply gbuyList(P p, boolean byBrands) {
		List<String> wanted = names(p.get("brands"));
		String key = p.get("selectstr").toLowerCase(Locale.US);
		List<Gbuy> out = new ArrayList<Gbuy>();
		for (Gbuy g : newestFirst(gbuys)) {
			if (!g.gbuy_isdel.equals("0") || !open(g))
				continue;
			if (byBrands && !wanted.isEmpty() && !wanted.contains(g.brand_name))
				continue;
			if (!byBrands && !(g.brand_name.toLowerCase(Locale.US).contains(key)
					|| g.gbuy_specifications.toLowerCase(Locale.US).contains(key)))
				continue;
			out.add(g);
		}
		return page(out, p);
	}

	private Reply getUserGbuyList(User u, P p) {
		List<Gbuy> out = new ArrayList<Gbuy>();
		for (Gbuy g : newestFirst(gbuys))
			if (g.userbuy_id.equals(u.user_id) && g.gbuy_isdel.equals("0"))
				out.add(g);
		return page(out, p);
	}

	/** A quote as MyBaoJiaInfo: the quote keys plus the seller's contact phone. */
	private JsonObject quoteOut(Quote q) {
		JsonObject o = tree(q);
		User s = users.get(q.usersale_id);
		String phone = s == null ? "" : s.user_linkphone.length() >= 3 ? s.user_linkphone : s.user_phone;
		o.addProperty("user_linkphone", phone);
		return o;
	}

	private Reply getGbuyDetail(P p) {
		Gbuy g = gbuy(p.get("id"));
		if (g == null)
			return err("404", "该求购信息不存在");
		User u = auth(p);
		JsonObject o = tree(g);
		JsonArray list = new JsonArray();
		if (u != null && u.user_id.equals(g.userbuy_id)) {
			for (Quote q : quotes)
				if (q.gbuy_id.equals(g.gbuy_id) && !q.deleted && !q.quote_state.equals("3")) {
					list.add(quoteOut(q));
					q.quote_isread = "1";
				}
			g.gbuy_isread = "0";
		}
		o.add("quotelist", list);
		return ok("获取成功", o);
	}

	private Reply saveGbuy(User u, P p, Gbuy g) {
		String brand = p.get("brandname");
		Date quoteEnd = parse(p.get("gbuy_quoteendtime"));
		Date delivery = parse(p.get("gbuy_deliverytime"));
		String price = p.get("gbuy_pricestart");
		if (brand.equals(""))
			return fail("请选择品牌");
		if (p.get("gbuy_specifications").equals(""))
			return fail("请输入规格");
		if (count(p.get("gbuy_num")) < 0)
			return fail("请输入正确的数量");
		if (quoteEnd == null)
			return fail("请输入报价时间");
		if (delivery == null)
			return fail("请输入交期时间");
		if (quoteEnd.before(new Date()))
			return fail("报价截止时间已过");
		if (delivery.before(quoteEnd))
			return fail("交期时间不能早于报价时间");
		if (p.get("freightstart").equals(""))
			return fail("请选择配送方式");
		if (price.equals("") || price.equals("0"))
			price = "0";
		else if (amount(price) < 0)
			return fail("请输入正确的单价");
		boolean isNew = g == null;
		if (isNew) {
			g = new Gbuy();
			g.gbuy_id = id();
			g.userbuy_id = u.user_id;
			g.gbuy_createtime = now();
		}
		g.brand_name = brand;
		g.gbuy_specifications = p.get("gbuy_specifications");
		g.gbuy_num = String.valueOf(count(p.get("gbuy_num")));
		g.gbuy_quoteendtime = fmt(quoteEnd);
		g.gbuy_deliverytime = fmt(delivery);
		g.gbuy_freightstart = p.get("freightstart");
		g.gbuy_pricestart = price.equals("0") ? "0" : money(amount(price));
		g.gbuy_priceend = amount(p.get("gbuy_priceend")) > 0 ? money(amount(p.get("gbuy_priceend"))) : "";
		g.gbuy_addr = p.get("gbuy_addr");
		g.gbuy_ispaytaxes = tax(p.get("gbuy_ispaytaxes"));
		if (!isNew)
			return ok("修改成功", null);
		gbuys.add(g);
		noticeFollowers(brand, u.user_id, "1", g.gbuy_id, "新的求购：" + brand + " " + g.gbuy_specifications + "，采购量"
				+ g.gbuy_num + "，报价截止" + g.gbuy_quoteendtime);
		return ok("发布成功", null);
	}

	private Reply updateGbuy(User u, P p) {
		Gbuy g = gbuy(p.get("gbuy_id"));
		if (g == null || !g.userbuy_id.equals(u.user_id))
			return err("404", "该求购信息不存在");
		if (!g.gbuy_state.equals("0"))
			return fail("已有报价或已结束的求购不能修改");
		return saveGbuy(u, p, g);
	}

	private Reply cancelGbuy(User u, P p) {
		Gbuy g = gbuy(p.get("gbuy_id"));
		if (g == null || !g.userbuy_id.equals(u.user_id))
			return err("404", "该求购信息不存在");
		if (g.gbuy_state.equals("1"))
			return fail("该求购已取消");
		if (g.gbuy_state.equals("3"))
			return fail("该求购已下单，不能取消");
		g.gbuy_state = "1";
		return ok("取消成功", null);
	}

	private Reply delGbuy(User u, P p) {
		Gbuy g = gbuy(p.get("gbuy_id"));
		if (g == null || !g.userbuy_id.equals(u.user_id))
			return err("404", "该求购信息不存在");
		g.gbuy_isdel = "1";
		return ok("删除成功", null);
	}

	/** While a request is open its state follows its live quotes: "2" with some, "0" with none. */
	private void restate(Gbuy g) {
		if (!g.gbuy_state.equals("0") && !g.gbuy_state.equals("2"))
			return;
		g.gbuy_state = "0";
		for (Quote q : quotes)
			if (q.gbuy_id.equals(g.gbuy_id) && !q.deleted && q.quote_state.equals("1"))
				g.gbuy_state = "2";
	}

	// ------------------------------------------------------------------ quotes

	private Reply checkQuoteFields(P p) {
		if (amount(p.get("quote_price")) < 0)
			return fail("请输入正确的单价");
		if (parse(p.get("quote_deliverytime")) == null)
			return fail("请输入交货时间");
		if (p.get("quote_freight").equals(""))
			return fail("请选择配送方式");
		return null;
	}

	private Reply addQuote(User u, P p) {
		Gbuy g = gbuy(p.get("gbuyid"));
		if (g == null)
			return err("404", "该求购信息不存在");
		if (g.userbuy_id.equals(u.user_id))
			return fail("不能对自己的订单进行报价！");
		if (g.gbuy_state.equals("1"))
			return fail("该求购已取消");
		if (g.gbuy_state.equals("3"))
			return fail("该求购已下单");
		if (!open(g))
			return fail("该求购报价已截止");
		Reply bad = checkQuoteFields(p);
		if (bad != null)
			return bad;
		for (Quote q : quotes)
			if (q.gbuy_id.equals(g.gbuy_id) && q.usersale_id.equals(u.user_id) && !q.deleted
					&& q.quote_state.equals("1"))
				return fail("您已对该求购报过价，可在我的报价中修改");
		Quote q = new Quote();
		q.quote_id = id();
		q.gbuy_id = g.gbuy_id;
		q.usersale_id = u.user_id;
		setQuote(q, p);
		quotes.add(q);
		g.gbuy_isread = String.valueOf(Integer.parseInt(g.gbuy_isread) + 1);
		restate(g);
		notice(g.userbuy_id, "1", g.gbuy_id, "您的求购 " + g.brand_name + " " + g.gbuy_specifications + " 收到新报价：¥"
				+ q.quote_price);
		return ok("报价成功", null);
	}

	private static void setQuote(Quote q, P p) {
		q.quote_price = money(amount(p.get("quote_price")));
		q.quote_deliverytime = fmt(parse(p.get("quote_deliverytime")));
		q.quote_freight = p.get("quote_freight");
		q.quote_addr = p.get("quote_addr");
	}

	private Reply getUserQuoteList(User u, P p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Quote q : newestFirst(quotes)) {
			if (!q.usersale_id.equals(u.user_id) || q.deleted)
				continue;
			Gbuy g = gbuy(q.gbuy_id);
			if (g == null)
				continue;
			JsonObject o = tree(q);
			o.addProperty("gbuy_specifications", g.gbuy_specifications);
			o.addProperty("brand_name", g.brand_name);
			o.addProperty("gbuy_quoteendtime", g.gbuy_quoteendtime);
			o.addProperty("gbuy_num", g.gbuy_num);
			out.add(o);
		}
		return page(out, p);
	}

	private Reply getQuoteDetail(User u, P p) {
		Gbuy g = gbuy(p.get("gbuy_id"));
		Quote mine = null;
		for (Quote q : quotes)
			if (g != null && q.gbuy_id.equals(g.gbuy_id) && q.usersale_id.equals(u.user_id) && !q.deleted)
				mine = q;
		if (mine == null)
			return err("404", "报价不存在");
		JsonObject o = tree(g);
		JsonArray others = new JsonArray();
		int total = 0;
		for (Quote q : quotes) {
			if (!q.gbuy_id.equals(g.gbuy_id) || q.deleted || q.quote_state.equals("3"))
				continue;
			total++;
			if (q != mine)
				others.add(quoteOut(q));
		}
		o.add("quotelist", others);
		o.addProperty("total", String.valueOf(total));
		o.add("myquote", quoteOut(mine));
		return ok("获取成功", o);
	}

	private Reply updateQuote(User u, P p) {
		Quote q = quote(p.get("quote_id"));
		if (q == null || !q.usersale_id.equals(u.user_id))
			return err("404", "报价不存在");
		if (!q.quote_state.equals("1"))
			return fail("该报价已失效，不能修改");
		if (Integer.parseInt(q.quote_updatetimes) >= 3)
			return fail("报价最多只能修改三次");
		Gbuy g = gbuy(q.gbuy_id);
		if (g == null || !open(g))
			return fail("该求购报价已截止");
		Reply bad = checkQuoteFields(p);
		if (bad != null)
			return bad;
		setQuote(q, p);
		q.quote_updatetimes = String.valueOf(Integer.parseInt(q.quote_updatetimes) + 1);
		q.quote_isread = "0";
		g.gbuy_isread = String.valueOf(Integer.parseInt(g.gbuy_isread) + 1);
		return ok("修改报价成功", null);
	}

	/** CancelQuote withdraws a live quote; DelQuote hides it from the seller (withdrawing it too). */
	private Reply cancelQuote(User u, P p, boolean delete) {
		Quote q = quote(p.get("quote_id"));
		if (q == null || !q.usersale_id.equals(u.user_id))
			return err("404", "报价不存在");
		if (!delete && !q.quote_state.equals("1"))
			return fail(q.quote_state.equals("4") ? "该报价已成交，不能取消" : "该报价已失效");
		if (q.quote_state.equals("1"))
			q.quote_state = "3";
		if (delete)
			q.deleted = true;
		Gbuy g = gbuy(q.gbuy_id);
		if (g != null)
			restate(g);
		return ok(delete ? "删除成功" : "取消报价成功", null);
	}

	// ------------------------------------------------------------------ listings

	private Reply gsaleList(P p, boolean byBrands) {
		List<String> wanted = names(p.get("brands"));
		String key = p.get("selectstr").toLowerCase(Locale.US);
		List<Gsale> out = new ArrayList<Gsale>();
		for (Gsale g : newestFirst(gsales)) {
			if (!g.gsale_isdel.equals("0") || !g.gsale_state.equals("2"))
				continue;
			if (byBrands && !wanted.isEmpty() && !wanted.contains(g.brand_name))
				continue;
			if (!byBrands && !(g.brand_name.toLowerCase(Locale.US).contains(key)
					|| g.gsale_specifications.toLowerCase(Locale.US).contains(key)))
				continue;
			out.add(g);
		}
		return page(out, p);
	}

	private Reply getGsaleDetail(P p) {
		Gsale g = gsale(p.get("gsale_id"));
		User u = auth(p);
		boolean own = g != null && u != null && u.user_id.equals(g.user_id);
		if (g == null || !own && !g.gsale_state.equals("2"))
			return err("404", "该产品不存在或已下架");
		return ok("获取成功", g);
	}

	private Reply getUserGsaleList(User u, P p) {
		List<Gsale> out = new ArrayList<Gsale>();
		for (Gsale g : newestFirst(gsales))
			if (g.user_id.equals(u.user_id) && g.gsale_isdel.equals("0"))
				out.add(g);
		return page(out, p);
	}

	private Reply addGsale(User u, P p, String type) {
		int num = count(p.get("gsalenum"));
		double price = amount(p.get("gsalegoodsprice"));
		if (p.get("brandname").equals(""))
			return fail("请选择品牌");
		if (p.get("gsalespecifications").equals(""))
			return fail("请输入规格");
		if (num < 0)
			return fail("请输入正确的数量");
		if (price < 0)
			return fail("请输入正确的单价");
		if (p.get("gsalefreight").equals(""))
			return fail("请选择配送方式");
		if (p.get("gsaleaddr").equals(""))
			return fail("请输入地区");
		if (p.get("goodsurl1").equals(""))
			return fail("请至少上传一张照片");
		Gsale g = new Gsale();
		if (type.equals("1")) {
			Date start = parse(p.get("gsalestarttime"));
			Date end = parse(p.get("gsaleendtime"));
			if (start == null)
				return fail("请输入闪购起始时间");
			if (end == null)
				return fail("请输入闪购截止时间");
			if (start.after(end))
				return fail("闪购起始时间不能晚于闪购截止时间");
			if (end.before(new Date()))
				return fail("闪购截止时间已过");
			g.gsale_starttime = fmt(start);
			g.gsale_endtime = fmt(end);
		} else {
			g.gsale_starttime = now();
		}
		g.gsale_id = id();
		g.gsale_type = type;
		g.user_id = u.user_id;
		g.brand_name = p.get("brandname");
		g.gsale_specifications = p.get("gsalespecifications");
		g.gsale_num = String.valueOf(num);
		g.gsale_stocknum = String.valueOf(num);
		g.gsale_goodsprice = money(price);
		g.gsale_price = money(price * num);
		g.gsale_freight = p.get("gsalefreight");
		g.gsale_addr = p.get("gsaleaddr");
		g.gsale_goodsurl1 = p.get("goodsurl1");
		g.gsale_goodsurl2 = p.get("goodsurl2");
		g.gsale_goodsurl3 = p.get("goodsurl3");
		g.gsale_ispaytaxes = tax(p.get("gsale_ispaytaxes"));
		g.gsale_createtime = now();
		gsales.add(g);
		return ok("发布成功，请等待审核", null);
	}

	private Reply cancelGsale(User u, P p) {
		Gsale g = gsale(p.get("gsale_id"));
		if (g == null || !g.user_id.equals(u.user_id))
			return err("404", "该产品不存在");
		if (g.gsale_state.equals("3"))
			return fail("该产品已取消");
		if (g.gsale_state.equals("1"))
			return fail("审核失败的产品不能取消");
		g.gsale_state = "3";
		return ok("取消成功", null);
	}

	private Reply delGsale(User u, P p) {
		Gsale g = gsale(p.get("gsale_id"));
		if (g == null || !g.user_id.equals(u.user_id))
			return err("404", "该产品不存在");
		g.gsale_isdel = "1";
		return ok("删除成功", null);
	}

	/** Operator review: approve (state 2) or reject (state 1) a listing awaiting review. */
	synchronized boolean review(String gsaleId, boolean approve, String reason) {
		Gsale g = gsale(gsaleId);
		if (g == null || !g.gsale_state.equals("0"))
			return false;
		String what = (g.gsale_type.equals("1") ? "闪购" : "特卖") + "产品 " + g.brand_name + " " + g.gsale_specifications;
		if (approve) {
			g.gsale_state = "2";
			notice(g.user_id, "2", g.gsale_id, "您发布的" + what + " 已通过审核。");
			noticeFollowers(g.brand_name, g.user_id, "2", g.gsale_id, "新的" + what + "，单价¥" + g.gsale_goodsprice
					+ "，数量" + g.gsale_stocknum);
		} else {
			g.gsale_state = "1";
			g.gsale_refusereason = reason == null ? "" : reason;
			notice(g.user_id, "2", g.gsale_id, "您发布的" + what + " 审核失败：" + g.gsale_refusereason);
		}
		return true;
	}

	/** Listings awaiting review, for the operator. */
	synchronized List<Gsale> pending() {
		List<Gsale> out = new ArrayList<Gsale>();
		for (Gsale g : gsales)
			if (g.gsale_isdel.equals("0") && g.gsale_state.equals("0"))
				out.add(g);
		return out;
	}

	// ------------------------------------------------------------------ images

	private Reply uploadImage(P p, String base) {
		byte[] bytes;
		try {
			bytes = java.util.Base64.getMimeDecoder().decode(p.get("base64string").replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length == 0)
			return fail("图片上传失败");
		String ext = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? ".png"
				: bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' ? ".gif" : ".jpg";
		String pictype = p.get("pictype").replaceAll("[^0-9A-Za-z]", "");
		String name = "p" + (pictype.equals("") ? "0" : pictype) + "_" + id() + ext;
		images.put(name, bytes);
		Reply r = ok("上传成功", null);
		r.lookPath = base + "/upload/" + name;
		return r;
	}

	synchronized byte[] image(String name) {
		return images.get(name);
	}

	// ------------------------------------------------------------------ addresses

	private Reply getUserAddrList(User u) {
		List<Address> out = new ArrayList<Address>();
		for (Address a : addrs)
			if (a.user_id.equals(u.user_id))
				out.add(a);
		Reply r = ok("获取成功", out);
		r.total = out.size();
		return r;
	}

	private Address defaultOf(User u) {
		for (Address a : addrs)
			if (a.user_id.equals(u.user_id) && a.addr_isdefault.equals("1"))
				return a;
		return null;
	}

	private Reply getDefaultAddr(User u) {
		Address a = defaultOf(u);
		return a == null ? err("400", "请先设置默认地址") : ok("获取成功", a);
	}

	private Reply defaultAddr(User u, P p) {
		Address a = address(u, p.get("addr_id"));
		if (a == null)
			return err("404", "地址不存在");
		for (Address x : addrs)
			if (x.user_id.equals(u.user_id))
				x.addr_isdefault = "0";
		a.addr_isdefault = "1";
		return ok("设置成功", null);
	}

	private Reply delAddr(User u, P p) {
		Address a = address(u, p.get("addr_id"));
		if (a == null)
			return err("404", "地址不存在");
		addrs.remove(a);
		return ok("删除成功", null);
	}

	/** AddAddr / UpdateAddr: addr_name, addr_phone, addr_province, addr_city, addr_area, addr_addr, addr_zipcode. */
	private Reply saveAddr(User u, P p, Address a) {
		if (p.get("addr_name").equals(""))
			return fail("请输入收货人姓名");
		if (p.get("addr_phone").equals(""))
			return fail("请输入联系电话");
		if (p.get("addr_addr").equals(""))
			return fail("请输入详细地址");
		boolean isNew = a == null;
		if (isNew) {
			a = new Address();
			a.addr_id = id();
			a.user_id = u.user_id;
			a.addr_isdefault = defaultOf(u) == null ? "1" : "0";
			addrs.add(a);
		}
		a.addr_name = p.get("addr_name");
		a.addr_phone = p.get("addr_phone");
		a.addr_province = p.get("addr_province");
		a.addr_city = p.get("addr_city");
		a.addr_area = p.get("addr_area");
		a.addr_addr = p.get("addr_addr");
		a.addr_zipcode = p.get("addr_zipcode");
		return ok(isNew ? "添加成功" : "修改成功", a);
	}

	private Reply updateAddr(User u, P p) {
		Address a = address(u, p.get("addr_id"));
		if (a == null)
			return err("404", "地址不存在");
		return saveAddr(u, p, a);
	}

	// ------------------------------------------------------------------ orders

	private Order newOrder(User buyer, Address a) {
		Order o = new Order();
		o.order_id = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + id();
		o.userbuy_id = buyer.user_id;
		o.order_createtime = now();
		o.addr_name = a.addr_name;
		o.addr_phone = a.addr_phone;
		o.addr_addr = a.addr_province + a.addr_city + a.addr_area + a.addr_addr;
		orders.add(o);
		return o;
	}

	private static Reply placed(Order o) {
		Reply r = ok("下单成功", null);
		r.orderId = o.order_id;
		return r;
	}

	private Reply makeGsaleOrder(User u, P p) {
		Gbuy g = gbuy(p.get("gbuy_id"));
		if (g == null || !g.userbuy_id.equals(u.user_id))
			return err("404", "该求购信息不存在");
		if (g.gbuy_state.equals("3"))
			return fail("该求购已下单");
		if (g.gbuy_state.equals("1"))
			return fail("该求购已取消");
		Quote q = null;
		for (Quote x : quotes)
			if (x.gbuy_id.equals(g.gbuy_id) && x.usersale_id.equals(p.get("usersale_id")) && !x.deleted
					&& x.quote_state.equals("1"))
				q = x;
		if (q == null)
			return fail("该报价不存在或已失效");
		Address a = address(u, p.get("addr_id"));
		if (a == null)
			return fail("请先设置默认地址！");
		int num = Integer.parseInt(g.gbuy_num);
		double price = Double.parseDouble(q.quote_price);
		Order o = newOrder(u, a);
		o.usersale_id = q.usersale_id;
		o.order_type = "0";
		o.order_gid = g.gbuy_id;
		o.quoteId = q.quote_id;
		o.brand_name = g.brand_name;
		o.order_specifications = g.gbuy_specifications;
		o.order_num = g.gbuy_num;
		o.order_goodsprice = q.quote_price;
		o.order_fierght = q.quote_freight;
		o.order_subtotalprice = money(num * price);
		o.order_price = o.order_subtotalprice;
		o.order_ispaytaxes = g.gbuy_ispaytaxes;
		g.gbuy_state = "3";
		for (Quote x : quotes)
			if (x.gbuy_id.equals(g.gbuy_id) && x.quote_state.equals("1"))
				x.quote_state = x == q ? "4" : "2";
		notice(q.usersale_id, "1", g.gbuy_id, "您对求购 " + g.brand_name + " " + g.gbuy_specifications
				+ " 的报价已被采纳，订单号：" + o.order_id);
		return placed(o);
	}

	private Reply buyGsale(User u, P p) {
		Gsale g = gsale(p.get("gsaleid"));
		if (g == null || !g.gsale_state.equals("2"))
			return err("404", "该产品不存在或已下架");
		if (g.user_id.equals(u.user_id))
			return fail("自己不能购买自己发布的产品！");
		int num = count(p.get("num"));
		if (num < 0)
			return fail("请正确填写数量");
		if (num > Integer.parseInt(g.gsale_stocknum))
			return fail("库存不足");
		if (g.gsale_type.equals("1")) {
			Date now = new Date();
			if (now.before(parse(g.gsale_starttime)))
				return fail("闪购尚未开始");
			if (now.after(parse(g.gsale_endtime)))
				return fail("闪购已经结束");
		}
		Address a = address(u, p.get("addrid"));
		if (a == null)
			return fail("请先设置默认地址！");
		Order o = newOrder(u, a);
		o.usersale_id = g.user_id;
		o.order_type = g.gsale_type.equals("1") ? "2" : "1";
		o.order_gid = g.gsale_id;
		o.brand_name = g.brand_name;
		o.order_specifications = g.gsale_specifications;
		o.order_num = String.valueOf(num);
		o.order_goodsprice = g.gsale_goodsprice;
		o.order_fierght = g.gsale_freight;
		o.order_subtotalprice = money(num * Double.parseDouble(g.gsale_goodsprice));
		o.order_price = o.order_subtotalprice;
		o.order_ispaytaxes = g.gsale_ispaytaxes;
		o.order_pictureurl = g.gsale_goodsurl1;
		stock(g, -num);
		notice(g.user_id, "2", g.gsale_id, "您的产品 " + g.brand_name + " " + g.gsale_specifications + " 有新订单，数量" + num
				+ "，订单号：" + o.order_id);
		return placed(o);
	}

	private static void stock(Gsale g, int delta) {
		g.gsale_stocknum = String.valueOf(Integer.parseInt(g.gsale_stocknum) + delta);
		// The price of what is left: OrderSubmit offers the whole stock at this total.
		g.gsale_price = money(Integer.parseInt(g.gsale_stocknum) * Double.parseDouble(g.gsale_goodsprice));
		g.gsale_salenum = String.valueOf(Integer.parseInt(g.gsale_salenum) - delta);
	}

	/** The buyer's order by the orderid param, or null. */
	private Order buyerOrder(User u, P p) {
		Order o = order(p.get("orderid"));
		return o != null && o.userbuy_id.equals(u.user_id) && !o.buyerDeleted ? o : null;
	}

	private Reply payment(User u, P p) {
		Order o = buyerOrder(u, p);
		if (o == null)
			return err("404", "订单不存在");
		if (!o.order_state.equals("1"))
			return fail("该订单不是待付款订单");
		String type = p.get("order_paytype");
		if (!type.equals("1") && !type.equals("2"))
			return fail("请选择付款方式!");
		o.order_paytype = type;
		return ok("请完成付款", null);
	}

	/** The client reports a channel payment; the money counts once the channel confirms it. */
	private Reply paid(User u, P p) {
		Order o = buyerOrder(u, p);
		if (o == null)
			return err("404", "订单不存在");
		if (o.order_state.equals("1"))
			o.order_state = "6";
		else if (!o.order_state.equals("6"))
			return fail("该订单已付款");
		return ok("付款已提交，等待付款金额到账", null);
	}

	/** Money for the order has arrived: state 2, the seller's proceeds wait for ConfirmOrder. */
	private void settlePaid(Order o) {
		o.order_state = "2";
		o.order_ispad = "1";
		o.order_paytime = now();
		User seller = users.get(o.usersale_id);
		seller.unsettled += Double.parseDouble(o.order_price);
		notice(seller.user_id, "3", o.order_id, "订单" + o.order_id + "（" + o.brand_name + " " + o.order_specifications
				+ "）买家已付款¥" + o.order_price + "，请尽快发货。");
	}

	/** Operator: the payment channel confirmed the money for an order awaiting it. */
	synchronized boolean confirmPayment(String orderId) {
		Order o = order(orderId);
		if (o == null || !o.order_state.equals("6") && !o.order_state.equals("1"))
			return false;
		settlePaid(o);
		return true;
	}

	private Reply balancePay(User u, P p) {
		Order o = buyerOrder(u, p);
		if (o == null)
			return err("404", "订单不存在");
		if (!o.order_state.equals("1"))
			return fail("该订单不是待付款订单");
		double price = Double.parseDouble(o.order_price);
		if (u.amount + 1e-9 < price)
			return fail("账户余额不足");
		String bad = checkCode(u.user_phone, "12", p.get("phonecode"));
		if (bad != null)
			return fail(bad);
		u.amount -= price;
		o.order_paytype = "3";
		settlePaid(o);
		return ok("付款成功", null);
	}

	private Reply getOrdersState(User u) {
		int[] buy = new int[7];
		int[] sell = new int[7];
		for (Order o : orders) {
			int s = Integer.parseInt(o.order_state);
			if (o.userbuy_id.equals(u.user_id) && !o.buyerDeleted)
				buy[s]++;
			if (o.usersale_id.equals(u.user_id) && !o.sellerDeleted)
				sell[s]++;
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("BuyDFK", String.valueOf(buy[1]));
		f.put("BuyDFH", String.valueOf(buy[2]));
		f.put("BuyDSH", String.valueOf(buy[3]));
		f.put("BuyTHZ", "0");
		f.put("SaleDFK", String.valueOf(sell[1]));
		f.put("SaleDFH", String.valueOf(sell[2]));
		f.put("SaleYFH", String.valueOf(sell[3]));
		f.put("SaleTHZ", "0");
		return ok("获取成功", f);
	}

	/** The request an order came from, as AskToBuyInfo; for listing orders built from the order. */
	private JsonObject gbuyOf(Order o) {
		Gbuy g = null;
		if (o.order_type.equals("0"))
			for (Gbuy x : gbuys)
				if (x.gbuy_id.equals(o.order_gid))
					g = x;
		if (g == null) {
			g = new Gbuy();
			g.brand_name = o.brand_name;
			g.gbuy_specifications = o.order_specifications;
			g.gbuy_num = o.order_num;
			g.gbuy_pricestart = o.order_goodsprice;
			g.gbuy_ispaytaxes = o.order_ispaytaxes;
			g.gbuy_freightstart = o.order_fierght;
		}
		return tree(g);
	}

	/** ordertype 0 all, 1-4 that state; 5 (退货中) has no orders, refunds don't exist. */
	private Reply orderList(User u, P p, boolean buyer) {
		String type = p.get("ordertype");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Order o : newestFirst(orders)) {
			if (buyer ? !o.userbuy_id.equals(u.user_id) || o.buyerDeleted
					: !o.usersale_id.equals(u.user_id) || o.sellerDeleted)
				continue;
			if (!type.equals("0") && !type.equals("") && (!o.order_state.equals(type) || type.equals("5")))
				continue;
			JsonObject row = tree(o);
			JsonObject g = gbuyOf(o);
			row.add("gbuy_pricestart", g.get("gbuy_pricestart"));
			row.add("gbuy_priceend", g.get("gbuy_priceend"));
			out.add(row);
		}
		return page(out, p);
	}

	private JsonObject party(String userId) {
		User x = users.get(userId);
		JsonObject o = new JsonObject();
		o.addProperty("user_id", x.user_id);
		o.addProperty("user_phone", x.user_phone);
		o.addProperty("user_truename", x.user_truename);
		o.addProperty("user_companyname", x.user_companyname);
		o.addProperty("user_linkphone", x.user_linkphone);
		return o;
	}

	private Reply getOrderDetail(User u, P p) {
		Order o = order(p.get("orderid"));
		if (o == null || !(o.userbuy_id.equals(u.user_id) && !o.buyerDeleted
				|| o.usersale_id.equals(u.user_id) && !o.sellerDeleted))
			return err("404", "订单不存在");
		JsonObject d = tree(o);
		d.add("buyuser", party(o.userbuy_id));
		d.add("saleuser", party(o.usersale_id));
		d.add("gbuy", gbuyOf(o));
		Gsale s = null;
		if (!o.order_type.equals("0"))
			for (Gsale x : gsales)
				if (x.gsale_id.equals(o.order_gid))
					s = x;
		d.add("sale", tree(s != null ? s : new Gsale()));
		return ok("获取成功", d);
	}

	/** CancelOrder, RemindDelivery, ConfirmOrder, DeleteOrder, OrderDelivery. */
	private Reply orderStep(User u, P p, String method) {
		Order o = order(p.get("orderid"));
		boolean isBuyer = o != null && o.userbuy_id.equals(u.user_id) && !o.buyerDeleted;
		boolean isSeller = o != null && o.usersale_id.equals(u.user_id) && !o.sellerDeleted;
		if (method.equals("OrderDelivery") ? !isSeller : method.equals("DeleteOrder") ? !isBuyer && !isSeller : !isBuyer)
			return err("404", "订单不存在");
		String s = o.order_state;
		if (method.equals("CancelOrder")) {
			if (!s.equals("1"))
				return fail("只能取消待付款的订单");
			o.order_state = "5";
			if (o.order_type.equals("0")) {
				Gbuy g = gbuy(o.order_gid);
				for (Quote q : quotes)
					if (q.gbuy_id.equals(o.order_gid) && (q.quote_state.equals("2") || q.quote_state.equals("4")))
						q.quote_state = "1";
				if (g != null && g.gbuy_state.equals("3")) {
					g.gbuy_state = "2";
					restate(g);
				}
			} else {
				for (Gsale g : gsales)
					if (g.gsale_id.equals(o.order_gid))
						stock(g, Integer.parseInt(o.order_num));
			}
			return ok("取消订单成功", null);
		}
		if (method.equals("RemindDelivery")) {
			if (!s.equals("2"))
				return fail("该订单不是待发货订单");
			notice(o.usersale_id, "3", o.order_id, "买家提醒您尽快发货，订单号：" + o.order_id + "（" + o.brand_name + " "
					+ o.order_specifications + " x" + o.order_num + "）");
			return ok("提醒发货成功", null);
		}
		if (method.equals("ConfirmOrder")) {
			if (!s.equals("3"))
				return fail("该订单不是待收货订单");
			o.order_state = "4";
			o.confirmTime = now();
			User seller = users.get(o.usersale_id);
			double price = Double.parseDouble(o.order_price);
			seller.unsettled -= price;
			seller.amount += price;
			notice(seller.user_id, "3", o.order_id, "订单" + o.order_id + "买家已确认收货，货款¥" + o.order_price + "已转入您的账户。");
			return ok("确认收货成功", null);
		}
		if (method.equals("DeleteOrder")) {
			if (!s.equals("4") && !s.equals("5"))
				return fail("只能删除已完成或已取消的订单");
			if (isBuyer)
				o.buyerDeleted = true;
			else
				o.sellerDeleted = true;
			return ok("删除订单成功", null);
		}
		// OrderDelivery
		if (!s.equals("2"))
			return fail("该订单不是待发货订单");
		if (p.get("order_logisticscompany").equals(""))
			return fail("请先选择物流公司");
		if (p.get("order_logisticsbarcode").equals(""))
			return fail("请先填写物流单号");
		o.order_logisticscompany = p.get("order_logisticscompany");
		o.order_logisticsbarcode = p.get("order_logisticsbarcode");
		o.logisticsCode = p.get("order_logisticscompanycode");
		o.logisticsContent = p.get("order_logisticscontent");
		o.order_deliverytime = now();
		o.order_state = "3";
		notice(o.userbuy_id, "3", o.order_id, "您的订单" + o.order_id + "已发货：" + o.order_logisticscompany + " "
				+ o.order_logisticsbarcode);
		return ok("提交发货信息成功", null);
	}

	// ------------------------------------------------------------------ operator and side pages

	synchronized boolean credit(String userIdOrPhone, double amount) {
		User u = findUser(userIdOrPhone);
		if (u == null || amount <= 0)
			return false;
		u.amount += amount;
		notice(u.user_id, "3", "", "您的账户已到账¥" + money(amount) + "，当前余额¥" + money(u.amount) + "。");
		return true;
	}

	synchronized boolean rejectUser(String userIdOrPhone, String reason) {
		User u = findUser(userIdOrPhone);
		if (u == null)
			return false;
		u.info = 2;
		u.infoReason = reason == null ? "" : reason;
		dropTokens(u);
		return true;
	}

	/** UnionPay TN for an unpaid order: {rescode, msg, tn}. */
	synchronized Map<String, String> tn(String orderId, String pay) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		Order o = order(orderId);
		double amount = amount(pay);
		if (o == null) {
			r.put("rescode", "404");
			r.put("msg", "订单不存在");
		} else if (!o.order_state.equals("1")) {
			r.put("rescode", "300");
			r.put("msg", "该订单不是待付款订单");
		} else if (Math.abs(amount - Double.parseDouble(o.order_price)) > 0.005) {
			r.put("rescode", "300");
			r.put("msg", "付款金额与订单金额不符");
		} else {
			r.put("rescode", "200");
			r.put("msg", "获取成功");
			r.put("tn", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
					+ String.format(Locale.US, "%06d", random.nextInt(1000000)) + Math.round(amount * 100));
			return r;
		}
		r.put("tn", "");
		return r;
	}

	/** Tracking events of the order shipped with this carrier and number, newest first; null if none. */
	synchronized List<String[]> tracking(String company, String barcode) {
		for (Order o : orders) {
			if (!o.order_logisticscompany.equals(company) || !o.order_logisticsbarcode.equals(barcode)
					|| barcode.equals(""))
				continue;
			List<String[]> ev = new ArrayList<String[]>();
			if (o.order_state.equals("4"))
				ev.add(new String[] { o.confirmTime, "已签收，签收人：" + o.addr_name });
			ev.add(new String[] { o.order_deliverytime, "卖家已发货，" + company + "已揽收，运单号" + barcode + "，发往："
					+ o.addr_addr + (o.logisticsContent.equals("") ? "" : "（" + o.logisticsContent + "）") });
			return ev;
		}
		return null;
	}

	/** A listing for the public share page (approved or cancelled, not deleted), or null. */
	synchronized Gsale shared(String gsaleId) {
		Gsale g = gsale(gsaleId);
		return g != null && (g.gsale_state.equals("2") || g.gsale_state.equals("3")) ? g : null;
	}
}
