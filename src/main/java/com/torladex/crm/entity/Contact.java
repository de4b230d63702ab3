/*
 * Bmob record for a contact person, with static tables for labelling, comparing and choosing
 * values. mapColumns maps a Chinese label to a field name, and columns lists those labels in
 * TreeMap key order rather than put order. equals holds four comparison words: contains, equals,
 * greater than, less than. mapGender and mapPosition map string codes to labels, and genders and
 * positions list those labels in key order, so an Integer gender or position on a record indexes
 * straight into them.
 */
package com.torladex.crm.entity;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bmob record for a contact person of an account, with label tables built the same way as in
 * Account. Gender and position are stored as spinner positions, index 0 empty.
 */
public class Contact extends BmobObject implements Serializable {
	/**
	 * TreeMap orders keys by String.compareTo, that is by character code. A label put twice keeps
	 * only its last field name.
	 */
	public static Map<String, String> mapColumns = new TreeMap<String, String>();
	public static List<String> columns = new ArrayList<String>();
	static {
		mapColumns.put("姓名", "name");
		mapColumns.put("客户名称", "accountId");
		mapColumns.put("地址", "address");
		mapColumns.put("邮箱", "emailAddress");
		mapColumns.put("传真", "fax");
		mapColumns.put("性别", "gender");
		mapColumns.put("职位", "position");
		mapColumns.put("手机", "mobilePhone");
		mapColumns.put("办公电话", "workPhone");
		mapColumns.put("家庭电话", "homePhone");
		mapColumns.put("爱好", "hobby");
		mapColumns.put("描述", "description");
		// The field name is creadedOn, matching the creadedOn field below; Product and SalesOrder
		// use createdOn.
		mapColumns.put("创建时间", "creadedOn");
		mapColumns.put("创建者", "creator");
		mapColumns.put("最后修改时间", "modifiedOn");
		// Runs after all fifteen puts, so columns holds fifteen labels in sorted order.
		Iterator<String> it = mapColumns.keySet().iterator();
		while (it.hasNext()) {
			columns.add(it.next().toString());
		}
	}
	/**
	 * The four comparison words in a fixed order; a caller picking by position depends on this
	 * order.
	 */
	public static ArrayList<String> equals = new ArrayList<String>();
	static {
		equals.add("包含");
		equals.add("等于");
		equals.add("大于");
		equals.add("小于");
	}
	/**
	 * Maps gender code to label; genders.get(n) is the label for code n.
	 */
	public static Map<String, String> mapGender = new TreeMap<String, String>();
	static {
		// Code 0 maps to an empty label, so a record with gender 0 shows nothing.
		mapGender.put("0", "");
		mapGender.put("1", "男");
		mapGender.put("2", "女");
	}
	public static List<String> genders = new ArrayList<String>();
	static {
		// Sorted string keys give numeric order only while every key is one digit. A key "10"
		// would sort between "1" and "2" and shift every later label in genders.
		Iterator<String> it = mapGender.keySet().iterator();
		while (it.hasNext()) {
			genders.add(mapGender.get(it.next()));
		}
	}
	/**
	 * Maps position code to label; positions.get(n) is the label for code n.
	 */
	public static Map<String, String> mapPosition = new TreeMap<String, String>();
	static {
		// Keys 0 to 5 are all single digits, so positions.get(n) is the label for code n, and code
		// 0 is blank.
		mapPosition.put("0", "");
		mapPosition.put("1", "董事长");
		mapPosition.put("2", "总经理");
		mapPosition.put("3", "经理");
		mapPosition.put("4", "主管");
		mapPosition.put("5", "职员");
	}
	public static List<String> positions = new ArrayList<String>();
	static {
		Iterator<String> it = mapPosition.keySet().iterator();
		while (it.hasNext()) {
			positions.add(mapPosition.get(it.next()));
		}
	}
	private String name;
	/**
	 * Link to the Account record. accountName is the string that ContactAdapter shows.
	 */
	private Account accountId;
	private String accountName;
	private String address;
	private String emailAddress;
	private String fax;
	/**
	 * Boxed, so null when never set; code reading genders or positions by these values must handle
	 * null first.
	 */
	private Integer gender;
	private Integer position;
	private String mobilePhone;
	private String workPhone;
	private String homePhone;
	private String hobby;
	private String description;
	private String creadedOn;
	private String modifiedOn;
	/**
	 * createdBy links to the User, while creator is the string that the 创建者 label maps to.
	 */
	private User createdBy;
	private String creator;
	private String companyId;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Account getAccountId() {
		return accountId;
	}
	public void setAccountId(Account accountId) {
		this.accountId = accountId;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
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
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public Integer getGender() {
		return gender;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	public Integer getPosition() {
		return position;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getWorkPhone() {
		return workPhone;
	}
	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}
	public String getHomePhone() {
		return homePhone;
	}
	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreadedOn() {
		return creadedOn;
	}
	public void setCreadedOn(String creadedOn) {
		this.creadedOn = creadedOn;
	}
	public String getModifiedOn() {
		return modifiedOn;
	}
	public void setModifiedOn(String modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	public User getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
