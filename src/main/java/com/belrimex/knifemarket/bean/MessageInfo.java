/*
 * Holds one notice as three strings and a read flag, with plain accessors. notice_createtime stays
 * as text and is not parsed into a date here.
 */
package com.belrimex.knifemarket.bean;

/**
 * 通知. One row of the notice lists (GetGbuyNotice 求购, GetGsaleNotice 停卖, GetSystemNotice 系统).
 */
public class MessageInfo {

	// 通知所指的求购/特卖编号
	public String notice_type_id;
	// 通知内容
	public String notice_content;
	// 通知时间
	public String notice_createtime;
	// 是否已读
	public boolean notice_isread;

	public String getNotice_type_id() {
		return notice_type_id;
	}
	public void setNotice_type_id(String notice_type_id) {
		this.notice_type_id = notice_type_id;
	}
	public String getNotice_content() {
		return notice_content;
	}
	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}
	public String getNotice_createtime() {
		return notice_createtime;
	}
	public void setNotice_createtime(String notice_createtime) {
		this.notice_createtime = notice_createtime;
	}
	/**
	 * The getter uses the is- prefix of a boolean property; a new object reads false until the
	 * flag is set.
	 */
	public boolean isNotice_isread() {
		return notice_isread;
	}
	public void setNotice_isread(boolean notice_isread) {
		this.notice_isread = notice_isread;
	}
}
