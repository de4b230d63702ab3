// Stand-in for the Bmob SDK (its cloud back end is not available here), written from the app's calls.
package cn.bmob.v3.listener;

import org.json.JSONArray;

/** Gets the matching rows as JSON, on the main thread. */
public abstract class FindCallback {
	public abstract void onSuccess(JSONArray array);

	public abstract void onFailure(int code, String msg);
}
