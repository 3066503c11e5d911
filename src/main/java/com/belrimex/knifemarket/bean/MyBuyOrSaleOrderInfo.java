/*
 * Carries one order, either a purchase order or a sale order as told apart by order_type, with its
 * buyer and seller identifiers, state, payment, delivery address, goods, price and shipping
 * fields. All values are public Strings exposed again through pass-through getters and setters, so
 * reading a field directly or through its accessor yields the same value. State, type,
 * payment-type and custody codes are stored as text, and both the buyer and seller identifiers sit
 * on the same object whatever the order type. No arithmetic happens here: unit price, freight,
 * subtotal and paid amount are independent strings.
 */
package com.belrimex.knifemarket.bean;

/**
 * 采购订单列表
 *
 */
public class MyBuyOrSaleOrderInfo {

	// 订单编号
	public String order_id;
	// 买家求购编号
	public String userbuy_id;
	// 卖家出刀编号
	public String usersale_id;
	// 订单类型  0采购订单，1出刀订单
	public String order_type;
	// 订单状态  0待付款,1待出刀,2待发货,3已发货,4交易完成 5交易成功  6交易关闭
	public String order_state;
	// 订单创建时间
	public String order_createtime;
	
	// 订单号
	public String order_num;
	
	// 付款时间
	public String order_paytime;
	// 删除状态  0:编辑1:未删除2:已删除
	public String order_isdel;
	
	// 地址地区和详细地址
	public String addr_addr;
	
	// 收货人电话
	public String addr_phone;
	// 收货人姓名
	public String addr_name;
	
	// 品牌名称 （刀具)或者型号名称(刀柄)
	public String brand_name;
	
	// 刀具规格    
	public String order_specifications;
	
	//	商品单价  
	public String order_goodsprice;
	// 运费 
	public String order_fierght;
	
	// 小计   
	public String order_subtotalprice;
	
	// 实付款  
	public String order_price;
	// 支付类型  no托管支付   faith诚意金支付  dncy担保交易
	public String order_paytype;
	
	// 是否托管 0不托管,1托管
	public String order_ispad;
	// 物流公司  
	public String order_logisticscompany;
	// 物流单号
	public String order_logisticsbarcode;
	// 是否含税 0不含，1含
	public String order_ispaytaxes;
	
	//刀具图片
	public String order_pictureurl;

		//起售价
		public String gbuy_pricestart;
		//高价
		public String gbuy_priceend;	

		
	/**
	 * Returns the stored identifier as-is; it is null until something assigns it, since Java
	 * leaves unset object fields null.
	 */
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	
	
	public String getUserbuy_id() {
		return userbuy_id;
	}
	public void setUserbuy_id(String userbuy_id) {
		this.userbuy_id = userbuy_id;
	}
	
	
	public String getUsersale_id() {
		return usersale_id;
	}
	public void setUsersale_id(String usersale_id) {
		this.usersale_id = usersale_id;
	}
	/**
	 * order_type tells the two order kinds apart with "0" and "1"; code that branches on it must
	 * compare strings, because the text "0" never equals the number 0.
	 */
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	/**
	 * The state covers seven text codes, 0 through 6, listed at the field; the getter hands back
	 * the raw code, and mapping it to a label is left to the caller.
	 */
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
	public String getOrder_createtime() {
		return order_createtime;
	}
	public void setOrder_createtime(String order_createtime) {
		this.order_createtime = order_createtime;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public String getOrder_paytime() {
		return order_paytime;
	}
	public void setOrder_paytime(String order_paytime) {
		this.order_paytime = order_paytime;
	}
	public String getOrder_isdel() {
		return order_isdel;
	}
	public void setOrder_isdel(String order_isdel) {
		this.order_isdel = order_isdel;
	}
	public String getAddr_addr() {
		return addr_addr;
	}
	public void setAddr_addr(String addr_addr) {
		this.addr_addr = addr_addr;
	}
	public String getAddr_phone() {
		return addr_phone;
	}
	public void setAddr_phone(String addr_phone) {
		this.addr_phone = addr_phone;
	}
	public String getAddr_name() {
		return addr_name;
	}
	public void setAddr_name(String addr_name) {
		this.addr_name = addr_name;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getOrder_specifications() {
		return order_specifications;
	}
	public void setOrder_specifications(String order_specifications) {
		this.order_specifications = order_specifications;
	}
	/**
	 * Unit price, freight, subtotal and paid amount are read separately; nothing here derives one
	 * from the others, so a caller showing a total must parse the strings itself and handle null
	 * or non-numeric text.
	 */
	public String getOrder_goodsprice() {
		return order_goodsprice;
	}
	public void setOrder_goodsprice(String order_goodsprice) {
		this.order_goodsprice = order_goodsprice;
	}
	public String getOrder_fierght() {
		return order_fierght;
	}
	public void setOrder_fierght(String order_fierght) {
		this.order_fierght = order_fierght;
	}
	public String getOrder_subtotalprice() {
		return order_subtotalprice;
	}
	public void setOrder_subtotalprice(String order_subtotalprice) {
		this.order_subtotalprice = order_subtotalprice;
	}
	public String getOrder_price() {
		return order_price;
	}
	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}
	/**
	 * Payment type uses word codes, no, faith and dncy, rather than the digits used by the other
	 * flags on this class, so it must be matched against those exact strings.
	 */
	public String getOrder_paytype() {
		return order_paytype;
	}
	public void setOrder_paytype(String order_paytype) {
		this.order_paytype = order_paytype;
	}
	public String getOrder_ispad() {
		return order_ispad;
	}
	public void setOrder_ispad(String order_ispad) {
		this.order_ispad = order_ispad;
	}
	public String getOrder_logisticscompany() {
		return order_logisticscompany;
	}
	public void setOrder_logisticscompany(String order_logisticscompany) {
		this.order_logisticscompany = order_logisticscompany;
	}
	public String getOrder_logisticsbarcode() {
		return order_logisticsbarcode;
	}
	public void setOrder_logisticsbarcode(String order_logisticsbarcode) {
		this.order_logisticsbarcode = order_logisticsbarcode;
	}
	public String getOrder_ispaytaxes() {
		return order_ispaytaxes;
	}
	public void setOrder_ispaytaxes(String order_ispaytaxes) {
		this.order_ispaytaxes = order_ispaytaxes;
	}
	public String getOrder_pictureurl() {
		return order_pictureurl;
	}
	public void setOrder_pictureurl(String order_pictureurl) {
		this.order_pictureurl = order_pictureurl;
	}
	/**
	 * The gbuy price range rides on the order as two separate strings and is not checked against
	 * order_goodsprice.
	 */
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
	

}
