/*
 * Tests the update path end to end: an apk is uploaded, a Version row is saved, the server is
 * started and the notifications it posts are read back. startServer fixes the order these steps
 * depend on: save the row, drain the main looper, create the service, wait for its thread to post,
 * drain again, then destroy the service. A newer code yields one notification whose button puts
 * the uploaded bytes into the public Downloads folder. A code equal to the manifest's yields none.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;

import com.bmob.BmobProFile;
import com.bmob.btp.callback.UploadListener;
import com.torladex.crm.entity.Version;
import com.torladex.crm.server.VersionUpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * VersionUpdateServer polls the Version table from its own thread; a newer code gets a notification
 * whose button makes DownloadReceiver fetch the apk. Each test destroys the service, which ends the
 * thread.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

	@Test
	public void newerVersionIsNotifiedAndItsApkDownloaded() throws Exception {
		byte[] apk = "CRM 2.0 apk".getBytes("UTF-8");
		File upload = File.createTempFile("crm", ".apk");
		Files.write(upload.toPath(), apk);
		// A one-element array lets the anonymous listener hand the URL back, because a captured
		// local must be effectively final.
		final String[] url = new String[1];
		BmobProFile.getInstance(crmApplication.context).upload(upload.getPath(), new UploadListener() {
			@Override
			public void onSuccess(String fileName, String fileUrl, BmobFile file) {
				url[0] = fileUrl;
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
			}
		});
		// Drains the main looper so the upload callback has run and url[0] holds the URL before
		// the Version row stores it.
		idle();
		List<Notification> shown = startServer(2, "2.0", url[0]);
		assertEquals(1, shown.size());
		// The notification's RemoteViews is inflated into a real view so that its button's click
		// handler can be fired.
		View button = shown.get(0).contentView.apply(crmApplication.context, null)
				.findViewById(R.id.btn_notification_upload);
		button.performClick();
		idle();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"CRM2.0.apk");
		// The download ends on another thread, so this polls for up to 100 × 50 ms, about five
		// seconds, until the file holds as many bytes as were uploaded.
		for (int i = 0; i < 100 && !(saved.exists() && saved.length() == apk.length); i++) {
			Thread.sleep(50);
		}
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	/** The manifest's versionCode is 1. */
	@Test
	public void versionNotAboveOwnIsNotNotified() throws Exception {
		assertTrue(startServer(1, "1.0", "http://127.0.0.1/").isEmpty());
	}

	/** Saves the Version row, starts the server and waits for its first answer. */
	private static List<Notification> startServer(int code, String name, String url) throws Exception {
		Version version = new Version();
		version.setCode(code);
		version.setName(name);
		version.setUrl(url);
		// BmobStore posts callbacks to the main looper, so a failed save throws only when idle
		// runs them, and the test fails there.
		version.save(crmApplication.context, new SaveListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		idle();
		ServiceController<VersionUpdateServer> server = Robolectric.buildService(VersionUpdateServer.class).create();
		// While the main looper stays idle, the server's thread has posted nothing yet. The wait
		// ends at its first post or after about five seconds.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
		// Runs what the server posted, so its notification reaches the manager before it is read.
		idle();
		server.destroy();
		NotificationManager manager = (NotificationManager) crmApplication.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every posted notification is returned, so a second poll would show up as a size above
		// one.
		return shadowOf(manager).getAllNotifications();
	}
}
