package com.torladex.crm.entity;

import cn.bmob.v3.BmobUser;

/**
 * Signed-in user, stored by Bmob in its user table. companyId scopes every record the user sees.
 */
public class User extends BmobUser {
	private String realname;
	private String companyId;
	private String address;
	private String phone;
	private String description;
	/** Address of the uploaded avatar. */
	private String url;
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
