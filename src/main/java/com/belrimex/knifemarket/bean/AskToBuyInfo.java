package com.belrimex.knifemarket.bean;

/**
 * 求购. The purchase request an order came from (gbuy of GetOrderDetail), with the same gbuy_*
 * keys as the request lists.
 */
public class AskToBuyInfo extends MyBuyListInfo {
}
