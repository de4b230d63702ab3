/*
 * Turns JSON arrays from queries into lists of Account, Contact, Activity, SalesOrder and Product
 * entities, one entity per element, in array order. Each parser copies only the keys present in an
 * element, so absent keys leave the entity's defaults. The server timestamps createdAt and
 * updatedAt are stored as text in createdOn and modifiedOn. Nested objects such as createdBy,
 * accountId, contactId and productId become stub entities holding just their objectId, and their
 * nested name or username goes into a separate text field. A value of the wrong shape throws, so
 * one bad element fails the whole call and no partial list is returned.
 */
package com.torladex.crm.utils;

import cn.bmob.v3.datatype.BmobDate;

import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Activity;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.entity.Product;
import com.torladex.crm.entity.SalesOrder;
import com.torladex.crm.entity.User;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmobJSONParse {
	
	/**
	 * Builds one Account per element and returns an empty list for an empty array. If a present
	 * key cannot be read as the expected type, JSONException is thrown, and an element that is not
	 * a JSON object causes a ClassCastException at the cast below.
	 */
	public static List<Account> ParseAccounts(JSONArray array) throws IOException, JSONException{
		
		List<Account> accounts =new ArrayList<Account>();
		
		// Scratch holders reused on every pass; each is assigned and handed to its setter inside
		// the same if, so a value never carries over from one element to the next.
		String createdBy;
		String creator ;		
		String objectId;					
		String contactId;	
		String contactName;			
		String name;						
		String address;					
		String emailAddress;				
		String phone;					
		String createdOn;					
		String fax;						
		String postelCode;					
		String description;				
		String modifiedOn;					
		int type;														
		int industry;										
		double lat;								
		double lng;							
		String  shortLetter;				
		String province ;					
		String city ;					
		
		for(int i = 0  ; i < array.length();i++){

			Account account =new Account();
			
			JSONObject obj = (JSONObject) array.get(i);	
			
			// createdBy must be a nested object. Its objectId becomes a User stub with only that
			// id set, and its username, if present, fills the creator text separately, so either
			// one can be set without the other.
			if (obj.has("createdBy")) {
				JSONObject objCreatedBy = obj.getJSONObject("createdBy");

				if (objCreatedBy.has("objectId")) {
					createdBy = objCreatedBy.getString("objectId");
					
					User user = new User();
						user.setObjectId(createdBy);
						account.setCreatedBy(user);			


				}
				
				if (objCreatedBy.has("username")) {
					creator = objCreatedBy.getString("username");
					account.setCreator(creator);	
				}															
			}
			if (obj.has("objectId")) {
				objectId = obj.getString("objectId");
				account.setObjectId(objectId);
			}
			if (obj.has("contactId")) {
				// getJSONObject throws if contactId holds a plain string rather than a nested
				// object. The objectId becomes a Contact stub and the nested name becomes
				// contactName.
				JSONObject objContact = obj.getJSONObject("contactId");
				if (objContact.has("objectId")) {
					contactId = objContact.getString("objectId");
					Contact contact = new Contact();
						contact.setObjectId(contactId);
						account.setContactId(contact);			


				}
				
				if (objContact.has("name")) {
					contactName = objContact.getString("name");
					account.setContactName(contactName);
				}														
			}
			if (obj.has("name")) {
				name = obj.getString("name");
				account.setName(name);
			}
			if (obj.has("address")) {
				address = obj.getString("address");
				account.setAddress(address);
			}
			if (obj.has("emailAddress")) {
				emailAddress = obj.getString("emailAddress");
				account.setEmailAddress(emailAddress);
			}
			// getString also accepts a numeric value and returns its text, so a phone sent as the
			// number 12345 is stored as "12345".
			if (obj.has("phone")) {
				phone = obj.getString("phone");
				account.setPhone(phone);
			}
			// The timestamp is kept as the raw server text; no date parsing happens here.
			if (obj.has("createdAt")) {
				createdOn = obj.getString("createdAt");
				account.setCreatedOn(createdOn);
			}
			if (obj.has("fax")) {
				fax = obj.getString("fax");
				account.setFax(fax);
			}
			if (obj.has("postelCode")) {
				postelCode = obj.getString("postelCode");
				account.setPostelCode(postelCode);
			}
			if (obj.has("description")) {
				description = obj.getString("description");
				account.setDescription(description);
			}
			if (obj.has("updatedAt")) {
				modifiedOn = obj.getString("updatedAt");
				account.setModifiedOn(modifiedOn);
			}
			// getInt coerces numbers and numeric strings, truncating fractions: a type of 2.9 or
			// "2" yields 2, while a non-numeric string throws JSONException.
			if (obj.has("type")) {
				type = obj.getInt("type");
				account.setType(type);
			}
			if (obj.has("industry")) {
				industry = obj.getInt("industry");
				account.setIndustry(industry);
			}
			// Coordinates are read as doubles, so an integral value such as 30 becomes 30.0; a
			// missing lat or lng leaves the Account default.
			if (obj.has("lat")) {
				lat = obj.getDouble("lat");
				account.setLat(lat);
			}
			if (obj.has("lng")) {
				lng = obj.getDouble("lng");
				account.setLng(lng);
			}
			if (obj.has("province")) {
				province = obj.getString("province");
				account.setProvince(province);
			}
			if (obj.has("city")) {
				city = obj.getString("city");
				account.setCity(city);
			}
			if (obj.has("shortLetter")) {
				shortLetter = obj.getString("shortLetter");
				account.setShortLetter(shortLetter);
			}

			accounts.add(account);
		} 
		return accounts;
	}
	/**
	 * Same rules as ParseAccounts: present keys only, and one bad element aborts the whole list.
	 */
	public static List<Contact> ParseContacts(JSONArray array) throws IOException, JSONException{
		
		List<Contact> contacts =new ArrayList<Contact>();
		
		String accountId ;
		String  accountName ;
		String  address;
		String  createdBy;
		String creator;
		String   description;
		String  emailAddress;
		String  fax;
		int gender;
		String  hobby;
		String  homePhone;
		String  mobilePhone;
		String  name;
		String    objectId;
		int position ;
		String 		modifiedOn ;
		String  workPhone;
		String creadedOn;
		
		for(int i = 0  ; i < array.length();i++){
			
			Contact contact =new Contact();
			
			JSONObject obj = (JSONObject) array.get(i);
			
			
			
			// Here the nested name is read before objectId, unlike the other parsers; the order
			// has no effect because each value goes to its own setter.
			if (obj.has("accountId")) {

				JSONObject objAccount = obj.getJSONObject("accountId");
				
			

					if (objAccount.has("name")) {
						accountName = objAccount.getString("name");
						contact.setAccountName(accountName);
					}
					
					if (objAccount.has("objectId")) {
						accountId = objAccount.getString("objectId");
						Account account = new Account();
						account.setObjectId(accountId);
						contact.setAccountId(account);	
													
					}				
			}
			if (obj.has("createdBy")) {
				JSONObject objCreatedBy = obj.getJSONObject("createdBy");

				if (objCreatedBy.has("objectId")) {
					createdBy = objCreatedBy.getString("objectId");
					User user = new User();
					user.setObjectId(createdBy);
					contact.setCreatedBy(user);	
														
				}
				if (objCreatedBy.has("username")) {
					creator = objCreatedBy.getString("username");
					contact.setCreator(creator);
				}	
												
			}	
			
			if (obj.has("address")) {
				address = obj.getString("address");
				contact.setAddress(address);
			}
			// createdAt goes to setCreadedOn, the setter name Contact uses for its creation time.
			if (obj.has("createdAt")) {
				creadedOn = obj.getString("createdAt");
				contact.setCreadedOn(creadedOn);
			}
			if (obj.has("description")) {
				description = obj.getString("description");
				contact.setDescription(description);
			}
			if (obj.has("emailAddress")) {
				emailAddress = obj.getString("emailAddress");
				contact.setEmailAddress(emailAddress);
			}
			if (obj.has("fax")) {
				fax = obj.getString("fax");
				contact.setFax(fax);
			}
			// gender and position below go through getInt, with the same truncation and
			// numeric-string coercion as Account's type.
			if (obj.has("gender")) {
				gender = obj.getInt("gender");
				contact.setGender(gender);
			}
			if (obj.has("hobby")) {
				hobby = obj.getString("hobby");
				contact.setHobby(hobby);
			}
			if (obj.has("homePhone")) {
				homePhone = obj.getString("homePhone");
				contact.setHomePhone(homePhone);
			}
			if (obj.has("objectId")) {
				objectId = obj.getString("objectId");
				contact.setObjectId(objectId);
			}
			if (obj.has("mobilePhone")) {
				mobilePhone = obj.getString("mobilePhone");
				contact.setMobilePhone(mobilePhone);
			}
			if (obj.has("name")) {
				name = obj.getString("name");
				contact.setName(name);
			}
			if (obj.has("workPhone")) {
				workPhone = obj.getString("workPhone");
				contact.setWorkPhone(workPhone);
			}
			if (obj.has("updatedAt")) {
				modifiedOn = obj.getString("updatedAt");
				contact.setModifiedOn(modifiedOn);
			}
			if (obj.has("position")) {
				position = obj.getInt("position");
				contact.setPosition(position);
			}
			contacts.add(contact);
		}
		
		return contacts;		
	}
	
	

	/**
	 * Builds one Activity per element. Account and contact are each expanded into a stub with only
	 * its objectId plus a separate name field, and begin and end times are turned into BmobDate
	 * values.
	 */
	public static List<Activity> ParseActivities(JSONArray array) throws IOException, JSONException{
		
		List<Activity> activities = new ArrayList<Activity>();
		
		String accountId;
		String accountName;
		String contactId;
		String contactName;
		
		String createdBy;
		String creator;
		String createdOn;
		String modifiedOn;
		String description;
		String objectId;
		String isFinish;
		String topic;
		int type;
		
		for( int i = 0 ; i < array.length(); i++){
			
			JSONObject obj = (JSONObject) array.get(i);	
			Activity activity = new Activity();
			// Same createdBy handling as accounts: a User stub from objectId, plus the username as
			// creator text.
			if (obj.has("createdBy")) {
				JSONObject objCreatedBy = obj.getJSONObject("createdBy");

				if (objCreatedBy.has("objectId")) {
					createdBy = objCreatedBy.getString("objectId");
					User user = new User();
					user.setObjectId(createdBy);
					activity.setCreatedBy(user);	
														
				}
				
				if (objCreatedBy.has("username")) {
					creator = objCreatedBy.getString("username");
					activity.setCreator(creator);
				}	
															
			}
			
			// accountId and contactId below must be nested objects; a plain string value throws
			// JSONException and aborts the whole list.
			if (obj.has("accountId")) {
				
				JSONObject objAccount = obj.getJSONObject("accountId");
				
				
					
				if (objAccount.has("objectId")) {
					accountId = objAccount.getString("objectId");							
					Account account =new Account();
					account.setObjectId(accountId);	
					activity.setAccountId(account);	
						
				}
					
				if (objAccount.has("name")) {
					accountName = objAccount.getString("name");		
					activity.setAccountName(accountName);
				}
					
													
										
				
			}
			
			if (obj.has("contactId")) {
				
				JSONObject objContact = obj.getJSONObject("contactId");
				
				
					
				if (objContact.has("objectId")) {
					contactId = objContact.getString("objectId");							
					Contact contact =new Contact();
					contact.setObjectId(contactId);			
					activity.setContactId(contact);
						
				}
					
				if (objContact.has("name")) {
					contactName = objContact.getString("name");	
					activity.setContactName(contactName);
				}
					
													
									
				
			}
			if (obj.has("createdAt")) {
								
				createdOn = obj.getString("createdAt");		 
				activity.setCreatedOn(createdOn);

			}
			
			if (obj.has("description")) {
				description = obj.getString("description");									 
				activity.setDescription(description);				
			}
			
			// endTime is read as a nested object whose iso text is turned into a BmobDate with the
			// day-level pattern yyyy-MM-dd; an endTime without an iso key throws JSONException.
			if (obj.has("endTime") && obj.getString("endTime")!=null ) {

				JSONObject objEndTime = obj.getJSONObject("endTime");
				String endTimeIso = objEndTime.getString("iso");
				BmobDate endTime = BmobDate.createBmobDate("yyyy-MM-dd",endTimeIso);
				activity.setEndTime(endTime);			
	
			}
			
			if (obj.has("objectId")) {
				objectId = obj.getString("objectId");	
				activity.setObjectId(objectId);
			}
			// isFinish is kept as text, and getString turns a JSON boolean true into "true".
			if (obj.has("isFinish")) {
				isFinish = obj.getString("isFinish");									 
				activity.setIsFinish(isFinish);
			}
			// beginTime uses the same nested iso handling and yyyy-MM-dd pattern as endTime.
			if (obj.has("beginTime") && obj.getString("beginTime")!=null ) {
				
				JSONObject objBeginTime = obj.getJSONObject("beginTime");
				String beginTimeIso = objBeginTime.getString("iso");
				BmobDate beginTime = BmobDate.createBmobDate("yyyy-MM-dd", beginTimeIso);

				activity.setBeginTime(beginTime);	

			}		

			if (obj.has("topic")) {
				topic = obj.getString("topic");	
				activity.setTopic(topic);					
			}
			
			if (obj.has("type")) {
				
				type = obj.getInt("type");
				activity.setType(type);				
			}

			
			if (obj.has("updatedAt")) {
				modifiedOn = obj.getString("updatedAt");											 
				activity.setModifiedOn(modifiedOn);
			}
			
			activities.add(activity);
			
		}

		
		
		return activities;		
		
	}

	/**
	 * Builds one SalesOrder per element. Account and product are expanded into stubs plus name
	 * fields, and orderDate goes through the same nested iso handling as activity times.
	 */
	public static List<SalesOrder> ParseOrders(JSONArray array) throws IOException, JSONException, ParseException{
		List<SalesOrder> orders = new ArrayList<SalesOrder>();
		
		String accountId;
		String accountName;
		int amount;
		String createdBy;
		String creator;
		String createdOn;
		String description;
		String objectId;
		String modifiedOn;
		BmobDate orderDate;
		String orderId;
		double paidAmount;
		double price;
		String topic;
		int type;
		String productId;
		String productName;
		double uppaidAmount;
		double totalAmount;
		
		for( int i = 0 ; i < array.length(); i++){
			
			JSONObject obj = (JSONObject) array.get(i);	
			SalesOrder order = new SalesOrder();
			
			if (obj.has("createdBy")) {
				JSONObject objCreatedBy = obj.getJSONObject("createdBy");

				if (objCreatedBy.has("objectId")) {
					createdBy = objCreatedBy.getString("objectId");
					User user = new User();
						user.setObjectId(createdBy);
						order.setCreatedBy(user);			


				}
				
				if (objCreatedBy.has("username")) {
					creator = objCreatedBy.getString("username");
					order.setCreator(creator);	
				}															
			}	
			
			if (obj.has("accountId")) {
				
				JSONObject objAccount = obj.getJSONObject("accountId");
				
				
					
				if (objAccount.has("objectId")) {
					accountId = objAccount.getString("objectId");							
					Account account =new Account();
					account.setObjectId(accountId);	
					order.setAccountId(account);	
						
				}
					
				if (objAccount.has("name")) {
					accountName = objAccount.getString("name");		
					order.setAccountName(accountName);	
				}
					
													
										
				
			}

			// amount is truncated to an int by getInt (3.7 becomes 3), while paidAmount, price,
			// totalAmount and uppaidAmount are read as doubles and keep their fractions.
			if (obj.has("amount")) {
				amount = obj.getInt("amount");

				order.setAmount(amount);	

				
			}
			
			if (obj.has("createdAt")) {
				createdOn = obj.getString("createdAt");
				order.setCreatedOn(createdOn);	

				
			}
			
			if (obj.has("description")) {
				description = obj.getString("description");
				order.setDescription(description);	

				
			}
			if (obj.has("objectId")) {
				objectId = obj.getString("objectId");
				order.setObjectId(objectId);

				
			}
			
			if (obj.has("updatedAt")) {
				modifiedOn = obj.getString("updatedAt");
				order.setModifiedOn(modifiedOn);

				
			}
			
			// orderDate must be a nested object with an iso key; its text is parsed with the
			// yyyy-MM-dd pattern into a BmobDate.
			if (obj.has("orderDate") && obj.getString("orderDate")!=null ) {
				
				JSONObject objOrderDate = obj.getJSONObject("orderDate");
				String orderDateIso = objOrderDate.getString("iso");
				orderDate = BmobDate.createBmobDate("yyyy-MM-dd", orderDateIso);
				
				order.setOrderDate(orderDate);	

			}			   		
						  
			if (obj.has("orderId")) {
				orderId = obj.getString("orderId");
				order.setOrderId(orderId);	
	
				
			}
			
			if (obj.has("paidAmount")) {
				paidAmount = obj.getDouble("paidAmount");
				order.setPaidAmount(paidAmount);	

				
			}
			
			if (obj.has("price")) {
				price = obj.getDouble("price");
				order.setPrice(price);	

				
			}
			
			// productId becomes a Product stub holding only the objectId, and the nested name is
			// stored separately as productName.
			if (obj.has("productId")) {
				
				JSONObject objProduct = obj.getJSONObject("productId");
				
				
					
				if (objProduct.has("objectId")) {
					productId = objProduct.getString("objectId");							
					Product product = new Product();
					product.setObjectId(productId);	
					order.setProductId(product);	
						
				}
					
				if (objProduct.has("name")) {
					productName = objProduct.getString("name");		
					order.setProductName(productName);		
					
				}

			}
			
			if (obj.has("topic")) {
				topic = obj.getString("topic");
				order.setTopic(topic);
	
				
			}
			
			// totalAmount, paidAmount and uppaidAmount are each copied as sent; nothing here
			// derives one from the others.
			if (obj.has("totalAmount")) {
				totalAmount = obj.getDouble("totalAmount");
				order.setTotalAmount(totalAmount);


				
			}
			
			if (obj.has("uppaidAmount")) {				
						
				uppaidAmount = obj.getDouble("uppaidAmount");				
				order.setUppaidAmount(uppaidAmount);	
				
			}
			
			if (obj.has("type")) {				
						
				type = obj.getInt("type");				
				order.setType(type);	
				
			}
		   
			orders.add(order);

			
		}
		return orders;		
			
	}

	/**
	 * Builds one Product per element. It declares only JSONException, and createdBy is its only
	 * nested object.
	 */
	public static List<Product> ParseProduct(JSONArray array) throws JSONException {
		
		
		List<Product> products = new ArrayList<Product>();
		
		String objectId;
		String name;
		String description;
		String model;
		String modifiedOn;
		String createdOn;
		String creator;
		String  unit;
		double price;
		int type;
		for( int i = 0 ; i < array.length(); i++){
			
			Product product =new Product();
			
			JSONObject obj = (JSONObject) array.get(i);	
			
			if (obj.has("objectId")) {
				objectId = obj.getString("objectId");
				product.setObjectId(objectId);		
							
			}
			
			// getInt truncates a fractional type and accepts a numeric string, as in the other
			// parsers.
			if (obj.has("type")) {
				type = obj.getInt("type");
				product.setType(type);		
							
			}
			
			if (obj.has("model")) {
				model = obj.getString("model");
				product.setModel(model);		
				}
			
			if (obj.has("unit")) {
				unit = obj.getString("unit");
				product.setUnit(unit);
				
			}
			// price is read with getDouble, so an integral value such as 5 becomes 5.0 and a
			// numeric string is parsed.
			if (obj.has("price")) {
				price = obj.getDouble("price");
				product.setPrice(price);
				
			}			
			if (obj.has("description")) {
				description = obj.getString("description");
				product.setDescription(description);
				
			}		
			if (obj.has("updatedAt")) {
				modifiedOn = obj.getString("updatedAt");
				product.setModifiedOn(modifiedOn);
				
			}			
			// Same createdBy handling as the other entities: a User stub from objectId, plus the
			// username, when present, as creator text.
			if (obj.has("createdBy")) {					
				JSONObject userObj = obj.getJSONObject("createdBy");
				if (userObj.has("objectId")) {
					User user = new User();
						user.setObjectId(userObj.getString("objectId"));
					product.setCreatedBy(user);				
				}
					
					if (userObj.has("username")) {
						creator = userObj.getString("username");
						product.setCreator(creator);	
					}														
				}
				
			if (obj.has("createdAt")) {
				createdOn = obj.getString("createdAt");
				product.setCreatedOn(createdOn);				
			}		
			if (obj.has("name")) {
				name = obj.getString("name");
				product.setName(name);
			}
			products.add(product);
			
		}
		return products;			
		
	}

}
