package com.belrimex.knifemarket.bean;

/**
 * 求购. The purchase request an order came from (gbuy of GetOrderDetail), with the same gbuy_*
 * keys as the request lists.
 */
public class AskToBuyInfo {

	// 采购求购编号
	public String gbuy_id;
	// 买家求购编号
	public String userbuy_id;
	// 品牌名称
	public String brand_name;
	// 规格
	public String gbuy_specifications;
	// 数量
	public String gbuy_num;
	// 求购发布时间
	public String gbuy_createtime;
	// 报价截至时间
	public String gbuy_quoteendtime;
	// 希望出货期
	public String gbuy_deliverytime;
	// 配送方式
	public String gbuy_freightstart;
	// 目的地
	public String gbuy_freightend;
	// 最高单价
	public String gbuy_pricestart;
	// 高价
	public String gbuy_priceend;
	// 收货地址
	public String gbuy_addr;
	// 删除状态
	public String gbuy_isdel;
	// 求购状态
	public String gbuy_state;
	// 未读报价数
	public String gbuy_isread;
	// 是否含税 "True"/"False"
	public String gbuy_ispaytaxes;

	public String getGbuy_id() {
		return gbuy_id;
	}
	public void setGbuy_id(String gbuy_id) {
		this.gbuy_id = gbuy_id;
	}
	public String getUserbuy_id() {
		return userbuy_id;
	}
	public void setUserbuy_id(String userbuy_id) {
		this.userbuy_id = userbuy_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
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
	public String getGbuy_createtime() {
		return gbuy_createtime;
	}
	public void setGbuy_createtime(String gbuy_createtime) {
		this.gbuy_createtime = gbuy_createtime;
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
	public String getGbuy_freightstart() {
		return gbuy_freightstart;
	}
	public void setGbuy_freightstart(String gbuy_freightstart) {
		this.gbuy_freightstart = gbuy_freightstart;
	}
	public String getGbuy_freightend() {
		return gbuy_freightend;
	}
	public void setGbuy_freightend(String gbuy_freightend) {
		this.gbuy_freightend = gbuy_freightend;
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
	public String getGbuy_isdel() {
		return gbuy_isdel;
	}
	public void setGbuy_isdel(String gbuy_isdel) {
		this.gbuy_isdel = gbuy_isdel;
	}
	public String getGbuy_state() {
		return gbuy_state;
	}
	public void setGbuy_state(String gbuy_state) {
		this.gbuy_state = gbuy_state;
	}
	public String getGbuy_isread() {
		return gbuy_isread;
	}
	public void setGbuy_isread(String gbuy_isread) {
		this.gbuy_isread = gbuy_isread;
	}
	public String getGbuy_ispaytaxes() {
		return gbuy_ispaytaxes;
	}
	public void setGbuy_ispaytaxes(String gbuy_ispaytaxes) {
		this.gbuy_ispaytaxes = gbuy_ispaytaxes;
	}
}
