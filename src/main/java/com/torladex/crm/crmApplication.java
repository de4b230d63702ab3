package com.torladex.crm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torladex.crm.server.TelephonyServer;
import com.torladex.crm.server.VersionUpdateServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the settings every screen reads. At start it loads what SettingActivity saved, so the
 * page sizes and switches of the last run apply again.
 */
public class crmApplication extends Application {

	public static Context context;
	/** Company of the signed-in user; BmobHttputils.query scopes every query by it. */
	public static String companyId;
	/** Screens that SettingActivity.close finishes. */
	public static List<Activity> activitys = new ArrayList<Activity>();
	/** Name of the preferences file shared with SettingActivity and MainActivity. */
	public static String properties = "crmApplication.properties";
	public static final String CONTENT_PAGE_SIZE = "content_page_size";
	public static final String DIALOG_PAGE_SIZE = "dialog_page_size";
	/** The sizes behind SettingActivity's spinner positions. */
	private static final int[] CONTENT_SIZES = {15, 20, 30, 50, 100};
	private static final int[] DIALOG_SIZES = {5, 10, 15, 20, 30};
	public static int content_page_size = CONTENT_SIZES[0];
	public static int dialog_page_size = DIALOG_SIZES[0];
	public static boolean show_slidingmenu = true;
	public static boolean longin_auto = true;
	public static boolean phone_listener = true;
	public static boolean version_update_notify = true;
	public static int versionCode;
	public static Intent phoneListenerService;
	public static Intent versionUpdateServer;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		SharedPreferences save = getSharedPreferences(properties, Context.MODE_APPEND);
		content_page_size = CONTENT_SIZES[save.getInt(CONTENT_PAGE_SIZE, 0)];
		dialog_page_size = DIALOG_SIZES[save.getInt(DIALOG_PAGE_SIZE, 0)];
		show_slidingmenu = save.getBoolean("show_slidingmenu", true);
		longin_auto = save.getBoolean("longin_auto", true);
		phone_listener = save.getBoolean("phone_listener", true);
		version_update_notify = save.getBoolean("version_update_notify", true);
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		phoneListenerService = new Intent(this, TelephonyServer.class);
		versionUpdateServer = new Intent(this, VersionUpdateServer.class);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
