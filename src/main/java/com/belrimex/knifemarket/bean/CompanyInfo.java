package com.belrimex.knifemarket.bean;

/**
 * 物流公司. One carrier of assets/company.xml, filled by XmlPullParse: the name shown and sent as
 * order_logisticscompany, and the code sent as order_logisticscompanycode.
 */
public class CompanyInfo {

	private String companyName;
	private String companyCode;

	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
}
