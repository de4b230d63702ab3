// Stand-in for the Bmob SDK's file upload (its cloud service is not available here), written from the app's calls.
package com.bmob.btp.callback;

import cn.bmob.v3.datatype.BmobFile;

/** Told on the main thread how an upload went. */
public abstract class UploadListener {
	public abstract void onSuccess(String fileName, String url, BmobFile file);

	public abstract void onProgress(int progress);

	public abstract void onError(int statusCode, String errorMsg);
}
