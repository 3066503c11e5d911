/*
 * Represents one row of a seller's quote list: the quote's price, delivery, freight, address,
 * revision count, state and read flag, together with request details such as spec, brand, quote
 * deadline and quantity held beside it. Each value is a public String reached either directly or
 * through getters and setters that do nothing else.
 */
package com.belrimex.knifemarket.bean;

/**
 * 我的报价列表
 *
 */
public class MyOfferListInfo {
	// 报价编号
	public String quote_id;
	// 采购求购编号
	public String gbuy_id;
	// 卖家出货编号
	public String usersale_id;
	//		报价
	public String quote_price;
	// 报价期
	public String quote_deliverytime;
	// 运费
	public String quote_freight;
	// 供货地址
	public String quote_addr;
	// 修改报价次数
	public String quote_updatetimes;
	// 报价状态 1提交报价，2买家拒绝，3卖家取消，4报价采购
	public String quote_state;
	//	o买家未读,1已读,2已采购
	public String quote_isread;
	//	刀具规格
	public String gbuy_specifications;
	//	品牌名称
	public String brand_name;
//	报价截至时间		
	public String gbuy_quoteendtime;
	//	数量
	public String gbuy_num;
	public String getQuote_id() {
		return quote_id;
	}
	public void setQuote_id(String quote_id) {
		this.quote_id = quote_id;
	}
	public String getGbuy_id() {
		return gbuy_id;
	}
	public void setGbuy_id(String gbuy_id) {
		this.gbuy_id = gbuy_id;
	}
	public String getUsersale_id() {
		return usersale_id;
	}
	public void setUsersale_id(String usersale_id) {
		this.usersale_id = usersale_id;
	}
	public String getQuote_price() {
		return quote_price;
	}
	public void setQuote_price(String quote_price) {
		this.quote_price = quote_price;
	}
	public String getQuote_deliverytime() {
		return quote_deliverytime;
	}
	public void setQuote_deliverytime(String quote_deliverytime) {
		this.quote_deliverytime = quote_deliverytime;
	}
	public String getQuote_freight() {
		return quote_freight;
	}
	public void setQuote_freight(String quote_freight) {
		this.quote_freight = quote_freight;
	}

	public String getQuote_addr() {
		return quote_addr;
	}
	public void setQuote_addr(String quote_addr) {
		this.quote_addr = quote_addr;
	}
	/**
	 * The revision count is a string, so incrementing it means parsing, adding one and formatting
	 * back; for example "2" becomes "3", and a null count must be handled before parsing.
	 */
	public String getQuote_updatetimes() {
		return quote_updatetimes;
	}
	public void setQuote_updatetimes(String quote_updatetimes) {
		this.quote_updatetimes = quote_updatetimes;
	}
	/**
	 * Quote state starts at 1, not 0, with codes 1 to 4 as listed at the field, so a check for "0"
	 * never matches a listed state.
	 */
	public String getQuote_state() {
		return quote_state;
	}
	public void setQuote_state(String quote_state) {
		this.quote_state = quote_state;
	}
	public String getQuote_isread() {
		return quote_isread;
	}
	public void setQuote_isread(String quote_isread) {
		this.quote_isread = quote_isread;
	}
	public String getGbuy_specifications() {
		return gbuy_specifications;
	}
	public void setGbuy_specifications(String gbuy_specifications) {
		this.gbuy_specifications = gbuy_specifications;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	/**
	 * The deadline is stored as text in whatever format it was given; nothing here parses it or
	 * compares it with the current time.
	 */
	public String getGbuy_quoteendtime() {
		return gbuy_quoteendtime;
	}
	public void setGbuy_quoteendtime(String gbuy_quoteendtime) {
		this.gbuy_quoteendtime = gbuy_quoteendtime;
	}
	public String getGbuy_num() {
		return gbuy_num;
	}
	public void setGbuy_num(String gbuy_num) {
		this.gbuy_num = gbuy_num;
	}
	
	
}
