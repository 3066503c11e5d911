/*
 * Holds one party of an order as five public strings with plain getters and setters; nothing is
 * checked or defaulted. It keeps two numbers apart: user_phone is the account's mobile number and
 * user_linkphone the contact number, and either may be unset on its own.
 */
package com.belrimex.knifemarket.bean;

/**
 * 买家/卖家. A party of an order (buyuser / saleuser of GetOrderDetail).
 */
public class BuyerOrSellerInfo {

	// 用户id
	public String user_id;
	// 手机号
	public String user_phone;
	// 真实姓名
	public String user_truename;
	// 公司名称
	public String user_companyname;
	// 联系电话
	public String user_linkphone;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getUser_truename() {
		return user_truename;
	}
	public void setUser_truename(String user_truename) {
		this.user_truename = user_truename;
	}
	public String getUser_companyname() {
		return user_companyname;
	}
	public void setUser_companyname(String user_companyname) {
		this.user_companyname = user_companyname;
	}
	public String getUser_linkphone() {
		return user_linkphone;
	}
	public void setUser_linkphone(String user_linkphone) {
		this.user_linkphone = user_linkphone;
	}
}
