/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): a query over the objects saved in this
 * process's memory. Results come back as objects of the class registered for the Parse class.
 * With CACHE_THEN_NETWORK the results that the same query got last time come first, then the
 * fresh ones.
 * See Parse.java.
 */
package com.parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseQuery<T extends ParseObject> {
	public enum CachePolicy {
		IGNORE_CACHE, CACHE_THEN_NETWORK
	}

	/** Copies of the last results of each query, by the query's description. */
	private static final Map<String, List<ParseObject>> cache = new HashMap<String, List<ParseObject>>();

	private final String className;
	private final Map<String, Collection<?>> constraints = new LinkedHashMap<String, Collection<?>>();
	private CachePolicy cachePolicy = CachePolicy.IGNORE_CACHE;

	private ParseQuery(String className) {
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(Class<T> subclass) {
		return new ParseQuery<T>(subclass.getAnnotation(ParseClassName.class).value());
	}

	public ParseQuery<T> whereEqualTo(String key, Object value) {
		List<Object> values = new ArrayList<Object>();
		values.add(value);
		constraints.put(key, values);
		return this;
	}

	public ParseQuery<T> whereContainedIn(String key, Collection<? extends Object> values) {
		constraints.put(key, new ArrayList<Object>(values));
		return this;
	}

	public void setCachePolicy(CachePolicy policy) {
		cachePolicy = policy;
	}

	public boolean hasCachedResult() {
		return cache.containsKey(description());
	}

	public void findInBackground(final FindCallback<T> callback) {
		final List<T> cached = cachePolicy == CachePolicy.CACHE_THEN_NETWORK ? cachedResult() : null;
		final List<T> found = find();
		if (cachePolicy != CachePolicy.IGNORE_CACHE) {
			cache.put(description(), copies(found));
		}
		Parse.callBack(new Runnable() {
			@Override
			public void run() {
				if (cached != null)
					callback.done(cached, null);
				callback.done(found, null);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private List<T> find() {
		List<T> found = new ArrayList<T>();
		for (ParseObject object : ParseObject.savedObjects(className)) {
			if (matches(object))
				found.add((T) object);
		}
		return found;
	}

	private boolean matches(ParseObject object) {
		for (Map.Entry<String, Collection<?>> constraint : constraints.entrySet()) {
			if (!constraint.getValue().contains(object.data.get(constraint.getKey())))
				return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private List<T> cachedResult() {
		List<ParseObject> cached = cache.get(description());
		return cached == null ? null : (List<T>) copies(cached);
	}

	private static List<ParseObject> copies(List<? extends ParseObject> objects) {
		List<ParseObject> copies = new ArrayList<ParseObject>();
		for (ParseObject object : objects) {
			ParseObject copy = ParseObject.create(object.getClassName());
			copy.setObjectId(object.getObjectId());
			copy.data.putAll(object.data);
			copies.add(copy);
		}
		return copies;
	}

	private String description() {
		return className + constraints;
	}
}
