/*
 * Carries a reply to a gbuy entry, namely the quote's price, delivery time and freight, together
 * with the gbuy's own details and a pageSize, all as strings. Every field starts as an empty
 * string rather than null and is marked @Expose. As a result, a Gson instance built to exclude
 * fields without that annotation still writes every field of this class. Gson skips null fields by
 * default, so with these non-null defaults each key appears in the JSON even if it was never set.
 * Passing null to a setter drops that key from the output again.
 */
package com.belrimex.knifemarket.bean;

import com.google.gson.annotations.Expose;

public class NewReplyInfo {
	/**
	 * Gson names JSON keys after fields unless configured otherwise, so this key is gbuyid without
	 * an underscore while its neighbours keep theirs.
	 */
	@Expose
	private String gbuyid="";
	@Expose
	private String quote_price="";
	@Expose
	private String quote_deliverytime="";
	@Expose
	private String quote_freight="";
	/**
	 * pageSize travels in the same object as the reply fields, so it is written alongside them
	 * whenever the object is serialized.
	 */
	@Expose
	private String pageSize = "";
	@Expose
	private String brandname = "";
	@Expose
	private String gbuy_specifications = "";
	@Expose
	private String gbuy_num = "";
	@Expose
	private String gbuy_quoteendtime = "";
	@Expose
	private String gbuy_deliverytime = "";
	/**
	 * Only the freight start is held here. A setter given null removes that key from Gson output
	 * instead of sending an empty value.
	 */
	@Expose
	private String freightstart = "";
	@Expose
	private String gbuy_pricestart = "";
	@Expose
	private String gbuy_priceend = "";
	@Expose
	private String gbuy_addr = "";

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getGbuy_specifications() {
		return gbuy_specifications;
	}

	public void setGbuy_specifications(String gbuy_specifications) {
		this.gbuy_specifications = gbuy_specifications;
	}

	public String getGbuy_num() {
		return gbuy_num;
	}

	public void setGbuy_num(String gbuy_num) {
		this.gbuy_num = gbuy_num;
	}

	public String getGbuy_quoteendtime() {
		return gbuy_quoteendtime;
	}

	public void setGbuy_quoteendtime(String gbuy_quoteendtime) {
		this.gbuy_quoteendtime = gbuy_quoteendtime;
	}

	public String getGbuy_deliverytime() {
		return gbuy_deliverytime;
	}

	public void setGbuy_deliverytime(String gbuy_deliverytime) {
		this.gbuy_deliverytime = gbuy_deliverytime;
	}

	public String getFreightstart() {
		return freightstart;
	}

	public void setFreightstart(String freightstart) {
		this.freightstart = freightstart;
	}

	public String getGbuy_pricestart() {
		return gbuy_pricestart;
	}

	public void setGbuy_pricestart(String gbuy_pricestart) {
		this.gbuy_pricestart = gbuy_pricestart;
	}

	public String getGbuy_priceend() {
		return gbuy_priceend;
	}

	public void setGbuy_priceend(String gbuy_priceend) {
		this.gbuy_priceend = gbuy_priceend;
	}

	public String getGbuy_addr() {
		return gbuy_addr;
	}

	public void setGbuy_addr(String gbuy_addr) {
		this.gbuy_addr = gbuy_addr;
	}

	public String getGbuyid() {
		return gbuyid;
	}
	public void setGbuyid(String gbuyid) {
		this.gbuyid = gbuyid;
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
}
