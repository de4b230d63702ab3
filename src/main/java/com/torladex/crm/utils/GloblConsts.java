/*
 * Shared string constants: a STATE name with open and edit values, and EDIT_ names for account,
 * contact, activity, sales order and product info.
 */
package com.torladex.crm.utils;

public interface GloblConsts {
	
	public String STATE = "state";
	
	public String STATE_OPEN = "open";
	
	public String STATE_EDIT = "edit";
	
	public String EDIT_ACCOUNT_INFO = "EDIT_account_info";
	
	public String EDIT_CONTACT_INFO = "EDIT_contact_info";
	
	public String EDIT_ACTIVITY_INFO = "EDIT_activity_info";
	
	public String EDIT_SALESORDER_INFO = "EDIT_salesorder_info";	
	
	public String EDIT_PRODUCT_INFO = "EDIT_product_info";

}
