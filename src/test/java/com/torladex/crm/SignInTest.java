/*
 * Exercises the sign-in screen under Robolectric. Each test first registers a user through
 * AppDriver. It then checks that correct credentials are stored in the app's private preferences
 * and set the company id, that a wrong password or an empty field keeps the form open with a toast
 * and starts no activity, and that stored credentials sign in on a fresh launch.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.signUp;
import static com.torladex.crm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.torladex.crm.ui.Contents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void loginOpensMainScreenAndKeepsCredentials() {
		signUp("sales", "secret1", "C000000001");
		Contents contents = AppDriver.login("sales", "secret1");
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences(crmApplication.properties, Context.MODE_PRIVATE);
		assertEquals("sales", prefs.getString("username", null));
		assertEquals("secret1", prefs.getString("password", null));
		assertEquals("C000000001", crmApplication.companyId);
	}

	@Test
	public void wrongPasswordStaysOnLoginForm() {
		signUp("sales", "secret1", "C000000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(main, R.id.et_username, "sales");
		type(main, R.id.et_password, "wrong");
		click(main, R.id.btn_login);
		// The expected text ends with the message BmobUser.login reports when no stored user has
		// that name or the password differs.
		assertEquals("登录失败用户名或密码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void emptyFieldStaysOnLoginForm() {
		signUp("sales", "secret1", "C000000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(main, R.id.et_username, "sales");
		// The password field is still empty here, so the first click must be refused before any
		// back-end call.
		click(main, R.id.btn_login);
		assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(main, R.id.et_username, "");
		type(main, R.id.et_password, "secret1");
		click(main, R.id.btn_login);
		// A count of 2 shows that the second click, with an empty username and a filled password,
		// was refused as well.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void savedCredentialsLogInAtStart() {
		// The screen that signedIn returns is finished before a fresh MainActivity is built, so
		// what follows is what a new launch does on its own.
		AppDriver.signedIn().finish();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs pending main-looper work, such as the callbacks BmobStore posts, so the automatic
		// login has completed before Contents is looked for.
		AppDriver.idle();
		AppDriver.follow(main, Contents.class);
		// After handing off to Contents, the login screen must also close itself.
		assertTrue(main.isFinishing());
	}
}
