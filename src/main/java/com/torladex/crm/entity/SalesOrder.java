/*
 * Bmob record for a sales order that links one Account and one Product and carries quantity, price
 * and money amounts. It has the same static label tables as Contact and Product. mapColumns and
 * columns give thirteen labels in TreeMap key order, equals gives the four comparison words, and
 * mapType with types gives the order type labels. No code here computes or cross-checks price,
 * total, paid or unpaid; each value arrives only through its setter.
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

/**
 * Bmob record for a sales order of one product to one account. The unpaid amount keeps the
 * column name uppaidAmount.
 */
public class SalesOrder extends BmobObject implements Serializable {
	public static Map<String, String> mapColumns = new TreeMap<String, String>();
	public static List<String> columns = new ArrayList<String>();
	static {
		// Orders keys by character code, so columns does not follow the order of these puts.
		mapColumns.put("订单编号", "orderId");
		mapColumns.put("主题", "topic");
		mapColumns.put("客户名称", "accountId");
		mapColumns.put("订购数量", "amount");
		mapColumns.put("单价", "price");
		mapColumns.put("总金额", "totalAmount");
		mapColumns.put("已付款", "paidAmount");
		// Maps to uppaidAmount, the exact name of the field below, so the two must be renamed
		// together.
		mapColumns.put("未付款", "uppaidAmount");
		mapColumns.put("订单类型", "type");
		mapColumns.put("描述", "description");
		mapColumns.put("创建时间", "createdOn");
		mapColumns.put("创建者", "creator");
		mapColumns.put("最后修改时间", "modifiedOn");
		// Thirteen distinct labels, so columns holds thirteen entries.
		Iterator<String> it = mapColumns.keySet().iterator();
		while (it.hasNext()) {
			columns.add(it.next().toString());
		}
	}
	public static ArrayList<String> equals = new ArrayList<String>();
	static {
		equals.add("包含");
		equals.add("等于");
		equals.add("大于");
		equals.add("小于");
	}
	/**
	 * Maps order type code to label; types.get(n) is the label for code n.
	 */
	public static Map<String, String> mapType = new TreeMap<String, String>();
	static {
		// Codes 0 to 3 are single digits, so types.get(n) is the label for code n, and code 0
		// shows blank.
		mapType.put("0", "");
		mapType.put("1", "普通订单");
		mapType.put("2", "加急订单");
		mapType.put("3", "退货订单");
	}
	public static List<String> types = new ArrayList<String>();
	static {
		Iterator<String> it = mapType.keySet().iterator();
		while (it.hasNext()) {
			types.add(mapType.get(it.next()));
		}
	}
	private String orderId;
	private String topic;
	/**
	 * Account and Product links each sit beside a name string; OrderAdapter shows accountName, not
	 * the linked object.
	 */
	private Account accountId;
	private String accountName;
	private Product productId;
	private String productName;
	/**
	 * A BmobDate, unlike the String createdOn and modifiedOn. orderDate, productId and productName
	 * have no entry in mapColumns.
	 */
	private BmobDate orderDate;
	/**
	 * Quantity is an Integer, while price and the three money fields are Double. All are boxed and
	 * may be null, which OrderAdapter checks only for totalAmount.
	 */
	private Integer amount;
	private Double price;
	private Double totalAmount;
	private Double paidAmount;
	private Double uppaidAmount;
	private Integer type;
	private String description;
	private String createdOn;
	private String modifiedOn;
	private User createdBy;
	private String creator;
	private String companyId;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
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
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public Product getProductId() {
		return productId;
	}
	public void setProductId(Product productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public BmobDate getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(BmobDate orderDate) {
		this.orderDate = orderDate;
	}
	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public Double getPaidAmount() {
		return paidAmount;
	}
	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}
	public Double getUppaidAmount() {
		return uppaidAmount;
	}
	public void setUppaidAmount(Double uppaidAmount) {
		this.uppaidAmount = uppaidAmount;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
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
