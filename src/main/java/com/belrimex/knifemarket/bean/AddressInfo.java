/*
 * Holds one address as eight public string fields, with a getter and setter for each. Nothing is
 * validated, defaulted or copied, so any field stays null until it is set. The field names are the
 * same addr_* keys that NewAddressActivity posts when it saves an address.
 */
package com.belrimex.knifemarket.bean;

/**
 * 收货地址. One delivery address of the user (GetUserAddrList rows, GetDefaultAddr data).
 */
public class AddressInfo {

	// 地址编号
	public String addr_id;
	// 收货人
	public String addr_name;
	// 联系电话
	public String addr_phone;
	// 省
	public String addr_province;
	// 市
	public String addr_city;
	// 区
	public String addr_area;
	// 详细地址
	public String addr_addr;
	// 邮编
	public String addr_zipcode;

	/**
	 * The accessors and the public fields reach the same storage, so a value set through either is
	 * seen by both.
	 */
	public String getAddr_id() {
		return addr_id;
	}
	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}
	public String getAddr_name() {
		return addr_name;
	}
	public void setAddr_name(String addr_name) {
		this.addr_name = addr_name;
	}
	public String getAddr_phone() {
		return addr_phone;
	}
	public void setAddr_phone(String addr_phone) {
		this.addr_phone = addr_phone;
	}
	public String getAddr_province() {
		return addr_province;
	}
	public void setAddr_province(String addr_province) {
		this.addr_province = addr_province;
	}
	public String getAddr_city() {
		return addr_city;
	}
	public void setAddr_city(String addr_city) {
		this.addr_city = addr_city;
	}
	public String getAddr_area() {
		return addr_area;
	}
	public void setAddr_area(String addr_area) {
		this.addr_area = addr_area;
	}
	public String getAddr_addr() {
		return addr_addr;
	}
	public void setAddr_addr(String addr_addr) {
		this.addr_addr = addr_addr;
	}
	public String getAddr_zipcode() {
		return addr_zipcode;
	}
	public void setAddr_zipcode(String addr_zipcode) {
		this.addr_zipcode = addr_zipcode;
	}
}
