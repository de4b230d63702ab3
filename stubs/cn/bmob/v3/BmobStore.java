// Stand-in for the Bmob cloud back end (a service not available here), written from the app's calls.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.datatype.BmobDate;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back end's data: tables of JSON rows in creation order, and the signed-in user. One store per
 * running application (a new Application is a new process, so it starts empty). Callers lock the
 * store while they use it, since some calls come from background threads.
 */
final class BmobStore {
	static final int NOT_FOUND = 101;
	static final int REFUSED = 202;
	static final int FAILED = 9015;
	static final String USERS = "_User";

	private static final Map<Context, BmobStore> STORES = new WeakHashMap<Context, BmobStore>();

	private final Map<String, Map<String, JSONObject>> tables = new HashMap<String, Map<String, JSONObject>>();
	/** objectId -> number of the write that touched the row last. */
	private final Map<String, Long> written = new HashMap<String, Long>();
	private long writes;
	String currentUserId;

	static BmobStore of(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (STORES) {
			BmobStore store = STORES.get(app);
			if (store == null) {
				store = new BmobStore();
				STORES.put(app, store);
			}
			return store;
		}
	}

	/** Callbacks come on the main thread, as the SDK's do. */
	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String tableOf(Class<?> type) {
		return BmobUser.class.isAssignableFrom(type) ? USERS : type.getSimpleName();
	}

	List<JSONObject> rows(String table) {
		return new ArrayList<JSONObject>(table(table).values());
	}

	JSONObject get(String table, String objectId) {
		return table(table).get(objectId);
	}

	long writtenAt(JSONObject row) {
		Long at = written.get(row.optString("objectId"));
		return at == null ? 0 : at;
	}

	JSONObject insert(String table, JSONObject row) throws JSONException {
		String id;
		do {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		} while (written.containsKey(id));
		String now = now();
		row.put("objectId", id).put("createdAt", now).put("updatedAt", now);
		table(table).put(id, row);
		written.put(id, ++writes);
		return row;
	}

	/** Merges the fields into the row; null when there is no such row. */
	JSONObject update(String table, String objectId, JSONObject fields) throws JSONException {
		JSONObject row = get(table, objectId);
		if (row == null) {
			return null;
		}
		for (String key : names(fields)) {
			row.put(key, fields.get(key));
		}
		row.put("updatedAt", now());
		written.put(objectId, ++writes);
		return row;
	}

	boolean delete(String table, String objectId) {
		return table(table).remove(objectId) != null;
	}

	private Map<String, JSONObject> table(String name) {
		Map<String, JSONObject> table = tables.get(name);
		if (table == null) {
			table = new LinkedHashMap<String, JSONObject>();
			tables.put(name, table);
		}
		return table;
	}

	static List<String> names(JSONObject object) {
		List<String> names = new ArrayList<String>();
		for (Iterator<String> it = object.keys(); it.hasNext();) {
			names.add(it.next());
		}
		return names;
	}

	/** A copy of a row as it leaves the back end: never with the password. */
	static JSONObject copy(JSONObject row) throws JSONException {
		JSONObject copy = new JSONObject(row.toString());
		copy.remove("password");
		return copy;
	}

	/** The object's own non-null fields as columns: records as pointers, dates as Date objects. */
	static JSONObject toRow(BmobObject object) throws Exception {
		JSONObject row = new JSONObject();
		for (Field f : fields(object.getClass())) {
			Object value = f.get(object);
			if (value == null || f.getDeclaringClass() == BmobObject.class) {
				continue;
			}
			if (value instanceof BmobObject) {
				String id = ((BmobObject) value).getObjectId();
				if (id != null) {
					row.put(f.getName(), new JSONObject().put("__type", "Pointer")
							.put("className", tableOf(value.getClass())).put("objectId", id));
				}
			} else if (value instanceof BmobDate) {
				row.put(f.getName(), new JSONObject().put("__type", "Date").put("iso", ((BmobDate) value).getDate()));
			} else if (value instanceof Number || value instanceof String || value instanceof Boolean) {
				row.put(f.getName(), value);
			}
		}
		return row;
	}

	/** Sets the object's fields from the row's columns of the same names. */
	static <T> T fill(T object, JSONObject row) throws Exception {
		for (Field f : fields(object.getClass())) {
			Object value = row.opt(f.getName());
			Class<?> type = f.getType();
			if (value instanceof JSONObject && BmobObject.class.isAssignableFrom(type)) {
				BmobObject ref = (BmobObject) type.getDeclaredConstructor().newInstance();
				ref.setObjectId(((JSONObject) value).optString("objectId", null));
				value = ref;
			} else if (value instanceof JSONObject && type == BmobDate.class) {
				value = BmobDate.createBmobDate("yyyy-MM-dd HH:mm:ss", ((JSONObject) value).optString("iso", null));
			} else if (value instanceof Number && type == Integer.class) {
				value = ((Number) value).intValue();
			} else if (value instanceof Number && type == Double.class) {
				value = ((Number) value).doubleValue();
			}
			if (type.isInstance(value)) {
				f.set(object, value);
			}
		}
		return object;
	}

	/** Instance fields of the class and its superclasses up to BmobObject. */
	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}
}
