// Stand-in for the app's ASMX backend (SKService.asmx on port 8081), which can't be had: the HTTP side.
// Serves <base>/SKService.asmx/<Method> (form POST or GET query, reply one line of ASCII JSON, always
// HTTP 200), the update info, the UnionPay TN, the tracking page, the bank-card lookup, the share page
// and uploaded images, plus stub-only /admin/* calls for the operator (review, funds, SMS codes).
// Tests start it in-process with StubServer.start(port); alone: java backend.StubServer [port].
package backend;

import backend.Model.Gsale;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StubServer implements HttpHandler {

	/** Card-number prefixes: prefix, bank, card type. */
	private static final String[][] BINS = { { "622202", "中国工商银行", "借记卡" }, { "621226", "中国工商银行", "借记卡" },
			{ "622848", "中国农业银行", "借记卡" }, { "622700", "中国建设银行", "借记卡" }, { "621700", "中国建设银行", "借记卡" },
			{ "436742", "中国建设银行", "借记卡" }, { "621661", "中国银行", "借记卡" }, { "456351", "中国银行", "借记卡" },
			{ "622588", "招商银行", "借记卡" }, { "621483", "招商银行", "借记卡" }, { "622575", "招商银行", "信用卡" },
			{ "622262", "交通银行", "借记卡" }, { "622150", "中国邮政储蓄银行", "借记卡" }, { "622188", "中国邮政储蓄银行", "借记卡" } };

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private final Store store = new Store();
	private final HttpServer server;
	private final ExecutorService pool;
	private final int port;
	private int lastVerCode = 1;
	private String apkUrl = "";

	private StubServer(int port) throws IOException {
		this.port = port;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.createContext("/", this);
		server.start();
	}

	// ------------------------------------------------------------------ Java API

	/** Starts the stand-in on 127.0.0.1:port. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Forgets every user, request, listing, order, notice, SMS and image; reloads the catalogue. */
	public synchronized void reset() {
		store.reset();
		lastVerCode = 1;
		apkUrl = "";
	}

	/** The last SMS code sent to this phone, or null. */
	public String lastCode(String phone) {
		return store.lastCode(phone);
	}

	/** Every SMS sent so far: {phone, codetype, code, time}. */
	public List<String[]> sentSms() {
		return store.sms();
	}

	/** Operator review: the listing (awaiting review) goes public; false if there is none such. */
	public boolean approveSale(String gsaleId) {
		return store.review(gsaleId, true, null);
	}

	/** Ids of the listings awaiting review, oldest first. */
	public List<String> pendingSales() {
		List<String> ids = new ArrayList<String>();
		for (Gsale g : store.pending())
			ids.add(g.gsale_id);
		return ids;
	}

	public boolean rejectSale(String gsaleId, String reason) {
		return store.review(gsaleId, false, reason);
	}

	/** Operator: adds money to a user's balance (by user id or phone). */
	public boolean credit(String userIdOrPhone, double amount) {
		return store.credit(userIdOrPhone, amount);
	}

	/** Operator: the user's company information fails review (Login then answers 405). */
	public boolean rejectUser(String userIdOrPhone, String reason) {
		return store.rejectUser(userIdOrPhone, reason);
	}

	/** Operator: the payment channel confirmed the money of an order (state 6 or 1 → 2). */
	public boolean confirmPayment(String orderId) {
		return store.confirmPayment(orderId);
	}

	/** What /update.json announces; the app (versionCode 1) offers an update when code > 1. */
	public synchronized void setLatestVersion(int code, String apkUrl) {
		this.lastVerCode = code;
		this.apkUrl = apkUrl == null ? "" : apkUrl;
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		start(port);
		System.out.println("KnifeMarket backend stand-in on http://127.0.0.1:" + port + "/SKService.asmx/<Method>");
		System.out.println("admin: /admin/pending, /admin/approve?gsale_id=, /admin/reject?gsale_id=&reason=, "
				+ "/admin/credit?phone=&amount=, /admin/sms?phone=, /admin/rejectuser?phone=&reason=, "
				+ "/admin/paid?orderid=, /admin/version?code=&apkUrl=, /admin/reset");
		new CountDownLatch(1).await();
	}

	// ------------------------------------------------------------------ HTTP

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), params);
			if (ex.getRequestMethod().equalsIgnoreCase("POST"))
				form(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
			Store.P p = new Store.P(params);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port);

			if (path.startsWith("/SKService.asmx/")) {
				String method = path.substring("/SKService.asmx/".length());
				Store.Reply r;
				try {
					r = store.call(method, p, base);
				} catch (RuntimeException e) {
					e.printStackTrace();
					r = Store.err("500", "服务器错误");
				}
				System.out.println("[stub] " + method + " -> " + r.resCode + " " + r.msg);
				send(ex, 200, "application/json; charset=utf-8", envelope(r));
			} else if (path.startsWith("/admin/")) {
				send(ex, 200, "application/json; charset=utf-8", envelope(admin(path.substring(7), p)));
			} else if (path.equals("/update.json")) {
				JsonObject o = new JsonObject();
				synchronized (this) {
					o.addProperty("apkUrl", apkUrl);
					o.addProperty("lastVerCode", lastVerCode);
					o.addProperty("updateContent", lastVerCode > 1 ? "发现新版本，请下载更新。" : "");
					o.addProperty("verName", "1." + (lastVerCode - 1));
				}
				send(ex, 200, "application/json; charset=utf-8", json(o));
			} else if (path.equals("/tn")) {
				send(ex, 200, "application/json; charset=utf-8", json(store.tn(p.get("order_id"), p.get("order_pay"))));
			} else if (path.equals("/card")) {
				send(ex, 200, "application/json; charset=utf-8", json(card(p.get("cardnum"))));
			} else if (path.equals("/kuaidi")) {
				send(ex, 200, "text/html; charset=utf-8", kuaidi(p.get("com"), p.get("nu")));
			} else if (path.equals("/Share.aspx")) {
				Gsale g = store.shared(p.get("gsale_id"));
				send(ex, g == null ? 404 : 200, "text/html; charset=utf-8", share(g));
			} else if (path.startsWith("/upload/")) {
				String name = path.substring(8);
				byte[] img = store.image(name);
				if (img == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found");
				} else {
					String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
					ex.getResponseHeaders().set("Content-Type", type);
					ex.sendResponseHeaders(200, img.length);
					ex.getResponseBody().write(img);
				}
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", "error");
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Adds the fields of an application/x-www-form-urlencoded string (UTF-8). */
	private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
		if (s == null || s.equals(""))
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException e) {
				into.put(k, v);
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
	}

	/** Gson's JSON with every non-ASCII character written as a backslash-u escape. */
	static String json(Object o) {
		String s = GSON.toJson(o);
		StringBuilder b = new StringBuilder(s.length() + 64);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x7f)
				b.append(c);
			else
				b.append(String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	private static String envelope(Store.Reply r) {
		JsonObject o = new JsonObject();
		o.addProperty("resCode", r.resCode);
		o.addProperty("msg", r.msg);
		o.add("data", r.data == null ? JsonNull.INSTANCE : GSON.toJsonTree(r.data));
		o.addProperty("totleCount", String.valueOf(r.total));
		if (r.orderId != null)
			o.addProperty("orderId", r.orderId);
		if (r.lookPath != null)
			o.addProperty("lookPath", r.lookPath);
		return json(o);
	}

	// ------------------------------------------------------------------ operator calls

	private Store.Reply admin(String what, Store.P p) {
		Store.Reply r = Store.err("200", "ok");
		boolean done = true;
		if (what.equals("approve")) {
			done = approveSale(p.get("gsale_id"));
		} else if (what.equals("reject")) {
			done = rejectSale(p.get("gsale_id"), p.get("reason"));
		} else if (what.equals("credit")) {
			try {
				done = credit(p.get("phone"), Double.parseDouble(p.get("amount")));
			} catch (NumberFormatException e) {
				done = false;
			}
		} else if (what.equals("rejectuser")) {
			done = rejectUser(p.get("phone"), p.get("reason"));
		} else if (what.equals("paid")) {
			done = confirmPayment(p.get("orderid"));
		} else if (what.equals("sms")) {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (String[] m : sentSms()) {
				if (!p.get("phone").equals("") && !m[0].equals(p.get("phone")))
					continue;
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("phone", m[0]);
				row.put("codetype", m[1]);
				row.put("code", m[2]);
				row.put("time", m[3]);
				out.add(row);
			}
			r.data = out;
			r.total = out.size();
		} else if (what.equals("pending")) {
			List<Gsale> list = store.pending();
			r.data = list;
			r.total = list.size();
		} else if (what.equals("version")) {
			try {
				setLatestVersion(Integer.parseInt(p.get("code")), p.get("apkUrl"));
			} catch (NumberFormatException e) {
				done = false;
			}
		} else if (what.equals("reset")) {
			reset();
		} else {
			return Store.err("404", "unknown admin call");
		}
		return done ? r : Store.err("404", "nothing to do: check the id, phone or amount");
	}

	// ------------------------------------------------------------------ side pages

	private static Map<String, Object> card(String cardnum) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		String[] hit = null;
		for (String[] b : BINS)
			if (cardnum.matches("\\d{12,19}") && cardnum.startsWith(b[0]))
				hit = b;
		if (hit == null) {
			r.put("status", -1);
			r.put("msg", "未能识别该卡号");
			r.put("data", null);
			return r;
		}
		int sum = 0;
		for (int i = 0; i < cardnum.length(); i++) {
			int d = cardnum.charAt(cardnum.length() - 1 - i) - '0';
			if (i % 2 == 1)
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			sum += d;
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("cardnum", cardnum);
		d.put("bankname", hit[1]);
		d.put("cardtype", hit[2]);
		d.put("cardprefixnum", hit[0]);
		d.put("cardlength", cardnum.length());
		d.put("isLuhn", sum % 10 == 0);
		r.put("status", 1);
		r.put("msg", "查询成功");
		r.put("data", d);
		return r;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
	}

	private String kuaidi(String company, String barcode) {
		List<String[]> events = store.tracking(company, barcode);
		StringBuilder b = new StringBuilder();
		b.append("<h3>物流跟踪</h3><p>物流公司：").append(esc(company)).append("</p><p>运单号：").append(esc(barcode))
				.append("</p>");
		if (events == null) {
			b.append("<p>暂无该运单的物流信息</p>");
		} else {
			b.append("<ul>");
			for (String[] e : events)
				b.append("<li>").append(esc(e[0])).append("　").append(esc(e[1])).append("</li>");
			b.append("</ul>");
		}
		return page("物流跟踪", b.toString());
	}

	private static String share(Gsale g) {
		if (g == null)
			return page("刀具集", "<p>该产品不存在或已删除</p>");
		StringBuilder b = new StringBuilder();
		b.append("<h3>").append(g.gsale_type.equals("1") ? "闪购" : "特卖").append("：").append(esc(g.brand_name))
				.append("</h3><p>规格：").append(esc(g.gsale_specifications)).append("</p><p>单价：¥")
				.append(esc(g.gsale_goodsprice)).append(g.gsale_ispaytaxes.equals("True") ? "（含税）" : "（未税）")
				.append("</p><p>剩余数量：").append(esc(g.gsale_stocknum)).append("</p><p>配送方式：")
				.append(esc(g.gsale_freight)).append("</p><p>货源：").append(esc(g.gsale_addr)).append("</p>");
		if (g.gsale_type.equals("1"))
			b.append("<p>闪购时间：").append(esc(g.gsale_starttime)).append(" 至 ").append(esc(g.gsale_endtime))
					.append("</p>");
		if (g.gsale_state.equals("3"))
			b.append("<p>该产品已下架</p>");
		for (String url : new String[] { g.gsale_goodsurl1, g.gsale_goodsurl2, g.gsale_goodsurl3 })
			if (!url.equals(""))
				b.append("<p><img style=\"max-width:100%\" src=\"").append(esc(url)).append("\"></p>");
		b.append("<p>来自刀具集的分享 · 让交易更贴心</p>");
		return page(g.brand_name + " " + g.gsale_specifications, b.toString());
	}
}
