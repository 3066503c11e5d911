/*
 * Holds one gbuy entry's details as strings, together with the quotes attached to it: every quote
 * in quotelist and one separate quote in myquote. Each field is public and also has a plain getter
 * and setter, so reads and writes through either route reach the same storage. Nothing here is
 * parsed, checked or derived, so counts, prices and times stay as the text they were set to. The
 * class is Serializable, but Java serialization of an instance succeeds only if the MyBaoJiaInfo
 * objects it holds are serializable too.
 */
package com.belrimex.knifemarket.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOfferOrderDetailsInfo implements Serializable {

		/**
		 * No field has an initializer, so each one is null until it is assigned. Callers must
		 * check for null before using a value, for example before parsing gbuy_num as a number.
		 */
		public String gbuy_id;
	 	public String userbuy_id;
	 	public String brand_name;
	 	public String gbuy_specifications;
		
		public String gbuy_num;
		public String gbuy_createtime;
		public String gbuy_quoteendtime;
		public String gbuy_deliverytime;
		public String gbuy_freightstart;
		public String gbuy_freightend;
		/**
		 * The price and freight bounds come in start/end pairs held as independent strings.
		 * Nothing checks that either bound is numeric or that start is below end: storing "100" as
		 * start and "50" as end keeps both exactly as given.
		 */
		public String gbuy_pricestart;
		public String gbuy_priceend;
		public String gbuy_addr;
		public String gbuy_isdel;
		public String gbuy_isread;
		public String gbuy_state;
		/**
		 * quotelist and myquote are separate references, and nothing here ties myquote to any
		 * entry in quotelist.
		 */
		public ArrayList<MyBaoJiaInfo> quotelist;
		public String gbuy_ispaytaxes;
		public String total;
		
		public MyBaoJiaInfo myquote;
		
		
		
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
		/**
		 * Returns the stored list itself, not a copy, so adding to or removing from the result
		 * changes this object's quotes.
		 */
		public ArrayList<MyBaoJiaInfo> getQuotelist() {
			return quotelist;
		}
		/**
		 * Stores the given reference as is and accepts null. Later changes the caller makes to
		 * that list show through this object.
		 */
		public void setQuotelist(ArrayList<MyBaoJiaInfo> quotelist) {
			this.quotelist = quotelist;
		}
		public String getGbuy_ispaytaxes() {
			return gbuy_ispaytaxes;
		}
		public void setGbuy_ispaytaxes(String gbuy_ispaytaxes) {
			this.gbuy_ispaytaxes = gbuy_ispaytaxes;
		}
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
		/**
		 * Returns null when no myquote has been set.
		 */
		public MyBaoJiaInfo getMyquote() {
			return myquote;
		}
		public void setMyquote(MyBaoJiaInfo myquote) {
			this.myquote = myquote;
		}
			
		

}
