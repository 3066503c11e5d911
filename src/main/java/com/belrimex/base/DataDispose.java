/*
 * Static helpers that send form parameters to named server methods through
 * HttpUtils.getPostResult. The two get methods turn a non-empty response into the given class with
 * Gson. The two submit methods return the raw response text.
 */
package com.belrimex.base;

import android.content.Context;

import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.net.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataDispose {

	/**
	 * The context is not used; only pageSize is posted, to GetBrandList. Returns null when the
	 * response is null or empty, or when Gson throws, in which case the stack trace is printed.
	 */
	public static <T> T getChartInfo(Context context,Class<T> mclass) {

		T t = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// pageSize is sent as an empty string.
		params.add(new BasicNameValuePair("pageSize", ""));
		String coderesult = HttpUtils.getPostResult(
				ApiConfig.getMethodUrl("GetBrandList"), params);
		if (coderesult != null && !coderesult.equals("")) {
			try {
				t = new Gson().fromJson(coderesult, mclass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}
	/**
	 * Works like getChartInfo but posts the caller's params to GetGbuyListByBrands; the same null
	 * rules apply.
	 */
	public static <T> T getInfo(Context context,List<NameValuePair> params,Class<T> mclass) {
		
		T t = null;
		String coderesult = HttpUtils.getPostResult(
				ApiConfig.getMethodUrl("GetGbuyListByBrands"), params);
		if (coderesult != null && !coderesult.equals("")) {
			try {
				t = new Gson().fromJson(coderesult, mclass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}
	//求购提交
	public static String PostMethod(String putinpinpai, String editguige,
			String editsl, String editjqsj, String editbjsj, String yfmin,
			String editpcmin, String editpcmax, String edithuoyuan) {
		// Arguments are not mapped in the order they are declared: editbjsj goes to
		// gbuy_quoteendtime and editjqsj goes to gbuy_deliverytime, so callers must pass them in
		// this order.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("brandname", putinpinpai));// 品牌名称
		params.add(new BasicNameValuePair("gbuy_specifications", editguige));// 规格型号
		params.add(new BasicNameValuePair("gbuy_num", editsl));// 数量
		params.add(new BasicNameValuePair("gbuy_quoteendtime", editbjsj));// 报价截止日期
		params.add(new BasicNameValuePair("gbuy_deliverytime", editjqsj));// 交货期限
		params.add(new BasicNameValuePair("freightstart", yfmin));// 运费承担min
		// editpcmin fills gbuy_pricestart and editpcmax fills gbuy_priceend.
		params.add(new BasicNameValuePair("gbuy_pricestart", editpcmin));// 工厂参考底价max
		params.add(new BasicNameValuePair("gbuy_priceend", editpcmax));
		params.add(new BasicNameValuePair("gbuy_addr", edithuoyuan));// 货源地区
		String result = HttpUtils.getPostResult(
				ApiConfig.getMethodUrl("AddGbuy"), params);
		// Returned unparsed, as getPostResult gave it.
		return result;
	}
	//求购需求设置
	public static String NeedMethod(String pricedanjia, String texttime,
			String edityf, String hydqjt) {
		// Posts four quote fields to AddQuote and returns the raw response.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("quote_price", pricedanjia));// 报价
		params.add(new BasicNameValuePair("quote_deliverytime", texttime));// 交货周期
		params.add(new BasicNameValuePair("quote_freight", edityf));// 运费
		params.add(new BasicNameValuePair("quote_addr", hydqjt));// 货源地区
		String result = HttpUtils.getPostResult(
				ApiConfig.getMethodUrl("AddQuote"), params);
		return result;
	}
}
