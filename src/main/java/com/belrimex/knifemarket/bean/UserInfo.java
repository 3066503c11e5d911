/*
 * Carries one user's account, contact, company and verification details plus a login flag, as
 * public fields with getters and setters, added on top of what DataResult supplies. Most values
 * are Strings, including flag codes and times, while isLogin and user_isused are booleans starting
 * false. Every field declared here is a String or a boolean, both serializable types, consistent
 * with the Serializable declaration. No method validates or derives anything; each setter stores
 * its argument unchanged.
 */
package com.belrimex.knifemarket.bean;

import com.belrimex.base.DataResult;

import java.io.Serializable;

public class UserInfo extends DataResult implements Serializable{
	
	/**
	 * Because this static field is named System, inside this class and its subclasses the simple
	 * name System refers to it, so java.lang.System must be written fully qualified there.
	 */
	public static final String System = null;
	
	/**
	 * The field and its getter share the name isLogin, which Java allows; the setter is named
	 * setLogin.
	 */
	public boolean isLogin = false;
	
	public String user_id;//用户id
	public String user_createtime;//创建时间
	public String user_phone;//手机号
	public String user_pwd;//密码
	public String user_email;//邮箱
	public String user_linkphone;//联系电话
	public String user_truename;//姓名（正式）
	public String user_companyname;//公司名称（正式）
	public String user_companyaddr;//公司地址（正式）
	public String user_yyzzurl;//营业执照（正式）
	public String user_swdjzurl;//税务登记证（正式）
	public String user_zzjgdmzurl;//组织机构代码证（正式）
	public String user_epphone;//企业电话（正式）
	public String user_epfax;//传真（正式）
	public String user_regcode;//注册码
	public String user_regcodetime;//注册码时间
	public String user_pwdcode;
	public String user_pwdcodetime;
	public String user_emailcode;//邮箱验证码
	public String user_pushid;//推送标识id
	/**
	 * Note the inverted coding: "0" means pushing is allowed, whereas for user_isactivationemail
	 * "1" means yes.
	 */
	public String user_isallowpush;//是否允许推送(0-允许 1-不允许)
	public String user_token;
	/**
	 * Unlike the other flags this is a real boolean, defaulting to false, and its getter follows
	 * the is-prefix form isUser_isused.
	 */
	public boolean user_isused;//是否启用
	public String user_lasttime;//上次登入时间
	public String user_isactivationemail;//是否激活（0-否 1-激活）
	/**
	 * These two account fields have accessors, listed first below, but no Chinese field note.
	 */
	public String account_cardno;
	public String account_cardtype;
	
	
	/**
	 * Returns whatever was last set, or null if nothing was.
	 */
	public String getAccount_cardtype() {
		return account_cardtype;
	}

	public void setAccount_cardtype(String account_cardtype) {
		this.account_cardtype = account_cardtype;
	}

	public String getAccount_cardno() {
		return account_cardno;
	}

	public void setAccount_cardno(String account_cardno) {
		this.account_cardno = account_cardno;
	}

	/**
	 * Returns the public field directly, so code that writes isLogin without the setter is seen
	 * here too.
	 */
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * Only updates the local flag; nothing else in this class reacts to the change.
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_createtime() {
		return user_createtime;
	}

	public void setUser_createtime(String user_createtime) {
		this.user_createtime = user_createtime;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	/**
	 * Stores the value exactly as passed; no transformation of any kind happens here.
	 */
	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_linkphone() {
		return user_linkphone;
	}

	public void setUser_linkphone(String user_linkphone) {
		this.user_linkphone = user_linkphone;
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

	public String getUser_companyaddr() {
		return user_companyaddr;
	}

	public void setUser_companyaddr(String user_companyaddr) {
		this.user_companyaddr = user_companyaddr;
	}

	public String getUser_yyzzurl() {
		return user_yyzzurl;
	}

	public void setUser_yyzzurl(String user_yyzzurl) {
		this.user_yyzzurl = user_yyzzurl;
	}

	public String getUser_swdjzurl() {
		return user_swdjzurl;
	}

	public void setUser_swdjzurl(String user_swdjzurl) {
		this.user_swdjzurl = user_swdjzurl;
	}

	public String getUser_zzjgdmzurl() {
		return user_zzjgdmzurl;
	}

	public void setUser_zzjgdmzurl(String user_zzjgdmzurl) {
		this.user_zzjgdmzurl = user_zzjgdmzurl;
	}

	public String getUser_epphone() {
		return user_epphone;
	}

	public void setUser_epphone(String user_epphone) {
		this.user_epphone = user_epphone;
	}

	public String getUser_epfax() {
		return user_epfax;
	}

	public void setUser_epfax(String user_epfax) {
		this.user_epfax = user_epfax;
	}

	public String getUser_regcode() {
		return user_regcode;
	}

	public void setUser_regcode(String user_regcode) {
		this.user_regcode = user_regcode;
	}

	public String getUser_regcodetime() {
		return user_regcodetime;
	}

	public void setUser_regcodetime(String user_regcodetime) {
		this.user_regcodetime = user_regcodetime;
	}

	public String getUser_pwdcode() {
		return user_pwdcode;
	}

	public void setUser_pwdcode(String user_pwdcode) {
		this.user_pwdcode = user_pwdcode;
	}

	public String getUser_pwdcodetime() {
		return user_pwdcodetime;
	}

	public void setUser_pwdcodetime(String user_pwdcodetime) {
		this.user_pwdcodetime = user_pwdcodetime;
	}

	public String getUser_emailcode() {
		return user_emailcode;
	}

	public void setUser_emailcode(String user_emailcode) {
		this.user_emailcode = user_emailcode;
	}

	public String getUser_pushid() {
		return user_pushid;
	}

	public void setUser_pushid(String user_pushid) {
		this.user_pushid = user_pushid;
	}

	public String getUser_isallowpush() {
		return user_isallowpush;
	}

	public void setUser_isallowpush(String user_isallowpush) {
		this.user_isallowpush = user_isallowpush;
	}

	/**
	 * The token is held as plain text and returned exactly as stored.
	 */
	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public boolean isUser_isused() {
		return user_isused;
	}

	/**
	 * Takes a boolean, unlike the String-based flag setters around it.
	 */
	public void setUser_isused(boolean user_isused) {
		this.user_isused = user_isused;
	}

	public String getUser_lasttime() {
		return user_lasttime;
	}

	public void setUser_lasttime(String user_lasttime) {
		this.user_lasttime = user_lasttime;
	}

	public String getUser_isactivationemail() {
		return user_isactivationemail;
	}

	/**
	 * Expects a "0" or "1" code as text, but any string, including null, is accepted unchecked.
	 */
	public void setUser_isactivationemail(String user_isactivationemail) {
		this.user_isactivationemail = user_isactivationemail;
	}
}
