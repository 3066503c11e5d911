// Stand-in for the app's ASMX backend (SKService.asmx), which can't be had: the records it keeps.
// Field names are the JSON keys the app's beans read (Gson maps them 1:1); transient fields stay
// on the server. Every string starts as "" so no reply carries a null string.
package backend;

import java.util.ArrayList;
import java.util.List;

final class Model {

	private Model() {
	}

	/** A registered user; serialised as the app's UserInfo. */
	static final class User {
		String user_id = "";
		String user_createtime = "";
		String user_phone = "";
		String user_pwd = "";
		String user_email = "";
		String user_linkphone = "";
		String user_truename = "";
		String user_companyname = "";
		String user_companyaddr = "";
		String user_yyzzurl = "";
		String user_swdjzurl = "";
		String user_zzjgdmzurl = "";
		String user_epphone = "";
		String user_epfax = "";
		String user_regcode = "";
		String user_regcodetime = "";
		String user_pwdcode = "";
		String user_pwdcodetime = "";
		String user_emailcode = "";
		String user_pushid = "";
		String user_isallowpush = "0";
		String user_token = "";
		boolean user_isused = true;
		String user_lasttime = "";
		String user_isactivationemail = "0";
		String account_cardno = "";
		String account_cardtype = "";
		/** 0 company info missing (Login 404), 1 approved, 2 review failed (Login 405). */
		transient int info;
		transient String infoReason = "";
		/** Available balance and proceeds not yet settled (account_amount / account_noaccount). */
		transient double amount;
		transient double unsettled;
		transient List<String> mainBrands = new ArrayList<String>();
	}

	/** A purchase request (求购); the 17 gbuy keys of SearchFilter / MyBuyListInfo. */
	static final class Gbuy {
		String gbuy_id = "";
		String userbuy_id = "";
		String brand_name = "";
		String gbuy_specifications = "";
		String gbuy_num = "";
		String gbuy_createtime = "";
		String gbuy_quoteendtime = "";
		String gbuy_deliverytime = "";
		String gbuy_freightstart = "";
		String gbuy_freightend = "";
		String gbuy_pricestart = "";
		String gbuy_priceend = "";
		String gbuy_addr = "";
		String gbuy_isdel = "0";
		/** 0 open without quotes, 1 cancelled, 2 open with quotes, 3 ordered. */
		String gbuy_state = "0";
		/** Number of quotes the owner has not seen yet. */
		String gbuy_isread = "0";
		String gbuy_ispaytaxes = "False";
	}

	/** A seller's quote (报价) on a purchase request. */
	static final class Quote {
		String quote_id = "";
		String gbuy_id = "";
		String usersale_id = "";
		String quote_price = "";
		String quote_deliverytime = "";
		String quote_freight = "";
		String quote_addr = "";
		String quote_updatetimes = "0";
		/** 1 submitted, 2 refused (another quote was ordered), 3 withdrawn, 4 ordered. */
		String quote_state = "1";
		String quote_isread = "0";
		transient boolean deleted;
	}

	/** A special offer (特卖, type 0) or flash sale (闪购, type 1); MysaleListInfo's keys. */
	static final class Gsale {
		String gsale_id = "";
		String gsale_type = "0";
		/** 0 awaiting review, 1 review failed, 2 approved (public), 3 cancelled. */
		String gsale_state = "0";
		String user_id = "";
		String brand_name = "";
		String gsale_specifications = "";
		String gsale_stocknum = "0";
		String gsale_salenum = "0";
		String gsale_num = "0";
		String gsale_goodsprice = "";
		String gsale_freight = "";
		String gsale_price = "";
		String gsale_addr = "";
		String gsale_goodsurl1 = "";
		String gsale_goodsurl2 = "";
		String gsale_goodsurl3 = "";
		String gsale_createtime = "";
		String gsale_starttime = "";
		String gsale_endtime = "";
		String gsale_isdel = "0";
		String gsale_refusereason = "";
		String gsale_ispaytaxes = "False";
	}

	/** An order; OrderAllDetailsInfo's scalar keys. */
	static final class Order {
		String order_id = "";
		String userbuy_id = "";
		String usersale_id = "";
		/** 0 from a quote, 1 special offer, 2 flash sale. */
		String order_type = "0";
		/** 1 待付款, 2 待发货, 3 待收货, 4 已完成, 5 已取消, 6 等待付款金额到账. */
		String order_state = "1";
		String order_createtime = "";
		String order_num = "";
		String order_paytime = "";
		String addr_addr = "";
		String addr_phone = "";
		String addr_name = "";
		String brand_name = "";
		String order_specifications = "";
		String order_goodsprice = "";
		String order_fierght = "";
		String order_subtotalprice = "";
		String order_price = "";
		String order_paytype = "";
		String order_ispad = "0";
		String order_logisticscompany = "";
		String order_logisticsbarcode = "";
		String order_isdel = "0";
		String order_ispaytaxes = "False";
		String order_pictureurl = "";
		String order_deliverytime = "";
		/** The gbuy_id (type 0) or gsale_id (types 1, 2) the order came from. */
		String order_gid = "";
		transient String quoteId = "";
		transient String logisticsCode = "";
		transient String logisticsContent = "";
		transient String confirmTime = "";
		transient boolean buyerDeleted;
		transient boolean sellerDeleted;
	}

	/** A shipping address; AddressInfo's keys. */
	static final class Address {
		String addr_id = "";
		String user_id = "";
		String addr_name = "";
		String addr_phone = "";
		String addr_province = "";
		String addr_city = "";
		String addr_area = "";
		String addr_addr = "";
		String addr_zipcode = "";
		String addr_isdefault = "0";
	}

	/** A notice; MessageInfo's keys. Type 1 求购 (id = gbuy_id), 2 特卖 (id = gsale_id), 3 系统. */
	static final class Notice {
		String notice_id = "";
		String notice_type = "";
		String notice_type_id = "";
		String notice_content = "";
		String notice_createtime = "";
		boolean notice_isread;
		transient String userId = "";

		Notice copy() {
			Notice n = new Notice();
			n.notice_id = notice_id;
			n.notice_type = notice_type;
			n.notice_type_id = notice_type_id;
			n.notice_content = notice_content;
			n.notice_createtime = notice_createtime;
			n.notice_isread = notice_isread;
			n.userId = userId;
			return n;
		}
	}

	/** One catalogue brand; sent with the BrandInfo getters' names and the server's snake_case. */
	static final class Brand {
		String brandId;
		String brandName;
		String nameFirstChar;
		String brand_id;
		String brand_name;

		Brand(String id, String name, String firstChar) {
			brandId = id;
			brandName = name;
			nameFirstChar = firstChar;
			brand_id = id;
			brand_name = name;
		}
	}
}
