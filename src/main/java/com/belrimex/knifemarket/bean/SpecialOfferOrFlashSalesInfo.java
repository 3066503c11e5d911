/*
 * A plain data holder for one special-offer or overseas-sale record, with one public String field
 * per stored value and a getter and setter for each. Nothing is computed or checked here: counts,
 * prices, flags and times are all kept as text exactly as set, so callers must parse numbers and
 * compare flag codes themselves. Because the fields are public, direct access and the accessors
 * read and write the same storage.
 */
package com.belrimex.knifemarket.bean;

public class SpecialOfferOrFlashSalesInfo {
	
	//数据表中的字段
	public String gsale_id;//记录id
	/**
	 * Flag codes are Strings, so they must be compared with equals("0") or equals("1"); == on
	 * strings would compare references.
	 */
	public String gsale_type;//海/特卖标志（0-特卖 1-海卖）
	/**
	 * Holds one of three text codes, including "-1"; comparing states by order would need parsing
	 * first, since string order differs from numeric order.
	 */
	public String gsale_state;//（-1-不同意发布 0-申请 1-同意发布）
	public String user_id;//用户id
	public String brand_name;//品牌名
	public String gsale_specifications;//规格（单位：把）
	/**
	 * Stock, sold and total quantities are set independently; no relation between them is kept or
	 * checked here.
	 */
	public String gsale_stocknum;//库存数量（单位：把）
	public String gsale_salenum;//销售数量（单位：把）
	public String gsale_num;//数量（单位：把）
	public String gsale_goodsprice;//货物单价（单位：美元）
	public String gsale_freight;//货运费（单位：美元）
	/**
	 * Price is not derived from goods price plus freight inside this class; each of the three is
	 * stored as given.
	 */
	public String gsale_price;//价格（单位：美元）
	public String gsale_addr;//产地
	/**
	 * Exactly three image path slots exist; any slot never set stays null rather than empty.
	 */
	public String gsale_goodsurl1;//货物路径(最多3个路径）
	public String gsale_goodsurl2;//货物路径
	public String gsale_goodsurl3;//货物路径
	/**
	 * The three time fields carry no enforced format, so parsing them depends on the caller
	 * knowing how they were written.
	 */
	public String gsale_createtime;//创建时间
	public String gsale_starttime;//开始销售时间
	public String gsale_endtime;//结束销售时间
	public String gsale_isdel;//是否已逻辑删除（0-否 1-是）
	/**
	 * Kept with the record regardless of state; nothing here clears it when the state changes.
	 */
	public String gsale_refusereason;//不批准原因拒绝原因
	public String gsale_ispaytaxes;//是否缴税（0-不缴 1-缴）
	
	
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

	public String getGsale_refusereason() {
		return gsale_refusereason;
	}

	public void setGsale_refusereason(String gsale_refusereason) {
		this.gsale_refusereason = gsale_refusereason;
	}

	public String getGsale_ispaytaxes() {
		return gsale_ispaytaxes;
	}

	public void setGsale_ispaytaxes(String gsale_ispaytaxes) {
		this.gsale_ispaytaxes = gsale_ispaytaxes;
	}

	/**
	 * Leaves every field null until a setter or direct assignment fills it.
	 */
	public SpecialOfferOrFlashSalesInfo(){
		
	}
	
	
}
