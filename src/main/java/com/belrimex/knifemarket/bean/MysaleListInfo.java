/*
 * Holds one gsale listing as strings behind private fields: identity and state, brand and
 * specifications, three quantity counts, goods price, freight and price, address, three picture
 * URL slots, times, a deletion flag, a refuse reason and a tax flag. Each accessor only reads or
 * writes its own field, and nothing is computed or validated. Two accessor pairs reach
 * gsale_ispaytaxes, one named with underscores and one in camel case, so both spellings see and
 * change the same value. Every field is a String, so Java serialization of the whole object needs
 * nothing beyond Serializable.
 */
package com.belrimex.knifemarket.bean;

import java.io.Serializable;

public class MysaleListInfo implements Serializable{

	/**
	 * No field has an initializer, so a getter returns null for any field that was never set.
	 */
	private String gsale_id;
	private String gsale_type;
	private String gsale_state;
	private String user_id;
	private String brand_name;
	private String gsale_specifications;
	/**
	 * The stock, sale and plain counts are three independent strings. No accessor keeps them
	 * consistent with one another, so any relation between them must be maintained by the callers
	 * that set them.
	 */
	private String gsale_stocknum;
	private String gsale_salenum;
	private String gsale_num;
	/**
	 * Goods price, freight and price are stored separately, and gsale_price is never computed from
	 * the other two here.
	 */
	private String gsale_goodsprice;
	private String gsale_freight;
	private String gsale_price;
	private String gsale_addr;
	/**
	 * Pictures sit in three fixed slots rather than in a list, and an unused slot stays null.
	 */
	private String gsale_goodsurl1;
	private String gsale_goodsurl2;
	private String gsale_goodsurl3;
	private String gsale_createtime;
	private String gsale_starttime;
	private String gsale_endtime;
	private String gsale_isdel;
	private String gsale_refusereason;
	private String gsale_ispaytaxes;
	public String getGsale_ispaytaxes() {
		return gsale_ispaytaxes;
	}
	public void setGsale_ispaytaxes(String gsale_ispaytaxes) {
		this.gsale_ispaytaxes = gsale_ispaytaxes;
	}
	/**
	 * Returns null if no refuse reason was ever set.
	 */
	public String getGsale_refusereason() {
		return gsale_refusereason;
	}
	public void setGsale_refusereason(String gsale_refusereason) {
		this.gsale_refusereason = gsale_refusereason;
	}
	/**
	 * Reads the same field as getGsale_ispaytaxes, so the two getters always return the same
	 * value.
	 */
	public String getGsaleIspaytaxes() {
		return gsale_ispaytaxes;
	}
	/**
	 * Writes the same field as setGsale_ispaytaxes, so the last write wins. For example,
	 * setGsaleIspaytaxes("a") makes getGsale_ispaytaxes() return "a" until either setter is called
	 * again.
	 */
	public void setGsaleIspaytaxes(String gsaleIspaytaxes) {
		this.gsale_ispaytaxes = gsaleIspaytaxes;
	}
	public String getGsale_id() {
		return gsale_id;
	}
	public void setGsale_id(String gsale_id) {
		this.gsale_id = gsale_id;
	}
	public String getGsale_type() {
		return gsale_type;
	}
	public void setGsale_type(String gsale_type) {
		this.gsale_type = gsale_type;
	}
	public String getGsale_state() {
		return gsale_state;
	}
	public void setGsale_state(String gsale_state) {
		this.gsale_state = gsale_state;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getGsale_specifications() {
		return gsale_specifications;
	}
	public void setGsale_specifications(String gsale_specifications) {
		this.gsale_specifications = gsale_specifications;
	}
	public String getGsale_stocknum() {
		return gsale_stocknum;
	}
	public void setGsale_stocknum(String gsale_stocknum) {
		this.gsale_stocknum = gsale_stocknum;
	}
	public String getGsale_salenum() {
		return gsale_salenum;
	}
	public void setGsale_salenum(String gsale_salenum) {
		this.gsale_salenum = gsale_salenum;
	}
	public String getGsale_num() {
		return gsale_num;
	}
	public void setGsale_num(String gsale_num) {
		this.gsale_num = gsale_num;
	}
	public String getGsale_goodsprice() {
		return gsale_goodsprice;
	}
	public void setGsale_goodsprice(String gsale_goodsprice) {
		this.gsale_goodsprice = gsale_goodsprice;
	}
	public String getGsale_freight() {
		return gsale_freight;
	}
	public void setGsale_freight(String gsale_freight) {
		this.gsale_freight = gsale_freight;
	}
	public String getGsale_price() {
		return gsale_price;
	}
	public void setGsale_price(String gsale_price) {
		this.gsale_price = gsale_price;
	}
	public String getGsale_addr() {
		return gsale_addr;
	}
	public void setGsale_addr(String gsale_addr) {
		this.gsale_addr = gsale_addr;
	}
	public String getGsale_goodsurl1() {
		return gsale_goodsurl1;
	}
	public void setGsale_goodsurl1(String gsale_goodsurl1) {
		this.gsale_goodsurl1 = gsale_goodsurl1;
	}
	public String getGsale_goodsurl2() {
		return gsale_goodsurl2;
	}
	public void setGsale_goodsurl2(String gsale_goodsurl2) {
		this.gsale_goodsurl2 = gsale_goodsurl2;
	}
	public String getGsale_goodsurl3() {
		return gsale_goodsurl3;
	}
	public void setGsale_goodsurl3(String gsale_goodsurl3) {
		this.gsale_goodsurl3 = gsale_goodsurl3;
	}
	public String getGsale_createtime() {
		return gsale_createtime;
	}
	public void setGsale_createtime(String gsale_createtime) {
		this.gsale_createtime = gsale_createtime;
	}
	public String getGsale_starttime() {
		return gsale_starttime;
	}
	public void setGsale_starttime(String gsale_starttime) {
		this.gsale_starttime = gsale_starttime;
	}
	public String getGsale_endtime() {
		return gsale_endtime;
	}
	public void setGsale_endtime(String gsale_endtime) {
		this.gsale_endtime = gsale_endtime;
	}
	public String getGsale_isdel() {
		return gsale_isdel;
	}
	public void setGsale_isdel(String gsale_isdel) {
		this.gsale_isdel = gsale_isdel;
	}
	
}
