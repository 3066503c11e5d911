/*
 * Holds three notice values, one per kind marked beside each field, as package-private strings
 * that start empty rather than null and change only through the accessors shown.
 */
package com.belrimex.knifemarket.bean;

public class NoticeInfo {
	
	
	String notice_xt="";//系统通知
	String notice_qg="";//求购
	String notice_tm="";//特卖
	public String getNotice_xt() {
		return notice_xt;
	}
	public void setNotice_xt(String notice_xt) {
		this.notice_xt = notice_xt;
	}
	public String getNotice_qg() {
		return notice_qg;
	}
	public void setNotice_qg(String notice_qg) {
		this.notice_qg = notice_qg;
	}
	
	public String getNotice_tm() {
		return notice_tm;
	}
	public void setNotice_tm(String notice_tm) {
		this.notice_tm = notice_tm;
	}
	
	

}
