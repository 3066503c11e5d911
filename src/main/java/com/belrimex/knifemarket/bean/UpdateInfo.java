/*
 * Holds application update details: a version name, the latest version code, a download path and
 * release notes. getFromJsonObject builds an instance from a Gson JsonObject by reading four named
 * members through JsonUtils helpers.
 */
package com.belrimex.knifemarket.bean;

import com.belrimex.util.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 更新信息
 * 
 */
public class UpdateInfo {
	
	String verName;
	/**
	 * Stays 0 if the JSON read fails before this field is set.
	 */
	int lastVerCode = 0;
	String apkUrl;
	String updateContent;
	
	public String getVerName() {
		return verName;
	}
	public void setVerName(String verName) {
		this.verName = verName;
	}
	public int getLastVerCode() {
		return lastVerCode;
	}
	public void setLastVerCode(int lastVerCode) {
		this.lastVerCode = lastVerCode;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
	
	/**
	 * Returns null only when the input is null. The four members are copied in a fixed order, and
	 * any exception is caught and dropped, so a failure part-way returns an object with earlier
	 * fields filled and later ones at their defaults: if reading lastVerCode throws, apkUrl is set
	 * while updateContent and verName stay null.
	 */
	public static UpdateInfo getFromJsonObject(JsonObject jsonObj){
		UpdateInfo updateInfo = null;
		if(jsonObj != null){
			updateInfo = new UpdateInfo();
			try {
				updateInfo.setApkUrl(JsonUtils.getJsonString(jsonObj.get("apkUrl")));
				updateInfo.setLastVerCode(JsonUtils.getJsonInt(jsonObj.get("lastVerCode")));
				updateInfo.setUpdateContent(JsonUtils.getJsonString(jsonObj.get("updateContent")));
				updateInfo.setVerName(JsonUtils.getJsonString(jsonObj.get("verName")));
			}catch (JsonParseException e) {
			}catch (Exception e) {
			}
		}
		return updateInfo;
	}
	
}
