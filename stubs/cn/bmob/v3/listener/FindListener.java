// Stand-in for the Bmob SDK (its cloud back end is not available here), written from the app's calls.
package cn.bmob.v3.listener;

import java.util.List;

/** Gets the matching rows as objects of T (the subclass's type argument), on the main thread. */
public abstract class FindListener<T> {
	public abstract void onSuccess(List<T> list);

	public abstract void onError(int code, String msg);
}
