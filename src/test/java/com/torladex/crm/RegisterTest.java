/*
 * Drives the registration screen. A full sign-up starts from the login screen's link and ends in a
 * login. The test also covers each validation message, on submit and when a field loses focus, and
 * the refusal of a taken username. The submit helper fills the fields in FIELDS order from its
 * arguments.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.dialogShown;
import static com.torladex.crm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torladex.crm.ui.Contents;
import com.torladex.crm.ui.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * The order matches submit's arguments; the real-name field is not in it, so submit leaves it
	 * as it is.
	 */
	private static final int[] FIELDS = {R.id.et_username, R.id.et_password, R.id.et_rpassword, R.id.et_email,
			R.id.et_companyid};

	/**
	 * JUnit makes a new instance per test, so each test gets its own freshly set-up screen.
	 */
	private final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

	/** Fills username, password, repeated password, email and company id, then taps the register button. */
	private void submit(String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			// values needs at least FIELDS.length entries, or this throws
			// ArrayIndexOutOfBoundsException.
			type(register, FIELDS[i], values[i]);
		}
		click(register, R.id.btn_register);
	}

	@Test
	public void registerFromLoginLinkThenLogIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tv_register);
		RegisterActivity screen = AppDriver.follow(main, RegisterActivity.class);
		type(screen, R.id.et_username, "lilei");
		type(screen, R.id.et_realname, "李雷");
		type(screen, R.id.et_password, "12345");
		type(screen, R.id.et_rpassword, "12345");
		type(screen, R.id.et_email, "li.lei@example.com");
		type(screen, R.id.et_companyid, "C000000002");
		click(screen, R.id.btn_register);
		// The five-digit password is accepted, but an earlier toast warns about it; showedToast
		// searches every toast shown, while the latest one is the success message.
		assertTrue(ShadowToast.showedToast("密码强度较弱，建议修改密码"));
		assertEquals("注册成功,可以尝试登录了", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		Contents contents = AppDriver.login("lilei", "12345");
		assertEquals("李雷", ((TextView) contents.findViewById(R.id.tv_realname)).getText().toString());
		// Logging in puts the user's company id into crmApplication's static field.
		assertEquals("C000000002", crmApplication.companyId);
	}

	@Test
	public void badInputShowsWhatIsWrong() {
		// Each submit refills every field, so only one check fails at a time; an empty email
		// passes.
		submit("", "secret1", "secret1", "", "C000000001");
		assertEquals("用户名不能为空！", dialogShown());
		submit("theAdmin", "secret1", "secret1", "", "C000000001");
		assertEquals("禁止注册admin账号！", dialogShown());
		submit("sales", "", "secret1", "", "C000000001");
		assertEquals("密码不能为空！", dialogShown());
		submit("sales", "secret1", "", "", "C000000001");
		assertEquals("密码不能为空！", dialogShown());
		submit("sales", "secret1", "secret2", "", "C000000001");
		assertEquals("两次密码不一致，请重新输入！", dialogShown());
		submit("sales", "secret1", "secret1", "sales@", "C000000001");
		assertEquals("邮箱格式不正确，请重新输入！", dialogShown());
		submit("sales", "secret1", "secret1", "", "C00000001");
		// The company id must be ten characters: nine here, eleven further down, and empty on
		// submit are all refused.
		assertEquals("编号为10位数字或字符，请检查！", dialogShown());
		submit("sales", "secret1", "secret1", "", "");
		assertEquals("编号为10位数字或字符，请检查！", dialogShown());
		// Every refusal above was a dialog; no toast was shown.
		assertEquals(0, ShadowToast.shownToastCount());
		// the same checks run when a field is left, except that an empty company id waits for submit
		assertEquals("两次密码不一致，请重新输入！", leave(R.id.et_password, "secret2"));
		assertEquals("两次密码不一致，请重新输入！", leave(R.id.et_rpassword, "secret3"));
		assertEquals("邮箱格式不正确，请重新输入！", leave(R.id.et_email, "a b@c.cn"));
		assertEquals("编号为10位数字或字符，请检查！", leave(R.id.et_companyid, "C0000000011"));
		// Leaving an empty company id shows no dialog, so dialogShown returns null.
		assertNull(leave(R.id.et_companyid, ""));
	}

	private String leave(int id, String text) {
		type(register, id, text);
		View field = register.findViewById(id);
		// Calling the field's focus listener with false runs the same check as when focus leaves
		// the field.
		field.getOnFocusChangeListener().onFocusChange(field, false);
		return dialogShown();
	}

	@Test
	public void takenUsernameIsRefused() {
		// The name is registered first, so this registration fails with a toast and the screen
		// stays open.
		AppDriver.signUp("sales", "secret1", "C000000001");
		submit("sales", "secret2", "secret2", "", "C000000002");
		assertEquals("注册失败用户名已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}
}
