/*
 * Holds the client id, secret, service host and app id, plus the list of per-advertiser AdInfo
 * entries that PrisatraGameSdk walks during init.
 */
package com.prisatra.sdk.adsdk;

import java.util.ArrayList;
import java.util.List;

public class GameAdInfo {
	
	public String clientSecret;// 分配给媒体的密钥
	
	public String clientId;
	public String host;// 服务地址
	public String appId;
	
	public List<AdInfo> adInfoList = new ArrayList<AdInfo>();
	
	public List<AdInfo> getAdInfoList() {
		return adInfoList;
	}
	
	/**
	 * Appends instead of replacing: calling it twice keeps the entries of both lists. A null field
	 * is recreated first, and passing a null list throws from addAll.
	 */
	public void setAdInfoList(List<AdInfo> adInfoList) {
		if (this.adInfoList == null) {
			this.adInfoList = new ArrayList<AdInfo>();
		}
		this.adInfoList.addAll(adInfoList);
	}
	
	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public String getClientSecret() {
		return clientSecret;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public String getHost() {
		return host;
	}
	
	public String getAppId() {
		return appId;
	}
	
	@Override
	public String toString() {
		// The host value is printed under the label url.
		return "GameAdInfo{" + "clientId='" + clientId + '\'' + ", appId='" + appId + '\'' + ", url='" + host + '\'' + ", clientSecret='" + clientSecret + '\'' + ", infoArrayList=" + adInfoList + '}';
	}
}
