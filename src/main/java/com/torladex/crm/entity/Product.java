/*
 * Bmob record for a product that SalesOrder.productId points to. It uses the same static table
 * pattern as Contact, except that the label map is named mapColumn in the singular. columns lists
 * the nine labels in TreeMap key order, and equals holds the four comparison words. mapType with
 * types gives the product type labels, with code 0 blank.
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
 * Bmob record for a product that orders refer to. Its label table is named mapColumn.
 */
public class Product extends BmobObject implements Serializable {
	/**
	 * Keys are sorted by character code, so columns follows that order, not the order of the puts
	 * below.
	 */
	public static Map<String, String> mapColumn = new TreeMap<String, String>();
	public static List<String> columns = new ArrayList<String>();
	static {
		mapColumn.put("产品名称", "name");
		mapColumn.put("型号", "model");
		mapColumn.put("单位", "unit");
		mapColumn.put("价格", "price");
		mapColumn.put("产品类型", "type");
		mapColumn.put("描述", "description");
		mapColumn.put("创建时间", "createdOn");
		mapColumn.put("创建者", "creator");
		mapColumn.put("最后修改时间", "modifiedOn");
		// Nine distinct labels, so columns ends with nine entries.
		Iterator<String> it = mapColumn.keySet().iterator();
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
	 * Maps product type code to label; types.get(n) is the label for code n.
	 */
	public static Map<String, String> mapType = new TreeMap<String, String>();
	static {
		// Keys 0 to 4 are single digits, so sorted key order equals numeric order and types.get(n)
		// is the label for code n.
		mapType.put("0", "");
		mapType.put("1", "硬件");
		mapType.put("2", "软件");
		mapType.put("3", "服务");
		mapType.put("4", "其他");
	}
	public static List<String> types = new ArrayList<String>();
	static {
		Iterator<String> it = mapType.keySet().iterator();
		while (it.hasNext()) {
			types.add(mapType.get(it.next()));
		}
	}
	private String name;
	private String model;
	private String unit;
	/**
	 * Boxed, so null when unset; ProductAdapter then shows no price instead of the label with
	 * "null".
	 */
	private Double price;
	/**
	 * Index into types; null when unset.
	 */
	private Integer type;
	private String description;
	private String createdOn;
	private String modifiedOn;
	private User createdBy;
	private String creator;
	private String companyId;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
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
