/*
 * Describes a customer activity record stored through the Bmob SDK, linked to one Account and one
 * Contact, with begin and end times held as BmobDate. It also builds static label tables when the
 * class loads. Static blocks run in textual order, so types is filled only after mapType. Equality
 * rests solely on the inherited objectId.
 */
package com.torladex.crm.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Activity extends BmobObject implements Serializable {
	/**
	 * Twelve display labels mapped to property names; accountId and contactId name
	 * object-reference fields, not strings. TreeMap key order, not put order, fixes the order of
	 * columns.
	 */
	public static Map<String, String> mapColumns = new TreeMap<String, String>();
	public static List<String> columns = new ArrayList<String>();
	static {
		mapColumns.put("编号", "id");
		mapColumns.put("主题", "topic");
		mapColumns.put("客户名称", "accountId");
		mapColumns.put("联系人名称", "contactId");
		mapColumns.put("创建时间", "createdOn");
		mapColumns.put("创建者", "createdBy");
		mapColumns.put("最后修改时间", "modifiedOn");
		mapColumns.put("活动类型", "type");
		mapColumns.put("活动开始时间", "beginTime");
		mapColumns.put("活动结束时间", "endTime");
		mapColumns.put("描述", "description");
		mapColumns.put("是否完成", "isFinish");
		Iterator<String> it = mapColumns.keySet().iterator();
		while (it.hasNext()) {
			columns.add(it.next().toString());
		}
	}
	/**
	 * The same four comparison labels as in Account, kept as a separate list for this class.
	 */
	public static ArrayList<String> equals = new ArrayList<String>();
	static {
		equals.add("包含");
		equals.add("等于");
		equals.add("大于");
		equals.add("小于");
	}
	/**
	 * Activity kind codes "0" to "8" mapped to labels, with "0" giving an empty label. Because the
	 * keys are single digits, text order equals numeric order, so types index i matches key i; a
	 * two-digit key would break that.
	 */
	public static Map<String, String> mapType = new TreeMap<String, String>();
	static {
		mapType.put("0", "");
		mapType.put("1", "电话");
		mapType.put("2", "短信");
		mapType.put("3", "邮件");
		mapType.put("4", "拜访");
		mapType.put("5", "客户上门");
		mapType.put("6", "微信");
		mapType.put("7", "QQ");
		mapType.put("8", "远程");
	}

	/**
	 * Nine labels, the empty one first, copied in mapType's sorted key order.
	 */
	public static List<String> types = new ArrayList<String>();
	static {

		Iterator<String> it = mapType.keySet().iterator();
		while (it.hasNext()) {
			types.add(mapType.get(it.next()));
		}
	}
	public Activity() {

	}

	private String creator;

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * Sets ten fields, leaving accountName, contactName, creator, modifiedOn and companyId null.
	 * isFinish is taken as a String, not a boolean.
	 */
	public Activity(String topic, Account accountId, Contact contactId,
			String createdOn, User createdBy, Integer type, BmobDate beginTime,
			BmobDate endTime, String description, String isFinish) {
		super();
		this.topic = topic;
		this.accountId = accountId;
		this.contactId = contactId;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.type = type;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.description = description;
		this.isFinish = isFinish;
	}
	private Account accountId;
	private String topic;

	private Contact contactId;
	private String createdOn;
	private User createdBy;
	private Integer type;
	private BmobDate beginTime;
	private BmobDate endTime;
	private String description;
	private String isFinish;
	/**
	 * accountName and contactName are plain strings kept beside the accountId and contactId
	 * references; nothing in this class keeps the two in step.
	 */
	private String accountName;
	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	private String modifiedOn;
	private String contactName;
	
	public String getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(String modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public Account getAccountId() {
		return accountId;
	}

	public void setAccountId(Account accountId) {
		this.accountId = accountId;
	}

	public Contact getContactId() {
		return contactId;
	}

	public void setContactId(Contact contactId) {
		this.contactId = contactId;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public BmobDate getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(BmobDate beginTime) {
		this.beginTime = beginTime;
	}

	public BmobDate getEndTime() {
		return endTime;
	}

	public void setEndTime(BmobDate endTime) {
		this.endTime = endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}
	
	
	private String companyId;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * Two activities are equal when their inherited objectIds match; the argument is cast to
	 * Activity.
	 */
	@Override
	public boolean equals(Object obj) {
		return this.getObjectId().equals(
				((Activity) obj).getObjectId());
	}
	/**
	 * Prints the references, times, names and objectId; accountId appears through
	 * Account.toString, which prints that account's own fields and objectId.
	 */
	@Override
	public String toString() {
		return "Activity [topic=" + topic + ", accountId=" + accountId
				+ ", contactId=" + contactId + ", createdBy=" + createdBy
				+ ", beginTime=" + beginTime + ", endTime=" + endTime
				+ ", accountName=" + accountName + ", contactName="
				+ contactName + ", creator=" + creator + ", getObjectId()="
				+ getObjectId() + "]";
	}
	

}
