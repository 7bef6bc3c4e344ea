/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): a copy of one
 * node taken when a read is answered, its key and its value (a Long, Double, Boolean or String
 * leaf, a map of children, or null when the node is absent).
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class DataSnapshot {
	private final String m_key;
	private final Object m_value;

	DataSnapshot(String key, Object value) {
		m_key = key;
		m_value = value;
	}

	public DataSnapshot child(String path) {
		List<String> segments = DatabaseReference.split(path);
		if (segments.isEmpty()) {
			return this;
		}
		return new DataSnapshot(segments.get(segments.size() - 1), walk(m_value, segments));
	}

	/** The node at path below node, or null when absent. */
	static Object walk(Object node, List<String> path) {
		for (String segment : path) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
		}
		return node;
	}

	public <T> T getValue(Class<T> valueType) {
		if (m_value == null) {
			return null;
		}
		if (!valueType.isInstance(m_value)) {
			throw new IllegalArgumentException("Failed to convert value of type " + m_value.getClass().getName() + " to " + valueType.getSimpleName());
		}
		return valueType.cast(m_value);
	}

	@Override
	public String toString() {
		return "DataSnapshot { key = " + m_key + ", value = " + m_value + " }";
	}
}
