/*
 * Checks the settings screen against crmApplication's static settings and the two background
 * services. One test changes the spinners and switches. It then resets the statics and reruns the
 * application's onCreate to see what was kept. Another test toggles the service switches and
 * checks that stopped services react to nothing. A third covers logout and quit. running() feeds
 * the running-service list to the shadow ActivityManager, and service intents are read from the
 * application's shadow queues.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;
import android.widget.Spinner;

import cn.bmob.v3.BmobUser;

import com.torladex.crm.entity.Contact;
import com.torladex.crm.entity.User;
import com.torladex.crm.entity.Version;
import com.torladex.crm.server.TelephonyServer;
import com.torladex.crm.server.VersionUpdateServer;
import com.torladex.crm.ui.Contents;
import com.torladex.crm.ui.SettingActivity;
import com.torladex.crm.utils.BmobHttputils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * All four switches start on (see the defaults reset below), so one click each turns them off.
	 */
	private static final int[] SWITCHES = {R.id.switch_version_update_notify, R.id.switch_phone_listener,
			R.id.switch_login_auto, R.id.switch_show_sliddingmenu};

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Signing in starts both services, which switchesStartAndStopTheirServices reads first.
	 */
	private Contents contents = AppDriver.signedIn();

	private SettingActivity openSettings() {
		click(contents, R.id.iv_set);
		return AppDriver.follow(contents, SettingActivity.class);
	}

	/** Tells the ActivityManager which of the app's services run now. */
	private void running(Class<?>... services) {
		// The list replaces the whole running-service list, so running() with no arguments reports
		// none.
		List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
		for (Class<?> service : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, service);
			infos.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
	}

	private String nextStarted() {
		// The queue is consumed: each call returns the next started service, or null when none are
		// left.
		Intent intent = shadowOf(app).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private String nextStopped() {
		Intent intent = shadowOf(app).getNextStoppedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void changedSettingsAreKeptForTheNextStart() {
		SettingActivity settings = openSettings();
		((Spinner) settings.findViewById(R.id.sp_content_size)).setSelection(2);
		((Spinner) settings.findViewById(R.id.sp_dialog_size)).setSelection(1);
		for (int id : SWITCHES) {
			click(settings, id);
		}
		// Page sizes change at once: content position 2 gives 30 and dialog position 1 gives 10.
		assertEquals(30, crmApplication.content_page_size);
		assertEquals(10, crmApplication.dialog_page_size);
		click(settings, R.id.btn_show_version_info);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// the next start: a new process begins with the defaults, then the application reads the settings
		crmApplication.content_page_size = 15;
		crmApplication.dialog_page_size = 5;
		crmApplication.version_update_notify = crmApplication.phone_listener = crmApplication.longin_auto =
				crmApplication.show_slidingmenu = true;
		// onCreate reads the stored settings back, overwriting the defaults just set.
		app.onCreate();
		assertEquals(30, crmApplication.content_page_size);
		assertEquals(10, crmApplication.dialog_page_size);
		assertFalse(crmApplication.version_update_notify || crmApplication.phone_listener
				|| crmApplication.longin_auto || crmApplication.show_slidingmenu);

		// no login by itself; the main screen opens on its list and stops the services still running
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// idle lets the main screen's posted work run before checking that no automatic login
		// started an activity.
		AppDriver.idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		// Earlier starts are cleared so the queues show only what this login does.
		shadowOf(app).clearStartedServices();
		running(TelephonyServer.class, VersionUpdateServer.class);
		contents = AppDriver.login("sales", "secret1");
		// With the sliding menu switched off, the main screen opens on its list, not the menu.
		assertFalse(contents.findViewById(R.id.tv_account).isShown());
		// With both service switches off, login starts neither service and stops both running
		// ones, telephony first.
		assertNull(nextStarted());
		assertEquals(TelephonyServer.class.getName(), nextStopped());
		assertEquals(VersionUpdateServer.class.getName(), nextStopped());
		settings = openSettings();
		// The spinners and switches show the stored choices.
		assertEquals(2, ((Spinner) settings.findViewById(R.id.sp_content_size)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) settings.findViewById(R.id.sp_dialog_size)).getSelectedItemPosition());
		for (int id : SWITCHES) {
			assertFalse(((CompoundButton) settings.findViewById(id)).isChecked());
		}
	}

	@Test
	public void switchesStartAndStopTheirServices() throws Exception {
		// Sign-in in the field initializer already started both services, telephony first.
		assertEquals(TelephonyServer.class.getName(), nextStarted());
		assertEquals(VersionUpdateServer.class.getName(), nextStarted());
		// Android creates the services started, and destroys them once stopped
		ServiceController<TelephonyServer> telephony = Robolectric.buildService(TelephonyServer.class).create();
		ServiceController<VersionUpdateServer> version = Robolectric.buildService(VersionUpdateServer.class).create();
		// Both are reported running, so opening settings starts nothing new.
		running(TelephonyServer.class, VersionUpdateServer.class);
		SettingActivity settings = openSettings();
		assertNull(nextStarted());
		click(settings, R.id.switch_phone_listener);
		assertEquals(TelephonyServer.class.getName(), nextStopped());
		telephony.destroy();
		click(settings, R.id.switch_version_update_notify);
		assertEquals(VersionUpdateServer.class.getName(), nextStopped());
		version.destroy();
		// With no services reported running, nothing should react to the call or the version
		// below.
		running();

		// a contact's number rings and a newer version is published: neither is shown
		Contact contact = new Contact();
		contact.setMobilePhone("13800138000");
		contact.setCompanyId(crmApplication.companyId);
		BmobHttputils.save(app, contact, null);
		Version newer = new Version();
		// Code 2 is the newer version the version service would otherwise report.
		newer.setCode(2);
		BmobHttputils.save(app, newer, null);
		AppDriver.idle();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		// Any thread whose class is nested in VersionUpdateServer must end within 11 s, more than
		// one 10 s poll.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == VersionUpdateServer.class) {
				thread.join(11000); // longer than the 10 s between polls
				assertFalse(thread.isAlive());
			}
		}
		AppDriver.idle();
		// Neither an incoming-call dialog nor a notification appears, so the stopped services did
		// not react.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
		// Turning the switches back on starts both services again, telephony first.
		click(settings, R.id.switch_phone_listener);
		click(settings, R.id.switch_version_update_notify);
		assertEquals(TelephonyServer.class.getName(), nextStarted());
		assertEquals(VersionUpdateServer.class.getName(), nextStarted());
	}

	@Test
	public void logoutOpensLoginFormWithoutSavedCredentialsAndQuitOpensNothing() {
		running(TelephonyServer.class, VersionUpdateServer.class);
		SettingActivity settings = openSettings();
		// Logout finishes both screens and stops the services, the version service first.
		click(settings, R.id.btn_logout);
		assertTrue(contents.isFinishing() && settings.isFinishing());
		assertEquals(VersionUpdateServer.class.getName(), nextStopped());
		assertEquals(TelephonyServer.class.getName(), nextStopped());
		// The current user is cleared and the saved username and password are removed, so the
		// login form does not fill itself.
		assertNull(BmobUser.getCurrentUser(app, User.class));
		SharedPreferences prefs = app.getSharedPreferences(crmApplication.properties, Context.MODE_PRIVATE);
		assertFalse(prefs.contains("username") || prefs.contains("password"));
		// The login screen opens and starts nothing on its own.
		MainActivity main = AppDriver.follow(settings, MainActivity.class);
		assertNull(shadowOf(main).getNextStartedActivity());

		contents = AppDriver.login("sales", "secret1");
		settings = openSettings();
		// Quit finishes both screens without starting another.
		click(settings, R.id.btn_quit);
		assertTrue(contents.isFinishing() && settings.isFinishing());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
