/*
 * Handles the "VERSION_UPLOAD" broadcast by saving its version extra in a field, parsing its url
 * extra and starting a new thread that streams the remote file into the public Downloads directory
 * as "CRM" plus the version plus ".apk". download builds the file name from the version field that
 * onReceive set before starting the thread.
 */
package com.torladex.crm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadReceiver extends BroadcastReceiver {
	String version;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取广播中关于App的Apk文件的下载地址
		if(intent.getAction().equals("VERSION_UPLOAD")){
			try {
				// 获取文件的版本号
				version = intent.getStringExtra("version");
				// 获取要下载的文件的Url
				String urlStr = intent.getStringExtra("url");
				Log.i("teud","下载地址是："+urlStr);

				// A url extra that cannot be parsed throws MalformedURLException here and is
				// caught below, so no download thread starts.
				final URL url = new URL(urlStr);
				// 把网络访问放在子线程中执行，耗时操作
				new Thread() {
					public void run() {
						download(url);
					};
				}.start();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	public void download(URL url) {
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File file = new File(dir, "CRM"+version+".apk");
			String dirPath = dir.getCanonicalPath();
			// Adding the trailing separator stops a sibling directory whose name only begins with
			// the Downloads path from passing the prefix check.
			if (!dirPath.endsWith(File.separator)) {
				dirPath += File.separator;
			}
			// Rejects a version value that moves the file out of Downloads; for example, "/../x"
			// gives a canonical path outside the directory and an IOException.
			if (!file.getCanonicalPath().startsWith(dirPath)) {
				throw new IOException("文件不在下载目录中：" + file.getPath());
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			Log.i("tedu", "文件目录是："+file.getAbsolutePath());
			// 打开远程文件---打开一个链接，只是准备
			URLConnection conn = url.openConnection();
			// 获取输入流
			InputStream is = url.openStream();

			// 设置超时时间是5分钟--使用建立的Conn连接
			conn.setConnectTimeout(300000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();// 建立联系
			
			// 获取网络中文件的长度
			int length = conn.getContentLength();
			// 创建输出流
			FileOutputStream os = new FileOutputStream(file);
			byte[] bytes = new byte[1024 * 50];
			// read returns -1 at end of stream; only the len bytes actually read are written from
			// the 50 KB buffer.
			while (true) {
				int len = is.read(bytes);
				if (len == -1) {
					break;
				}
				os.write(bytes, 0, len);
			}
			os.close();
			is.close();
			// getContentLength gives -1 when the server sends no length.
			Log.i("tedu", "文件长度为："+length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
