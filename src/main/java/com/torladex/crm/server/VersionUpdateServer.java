/*
 * On creation, starts a thread that, if crmApplication.version_update_notify is set, queries Bmob
 * for Version records every 10 seconds, highest code first. When the top record's code is above
 * crmApplication.versionCode, its name and url go into fields, and showNotification posts a
 * notification. The notification's button sends the "VERSION_UPLOAD" broadcast carrying them as
 * the "url" and "version" extras. onDestroy interrupts the thread, which leaves the loop through
 * the InterruptedException thrown by sleep.
 */
package com.torladex.crm.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.torladex.crm.R;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.Version;

import java.util.List;

public class VersionUpdateServer extends Service {

	TextView tvName;
	TextView tvUrl;
	String name;
	String url;
	Thread thread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 后台任务执行，耗时操作启动子线程
		thread = new Thread() {
			@Override
			public void run() {
				try {
					// If the flag is off, the thread ends at once and no polling happens.
					if (crmApplication.version_update_notify) {
						while (true) {
							getVersion();
							// 使ThreadSleep,能在指定的时间自动运行；
							sleep(10000);
							Log.i("tedu", "abcdefg");
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 中断子线程，结束轮询
		thread.interrupt();
	}

	// 向bmob网络请求更新信息---每10秒钟获取一次
	public void getVersion() {
		BmobQuery<Version> query = new BmobQuery<Version>();
		// The minus sign sorts by code in descending order, so element 0 is the newest version.
		query.order("-code");
		query.findObjects(crmApplication.context, new FindListener<Version>() {
			@Override
			public void onSuccess(List<Version> version) {
				Log.i("tedu", "systemupdatereciver.version" + version.toString());
				if (version.size() > 0) {
					Version v = version.get(0);
					Log.i("tedu", "系统版本：" + crmApplication.versionCode + ",最新版本：" + v.getCode());
					// Equal codes do not notify; only a strictly higher online code does.
					if (crmApplication.versionCode < v.getCode()) {
						// 获取App的名称和下载路径
						name = v.getName();
						// 获取文件下载路径
						url = v.getUrl();
						// 当版本比较结果是，系统中版本小于线上最大版本时，
						// 手机常驻顶部，显示更新通知
						showNotification();
					}
				}
			}
			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

	// 向通知栏添加View布局的通知---（TextView描述与按钮）
	public void showNotification() {
		Log.i("tedu", "通知已经创建好，等待显示");
		// 版本更新通知---更新动作
		// 1.获取通知管理器
		NotificationManager manager = (NotificationManager) crmApplication.context
				.getSystemService(NOTIFICATION_SERVICE);
		// 2.获取通知的创建对象
		Notification.Builder builder = new Notification.Builder(crmApplication.context);
		// 3.完善builder，设置图标与提示信息
		builder.setSmallIcon(
				android.R.drawable.stat_sys_download)
				.setTicker("CRM新版本下载");

		// 4.获取自定义通知布局RemoteViews
		RemoteViews view = new RemoteViews(getPackageName(), R.layout.version_update_notification);
		// 5.构建一个intent,使用事件监听，给button添加点击事件
		Intent intent = new Intent("VERSION_UPLOAD");
		// 6.使用intent把当前需要下载的文件的下载路径地址传给广播接收器
		intent.putExtra("url", url);
		// 7.把提示信息传递给广播---当广播接收到之后，开始执行业务
		intent.putExtra("version", name);
		//------在广播中或通知中的跳转，需要使用PendingIntent
		// 创建PendingIntent，延迟的显示---立刻跳转到广播接收者
		PendingIntent in = PendingIntent.getBroadcast(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		// 8.通过按钮id，给该按钮设置点击事件
		view.setOnClickPendingIntent(R.id.btn_notification_upload, in);
		// 9.把上面的View布局传递给Notification.Builder
		builder.setContent(view);
		// 10.利用builder创建一个通知
		Notification no = builder.build();
		// 11.通知管理器，把上面创建的通知通知出来
		manager.notify(333, no);
	}
}
