/*
 * Stand-in for the Vungle SDK (ad services are not rebuilt). init answers on the main looper: it
 * fails for an empty app id, else it succeeds and serves the placements it was given. After that a
 * listed placement loads on request: an ad, or an error when stubs.AdsStubs says so; a load before
 * init, or of a placement not listed, fails. A loaded ad plays once: started, then ended
 * (completed unless it ends early, clicked if asked), or it fails. Every answer comes on the main
 * looper.
 */
package com.vungle.warren;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import stubs.AdsStubs;

public class Vungle {
	private static boolean s_isInit = false;
	private static final Set<String> s_placements = new HashSet<>();
	private static final Set<String> s_loadedAds = new HashSet<>();

	private Vungle() {
	}

	public static void init(final Collection<String> placements, final String appId, Context context,
			final InitCallback callback) {
		AdsStubs.post(() -> {
			if (appId == null || appId.isEmpty()) {
				callback.onError(new IllegalArgumentException("App id is empty"));
				return;
			}
			s_isInit = true;
			s_placements.clear();
			s_placements.addAll(placements);
			callback.onSuccess();
		});
	}

	public static void loadAd(final String id, final LoadAdCallback callback) {
		final boolean isServed = s_isInit && s_placements.contains(id);
		final AdsStubs.Load load = isServed ? AdsStubs.takeNextLoad() : null;
		AdsStubs.post(() -> {
			if (load == AdsStubs.Load.FILL) {
				s_loadedAds.add(id);
				callback.onAdLoad(id);
			} else {
				String reason = !s_isInit ? "Vungle is not initialized" : !isServed ? "Placement not in init"
					: load == AdsStubs.Load.NO_FILL ? "No fill" : "Network error";
				callback.onError(id, new Exception(reason));
			}
		});
	}

	public static boolean canPlayAd(String id) {
		return s_loadedAds.contains(id);
	}

	public static void playAd(final String id, AdConfig config, final PlayAdCallback callback) {
		final boolean isLoaded = s_loadedAds.remove(id);
		final AdsStubs.Show show = AdsStubs.takeNextShow();
		if (!isLoaded || show == AdsStubs.Show.FAILED) {
			AdsStubs.post(() -> callback.onError(id, new Exception("Ad could not play")));
			return;
		}
		AdsStubs.post(() -> callback.onAdStart(id));
		AdsStubs.post(() -> callback.onAdEnd(id, show != AdsStubs.Show.ENDED_EARLY, show == AdsStubs.Show.CLICKED));
	}
}
