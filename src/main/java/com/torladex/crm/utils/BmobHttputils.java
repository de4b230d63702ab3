/*
 * Wraps the Bmob SDK's save, update, delete and find calls behind two small callback interfaces
 * that report only success or failure, dropping the SDK's error code and message. Each call takes
 * its own callback, and a null callback is allowed and simply skipped. query also limits each find
 * to the current company when crmApplication.companyId is set, and stores the caller's entity code
 * in the shared static ENTITY.
 */
package com.torladex.crm.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.torladex.crm.crmApplication;

import org.json.JSONArray;

public class BmobHttputils {
	
	/**
	 * Not final: it starts at 6000 and is replaced by the entity argument of each query call, so
	 * it holds only the most recent one.
	 */
	public static int ENTITY = 6000;
	
	/**
	 * Entity codes for query's last argument, running from 6001 to 6005.
	 */
	public static final int ACCOUNT = 6001 ;
	
	public static final int CONTACT = 6002 ;
	
	public static final int ACTIVITY = 6003 ;
	
	public static final int SALESORDER = 6004 ;
	
	public static final int PRODUCT = 6005 ;
	
	public interface Callback{
		void onSuccess();
		
		void onFailure();
	}
	
	private static Callback callback;
	
	public static Callback getCallback() {
		return callback;
	}

	public static void setCallback(Callback callback) {
		BmobHttputils.callback = callback;
	}
	
	public interface QueryCallback{
		void onSuccess(JSONArray array);
		
		void onFailure();
	}
	
	private static QueryCallback queryCallback;

	public static QueryCallback getQueryCallback() {
		return queryCallback;
	}

	public static void setQueryCallback(QueryCallback queryCallback) {
		BmobHttputils.queryCallback = queryCallback;
	}

	/**
	 * Forwards the SDK's save result to callback; the SaveListener's error code and message are
	 * discarded.
	 */
	public static void save(Context context, BmobObject object, final Callback callback) {
		
		object.save(context, new SaveListener() {
			
			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}				
			}			
			@Override
			public void onFailure(int arg0, String arg1) {
				if (callback != null) {
					callback.onFailure();
				}	
			}
		});
	}
	
	public static void update(Context context, BmobObject object, final Callback callback) {
		
		object.update(context, new UpdateListener() {
			
			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}	
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				if (callback != null) {
					callback.onFailure();
				}	
			}
		});		
	}
	
	public static void delete(Context context, BmobObject object, final Callback callback) {
		
		object.delete(context, new DeleteListener() {
			
			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}	
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				if (callback != null) {
					callback.onFailure();
				}	
			}
		});		
	}

	public static void query(Context context, BmobQuery object, final QueryCallback queryCallback, int entity) {
		
		ENTITY = entity;
		
		// When companyId is null or empty, no company filter is added; otherwise only rows whose
		// companyId equals it are found.
		if (!TextUtils.isEmpty(crmApplication.companyId)) {
			object.addWhereEqualTo("companyId", crmApplication.companyId);
		}
		
		object.findObjects(context, new FindCallback() {
			
			@Override
			public void onSuccess(JSONArray array) {
				if (queryCallback != null) {
					queryCallback.onSuccess(array);
				}				
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				if (queryCallback != null) {
					queryCallback.onFailure();
				}	
			}
		});
	}
	
	/**
	 * A search value as the column is stored: a number where the entity keeps the column as a
	 * number, so the server compares it with the stored numbers; else the text itself.
	 */
	public static Object typedValue(Class<?> entity, String column, String value) {
		try {
			// getDeclaredField sees only fields declared on the entity class itself, and a
			// primitive double or int field is not a Number subtype, so both cases fall back to
			// text. Example: a Double price column with "12.5" yields 12.5, while "abc" fails to
			// parse and is returned as "abc".
			if (Number.class.isAssignableFrom(entity.getDeclaredField(column).getType())) {
				return Double.valueOf(value);
			}
		} catch (NoSuchFieldException | NumberFormatException e) {
			// searched as text
		}
		return value;
	}

	

}
