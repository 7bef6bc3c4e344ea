package com.ralvemex.lib.purchase;

import android.app.Activity;
import android.content.Intent;

/**
 * 内购 (no line here starts a purchase yet; it only keeps the activity)
 */
public class PurchaseManager {
	private static Activity m_activity = null;

	public static void init(Activity activity) {
		m_activity = activity;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
