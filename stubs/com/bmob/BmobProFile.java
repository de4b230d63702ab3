// Stand-in for the Bmob SDK's file upload and its cloud file service (not available here), written from the app's calls.
package com.bmob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.callback.UploadListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

/**
 * Uploads keep a copy of the file, served over HTTP on 127.0.0.1 (an ephemeral port) at
 * http://127.0.0.1:port/name. Each running application has its own set of files.
 */
public class BmobProFile {
	private static final Map<Context, Map<String, byte[]>> FILES = new WeakHashMap<Context, Map<String, byte[]>>();
	private static HttpServer server;

	private final Map<String, byte[]> files;

	private BmobProFile(Map<String, byte[]> files) {
		this.files = files;
	}

	public static BmobProFile getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (FILES) {
			Map<String, byte[]> files = FILES.get(app);
			if (files == null) {
				files = new HashMap<String, byte[]>();
				FILES.put(app, files);
			}
			return new BmobProFile(files);
		}
	}

	public void upload(String path, final UploadListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		try {
			byte[] bytes = Files.readAllBytes(new File(path).toPath());
			String ext = path.matches(".*\\.\\w+") ? path.substring(path.lastIndexOf('.')) : "";
			final String name = UUID.randomUUID().toString().replace("-", "").substring(0, 10) + ext;
			synchronized (FILES) {
				files.put(name, bytes);
			}
			// The address points at this process's own server, so it can only be fetched on this
			// device while the app runs, unlike the Bmob SDK, whose uploads go to its cloud file
			// service.
			final String url = address() + name;
			main.post(() -> {
				listener.onProgress(100);
				listener.onSuccess(name, url, new BmobFile(url));
			});
		} catch (Exception e) {
			main.post(() -> listener.onError(404, "cannot upload " + path + ": " + e));
		}
	}

	/** Starts the file server once, on first use. */
	private static synchronized String address() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				byte[] body = null;
				synchronized (FILES) {
					for (Map<String, byte[]> files : FILES.values()) {
						if (body == null) {
							body = files.get(exchange.getRequestURI().getPath().substring(1));
						}
					}
				}
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
				exchange.close();
			});
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "bmob-files");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
