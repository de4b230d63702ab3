// Stand-in for the Bmob SDK and its cloud back end (a service not available here), written from the app's calls.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A query on one table: conditions that all must hold, then order, limit and include. A row lacking a
 * condition's column never matches.
 */
public class BmobQuery<T> {
	private static final Pattern INCLUDE = Pattern.compile("([^,.\\[]+)(?:\\[([^\\]]*)\\])?");

	private final String table;
	/** Each condition: {operator, column, value}. */
	private final List<Object[]> conditions = new ArrayList<Object[]>();
	private String include;
	private String order;
	private int limit = -1;

	public BmobQuery() {
		this(null);
	}

	public BmobQuery(String table) {
		this.table = table;
	}

	public void addWhereEqualTo(String key, Object value) {
		conditions.add(new Object[] { "=", key, value });
	}

	public void addWhereContains(String key, String value) {
		conditions.add(new Object[] { "contains", key, value });
	}

	public void addWhereGreaterThanOrEqualTo(String key, Object value) {
		conditions.add(new Object[] { ">=", key, value });
	}

	public void addWhereLessThanOrEqualTo(String key, Object value) {
		conditions.add(new Object[] { "<=", key, value });
	}

	public void addWhereExists(String key) {
		conditions.add(new Object[] { "exists", key, null });
	}

	/** The row's pointer at key must point at a row the inner query finds in className. */
	public void addWhereMatchesQuery(String key, String className, BmobQuery<?> query) {
		conditions.add(new Object[] { "in", key, new Object[] { className, query } });
	}

	/** Pointer columns to replace by their rows: "a[x|y],b.c", [..] keeping only those keys. */
	public void include(String include) {
		this.include = include;
	}

	/** "key" ascending, "-key" descending. */
	public void order(String order) {
		this.order = order;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void findObjects(Context context, final FindCallback callback) {
		BmobStore store = BmobStore.of(context);
		try {
			final JSONArray array = new JSONArray();
			synchronized (store) {
				for (JSONObject row : run(store, table)) {
					array.put(row);
				}
			}
			BmobStore.post(() -> callback.onSuccess(array));
		} catch (Exception e) {
			BmobStore.post(() -> callback.onFailure(BmobStore.FAILED, e.toString()));
		}
	}

	/** Rows as objects of the listener's type argument; its class names the table if the query does not. */
	@SuppressWarnings("unchecked")
	public void findObjects(Context context, final FindListener<T> listener) {
		BmobStore store = BmobStore.of(context);
		try {
			Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
					.getActualTypeArguments()[0];
			final List<T> list = new ArrayList<T>();
			synchronized (store) {
				for (JSONObject row : run(store, table != null ? table : BmobStore.tableOf(type))) {
					list.add(BmobStore.fill(type.getDeclaredConstructor().newInstance(), row));
				}
			}
			BmobStore.post(() -> listener.onSuccess(list));
		} catch (Exception e) {
			BmobStore.post(() -> listener.onError(BmobStore.FAILED, e.toString()));
		}
	}

	/** The matching rows as copies, ordered, limited, with the included pointers resolved. */
	private List<JSONObject> run(BmobStore store, String table) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : select(store, table)) {
			rows.add(include(store, BmobStore.copy(row)));
		}
		return rows;
	}

	private List<JSONObject> select(final BmobStore store, String table) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.rows(table)) {
			if (matches(store, row)) {
				rows.add(row);
			}
		}
		if (order != null) {
			final boolean descending = order.startsWith("-");
			final String key = descending ? order.substring(1) : order;
			// Stable sort; ties put the row written last first.
			Collections.sort(rows, (a, b) -> {
				int c = compare(a.opt(key), b.opt(key));
				return c != 0 ? (descending ? -c : c) : Long.compare(store.writtenAt(b), store.writtenAt(a));
			});
		}
		return limit >= 0 && rows.size() > limit ? rows.subList(0, limit) : rows;
	}

	private boolean matches(BmobStore store, JSONObject row) throws JSONException {
		for (Object[] condition : conditions) {
			Object value = row.opt((String) condition[1]);
			if (value == null || value == JSONObject.NULL) {
				return false;
			}
			String operator = (String) condition[0];
			boolean ok;
			if (operator.equals("in")) {
				ok = value instanceof JSONObject && ids(store, (Object[]) condition[2])
						.contains(((JSONObject) value).optString("objectId"));
			} else if (operator.equals("contains")) {
				ok = String.valueOf(value).contains(String.valueOf(condition[2]));
			} else if (operator.equals("=")) {
				ok = sameKind(value, condition[2]) && compare(value, condition[2]) == 0;
			} else if (operator.equals(">=")) {
				ok = sameKind(value, condition[2]) && compare(value, condition[2]) >= 0;
			} else if (operator.equals("<=")) {
				ok = sameKind(value, condition[2]) && compare(value, condition[2]) <= 0;
			} else {
				ok = true; // exists
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	/** objectIds of the rows an inner query {className, query} finds. */
	private static Set<String> ids(BmobStore store, Object[] inner) throws JSONException {
		BmobQuery<?> query = (BmobQuery<?>) inner[1];
		Set<String> ids = new HashSet<String>();
		for (JSONObject row : query.select(store, query.table != null ? query.table : (String) inner[0])) {
			ids.add(row.optString("objectId"));
		}
		return ids;
	}

	/** As on the server, a condition compares a number only with a number, and text with text. */
	private static boolean sameKind(Object stored, Object given) {
		return (stored instanceof Number) == (given instanceof Number);
	}

	/** Numbers as numbers when the stored value is one and the other parses as one, else as text. */
	private static int compare(Object stored, Object given) {
		if (stored instanceof Number) {
			try {
				return Double.compare(((Number) stored).doubleValue(), Double.parseDouble(String.valueOf(given)));
			} catch (NumberFormatException e) {
				// compared as text below
			}
		}
		return (stored == null ? "" : String.valueOf(stored)).compareTo(given == null ? "" : String.valueOf(given));
	}

	private JSONObject include(BmobStore store, JSONObject row) throws JSONException {
		if (include == null) {
			return row;
		}
		Matcher m = INCLUDE.matcher(include);
		while (m.find()) {
			String key = m.group(1).trim();
			JSONObject pointer = row.optJSONObject(key);
			JSONObject target = pointer == null || !"Pointer".equals(pointer.optString("__type")) ? null
					: store.get(pointer.optString("className"), pointer.optString("objectId"));
			if (target == null) {
				continue;
			}
			target = BmobStore.copy(target);
			if (m.group(2) != null) {
				JSONObject kept = new JSONObject();
				for (String name : m.group(2).split("\\|")) {
					if (target.has(name)) {
						kept.put(name, target.get(name));
					}
				}
				target = kept;
			}
			row.put(key, target);
		}
		return row;
	}
}
