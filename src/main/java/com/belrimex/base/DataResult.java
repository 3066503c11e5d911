package com.belrimex.base;

import java.io.Serializable;

/**
 * Reply of every server method read through NetUtils.getData. Gson fills the fields by name from
 * the reply body {"resCode":"200","msg":"..","data":..,"totleCount":"N"}, plus orderId (the order
 * made by MakeGsaleOrder / BuyGsale) and lookPath (the URL of a picture sent by UploadImage) at
 * the top level. Success is resCode "200".
 */
public class DataResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resCode;
	private String msg;
	private T data;
	/**
	 * Total number of rows of a paged list, sent as text.
	 */
	private String totleCount;
	private String orderId;
	private String lookPath;

	public String getResCode() {
		return resCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	/**
	 * totleCount as a number; 0 when it is missing or not a number.
	 */
	public int getTotleCountInt() {
		try {
			return Integer.parseInt(totleCount.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getLookPath() {
		return lookPath;
	}
}
