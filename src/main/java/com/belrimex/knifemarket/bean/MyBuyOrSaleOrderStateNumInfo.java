/*
 * Bundles eight order counts, four for the buyer side and four for the seller side, each a public
 * String with a getter and setter.
 */
package com.belrimex.knifemarket.bean;

/**
 * 采购和订单订单状态数量
 *
 */
public class MyBuyOrSaleOrderStateNumInfo {

	// 	买家待付款
	public String BuyDFK;
	// 买家待发货   
	public String BuyDFH;
	// 买家待收货  
	public String BuyDSH;
	// 买家退货中 
	public String BuyTHZ;
	// 卖家待付款   
	public String SaleDFK;
	// 卖家待发货   
	public String SaleDFH;
	//  卖家已发货 
	public String SaleYFH;
	// 卖家退货中  
	public String SaleTHZ;
	public String getBuyDFK() {
		return BuyDFK;
	}
	/**
	 * The parameter name starts lower-case while the field starts upper-case, so the bare
	 * assignment targets the field without needing this; renaming the parameter to match the field
	 * would make it assign to itself.
	 */
	public void setBuyDFK(String buyDFK) {
		BuyDFK = buyDFK;
	}
	public String getBuyDFH() {
		return BuyDFH;
	}
	public void setBuyDFH(String buyDFH) {
		BuyDFH = buyDFH;
	}
	public String getBuyDSH() {
		return BuyDSH;
	}
	public void setBuyDSH(String buyDSH) {
		BuyDSH = buyDSH;
	}
	public String getBuyTHZ() {
		return BuyTHZ;
	}
	public void setBuyTHZ(String buyTHZ) {
		BuyTHZ = buyTHZ;
	}
	public String getSaleDFK() {
		return SaleDFK;
	}
	public void setSaleDFK(String saleDFK) {
		SaleDFK = saleDFK;
	}
	public String getSaleDFH() {
		return SaleDFH;
	}
	public void setSaleDFH(String saleDFH) {
		SaleDFH = saleDFH;
	}
	public String getSaleYFH() {
		return SaleYFH;
	}
	public void setSaleYFH(String saleYFH) {
		SaleYFH = saleYFH;
	}
	public String getSaleTHZ() {
		return SaleTHZ;
	}
	public void setSaleTHZ(String saleTHZ) {
		SaleTHZ = saleTHZ;
	}

	


	

}
