/*
 * Routes ad requests from native game code to one of five ad-network controllers, picked by
 * integer platform and type codes that are turned into enums. Loading, showing, closing and SDK
 * setup are posted to the UI thread, while readiness is checked on the calling thread. Ad events
 * (ready, load error, closed, clicked) are sent back to native code through
 * PlatformBridge.callNative. A shared flag is set when a page or video ad is shown and cleared 500
 * ms after it closes, and checkToShowBackgroundPage reads it. init must run first, because the
 * other methods use the stored activity.
 */
package com.ralvemex.lib.ads;

import android.app.Activity;
import android.util.Log;

import com.ralvemex.lib.PlatformBridge;
import com.ralvemex.lib.ads.admob.AdsAdmobController;
import com.ralvemex.lib.ads.applovin.AdsAppLovinController;
import com.ralvemex.lib.ads.facebook.AdsFacebookController;
import com.ralvemex.lib.ads.ironsource.AdsIronSourceController;
import com.ralvemex.lib.ads.vungle.AdsVungleController;

import org.cocos2dx.cpp.AppActivity;

public class AdsGroupController {
	/**
	 * Set by init and used by every runOnUiThread call, so the other methods need init to have run
	 * first.
	 */
	private static Activity m_activity = null;
	/**
	 * True while a page or video ad is on screen. It is written on the UI thread or on a delayed
	 * background thread, and read by checkToShowBackgroundPage.
	 */
	private static boolean m_isCancelPlatformCallNativeAds = false;
	/**
	 * Last value given to setAdsMuted, which is then pushed to each network controller.
	 */
	private static boolean m_isAdsMuted = false;

	public static void init(Activity activity) {
		m_activity = activity;

		// 在GL线程中初始化native部分
		((AppActivity) m_activity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				initNative();
			}
		}
		);
	}

	/**
	 * 检测广告是否准备就绪
	 *
	 * @param _platform
	 * @param _adsType
	 * @param placementID
	 */
	public static boolean isAdsReady(int _platform, int _adsType, String placementID) {
		// Unknown platform codes become Facebook and unknown type codes become Other, so platform
		// 9 with type 2 asks Facebook whether a Page ad is ready.
		AdsPlatform platform = _convertToAdsPlatform(_platform);
		AdsType adsType = _convertToAdsType(_adsType);
		boolean isAdsReady = false;
		switch (platform) {
			case Facebook:{
				isAdsReady = AdsFacebookController.isAdsReady(adsType, placementID);
            }
                break;
			case Admob:{
				isAdsReady = AdsAdmobController.isAdsReady(adsType, placementID);
            }
                break;
			case Vungle:{
				isAdsReady = AdsVungleController.isAdsReady(adsType, placementID);
            }
                break;
			// Codes 4 and 6 both ask the IronSource controller here.
			case Unity:case IronSource:{
				isAdsReady = AdsIronSourceController.isAdsReady(adsType, placementID);
            }
                break;
			case Applovin:{
				isAdsReady = AdsAppLovinController.isAdsReady(adsType, placementID);
            }
                break;
			// Mobvista (code 5) has no controller, so the result stays false.
			default:
				break;
		}
        return isAdsReady;
	}

	public static void loadAds(int _platform, int _adsType, String placementID) {
		// The parameters are captured by the Runnable, so the code conversion and the dispatch
		// happen later on the UI thread.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdsPlatform platform = _convertToAdsPlatform(_platform);
				AdsType adsType = _convertToAdsType(_adsType);
				switch (platform) {
					case Facebook:{
						AdsFacebookController.loadAds(adsType, placementID);
					}
						break;
					case Admob:{
						AdsAdmobController.loadAds(adsType, placementID);
					}
						break;
					case Vungle:{
						AdsVungleController.loadAds(adsType, placementID);
					}
						break;
					case IronSource:{
						AdsIronSourceController.loadAds(adsType, placementID);
					}
						break;
					case Applovin:{
						AdsAppLovinController.loadAds(adsType, placementID);
					}
						break;
					default:
						break;
				}
			}
		});
	}

	public static void destroyAds(int _platform, int _adsType, String placementID){
	}


	public static void showAds(int _platform, int _adsType, int unitID, String placementID) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdsPlatform platform = _convertToAdsPlatform(_platform);
				AdsType adsType = _convertToAdsType(_adsType);
				// check is cancel call platform native's ads OnAdsClose
				if (adsType == AdsType.Page || adsType == AdsType.Video) {
					setCancelPlatformCallNativeAds(true,0);
				}

				switch (platform) {
					case Facebook:{
						AdsFacebookController.showAds(adsType, unitID, placementID);
					}
						break;
					case Admob:{
						AdsAdmobController.showAds(adsType, unitID, placementID);
					}
						break;
					case Vungle:{
						AdsVungleController.showAds(adsType, unitID, placementID);
					}
						break;
					case IronSource:{
						AdsIronSourceController.showAds(adsType, unitID, placementID);
					}
						break;
					case Applovin:{
						AdsAppLovinController.showAds(adsType, unitID, placementID);
					}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 检查是否需要显示从后台返回时的广告
	 */
	public static void checkToShowBackgroundPage(){
		// 有page广告且处于广告页模式
		if(!AdsGroupController.isNoPageAds() && AdsGroupController.isPageMode()){
			// 检查是否有状态异常
			if (isCancelPlatformCallNativeAds()){
				Log.i("AdsGroupController", "isCancelPlatformCallNativeAds == true");
				return;
			}

			// 从后台回来后查看当前游戏场景是否可以显示广告
			PlatformBridge.callNative("showBackgroundAdsScene", 0, "");
		}
	}

	// close ads
	public static void doAdsClose(int _platform, int _adsType, String placementID){
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdsPlatform platform = _convertToAdsPlatform(_platform);
				AdsType adsType = _convertToAdsType(_adsType);

				switch (platform) {
					case Facebook:{
						AdsFacebookController.doAdsClose(adsType, placementID);
					}
						break;
					case Admob:{
						AdsAdmobController.doAdsClose(adsType, placementID);
					}
						break;
					case Vungle:{
						AdsVungleController.doAdsClose(adsType, placementID);
					}
						break;
					case IronSource:{
						AdsIronSourceController.doAdsClose(adsType, placementID);
					}
						break;
					case Applovin:{
						AdsAppLovinController.doAdsClose(adsType, placementID);
					}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 广告准备就绪回调
	 * @param placementID
	 */
	public static void onAdsReady(String placementID) {
		PlatformBridge.callNative("onAdsReady", 0, placementID);
	}

	/**
	 * 广告加载异常
	 *
	 * @param placementID
	 * @param isNoFill
	 */
	public static void onAdsLoadError(String placementID, boolean isNoFill) {
		// isNoFill travels in the integer slot as 1 or 0, and the placement goes in the string
		// slot.
		PlatformBridge.callNative("onAdsLoadError", isNoFill ? 1 : 0, placementID);
	}

	/**
	 * 广告页关闭的回调
	 *
	 * @param success 广告是否成功播放完毕
	 */
	public static void onAdsClosed(int unitID, boolean success, AdsType adsType) {
		// check is cancel call platform native's ads OnAdsClose
		if (adsType == AdsType.Page || adsType == AdsType.Video) {
			// The clear is delayed on its own thread, so for half a second after the close
			// checkToShowBackgroundPage still returns early.
			setCancelPlatformCallNativeAds(false,500);
		}
        // Success is sent as the string "1" or "0", with unitID in the integer slot.
        PlatformBridge.callNative("onAdsClosed", unitID, success ? "1" : "0");
	}

	/**
	 * 广告点击的回调
	 */
	public static void onAdsClicked(int unitID) {
		PlatformBridge.callNative("onAdsClicked", unitID, "");
	}

	/**
	 * 初始化广告sdk
	 * @param _platform
	 * @param _adsType
	 */
	public static void doAdsInit(int _platform, int _adsType, final String _appID){
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AdsPlatform platform = _convertToAdsPlatform(_platform);
				switch (platform) {
					case Facebook:{
						// Facebook setup takes no app ID, while the other four controllers receive
						// _appID.
						AdsFacebookController.init(m_activity);
					}
						break;
					case Admob:{
						AdsAdmobController.init(m_activity, _appID);
					}
						break;
					case Vungle:{
						AdsVungleController.init(m_activity, _appID);
					}
						break;
					case IronSource:{
						AdsIronSourceController.init(m_activity, _appID);
					}
						break;
					case Applovin:{
						AdsAppLovinController.init(m_activity, _appID);
					}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 设置状态
	 * @param value
	 * @param delayMilliseconds 延迟毫秒数
     */
	public static void setCancelPlatformCallNativeAds(final boolean value, final int delayMilliseconds){
		// A zero delay writes on the caller's thread. Any other delay starts a new thread that
		// sleeps and then writes. If that sleep is interrupted, the value is never written.
		if(delayMilliseconds == 0){
			m_isCancelPlatformCallNativeAds = value;
		}
		else{
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(delayMilliseconds);
						m_isCancelPlatformCallNativeAds = value;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	public static boolean isCancelPlatformCallNativeAds(){
		return m_isCancelPlatformCallNativeAds;
	}

	/**
	 * 获取广告设置的额外参数json
	 */
	public static String getAdsSettingExtraArgs(String id) {
		// Returns whatever string native code gives back for this id.
		return PlatformBridge.getNativeString("getAdsSettingExtraArgs", 0, id);
	}

	/**
	 * Native的函数--是否在广告页
	 */
	public static boolean isPageMode(){
		return PlatformBridge.getNativeBool("isPageMode", 0, "");
	}

	/**
	 * 是否没有page广告
	 */
	public static boolean isNoPageAds(){
	   return PlatformBridge.getNativeBool("isNoPageAds", 0, "");
	}

	/**
	 * 在activity的destroy中执行
	 */
	public static void destroy(){
		AdsFacebookController.destroy();
		AdsAdmobController.destroy();
		AdsIronSourceController.destroy();
		AdsAppLovinController.destroy();
		AdsVungleController.destroy();
	}

	/**
	 * 在activity的onPause中执行
	 */
	public static void onPause(){
		// Only Admob and IronSource get pause and resume, while onRestart goes to Facebook and
		// Vungle instead.
		AdsAdmobController.pause();
		AdsIronSourceController.pause();
	}

	/**
	 * 在activity的onResume中执行
	 */
	public static void onResume(){
		AdsAdmobController.resume();
		AdsIronSourceController.resume();
	}

	/**
	 * 在activity的onrestart中执行
	 */
	public static void onRestart(){
		AdsFacebookController.onRestart();
		AdsVungleController.onRestart();
	}

	/**
	 * 设置广告是否静音
	 *
	 * @param value
	 */
	public static void setAdsMuted(final boolean value) {
		// Stored before the post, and each Runnable reads the field when it runs, so two quick
		// calls both push the latest value.
		m_isAdsMuted = value;

		// 设置广告声音状态到各个SDK代码中
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdsFacebookController.setAdsMuted(m_isAdsMuted);
				AdsAdmobController.setAdsMuted(m_isAdsMuted);
				AdsVungleController.setAdsMuted(m_isAdsMuted);
				AdsIronSourceController.setAdsMuted(m_isAdsMuted);
				AdsAppLovinController.setAdsMuted(m_isAdsMuted);
			}
		});
	}

	/**
	 * Codes 1 to 7 follow the enum order. Code 0 or any other value keeps the default Facebook,
	 * and code 6, for example, gives IronSource.
	 */
	private static AdsPlatform _convertToAdsPlatform(int platform) {
		AdsPlatform ret = AdsPlatform.Facebook;
		switch (platform) {
			case 1:
				ret = AdsPlatform.Facebook;
				break;
			case 2:
				ret = AdsPlatform.Admob;
				break;
			case 3:
				ret = AdsPlatform.Vungle;
				break;
			case 4:
				ret = AdsPlatform.Unity;
				break;
			case 5:
				ret = AdsPlatform.Mobvista;
				break;
			case 6:
				ret = AdsPlatform.IronSource;
				break;
			case 7:
				ret = AdsPlatform.Applovin;
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 * Codes 1, 2 and 3 give Video, Page and Native. Anything else gives Other, which is still
	 * passed on to the controllers.
	 */
	private static AdsType _convertToAdsType(int adsType) {
		AdsType ret = AdsType.Other;
		switch (adsType) {
			case 1:
				ret = AdsType.Video;
				break;
			case 2:
				ret = AdsType.Page;
				break;
			case 3:
				ret = AdsType.Native;
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 * Has no Java body, and its only caller is the GL-thread Runnable in init.
	 */
	private native static void initNative();

	/**
	 * The mapping uses an explicit switch, not ordinals, so reordering these constants does not
	 * change which code picks which network.
	 */
	public enum AdsPlatform {
		Facebook,
		Admob,
		Vungle,
		Unity,
		Mobvista,
		IronSource,
		Applovin,
	}

	public enum AdsType {
		Video,
		Page,
		Native,
		Other
	}
}
