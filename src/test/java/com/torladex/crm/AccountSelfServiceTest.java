/*
 * Robolectric tests of what a signed-in user edits about themselves: real name and phone,
 * password, and avatar photo. JUnit builds a new instance per test, and each one signs up and logs
 * in "sales" with "secret1"; user() rereads the current user the Bmob SDK holds, so checks see
 * what was saved. Password tests finish by logging out and logging in through the launcher with
 * the password that must now work. The avatar test answers the camera chooser itself and registers
 * MediaStoreProvider to hand file paths back.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.dialogShown;
import static com.torladex.crm.AppDriver.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.torladex.crm.entity.User;
import com.torladex.crm.ui.Contents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What a signed-in user changes about themselves: personal info, password and avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountSelfServiceTest {
	private final Contents contents = AppDriver.signedIn();

	private User user() {
		return BmobUser.getCurrentUser(contents, User.class);
	}

	@Test
	public void changedRealnameIsSavedAndShownInTheMenu() {
		click(contents, R.id.tv_edit_info);
		// The form starts with the real name AppDriver.signUp gave, "真名" plus the username.
		assertEquals("真名sales", ((TextView) contents.findViewById(R.id.et_realname)).getText().toString());
		type(contents, R.id.et_realname, "王经理");
		type(contents, R.id.et_phone, "13800000000");
		// After the toast, both the saved user and the menu's header must show the new values.
		click(contents, R.id.btn_submit);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("王经理", user().getRealname());
		assertEquals("13800000000", user().getPhone());
		assertEquals("王经理", ((TextView) contents.findViewById(R.id.tv_realname)).getText().toString());
	}

	@Test
	public void changedPasswordLogsIn() {
		click(contents, R.id.tv_editpassword);
		assertEquals("sales", ((TextView) contents.findViewById(R.id.et_username)).getText().toString());
		setPasswords("secret1", "secret2", "secret2");
		assertEquals("修改成功，可以使用新密码登录啦", ShadowToast.getTextOfLatestToast());
		// A successful change returns to the main menu, where the account entry shows.
		assertTrue(contents.findViewById(R.id.tv_account).isShown());
		BmobUser.logOut(contents);
		// Logging in with secret2 fails the test unless the back end took the new password.
		AppDriver.login("sales", "secret2");
	}

	@Test
	public void passwordChangeChecksAndRefusesAWrongOldPassword() {
		click(contents, R.id.tv_editpassword);
		// dialogShown closes each refusal dialog, so the next attempt starts with none showing.
		setPasswords("secret1", "", "secret2");
		assertEquals("密码不能为空！", dialogShown());
		setPasswords("secret1", "secret2", "");
		assertEquals("密码不能为空！", dialogShown());
		setPasswords("secret1", "secret2", "secret3");
		assertEquals("两次密码不一致，请重新输入！", dialogShown());
		// A wrong old password passes the form's own checks and is refused by the back end.
		setPasswords("wrong", "secret2", "secret2");
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		// Only one toast in all: the three earlier refusals showed dialogs, not toasts.
		assertEquals(1, ShadowToast.shownToastCount());
		BmobUser.logOut(contents);
		AppDriver.login("sales", "secret1");
	}

	private void setPasswords(String old, String password, String repeated) {
		type(contents, R.id.et_old_password, old);
		type(contents, R.id.et_password, password);
		type(contents, R.id.et_repassword, repeated);
		click(contents, R.id.btn_submit);
	}

	@Test
	public void photoFromTheCameraBecomesTheAvatar() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		click(contents, R.id.civ_user_image_photo);
		// The avatar tap starts a chooser; the camera intent is the first of its initial intents.
		Intent chooser = shadowOf(contents).getNextStartedActivity();
		Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		// The test plays the camera, so it creates the folders and writes an 8 × 8 PNG to the
		// output path itself.
		photo.getParentFile().mkdirs();
		Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// the camera writes to the file the output uri names
		assertEquals(ContentResolver.SCHEME_FILE, output.getScheme());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the camera answers with no data Intent: the app reads the file it asked the camera to write
		shadowOf(contents).receiveResult(chooser, Activity.RESULT_OK, null);
		AppDriver.idle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(showsPhoto(contents));
		// The user's saved url must serve, byte for byte, the file the camera wrote.
		try (InputStream in = new URL(user().getUrl()).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}
		// The main screen also keeps a copy named UserPhoto in the app's cache folder.
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "UserPhoto");
		assertTrue(cache.length() > 0);

		// without the cached copy the next main screen loads the avatar from its url and caches it again
		assertTrue(cache.delete());
		Robolectric.buildActivity(Contents.class).setup();
		// Polls up to 100 times, 50 ms apart (about 5 seconds), idling the looper each time, until
		// the cache file has content again.
		for (int i = 0; i < 100 && cache.length() == 0; i++) {
			Thread.sleep(50);
			AppDriver.idle();
		}
		assertTrue(cache.length() > 0);
		assertTrue(showsPhoto(Robolectric.buildActivity(Contents.class).setup().get()));
	}

	/** The device's media store: it scans the file a camera is to write and hands it back as is. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers every call with EXTRA_STREAM set to a file uri for the path passed as arg,
			// so the app gets back the file it named.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells Android the provider loaded; the other operations below only
			// return null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The menu's circle holds a picture rather than its placeholder shape. */
	private static boolean showsPhoto(Contents screen) {
		return ((ImageView) screen.findViewById(R.id.civ_user_image_photo)).getDrawable() instanceof BitmapDrawable;
	}
}
