// Stand-in for the Bmob SDK (its cloud back end is not available here), written from the app's calls.
package cn.bmob.v3.listener;

/** Told on the main thread how a write ended. */
public abstract class UpdateListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
