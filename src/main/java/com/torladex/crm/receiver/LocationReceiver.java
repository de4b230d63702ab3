/*
 * On a "LOCATION" broadcast, geocodes the address extra with the Baidu map GeoCoder and, when a
 * location comes back, writes its latitude and longitude onto the Account with the given objectId
 * through BmobHttputils.update. objectId and address are kept in fields so the asynchronous
 * listener can read them, which means a later broadcast replaces them before an earlier result
 * arrives.
 */
package com.torladex.crm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.Account;
import com.torladex.crm.utils.BmobHttputils;

public class LocationReceiver extends BroadcastReceiver {
	private String objectId;
	private String address;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("LOCATION")){
			objectId = intent.getStringExtra("objectId");
			address = intent.getStringExtra("address");
			Log.i("tedu","objectId:"+objectId+",address:"+address);
			// 地址转换工具
			GeoCoder geo = GeoCoder.newInstance();
			// 添加地址转换监听器，地址转换完成后回调
			geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				}
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
					// A null or failed result is only logged, so the account is not updated.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						Log.i("tedu", "查无此地址");
					}else{
						Double lat = result.getLocation().latitude;
						Double lng = result.getLocation().longitude;
						// 把经纬度更新的数据库中
						Account account = new Account();
						account.setObjectId(objectId);
						account.setLat(lat);
						account.setLng(lng);
						BmobHttputils.update(crmApplication.context, account, null);
						Log.i("tedu", "地址：经度，"+lat+",纬度，"+lng);
					}
				}
			});
			// 把地址进行转换
			GeoCodeOption opt = new GeoCodeOption();
			// 设置要转换的城市
			opt.city(address.substring(0, Math.min(2, address.length())));
			// 设置要转换的地址
			opt.address(address);
			geo.geocode(opt);
		}
	}
}
