// Stand-in for the Bmob SDK and its cloud back end (a service not available here), written from the app's calls.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;

import org.json.JSONObject;

/** A record: a row of the table named after its class, its fields as columns. */
public class BmobObject implements Serializable {
	private String objectId;
	private String createdAt;
	private String updatedAt;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/** Stores a new row and gives this object its objectId. */
	public void save(Context context, final SaveListener listener) {
		BmobStore store = BmobStore.of(context);
		try {
			synchronized (store) {
				JSONObject row = store.insert(BmobStore.tableOf(getClass()), BmobStore.toRow(this));
				objectId = row.getString("objectId");
				createdAt = row.getString("createdAt");
				updatedAt = row.getString("updatedAt");
			}
			BmobStore.post(() -> listener.onSuccess());
		} catch (Exception e) {
			BmobStore.post(() -> listener.onFailure(BmobStore.FAILED, e.toString()));
		}
	}

	public void update(Context context, UpdateListener listener) {
		update(context, objectId, listener);
	}

	/** Merges this object's non-null fields into the row objectId. */
	public void update(Context context, String objectId, final UpdateListener listener) {
		BmobStore store = BmobStore.of(context);
		try {
			synchronized (store) {
				JSONObject row = store.update(BmobStore.tableOf(getClass()), objectId, BmobStore.toRow(this));
				if (row == null) {
					BmobStore.post(() -> listener.onFailure(BmobStore.NOT_FOUND, "object not found: " + objectId));
					return;
				}
				updatedAt = row.getString("updatedAt");
			}
			BmobStore.post(() -> listener.onSuccess());
		} catch (Exception e) {
			BmobStore.post(() -> listener.onFailure(BmobStore.FAILED, e.toString()));
		}
	}

	public void delete(Context context, final DeleteListener listener) {
		BmobStore store = BmobStore.of(context);
		boolean deleted;
		synchronized (store) {
			deleted = store.delete(BmobStore.tableOf(getClass()), objectId);
		}
		if (deleted) {
			BmobStore.post(() -> listener.onSuccess());
		} else {
			BmobStore.post(() -> listener.onFailure(BmobStore.NOT_FOUND, "object not found: " + objectId));
		}
	}
}
