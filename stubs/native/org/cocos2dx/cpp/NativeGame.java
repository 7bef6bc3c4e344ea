/*
 * Stand-in for the native game (its C++ is not in this repository). Its Robolectric shadows take
 * every `native` method of PlatformBridge, AdsGroupController and DataSync: each call is recorded
 * with its values, in order, and printed; queries are answered from values that the caller sets;
 * the uid -> platform id link that DataSync saves is kept in a map. robolectric.properties names
 * the shadows, so every run under Robolectric has them.
 */
package org.cocos2dx.cpp;

import com.ralvemex.lib.DataSync;
import com.ralvemex.lib.PlatformBridge;
import com.ralvemex.lib.ads.AdsGroupController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

public class NativeGame {
	/** Every call the native game received, as "name(value, ...)", in order. */
	public static final List<String> calls = new ArrayList<>();
	private static final Map<String, Object> m_answers = new HashMap<>();
	private static final Map<String, String> m_platformIds = new HashMap<>();

	/** Sets what a query (getNativeBool or getNativeString with these name and args) answers. */
	public static void answer(String name, String args, Object value) {
		m_answers.put(name + "/" + args, value);
	}

	private static void record(String name, Object... values) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < values.length; i++) {
			call.append(i == 0 ? "" : ", ").append(values[i]);
		}
		calls.add(call.append(')').toString());
		System.out.println("native <- " + calls.get(calls.size() - 1));
	}

	@Implements(PlatformBridge.class)
	public static class ShadowPlatformBridge {
		@Implementation
		protected static void nativeCall(String name, int value, String args) {
			record(name, value, args);
		}

		@Implementation
		protected static String nativeGetString(String name, int value, String args) {
			Object answer = m_answers.get(name + "/" + args);
			return answer == null ? "" : (String) answer;
		}

		@Implementation
		protected static boolean nativeGetBool(String name, int value, String args) {
			return Boolean.TRUE.equals(m_answers.get(name + "/" + args));
		}

		@Resetter
		public static void reset() {
			calls.clear();
			m_answers.clear();
			m_platformIds.clear();
		}
	}

	@Implements(AdsGroupController.class)
	public static class ShadowAdsGroupController {
		@Implementation
		protected static void initNative() {
			record("initNative");
		}
	}

	@Implements(DataSync.class)
	public static class ShadowDataSync {
		@Implementation
		protected static void onLoginStatusChange(boolean value) {
			record("onLoginStatusChange", value);
		}

		@Implementation
		protected static void onWriteUserDataFinished(int writeIndex, boolean succeed) {
			record("onWriteUserDataFinished", writeIndex, succeed);
		}

		@Implementation
		protected static void onReadUserDataFinished(int readIndex, long version, String data) {
			record("onReadUserDataFinished", readIndex, version, data);
		}

		@Implementation
		protected static String readDataSyncIdToPlatformId(String dataSyncId) {
			String platformId = m_platformIds.get(dataSyncId);
			return platformId == null ? "" : platformId;
		}

		@Implementation
		protected static void saveDataSyncIdToPlatformId(String dataSyncId, String platformId) {
			record("saveDataSyncIdToPlatformId", dataSyncId, platformId);
			m_platformIds.put(dataSyncId, platformId);
		}
	}
}
