package com.belrimex.knifemarket.bean;

import java.io.Serializable;

/**
 * 报价. One seller's quote on a purchase request (quotelist / myquote of GetGbuyDetail and
 * GetQuoteDetail). Serializable because it travels in Intents, alone and inside the detail beans.
 */
public class MyBaoJiaInfo implements Serializable {

	// 报价编号
	public String quote_id;
	// 采购求购编号
	public String gbuy_id;
	// 卖家出货编号
	public String usersale_id;
	// 报价
	public String quote_price;
	// 交期
	public String quote_deliverytime;
	// 配送方式
	public String quote_freight;
	// 货源地区
	public String quote_addr;
	// 卖家联系电话
	public String user_linkphone;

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
	public String getUser_linkphone() {
		return user_linkphone;
	}
	public void setUser_linkphone(String user_linkphone) {
		this.user_linkphone = user_linkphone;
	}
}
