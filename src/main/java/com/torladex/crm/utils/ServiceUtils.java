/*
 * Reports whether a running service's class name equals the given one, scanning the list
 * ActivityManager returns.
 */
package com.torladex.crm.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

	/**
	 * 判断服务是否正在运行
	 * @param className 服务的完整类名
	 */
	public static boolean isServiceWork(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 running services come back, so a service beyond that count is reported as
		// not running.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo service : services) {
			if (service.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
