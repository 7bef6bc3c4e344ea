/*
 * Shared by the ad SDK stand-ins in stubs/ (AppLovin, IronSource, Vungle, Audience Network, Google
 * Mobile Ads; ad services are not rebuilt): what the next load and the next show do, and the main
 * looper that their callbacks arrive on. A load fills and a show is watched in full unless a
 * test's own call asks otherwise; each setting is used once, then goes back to that default.
 */
package stubs;

import android.os.Handler;
import android.os.Looper;

public final class AdsStubs {
	public enum Load { FILL, NO_FILL, ERROR }

	public enum Show { WATCHED, CLICKED, ENDED_EARLY, FAILED }

	private static Load s_nextLoad = Load.FILL;
	private static Show s_nextShow = Show.WATCHED;

	private AdsStubs() {
	}

	public static void setNextLoad(Load load) {
		s_nextLoad = load;
	}

	public static void setNextShow(Show show) {
		s_nextShow = show;
	}

	public static Load takeNextLoad() {
		Load load = s_nextLoad;
		s_nextLoad = Load.FILL;
		return load;
	}

	public static Show takeNextShow() {
		Show show = s_nextShow;
		s_nextShow = Show.WATCHED;
		return show;
	}

	/** Runs the callback later on the main looper, as an SDK reports back. */
	public static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
