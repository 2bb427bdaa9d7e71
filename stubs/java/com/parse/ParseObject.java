/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): an object of a Parse class. Saved objects
 * are kept in this process's memory ("the server"); a pointer to another object is kept as its
 * class and id, and comes back as an object whose data is fetched when needed. See Parse.java.
 *
 * put, get, getInt, getString and keySet may be overridden by subclasses, so this class never
 * calls them itself.
 */
package com.parse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseObject {
	private static final Map<String, Class<? extends ParseObject>> subclasses = new HashMap<String, Class<? extends ParseObject>>();
	/** The saved objects, by class name and then object id. */
	private static final Map<String, Map<String, Map<String, Object>>> server = new HashMap<String, Map<String, Map<String, Object>>>();
	private static int lastId = 0;

	static {
		subclasses.put("_User", ParseUser.class);
		subclasses.put("_Installation", ParseInstallation.class);
	}

	private final String className;
	private String objectId;
	final Map<String, Object> data = new LinkedHashMap<String, Object>();
	/** False for a pointer that was not fetched yet. */
	private boolean dataAvailable = true;

	public ParseObject(String className) {
		this.className = className;
	}

	/** For subclasses: the class name comes from their @ParseClassName. */
	protected ParseObject() {
		this.className = getClass().getAnnotation(ParseClassName.class).value();
	}

	public static void registerSubclass(Class<? extends ParseObject> subclass) {
		subclasses.put(subclass.getAnnotation(ParseClassName.class).value(), subclass);
	}

	public static ParseObject create(String className) {
		Class<? extends ParseObject> subclass = subclasses.get(className);
		if (subclass == null) {
			return new ParseObject(className);
		}
		try {
			return subclass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Cannot create " + subclass.getName(), e);
		}
	}

	public String getClassName() {
		return className;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public Object get(String key) {
		return data.get(key);
	}

	public int getInt(String key) {
		Object value = data.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String key) {
		Object value = data.get(key);
		return value instanceof String ? (String) value : null;
	}

	public Set<String> keySet() {
		return Collections.unmodifiableSet(data.keySet());
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public ParseObject getParseObject(String key) {
		Object value = data.get(key);
		return value instanceof ParseObject ? (ParseObject) value : null;
	}

	public JSONObject getJSONObject(String key) {
		Object value = data.get(key);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public void saveInBackground(final SaveCallback callback) {
		save();
		Parse.callBack(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.done(null);
			}
		});
	}

	/** With the server in memory it is always reachable, so this is a plain save. */
	public void saveEventually(SaveCallback callback) {
		saveInBackground(callback);
	}

	@SuppressWarnings("unchecked")
	public <T extends ParseObject> void fetchIfNeededInBackground(final GetCallback<T> callback) {
		ParseException error = null;
		if (!dataAvailable) {
			Map<String, Object> saved = objectId == null ? null : savedData(className, objectId);
			if (saved == null) {
				error = new ParseException("object not found for get");
			} else {
				load(saved);
			}
		}
		final ParseException result = error;
		Parse.callBack(new Runnable() {
			@Override
			public void run() {
				callback.done(result == null ? (T) ParseObject.this : null, result);
			}
		});
	}

	/** Saves this object and every object it points to, giving new ones an id. */
	void save() {
		save(new IdentityHashMap<ParseObject, Boolean>());
	}

	private void save(Map<ParseObject, Boolean> saving) {
		if (saving.put(this, Boolean.TRUE) != null)
			return;
		for (Object value : data.values()) {
			if (value instanceof ParseObject)
				((ParseObject) value).save(saving);
		}
		if (objectId == null)
			objectId = newObjectId();
		Map<String, Map<String, Object>> objects = server.get(className);
		if (objects == null) {
			objects = new HashMap<String, Map<String, Object>>();
			server.put(className, objects);
		}
		Map<String, Object> saved = objects.get(objectId);
		if (saved == null) {
			saved = new HashMap<String, Object>();
			objects.put(objectId, saved);
		}
		// Only what this copy holds is written; a pointer never fetched holds nothing.
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			saved.put(entry.getKey(), toSaved(entry.getValue()));
		}
	}

	private static synchronized String newObjectId() {
		return "obj" + (++lastId);
	}

	static Map<String, Object> savedData(String className, String objectId) {
		Map<String, Map<String, Object>> objects = server.get(className);
		return objects == null ? null : objects.get(objectId);
	}

	/** The saved objects of a class, each as a fresh object of its registered class. */
	static List<ParseObject> savedObjects(String className) {
		List<ParseObject> result = new ArrayList<ParseObject>();
		Map<String, Map<String, Object>> objects = server.get(className);
		if (objects != null) {
			for (Map.Entry<String, Map<String, Object>> entry : objects.entrySet()) {
				ParseObject object = create(className);
				object.objectId = entry.getKey();
				object.load(entry.getValue());
				result.add(object);
			}
		}
		return result;
	}

	/** A fresh object of the class, with the id only, as a pointer comes back. */
	static ParseObject pointer(String className, String objectId) {
		ParseObject object = create(className);
		object.objectId = objectId;
		object.dataAvailable = false;
		return object;
	}

	void load(Map<String, Object> saved) {
		for (Map.Entry<String, Object> entry : saved.entrySet()) {
			data.put(entry.getKey(), fromSaved(entry.getValue()));
		}
		dataAvailable = true;
	}

	/** How a pointer to another object is saved. */
	private static class Pointer {
		final String className;
		final String objectId;

		Pointer(String className, String objectId) {
			this.className = className;
			this.objectId = objectId;
		}
	}

	private static Object toSaved(Object value) {
		if (value instanceof ParseObject) {
			ParseObject object = (ParseObject) value;
			return new Pointer(object.className, object.objectId);
		}
		return value instanceof JSONObject ? copy((JSONObject) value) : value;
	}

	private static Object fromSaved(Object value) {
		if (value instanceof Pointer)
			return pointer(((Pointer) value).className, ((Pointer) value).objectId);
		return value instanceof JSONObject ? copy((JSONObject) value) : value;
	}

	private static JSONObject copy(JSONObject json) {
		try {
			return new JSONObject(json.toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
