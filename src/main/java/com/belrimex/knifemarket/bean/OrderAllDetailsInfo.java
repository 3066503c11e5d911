/*
 * Gathers one order's full detail: its own fields as strings, a flat delivery address, the buyer
 * and the seller as BuyerOrSellerInfo objects, and related AskToBuyInfo and
 * SpecialOfferOrFlashSalesInfo objects. Every field is public and also has a plain getter and
 * setter, so both routes share the same storage. Nothing is parsed, computed or checked. All
 * fields start as null, so a reader must check each nested object for null before using it rather
 * than assume every slot is filled.
 */
package com.belrimex.knifemarket.bean;

public class OrderAllDetailsInfo {


	/**
	 * order_id, userbuy_id and usersale_id are independent strings. Nothing ties userbuy_id to
	 * buyuser or usersale_id to saleuser, so updating one side leaves the other unchanged.
	 */
	public String order_id;
	
	public String userbuy_id;
	
	public String usersale_id;
	
	public String order_type;
	
	public String order_state;
	
	public String order_createtime;
	
	public String order_num;
	
	public String order_paytime;
	
	/**
	 * The three addr_ fields live directly on the order rather than in a nested object, so code
	 * that copies an address must set all three.
	 */
	public String addr_addr;
	
	public String addr_phone;
	
	public String addr_name;
	
	public String brand_name;
	
	public String order_specifications;
	
	/**
	 * Goods price, freight, subtotal and total price are stored separately, and none is derived
	 * from the others here. A change to one value is not reflected in the rest unless whoever sets
	 * them updates each one.
	 */
	public String order_goodsprice;
	
	/**
	 * The field and its accessors are spelled fierght, so any code that maps data by field or
	 * method name must use that exact spelling.
	 */
	public String order_fierght;
	
	public String order_subtotalprice;
	
	public String order_price;
	
	public String order_paytype;
	
	public String order_ispad;
	
	/**
	 * Logistics company and barcode are independent strings, and either one stays null until it is
	 * assigned.
	 */
	public String order_logisticscompany;
	
	public String order_logisticsbarcode;
	
	public String order_isdel;
	
	public String order_ispaytaxes;
	
	public String order_pictureurl;
	
	public String order_deliverytime;
	
	/**
	 * order_gid is a plain string kept separately from the gbuy and sale objects below, and
	 * nothing keeps it equal to an id inside them.
	 */
	public String order_gid;
	
	/**
	 * buyuser and saleuser share the type BuyerOrSellerInfo, so the compiler cannot catch the two
	 * being swapped. Which party is which comes only from the field used.
	 */
	public BuyerOrSellerInfo buyuser;
	
	public BuyerOrSellerInfo saleuser;
	
	/**
	 * gbuy and sale are independent slots, and nothing here requires exactly one of them to be
	 * set.
	 */
	public AskToBuyInfo gbuy;
	
	public SpecialOfferOrFlashSalesInfo sale;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getUserbuy_id() {
		return userbuy_id;
	}

	public void setUserbuy_id(String userbuy_id) {
		this.userbuy_id = userbuy_id;
	}

	public String getUsersale_id() {
		return usersale_id;
	}

	public void setUsersale_id(String usersale_id) {
		this.usersale_id = usersale_id;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_createtime() {
		return order_createtime;
	}

	public void setOrder_createtime(String order_createtime) {
		this.order_createtime = order_createtime;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getOrder_paytime() {
		return order_paytime;
	}

	public void setOrder_paytime(String order_paytime) {
		this.order_paytime = order_paytime;
	}

	public String getAddr_addr() {
		return addr_addr;
	}

	public void setAddr_addr(String addr_addr) {
		this.addr_addr = addr_addr;
	}

	public String getAddr_phone() {
		return addr_phone;
	}

	public void setAddr_phone(String addr_phone) {
		this.addr_phone = addr_phone;
	}

	public String getAddr_name() {
		return addr_name;
	}

	public void setAddr_name(String addr_name) {
		this.addr_name = addr_name;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getOrder_specifications() {
		return order_specifications;
	}

	public void setOrder_specifications(String order_specifications) {
		this.order_specifications = order_specifications;
	}

	public String getOrder_goodsprice() {
		return order_goodsprice;
	}

	public void setOrder_goodsprice(String order_goodsprice) {
		this.order_goodsprice = order_goodsprice;
	}

	public String getOrder_fierght() {
		return order_fierght;
	}

	public void setOrder_fierght(String order_fierght) {
		this.order_fierght = order_fierght;
	}

	public String getOrder_subtotalprice() {
		return order_subtotalprice;
	}

	public void setOrder_subtotalprice(String order_subtotalprice) {
		this.order_subtotalprice = order_subtotalprice;
	}

	public String getOrder_price() {
		return order_price;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	public String getOrder_paytype() {
		return order_paytype;
	}

	public void setOrder_paytype(String order_paytype) {
		this.order_paytype = order_paytype;
	}

	public String getOrder_ispad() {
		return order_ispad;
	}

	public void setOrder_ispad(String order_ispad) {
		this.order_ispad = order_ispad;
	}

	public String getOrder_logisticscompany() {
		return order_logisticscompany;
	}

	public void setOrder_logisticscompany(String order_logisticscompany) {
		this.order_logisticscompany = order_logisticscompany;
	}

	public String getOrder_logisticsbarcode() {
		return order_logisticsbarcode;
	}

	public void setOrder_logisticsbarcode(String order_logisticsbarcode) {
		this.order_logisticsbarcode = order_logisticsbarcode;
	}

	public String getOrder_isdel() {
		return order_isdel;
	}

	public void setOrder_isdel(String order_isdel) {
		this.order_isdel = order_isdel;
	}

	public String getOrder_ispaytaxes() {
		return order_ispaytaxes;
	}

	public void setOrder_ispaytaxes(String order_ispaytaxes) {
		this.order_ispaytaxes = order_ispaytaxes;
	}

	public String getOrder_pictureurl() {
		return order_pictureurl;
	}

	public void setOrder_pictureurl(String order_pictureurl) {
		this.order_pictureurl = order_pictureurl;
	}

	public String getOrder_deliverytime() {
		return order_deliverytime;
	}

	public void setOrder_deliverytime(String order_deliverytime) {
		this.order_deliverytime = order_deliverytime;
	}

	public String getOrder_gid() {
		return order_gid;
	}

	public void setOrder_gid(String order_gid) {
		this.order_gid = order_gid;
	}

	public BuyerOrSellerInfo getBuyuser() {
		return buyuser;
	}

	/**
	 * Like the other object setters, this stores the given reference without copying it, so later
	 * changes to that object show through this order.
	 */
	public void setBuyuser(BuyerOrSellerInfo buyuser) {
		this.buyuser = buyuser;
	}

	public BuyerOrSellerInfo getSaleuser() {
		return saleuser;
	}

	public void setSaleuser(BuyerOrSellerInfo saleuser) {
		this.saleuser = saleuser;
	}

	public AskToBuyInfo getGbuy() {
		return gbuy;
	}

	public void setGbuy(AskToBuyInfo gbuy) {
		this.gbuy = gbuy;
	}

	public SpecialOfferOrFlashSalesInfo getSale() {
		return sale;
	}

	public void setSale(SpecialOfferOrFlashSalesInfo sale) {
		this.sale = sale;
	}
}
