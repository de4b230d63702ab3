// Stand-in for the Bmob SDK and its cloud back end (a service not available here), written from the app's calls.
package cn.bmob.v3;

import android.content.Context;
import android.text.TextUtils;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import org.json.JSONObject;

/** A user, kept in the "_User" table; one of them may be signed in. */
public class BmobUser extends BmobObject {
	private String username;
	private String password;
	private String email;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** Stores the user unless the username is empty or taken or the password empty. */
	public void signUp(Context context, final SaveListener listener) {
		BmobStore store = BmobStore.of(context);
		synchronized (store) {
			final String refused = TextUtils.isEmpty(username) ? "用户名不能为空"
					: TextUtils.isEmpty(password) ? "密码不能为空"
					: row(store, username) != null ? "用户名已存在" : null;
			if (refused != null) {
				BmobStore.post(() -> listener.onFailure(BmobStore.REFUSED, refused));
				return;
			}
			save(context, listener);
		}
	}

	/** Signs the user in when username and password match a stored user. */
	public void login(Context context, final SaveListener listener) {
		BmobStore store = BmobStore.of(context);
		try {
			synchronized (store) {
				JSONObject row = row(store, username);
				if (row == null || TextUtils.isEmpty(password) || !password.equals(row.optString("password"))) {
					BmobStore.post(() -> listener.onFailure(BmobStore.NOT_FOUND, "用户名或密码不正确"));
					return;
				}
				store.currentUserId = row.getString("objectId");
				BmobStore.fill(this, BmobStore.copy(row));
			}
			BmobStore.post(() -> listener.onSuccess());
		} catch (Exception e) {
			BmobStore.post(() -> listener.onFailure(BmobStore.FAILED, e.toString()));
		}
	}

	/** The signed-in user as read from the store now, or null when nobody is signed in. */
	public static <T> T getCurrentUser(Context context, Class<T> type) {
		BmobStore store = BmobStore.of(context);
		synchronized (store) {
			JSONObject row = store.get(BmobStore.USERS, store.currentUserId);
			try {
				return row == null ? null : BmobStore.fill(type.getDeclaredConstructor().newInstance(), BmobStore.copy(row));
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public static void logOut(Context context) {
		BmobStore store = BmobStore.of(context);
		synchronized (store) {
			store.currentUserId = null;
		}
	}

	/** Sets the signed-in user's new password when the old one is right. */
	public static void updateCurrentUserPassword(Context context, String oldPassword, String newPassword,
			final UpdateListener listener) {
		BmobStore store = BmobStore.of(context);
		try {
			synchronized (store) {
				JSONObject row = store.get(BmobStore.USERS, store.currentUserId);
				if (row == null || !row.getString("password").equals(oldPassword)) {
					BmobStore.post(() -> listener.onFailure(BmobStore.REFUSED, row == null ? "未登录" : "旧密码不正确"));
					return;
				}
				store.update(BmobStore.USERS, store.currentUserId, new JSONObject().put("password", newPassword));
			}
			BmobStore.post(() -> listener.onSuccess());
		} catch (Exception e) {
			BmobStore.post(() -> listener.onFailure(BmobStore.FAILED, e.toString()));
		}
	}

	private static JSONObject row(BmobStore store, String username) {
		for (JSONObject row : store.rows(BmobStore.USERS)) {
			if (row.optString("username").equals(username)) {
				return row;
			}
		}
		return null;
	}
}
