package com.torladex.crm.entity;

import cn.bmob.v3.BmobObject;

/**
 * A released build: its versionCode, its name and where its apk can be downloaded.
 */
public class Version extends BmobObject {
	private Integer code;
	private String name;
	private String url;
	public Integer getCode() {
		return code;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
