/*
 * Holds shared string constants and one mutable flag. Most values are action keys whose text is
 * the same as the field name, such as Login = "Login"; the comment on each one names the account,
 * order, supply, purchase, quote, brand, address or notice action it stands for. The
 * SharedPreferences_ fields are keys whose values differ from their field names, for example
 * SharedPreferences_Token holds "Token". isrefush is the only field that is not final: a static
 * boolean that starts as false and that any code can set and read as shared state.
 */
package com.belrimex.knifemarket.net;

/**
 * Every field is static and none depends on another, so constants can be added or reordered
 * freely. Any stored or compared data carries a value's text, not its field name, so changing the
 * text of a value is not the same as renaming the field.
 */
public class Constant { 
	/**
	 * 注册手机号
	 */
	public final static String RegPhone="RegPhone";
	/**
	 *  获取短信验证码接口
	 */
	public final static String RegCode="RegCode";
	/**
	 * 通过登录信息：Name/Password登录
	 */
	public final static String Login="Login";	
	/**
	 * 退出登录
	 */
	public final static String LoginOut="LoginOut";
	/**
	 * 修改登录密码
	 */
	public final static String UpdatePwd="UpdatePwd";
	/**
	 * 保存用户名、密码字段
	 */
	public final static String AccountManager_NAME="AccountManager_NAME";
	/**
	 * Shares the doc comment above with AccountManager_NAME. Together they are the two key names
	 * for the saved user name and password, and each one's value is its own field name.
	 */
	public final static String AccountManager_PWD="AccountManager_PWD";
	/**
	 * 获取订单状态
	 */
	public static final String GetOrdersState="GetOrdersState";
	/**
	 * 获取买家订单列表
	 */
	public static final String GetBuyOrderList="GetBuyOrderList";
	/**
	 * 更改约定发货时间
	 */
	public static final String RemindDelivery="RemindDelivery";
	/**
	 * 获取订单详细信息
	 */
	public static final String GetOrderDetail="GetOrderDetail";
	/**
	 * 删除订单、确认收货
	 */
	public static final String ConfirmOrder="ConfirmOrder";
	/**
	 * 用户取消订单
	 */
	public static final String CancelOrder="CancelOrder";
	/**
	 * 获取卖家订单列表
	 */
	public static final String GetSellOrderList="GetSellOrderList";
	/**
	 * 供应商发货
	 */
	public static final String OrderDelivery="OrderDelivery";
	/**
	 * 删除订单、确认收货(卖家)
	 */
	public static final String DeleteOrder="DeleteOrder";
	/**
	 * 用户减少账期额度
	 */
	public static final String GetSubAccountAmount="GetSubAccountAmount";
	/**
	 * 订货通
	 */
	public static final String MakeGsaleOrder="MakeGsaleOrder";
	/**
	 * 预付款支付
	 */
	public static final String Payment	= "Payment";
	/**
	 * 供求公告
	 */
	public static final String GetGsaleNotice="GetGsaleNotice";
	/**
	 * 取消我的供求
	 */
	public static final String CancelGsale="CancelGsale";
	/**
	 * 采购公告
	 */
	public static final String GetGbuyNotice="GetGbuyNotice";
	/**
	 * 添加我的供求
	 */
	public static final String AddGsaleT="AddGsaleT";
	/**
	 * 我的供求
	 */
	public static final String GetUserGsaleList="GetUserGsaleList";
	/**
	 * 获取采购详细信息
	 */
	public static final String GetGbuyDetail="GetGbuyDetail";
	
	/**
	 * 更新我的供求
	 */
	public static final String AddGsaleS="AddGsaleS";
	/**
	 * 添加采购信息
	 */
	public static final String AddGbuy="AddGbuy";
	/**
	 * 添加意见反馈
	 */
	public static final String AddFeedback="AddFeedback";
	/**
	 * 获取主营品牌列表
	 */
	public static final String GetMainbrandList="GetMainbrandList";
	
	/**
	 * 添加主营品牌
	 */
	public static final String AddMainbrand="AddMainbrand";
	/**
	 * 绑定邮箱
	 */
	public static final String BindingEmail="BindingEmail";
	/**
	 * 删除主营品牌
	 */
	public static final String 	DelMainbrand="DelMainbrand";
	/**
	 * 更新主营品牌
	 */
	public static final String 	UpdateMainbrand="UpdateMainbrand";
	/**
	 * 版本检测
	 */
	public static final String ACPush="ACPush";
	/**
	 * 刷新
	 */
	public static boolean isrefush=false;
	/**
	 * 获取系统公告
	 */
	public static final String GetSystemNotice="GetSystemNotice";
	/**
	 * 删除我的采购消息
	 */
	public static final String DelGbuy="DelGbuy";
	/**
	 * 修改我的采购消息
	 */
	public static final String UpdateGbuy="UpdateGbuy";
	/**
	 * 获取报价单详情
	 */
	public static final String GetQuoteDetail="GetQuoteDetail";
	/**
	 * 取消我的采购消息
	 */
	public static final String CancelGbuy="CancelGbuy";
	
	/**
	 * 我的采购
	 */
	public static final String GetUserGbuyList="GetUserGbuyList";
	/**
	 * 添加报价单
	 */
	public static final String AddQuote="AddQuote";
	/**
	 * 我的报价（单）
	 */
	public static final String GetUserQuoteList="GetUserQuoteList";
	/**
	 *修改我的报价(单)
	 */
	public static final String UpdateQuote="UpdateQuote";
	/**
	 * 删除我的报价(单)
	 */
	public static final String DelQuote="DelQuote";
	/**
	 * 取消我的报价(单)
	 */
	public static final String CancelQuote="CancelQuote";
	/**
	 * 上传图片至服务器
	 */
	public static final String UploadImage="UploadImage";
	/**
	 * 共享参数K-TOKEN
	 */
	public static final String SharedPreferences_Token="Token";
	/**
	 * 共享参数key登录信息
	 */
	public static final String SharedPreferences_LoginInfo="LoginInfo";
	/**
	 * 共享参数key最后一次登录
	 */
	public static final String SharedPreferences_LastLogin="LastLogin";
	/**
	 * 获取默认收货地址
	 */
	public static final String GetDefaultAddr="GetDefaultAddr";
	/**
	 * 获取用户地址列表
	 */
	public static final String GetUserAddrList="GetUserAddrList";

	/**
	 * 添加收货地址
	 */
	public static final String AddAddr="AddAddr";
	/**
	 * 更新收货地址
	 */
	public static final String UpdateAddr="UpdateAddr";
	/**
	 * 删除收货地址
	 */
	public static final String DelAddr="DelAddr";
	/**
	 * 设置默认收货地址
	 */
	public static final String DefaultAddr="DefaultAddr";
	/**
	 * 修改用户信息
	 */
	public static final	String UpdUserinfo="UpdUserinfo";
	/**
	 * 找回密码
	 */
	public static final	String ResetPhonePwd="ResetPhonePwd";
}
