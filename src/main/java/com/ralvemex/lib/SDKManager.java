package com.ralvemex.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralvemex.lib.ads.AdsGroupController;
import com.ralvemex.lib.purchase.PurchaseManager;
import com.ralvemex.lib.signin.SignInFacebook;
import com.ralvemex.lib.signin.SignInGoogle;
import com.ralvemex.lib.tracker.EventTracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.xchange.rabbitdomx.en.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;

public class SDKManager extends MultiDexApplication {
	private static Activity m_mainActivity = null; // 活动 Activity 的根
	private static String m_versionName = "0.0.0"; // 版本名称
	private static int m_versionCode = 0; // 版本号
	private static String m_systemLanguage = ""; // zh_CN
	private static String m_country = ""; // CN
	private static String m_deviceID = ""; // 设备ID
	private static FrameLayout m_splashView = null; // 启动视图
	
	// 调用顺序 1
    public void onCreate() {
        super.onCreate();
        // This runs before any Activity exists, so m_mainActivity is still null. Helpers that use
        // it throw until initActivity has run.
        this.initApp(this);
    }
    
    // 调用顺序 2
    public static void initApp(Application app) {
		m_deviceID = getUniquePseudoID();
		m_systemLanguage = Locale.getDefault().toString();
		m_country = Locale.getDefault().getCountry();

		// 初始化基础类
		_initUtilsInApplication(app);
    }

    // 调用顺序 3
    public static void initActivity(Activity activity) {
    	// This must be stored first, because every step below and most public helpers dereference
    	// m_mainActivity.
    	m_mainActivity = activity;
    	
    	// 刷新
    	_refreshVersionNameAndVersionCode();

		// 显示启动视图
		showSplash();

		// 隐藏系统UI
		hideSystemUI();

		// 保持屏幕
		keepScreenOn();
		
		// By this point the splash view and window flags are already in place, before any SDK
		// below starts.
		_initUtilsInActivity(m_mainActivity);

		// After the tracker is initialized, its device ID replaces the pseudo ID. getDeviceID
		// therefore returns different values before and after initActivity.
		m_deviceID = EventTracker.getDeviceID();
    }

	private static void _initUtilsInApplication(Application app){
		// 预初始化
		EventTracker.preInit(app);
		// 崩溃上报
		CrashReport.initCrashReport(app.getApplicationContext(), app.getString(R.string.bugly_app_id), true);
	}

	private static void _initUtilsInActivity(Activity activity){
		// The activity must be an AppActivity, otherwise this cast throws ClassCastException.
		PlatformBridge.init((AppActivity)activity);

		RalveMex.init(activity);
		EventTracker.init(activity);
		TrackMediaPlayer.init(activity);
		GameService.init(activity);
	    SignInFacebook.init(activity);
		SignInGoogle.init(activity);
		PurchaseManager.init(activity);
		DataSync.init(activity);
		AdsGroupController.init(activity);
	}

    /**
     * 是否可以自动同步网络时间
     */
    public static boolean isAutoSyncTime(){
		// When the AUTO_TIME setting is missing, the default of 0 makes this return false.
		return Settings.System.getInt(m_mainActivity.getContentResolver(), Settings.System.AUTO_TIME, 0) != 0;
	}

    /**
     * 获取设备ID
     */
    public static String getDeviceID(){
		return m_deviceID;
	}

	/**
	 * 显示启动视图
	 */
	public static void showSplash() {
		// The view is added directly here, so this must run on the UI thread. removeSplash posts
		// its work instead.
		ViewGroup container = m_mainActivity.findViewById(android.R.id.content);
		m_splashView = new FrameLayout(m_mainActivity);
		m_splashView.setBackgroundResource(R.drawable.game_splash);
		container.addView(m_splashView);
	}

	/**
	 * 移除启动视图
	 */
	public static void removeSplash() {
		if (m_splashView == null) {
			return;
		}

		// m_splashView is set back to null only inside the posted runnable, on the UI thread.
		m_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup container = m_mainActivity.findViewById(android.R.id.content);
				container.removeView(m_splashView);
				m_splashView = null;
			}
		});
	}

	/**
	 * 设置粘贴板拷贝信息
	 * 
	 * @param content 要拷贝的文本
	 */
	public static void setClipboardText(final String content) {
		m_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) m_mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clipData = android.content.ClipData.newPlainText(m_mainActivity.getString(R.string.app_name), content);
				clipboard.setPrimaryClip(clipData);
			}
		});
	}

	/**
	 * 得到系统语言
	 */
	public static String getSystemLanguage() {
		return m_systemLanguage;
	}

	/**
	 * 获得用户的国家码
	 */
	public static String getCountry() {
		return m_country;
	}

	/**
	 * 获取网络连接状态
	 */
	public static boolean getNetworkState() {
		return RalveMex.getNetworkState();
	}

	/**
	 * 获得版本名称
	 */
	public static String getVersionName() {
		return m_versionName;
	}

	/**
	 * 获得版本号
	 */
	public static int getVersionCode() {
		return m_versionCode;
	}

	/**
	 * 跳向自己App所在的市场
	 */
	public static void goAppStore() {
		Uri uri = Uri.parse("market://details?id=" + m_mainActivity.getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK opens the store in its own task.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_mainActivity.startActivity(it);
	}

	/**
	 * 跳向第三方App
	 * 
	 * @param appID = 填写要跳向的第三方App的包名
	 */
	public static void goAppStore(String appID) {
		Uri uri = Uri.parse("market://details?id=" + appID);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_mainActivity.startActivity(it);
	}

	public static void sdkPause(){
		// 广告
		AdsGroupController.onPause();
		// 数据统计
		EventTracker.onPause();
	}

	public static void sdkResume(){
		// 广告
		AdsGroupController.onResume();
		// 数据统计
		EventTracker.onResume();
		// 谷歌登录
		SignInGoogle.onResume();
	}

	public static void sdkStop(){
		// 游戏服务
		GameService.onStop();
	}

	public static void sdkStart(){
		// 游戏服务
		GameService.onStart();
	}

	public static void sdkRestart(){
		// 广告
		AdsGroupController.onRestart();
		// This runs after onRestart. It is skipped while the cancel flag from a full-screen ad is
		// still set.
		AdsGroupController.checkToShowBackgroundPage();
	}

	public static void sdkNewIntent(Intent intent) {
	}

	/**
	 * Every result goes to all four handlers, whatever the requestCode.
	 */
	public static void sdkActivityResult(final int requestCode, final int resultCode, final Intent data) {
		PurchaseManager.onActivityResult(requestCode, resultCode, data);
		SignInFacebook.onActivityResult(requestCode, resultCode, data);
		SignInGoogle.onActivityResult(requestCode, resultCode, data);
		GameService.onActivityResult(requestCode, resultCode, data);
	}

	public static void sdkExit(){
		// 广告
		AdsGroupController.destroy();
	}

	/**
	 * 获取时间码字符串
	 *
	 * @param digital 结果位数（不超过8时固定返回7位）
	 */
	public static String getTimeOrderString(int digital){
		// 17位时间（年月日时分秒毫秒）
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
		String time17 = sdf.format(new java.util.Date());
		String deviceStr = getUniquePseudoID();
		String timeOrder;

		// device16 is 16 characters long. It takes 8 from index 8 and 8 from index 24 of the 32
		// hex digits returned by getUniquePseudoID.
		String device16 = deviceStr.substring(8, 8+ 8) + deviceStr.substring(24, 24+ 8);

		if (digital <= 8){
			// Any digital up to 8, including zero or a negative value, yields the same seven
			// characters at indexes 8 to 14: HHmmssS.
			timeOrder = time17.substring(8, 8 + 7);
		} else if (digital > 8 && digital <= 17){
            // The first 17 - digital characters of the timestamp are dropped, which removes the
            // leading year digits first. For example, digital 12 gives pos 5, and the last 12
            // characters are kept.
            int pos = 17 - digital;

			timeOrder = time17.substring(pos);
		} else if (digital > 17 && digital <= 33){
			// The first 33 - digital characters are cut from the 16-character device part. For
			// example, digital 30 gives pos 3, so the result is 17 + 13 = 30 characters.
			int pos = 33 - digital;

			device16 = device16.substring(pos);

			timeOrder = time17 + device16;
		} else {
			// Above 33, the full 17 + 16 = 33 characters are returned.
			timeOrder = time17 + device16;
		}

		return timeOrder;
	}

	/**
	 * Builds 32 hex digits from build properties and the serial. The same device build gives the
	 * same value on every call, so nothing needs to be stored.
	 */
	public static String getUniquePseudoID() {
		// The ID is based solely on the device's build information,
		// so collisions can happen.
		//Build.BOARD 获取设备基板名称  示例：goldfish
		//Build.BRAND 获取设备品牌  示例：generic
		//Build.CPU_ABI 获取设备指令集名称（CPU的类型）  示例：armeabi
		//Build.DEVICE 获取设备驱动名称  示例：goldfish
		//Build.DISPLAY 获取设备显示的版本包(在系统设置中显示为:版本号)  示例：FRF91
		//Build.HOST 设备主机地址  示例：build-host.example
		//Build.ID 设备版本号。  示例：FRF91
		//Build.MANUFACTURER 获取设备制造商  示例：unknown
		//Build.MODEL 获取手机的型号 设备名称  示例：sdk
		//Build.PRODUCT 整个产品的名称  示例：sdk
		//Build.TAGS 设备标签。如release-keys 或测试的definekeys  示例：test-keys
		//Build.TYPE 设备版本类型  示例：user
		//Build.USER 设备用户名 基本上都是android-build Build
		String devIDShort = "35" +
			(Build.BOARD.length() % 10)+ (Build.BRAND.length() % 10) +
			(Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
			(Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
			(Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
			(Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
			(Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
			(Build.USER.length() % 10); //15 digits
		String serial;
		String uuid;
		try {
			//   Build.SERIAL 设备的序列号
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();
			// Each 32-bit hash code is widened to long for one half of the UUID. Removing the four
			// dashes leaves 32 hex digits.
			uuid = new UUID(devIDShort.hashCode(),
				serial.hashCode()).toString().replace("-","");
		}
		catch (Exception e) {
			// The fixed fallback keeps the result deterministic when SERIAL cannot be read through
			// reflection.
			serial = "serial"; // fallback value
			uuid = new UUID(devIDShort.hashCode(),
				serial.hashCode()).toString().replace("-","");
		}
		return uuid;
	}

	public static void hideSystemUI() {
		// Set the IMMERSIVE flag.
		// Set the content to appear under the system bars so that the content
		// doesn't resize when the system bars hide and show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			m_mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			m_mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// This work only for android 4.4+
			m_mainActivity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_IMMERSIVE | // keep the bars hidden while the user interacts
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | // hide the title bar
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | // avoid layout jump
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // Hide navigation
				View.SYSTEM_UI_FLAG_FULLSCREEN); // Hide the status bar
		}
	}

	public static void keepScreenOn() {
		// 保持屏幕常亮
		m_mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 刷新版本名称和版本号
	 */
	private static void _refreshVersionNameAndVersionCode() {
		try {
			PackageInfo pi = m_mainActivity.getPackageManager().getPackageInfo(m_mainActivity.getPackageName(), 0);
			m_versionCode = pi.versionCode;
			m_versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// This falls back to the same values the fields start with.
			m_versionCode = 0;
			m_versionName = "0.0.0";
		}
	}
}
