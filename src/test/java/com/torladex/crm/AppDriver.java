package com.torladex.crm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.torladex.crm.entity.User;
import com.torladex.crm.ui.Contents;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as its user does: from the launcher, typing into fields and tapping views. The
 * back end answers on the main looper, so each step idles it.
 */
public final class AppDriver {

	private AppDriver() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers an account with the back end, as the register screen does. */
	public static void signUp(String username, String password, String companyId) {
		User user = new User();
		user.setUsername(username);
		user.setPassword(password);
		user.setCompanyId(companyId);
		user.setRealname("真名" + username);
		user.signUp(RuntimeEnvironment.getApplication(), new SaveListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		idle();
	}

	/** Starts the launcher screen, logs in with the form and returns the main screen it opens. */
	public static Contents login(String username, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(main, R.id.et_username, username);
		type(main, R.id.et_password, password);
		click(main, R.id.btn_login);
		return follow(main, Contents.class);
	}

	/** A signed-up user of company "C000000001", logged in from the launcher. */
	public static Contents signedIn() {
		signUp("sales", "secret1", "C000000001");
		return login("sales", "secret1");
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Starts, as Android would, the screen that {@code from} asked for last. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
		}
		T next = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return next;
	}

	/** The message of the alert dialog showing now (which is then closed), or null when none shows. */
	public static String dialogShown() {
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		dialog.dismiss();
		return shadowOf(dialog).getMessage().toString();
	}

}
