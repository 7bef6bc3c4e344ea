/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): a path in
 * the tree, to write to (acknowledged later on the main looper) or read once.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
	public interface CompletionListener {
		void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
	}

	private final FirebaseDatabase m_database;
	final List<String> m_path;

	DatabaseReference(FirebaseDatabase database, List<String> path) {
		m_database = database;
		m_path = Collections.unmodifiableList(path);
	}

	/** The non-empty segments of a "/"-separated path. */
	static List<String> split(String path) {
		List<String> segments = new ArrayList<>();
		for (String segment : path.split("/")) {
			if (!segment.isEmpty()) {
				segments.add(segment);
			}
		}
		return segments;
	}

	String key() {
		return m_path.isEmpty() ? null : m_path.get(m_path.size() - 1);
	}

	public DatabaseReference child(String path) {
		List<String> childPath = new ArrayList<>(m_path);
		childPath.addAll(split(path));
		return new DatabaseReference(m_database, childPath);
	}

	/** A child with a new key that sorts after every key pushed before it. */
	public DatabaseReference push() {
		return child(m_database.newPushKey());
	}

	public void setValue(Object value) {
		m_database.write(this, value, null);
	}

	public void setValue(Object value, CompletionListener listener) {
		m_database.write(this, value, listener);
	}

	public void removeValue(CompletionListener listener) {
		m_database.write(this, null, listener);
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		m_database.read(this, listener);
	}
}
