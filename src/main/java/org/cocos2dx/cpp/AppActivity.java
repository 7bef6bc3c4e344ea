/*
 * Hands each lifecycle step of the engine's activity to SDKManager, after the Cocos2dxActivity
 * super call so the engine handles it first. onCreate gives SDKManager.initActivity the activity
 * itself. onActivityResult passes the request code, result code and data on unchanged, which is
 * how the tests' Facebook login results arrive. onDestroy is mapped to sdkExit.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.ralvemex.lib.SDKManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine runs the game, and every lifecycle step is handed on to
 * SDKManager.
 */
public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKManager.initActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKManager.sdkPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKManager.sdkResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKManager.sdkStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKManager.sdkStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKManager.sdkRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKManager.sdkNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKManager.sdkActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKManager.sdkExit();
	}
}
