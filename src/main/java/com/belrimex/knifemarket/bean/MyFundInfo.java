/*
 * Holds one user's fund account record: account state, timestamps, bank card and transfer details,
 * available balance and the owning user's id and phone, all as public Strings with matching
 * pass-through accessors.
 */
package com.belrimex.knifemarket.bean;

/**
 * The balance and all identifiers are text, so no rounding or numeric check happens here; a caller
 * doing money arithmetic must parse account_amount itself.
 */
public class MyFundInfo {

	// 资金账户编号
	public String account_id;
	// 0正常,1冻结,2注销
	public String account_state;
	// 创建时间
	public String account_createtime;
	// 最后修改时间
	public String account_lasttime;
	// 开户真实姓名
	public String account_truename;
	// 开户卡号
	public String account_cardno;
	// 开户银行
	public String account_cardtype;
	// 支付宝
	public String account_alipay;
	// 对公银行开户账号
	public String account_noaccount;
	// 可用余额
	public String account_amount;
	// 用户id
	public String user_id;
	// 用户手机
	public String user_phone;
	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	/**
	 * The user accessors sit ahead of the account ones even though their fields are declared last;
	 * the order has no effect, since each method touches only its own field.
	 */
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
	/**
	 * Account state is one of the text codes 0, 1 or 2 from the field note; a null result means it
	 * was never set.
	 */
	public String getAccount_state() {
		return account_state;
	}
	public void setAccount_state(String account_state) {
		this.account_state = account_state;
	}
	public String getAccount_createtime() {
		return account_createtime;
	}
	public void setAccount_createtime(String account_createtime) {
		this.account_createtime = account_createtime;
	}
	public String getAccount_lasttime() {
		return account_lasttime;
	}
	public void setAccount_lasttime(String account_lasttime) {
		this.account_lasttime = account_lasttime;
	}
	public String getAccount_truename() {
		return account_truename;
	}
	public void setAccount_truename(String account_truename) {
		this.account_truename = account_truename;
	}
	public String getAccount_cardno() {
		return account_cardno;
	}
	public void setAccount_cardno(String account_cardno) {
		this.account_cardno = account_cardno;
	}
	public String getAccount_cardtype() {
		return account_cardtype;
	}
	public void setAccount_cardtype(String account_cardtype) {
		this.account_cardtype = account_cardtype;
	}
	public String getAccount_alipay() {
		return account_alipay;
	}
	public void setAccount_alipay(String account_alipay) {
		this.account_alipay = account_alipay;
	}
	public String getAccount_noaccount() {
		return account_noaccount;
	}
	public void setAccount_noaccount(String account_noaccount) {
		this.account_noaccount = account_noaccount;
	}
	public String getAccount_amount() {
		return account_amount;
	}
	public void setAccount_amount(String account_amount) {
		this.account_amount = account_amount;
	}
	
}
