/*
 * Describes a customer company record stored through the Bmob SDK (it extends BmobObject), plus
 * static lookup tables built once when the class loads. Static blocks run top to bottom, so each
 * derived list is built after the map it reads from is filled. Instance state is plain get/set
 * properties, and equality comes only from the inherited objectId.
 */
package com.torladex.crm.entity;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Account extends BmobObject implements Serializable {
	/**
	 * Maps each display label to a property name. As a TreeMap it keeps keys in String natural
	 * order, not in the order of the put calls, and that sorted order becomes the order of
	 * columns.
	 */
	public static Map<String, String> mapColumns = new TreeMap<String, String>();
	/**
	 * Holds one entry per distinct label (sixteen here), in mapColumns' sorted key order; a
	 * repeated put with an existing label would replace its value rather than add a column.
	 */
	public static List<String> columns = new ArrayList<String>();
	static {
		mapColumns.put("编号", "id");
		mapColumns.put("公司名称", "name");
		mapColumns.put("主联系人", "contactName");
		mapColumns.put("地址", "address");
		mapColumns.put("邮箱", "emailAddress");
		mapColumns.put("公司电话", "phone");
		mapColumns.put("创建时间", "createdOn");
		mapColumns.put("创建者", "creator");
		mapColumns.put("传真", "fax");
		mapColumns.put("邮编", "postelCode");
		mapColumns.put("描述", "description");
		mapColumns.put("最后修改时间", "modifiedOn");
		mapColumns.put("行业", "industry");
		mapColumns.put("客户类型", "type");
		mapColumns.put("省份", "province");
		mapColumns.put("城市", "city");
		// Runs after every put, so the list reflects the finished map.
		Iterator<String> it = mapColumns.keySet().iterator();
		while (it.hasNext()) {
			columns.add(it.next().toString());
		}

	}
	/**
	 * Four comparison labels (contains, equal to, greater than, less than) in insertion order.
	 * Java allows a field named equals next to the equals method because fields and methods live
	 * in separate namespaces.
	 */
	public static ArrayList<String> equals = new ArrayList<String>();

	static {
		equals.add("包含");
		equals.add("等于");
		equals.add("大于");
		equals.add("小于");

	}
	/**
	 * Industry code to label, with key "0" mapping to an empty label. The keys are strings, so
	 * they sort as text: single digits "0" to "6" match numeric order, but a key "10" would sort
	 * between "1" and "2".
	 */
	public static Map<String, String> mapIndustry = new TreeMap<String, String>();
	static {
		mapIndustry.put("0", "");
		mapIndustry.put("1", "金融经济");
		mapIndustry.put("2", "石油化工");
		mapIndustry.put("3", "互联网");
		mapIndustry.put("4", "地产");
		mapIndustry.put("5", "销售零售");
		mapIndustry.put("6", "计算机软件");
	}
	public static Map<String, String> mapType = new TreeMap<String, String>();
	static {
		mapType.put("0", "");
		mapType.put("1", "非常重要");
		mapType.put("2", "重要");
		mapType.put("3", "一般");
		mapType.put("4", "不重要");
		mapType.put("5", "已流失");
		mapType.put("6", "垃圾客户");
	}
	/**
	 * Holds the labels in mapIndustry's key order, so index 3 holds the label of key "3" and index
	 * 0 is the empty label. This block must stay after the one that fills mapIndustry, or the list
	 * comes out empty.
	 */
	public static List<String> industrys = new ArrayList<String>();
	static {
		Iterator<String> it = mapIndustry.keySet().iterator();
		while (it.hasNext()) {
			industrys.add(mapIndustry.get(it.next()));
		}
	}
	public static List<String> types = new ArrayList<String>();
	static {
		Iterator<String> it = mapType.keySet().iterator();
		while (it.hasNext()) {
			types.add(mapType.get(it.next()));
		}
	}
	private String creator;
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public Account(){
		
	}
	/**
	 * Only these eight fields are set; all the others stay null until their setters are called.
	 */
	public Account(String name, Contact contactId, String address,
			String emailAddress, String phone, String createdOn, String fax,
			String postelCode) {
		super();
		this.name = name;
		this.contactId = contactId;
		this.address = address;
		this.emailAddress = emailAddress;
		this.phone = phone;
		this.createdOn = createdOn;
		this.fax = fax;
		this.postelCode = postelCode;
	}
	private String name;
	private Contact contactId;
	private String address;
	private String emailAddress;
	private String phone;
	private String createdOn;
	private User createdBy;
	public User getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}
	private String fax;
	private String postelCode;
	private String description;
	private String modifiedOn;
	private Integer industry;
	private String contactName;
	private Integer type;
	private String province;
	private String city;
	private String companyId;
	private String shortLetter;
	private Double lat, lng;
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Contact getContactId() {
		return contactId;
	}
	public void setContactId(Contact contactId) {
		this.contactId = contactId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getPostelCode() {
		return postelCode;
	}
	public void setPostelCode(String postelCode) {
		this.postelCode = postelCode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getModifiedOn() {
		return modifiedOn;
	}
	public void setModifiedOn(String modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	public Integer getIndustry() {
		return industry;
	}
	public void setIndustry(Integer industry) {
		this.industry = industry;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getShortLetter() {
		return shortLetter;
	}
	public void setShortLetter(String shortLetter) {
		this.shortLetter = shortLetter;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getLng() {
		return lng;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	/**
	 * Two accounts are equal when their inherited objectIds match, whatever their other fields
	 * hold.
	 */
	@Override
	public boolean equals(Object obj) {
		return this.getObjectId().equals(((Account)obj).getObjectId());
	}
	/**
	 * Prints a subset of fields plus the objectId; contactId and createdBy are shown through their
	 * own toString.
	 */
	@Override
	public String toString() {
		return "Account [name=" + name + ", contactId=" + contactId
				+ ", createdBy=" + createdBy + ", province=" + province
				+ ", city=" + city + ", contactName=" + contactName
				+ ", creator=" + creator + ", getObjectId()=" + getObjectId()
				+ "]";
	}
	

}
