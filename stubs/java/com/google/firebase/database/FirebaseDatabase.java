/*
 * Stand-in for the Firebase Realtime Database (a server: Firebase's packages are not served, so
 * this is a small working replacement): one in-memory tree of nodes, each a leaf value or a sorted
 * map of children, empty nodes pruned. A write waits in a queue until the "server" acknowledges it
 * on the main looper, which then applies it and tells its listener; purgeOutstandingWrites drops
 * every write not yet acknowledged, so it is never applied, and hands its listener an error. A
 * single-value read answers on the main looper with a copy of the node at that moment.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
	private static FirebaseDatabase s_instance = null;

	private static final class Write {
		final DatabaseReference m_ref;
		final Object m_value;
		final DatabaseReference.CompletionListener m_listener;

		Write(DatabaseReference ref, Object value, DatabaseReference.CompletionListener listener) {
			m_ref = ref;
			m_value = value;
			m_listener = listener;
		}
	}

	private Object m_root = null;
	private final List<Write> m_pendingWrites = new ArrayList<>();
	private long m_pushCount = 0;

	private FirebaseDatabase() {
	}

	public static synchronized FirebaseDatabase getInstance() {
		if (s_instance == null) {
			s_instance = new FirebaseDatabase();
		}
		return s_instance;
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, DatabaseReference.split(path));
	}

	public void purgeOutstandingWrites() {
		final List<Write> purged = new ArrayList<>(m_pendingWrites);
		m_pendingWrites.clear();
		post(new Runnable() {
			@Override
			public void run() {
				for (Write write : purged) {
					if (write.m_listener != null) {
						write.m_listener.onComplete(new DatabaseError("The write was canceled by purgeOutstandingWrites."), write.m_ref);
					}
				}
			}
		});
	}

	String newPushKey() {
		return String.format("-K%08d", ++m_pushCount);
	}

	void write(DatabaseReference ref, Object value, DatabaseReference.CompletionListener listener) {
		final Write write = new Write(ref, normalize(value), listener);
		m_pendingWrites.add(write);
		post(new Runnable() {
			@Override
			public void run() {
				if (!m_pendingWrites.remove(write)) {
					return;
				}
				m_root = put(m_root, write.m_ref.m_path, 0, write.m_value);
				if (write.m_listener != null) {
					write.m_listener.onComplete(null, write.m_ref);
				}
			}
		});
	}

	void read(final DatabaseReference ref, final ValueEventListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onDataChange(new DataSnapshot(ref.key(), normalize(DataSnapshot.walk(m_root, ref.m_path))));
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Sets the node at path[i..] under node to value; returns what node becomes (null when empty). */
	@SuppressWarnings("unchecked")
	private static Object put(Object node, List<String> path, int i, Object value) {
		if (i == path.size()) {
			return value;
		}
		TreeMap<String, Object> children = node instanceof Map ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
		Object child = put(children.get(path.get(i)), path, i + 1, value);
		if (child == null) {
			children.remove(path.get(i));
		} else {
			children.put(path.get(i), child);
		}
		return children.isEmpty() ? null : children;
	}

	/** A stored copy of a value: whole numbers as Long, maps copied and sorted, empty ones as null. */
	private static Object normalize(Object value) {
		if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Double) {
			return value;
		}
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return ((Number) value).longValue();
		}
		if (value instanceof Float) {
			return ((Float) value).doubleValue();
		}
		if (value instanceof Map) {
			TreeMap<String, Object> children = new TreeMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Object child = normalize(entry.getValue());
				if (child != null) {
					children.put(String.valueOf(entry.getKey()), child);
				}
			}
			return children.isEmpty() ? null : children;
		}
		throw new IllegalArgumentException("Cannot store a value of type " + value.getClass().getName());
	}
}
