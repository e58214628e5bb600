/*
 * Sets up the ad networks for a game and fetches its ad configuration from a server. jzInitGame
 * stores the context, callback and GameAdInfo, initialises or saves each network's settings by
 * advertiser id, enqueues an HTTP request carrying the media id, and saves the client id, secret
 * and host. The reply arrives in initListener, which parses the ad list, starts preloading videos
 * through loadAds and posts a result code to the main-thread handler. The handler turns that code
 * into a JzMessage for the init callback. jzInitGame must run first, because the handler, loadAds
 * and saveSp read the context, gameAdInfo and initCallback that it stores.
 */
package com.prisatra.sdk.adsdk;

import app.ad.response.GameAdResponse;
import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;
import jz.sdk.ad.DebugLog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.comm.managers.GDTADManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrisatraGameSdk {
	public Context context;
	public TTAdNative mTTAdNative;
	public TTFullScreenVideoAd mttFullScreenVerticalAd;
	public TTFullScreenVideoAd mttFullScreenHorizontalAd;
	public IJzInitGameSdkCallback initCallback;
	public GameAdInfo gameAdInfo;
	public GameAdResponse mGameAdResponse;
	
	public static PrisatraGameSdk instance = null;
	public PrisatraGameSdk() {
	}
	
	/**
	 * Double-checked lazy creation: the second null check inside the lock stops two threads that
	 * both passed the first check from each creating an instance.
	 */
	public static PrisatraGameSdk getInstance() {
		if (instance == null) {
			synchronized (PrisatraGameSdk.class) {
				if (instance == null) {
					instance = new PrisatraGameSdk();
				}
			}
		}
		return instance;
	}
	
	public void jzInitGame(final Context context, GameAdInfo gameAdInfo, IJzInitGameSdkCallback initCallback, boolean debug, String mediaId) {
		this.context = context;
		this.initCallback = initCallback;
		this.gameAdInfo = gameAdInfo;
		AdConstants.gameAdInfo = gameAdInfo;
		DebugLog.enabled = debug;
		// The loop runs only for a non-null info with at least one entry, but an empty list still
		// sends the request below.
		if (gameAdInfo != null && gameAdInfo.getAdInfoList().size() != 0) {
			for (AdInfo adInfo : gameAdInfo.getAdInfoList()) {
				// For id 1 the saveAdInfo call sits outside the try, so the info is saved even if
				// the SDK init throws. Id 2 saves and then inits GDT, id 3 only saves, and any
				// other id is skipped.
				if (adInfo.getAdvertiserId() == 1) {
					try {
						String appName = adInfo.getAppName();
						// With no configured name, the app's own label is used instead.
						if (TextUtils.isEmpty(appName)) {
							PackageManager packageManager = context.getPackageManager();
							try {
								appName = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
						TTAdConfig ttAdConfig = new TTAdConfig.Builder()
								.appId(adInfo.getAppId()) //穿山甲
								.appName(appName)
								.useTextureView(false) //不使用TextureView播放视频
								.titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
								.allowShowNotify(true) //是否允许sdk展示通知栏提示
								.allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
								.debug(false) //关闭调试日志
								.directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G)
								.supportMultiProcess(false)
								.build();
						TTAdSdk.init(context, ttAdConfig);
						TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
					} catch (Throwable throwable) {
					
					}
					AdUtils.saveAdInfo(context,adInfo);
				}else if (adInfo.getAdvertiserId() == 3) {
					try {
						AdUtils.saveAdInfo(context,adInfo);
					} catch (Throwable throwable) {
					
					}
				}else if (adInfo.getAdvertiserId() == 2) {
					//gdt
					try {
						AdUtils.saveAdInfo(context,adInfo);
						// The info is saved before this init, so it is kept even when the init
						// throws.
						GDTADManager.getInstance().initWith(context, adInfo.getAppId());
					} catch (Throwable throwable) {
					
					}
				}
			}
		}
		// The media id is the only request parameter, and the reply is handled by initListener.
		HashMap<String, String> parms = new HashMap<>();
		parms.put("mediaid", mediaId);
		HttpRequest httpRequest = new HttpRequest(initListener);
		httpRequest.baseUrl = "https://api.adplatform.example";
		httpRequest.path = "/iad/adplatformpriority";
		httpRequest.setParams(parms);
		
		DebugLog.log(parms.toString());
		RequestManager.getInstance().enqueue(httpRequest);
		
		saveSp();
		
	}
	
	
	/**
	 * Runs on the main looper, so initCallback is always invoked on the UI thread whatever thread
	 * posted the message. Code 21 carries a parsed init result, 22 a failure, 39 stores a code-0
	 * response, and 23 saves that stored response's token.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			JzMessage jzMessage = null;
			
			switch (msg.what) {
				case 21:
					GameAdResponse initResponse = (GameAdResponse) msg.obj;
					// The status passed on is the server's response code, so a non-zero code still
					// arrives labelled INIT SUCCESS.
					jzMessage = new JzMessage(initResponse.code, "INIT SUCCESS");
					initCallback.jzInitGameSdkCallback(jzMessage);
					
					break;
				case 22:
					// 99 marks an empty or unreadable body or a non-200 reply.
					jzMessage = new JzMessage(99, "VERIFY ERROR");
					initCallback.jzInitGameSdkCallback(jzMessage);
					
					break;
				case 23:
					//保存token
					if (mGameAdResponse != null) {
						// commit writes to disk synchronously on this main thread before the
						// callback fires.
						context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE).edit().putString("KEY_TOKEN", mGameAdResponse.token).commit();
						jzMessage = new JzMessage(0, "VERIFY OK");
						initCallback.jzInitGameSdkCallback(jzMessage);
					}
					
					break;
				case 39:
					// Only a code-0 response is kept for case 23, but every code is still passed
					// to the callback.
					GameAdResponse response = (GameAdResponse) msg.obj;
					if (response.code == 0) {
						mGameAdResponse = response;
						DebugLog.log(response.toString());
					}
					jzMessage = new JzMessage(response.code, "INIT SUCCESS");
					initCallback.jzInitGameSdkCallback(jzMessage);
					break;
			}
			
		}
	};
	
	/**
	 * Reads back the advertiser-1 AdInfo and, for each non-empty slot id, requests reward videos
	 * or full-screen videos in both orientations. Each request gets its own listener tagged with
	 * its orientation, so every result lands in the matching field. It is called from initListener
	 * after a valid reply.
	 */
	public static void loadAds(PrisatraGameSdk prisatraGameSdk) {
		
		// The entry is looked up by advertiser id "1", and null skips the whole block.
		AdInfo ttAdInfo = AdUtils.loadAdInfo(prisatraGameSdk.context, String.valueOf(1));
		
		if (ttAdInfo != null) {
			// One TTAdNative, created from the init context, serves every request below and
			// replaces any created by an earlier call.
			prisatraGameSdk.mTTAdNative = TTAdSdk.getAdManager().createAdNative(prisatraGameSdk.context);
			String rewardVideoHorizontalId = ttAdInfo.getRewardVideoHorizontalId();//激励视频 横屏
			String rewardVideoVerticalId = ttAdInfo.getRewardVideoVerticalId();//激励视频 竖屏
			
			if (!TextUtils.isEmpty(rewardVideoHorizontalId)) {
				//创建激励视频广告请求参数AdSlot
				AdSlot adSlot = new AdSlot.Builder()
										.setCodeId(rewardVideoHorizontalId) //广告id
										.setSupportDeepLink(true)
										.setAdCount(2)
										.setImageAcceptedSize(1080, 1920)
										.setRewardName("\u91d1\u5e01") //奖励的名称
										.setRewardAmount(3)  //奖励的数量
										.setUserID("")//用户id
										.setOrientation(TTAdConstant.HORIZONTAL)//横屏
										.setMediaExtra("media_extra") //附加参数
										.build();
				
				// Built with prisatraGameSdk.new so the listener belongs to that instance and can
				// write its fields.
				prisatraGameSdk.mTTAdNative.loadRewardVideoAd(adSlot, prisatraGameSdk.new RewardVideoListener(TTAdConstant.HORIZONTAL));
			}
			
			if (!TextUtils.isEmpty(rewardVideoVerticalId)) {
				//创建激励视频广告请求参数AdSlot
				AdSlot adSlot = new AdSlot.Builder()
										.setCodeId(rewardVideoVerticalId) //广告id
										.setSupportDeepLink(true)
										.setAdCount(2)
										.setImageAcceptedSize(1080, 1920)
										.setRewardName("\u91d1\u5e01") //奖励的名称
										.setRewardAmount(3)  //奖励的数量
										.setUserID("")//用户id
										.setOrientation(TTAdConstant.VERTICAL)//竖屏
										.setMediaExtra("media_extra") //附加参数
										.build();
				
				prisatraGameSdk.mTTAdNative.loadRewardVideoAd(adSlot, prisatraGameSdk.new RewardVideoListener(TTAdConstant.VERTICAL));
			}

			//全屏视频
			
			String fullVideoHorizontalId = ttAdInfo.getFullVideoHorizontalId();//全屏视频 横屏
			String fullVideoVerticalId = ttAdInfo.getFullVideoVerticalId();//全屏视频 竖屏
			
			
			if (!TextUtils.isEmpty(fullVideoHorizontalId)) {
				//创建全屏视频请求参数AdSlot
				AdSlot adSlot = new AdSlot.Builder()
										.setCodeId(fullVideoHorizontalId)   //广告位id
										.setSupportDeepLink(true)
										.setImageAcceptedSize(1080, 1920)
										.setOrientation(TTAdConstant.HORIZONTAL)   //期望视频的播放方向为横屏
										.build();
				// Horizontal and vertical loads use separate listeners, so onFullScreenVideoAdLoad
				// stores each result in its own field.
				prisatraGameSdk.mTTAdNative.loadFullScreenVideoAd(adSlot, prisatraGameSdk.new FullScreenVideoListener(TTAdConstant.HORIZONTAL));
				
			}
			
			if (!TextUtils.isEmpty(fullVideoVerticalId)) {
				//创建全屏视频请求参数AdSlot
				AdSlot adSlot = new AdSlot.Builder()
										.setCodeId(fullVideoVerticalId)   //广告位id
										.setSupportDeepLink(true)
										.setImageAcceptedSize(1080, 1920)
										.setOrientation(TTAdConstant.VERTICAL)   //期望视频的播放方向为竖屏
										.build();
				prisatraGameSdk.mTTAdNative.loadFullScreenVideoAd(adSlot, prisatraGameSdk.new FullScreenVideoListener(TTAdConstant.VERTICAL));
				
			}
			
			
			String nativebannerId = ttAdInfo.getNativebannerId();//信息流 banner
			
			if (!TextUtils.isEmpty(nativebannerId)) {
				AdSlot adSlot = new AdSlot.Builder()
										.setCodeId(nativebannerId) //广告位id
										.setSupportDeepLink(true)
										.setAdCount(1)
										.setExpressViewAcceptedSize(640, 50) //期望模板广告view的size
										.setImageAcceptedSize(640, 50)
										.build();
				
				
			}
			
			String interId = ttAdInfo.getInterId();//插屏
			if (!TextUtils.isEmpty(interId)) {
				AdSlot adSlot = new AdSlot.Builder()
										.setCodeId(interId) //广告位id
										.setSupportDeepLink(true)
										.setExpressViewAcceptedSize(350, 350) //期望模板广告view的size
										.setImageAcceptedSize(600, 600)
										.build();
			}
			
			String loadingNativeId = ttAdInfo.getLoadingNativeId();//开屏广告
			
			if (!TextUtils.isEmpty(loadingNativeId)) {
				AdSlot adSlot = new AdSlot.Builder()
										.setCodeId(loadingNativeId) //广告位id
										.setSupportDeepLink(true)
										.setImageAcceptedSize(1080, 1920)
										.build();
			}
		}
		
		AdInfo otherAdInfo = AdUtils.loadAdInfo(prisatraGameSdk.context, String.valueOf(3));
		if (otherAdInfo!=null) {
			TextUtils.isEmpty(otherAdInfo.getAppId());
		}
	}
	
	
	/**
	 * 激励广告
	 */
	public class RewardVideoListener implements TTAdNative.RewardVideoAdListener {
		public RewardVideoListener(int orientation) {
		
		}
		
		@Override
		public void onError(int code, String message) {
			// Load errors are only logged: no field is set and the init callback is not told.
			DebugLog.log("TTRewardVideoAdListener " + code + " --> " + message);
		}
		
		@Override
		public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
		}
		
		@Override
		public void onRewardVideoCached() {
		}
	}
	
	/**
	 * 全屏视频
	 */
	public class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {
		/**
		 * Starts as vertical; the constructor overwrites it with the orientation of the slot this
		 * listener was created for.
		 */
		public int mOrientation = TTAdConstant.VERTICAL;
		
		public FullScreenVideoListener(int orientation) {
			mOrientation = orientation;
		}
		
		
		@Override
		public void onError(int code, String message) {
		}
		
		/**
		 * 视频被缓存成功
		 */
		@Override
		public void onFullScreenVideoCached() {
			
		}
		
		@Override
		public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
			// Writes into the outer instance's fields, so a later load for the same orientation
			// replaces the earlier ad. Orientations other than these two are dropped.
			if (mOrientation == TTAdConstant.HORIZONTAL) {
				mttFullScreenHorizontalAd = ad;
			} else if (mOrientation == TTAdConstant.VERTICAL) {
				mttFullScreenVerticalAd = ad;
			}
		}
		
		
	}
	
	/**
	 * 保存客户端ID、密钥和服务地址
	 */
	public void saveSp() {
		// The client id also becomes AdConstants.userId. Each value is written to the "jz_sdk"
		// file with its own synchronous commit, and the keys must be read back exactly as written.
		AdConstants.userId = gameAdInfo.getClientId();
		context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE).edit().putString("KEY_CLIENTSECERT", gameAdInfo.getClientSecret()).commit();
		context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE).edit().putString("KEY_HOST", gameAdInfo.getHost()).commit();
		context.getApplicationContext().getSharedPreferences("jz_sdk", Context.MODE_PRIVATE).edit().putString("KEY_CLIENTID", gameAdInfo.getClientId()).commit();
	}
	
	/**
	 * 验证回调
	 */
	public ResultCallback<DefaultHttpResult> initListener = new ResultCallback<DefaultHttpResult>() {
		@Override
		public void handle(DefaultHttpResult result) {
			// Only HTTP 200 with a non-empty body gets parsed; every other case is posted as
			// message 22.
			if (result.code == 200) {
				String response = result.message;
				DebugLog.log(response);
				DebugLog.log("----> initGameSDKCallback");
				if (TextUtils.isEmpty(response)) {
					//回调错误的
					handler.sendEmptyMessage(22);
				} else {
					//成功
					try {
						JSONObject json = new JSONObject(response);
						// The data field is read as text and parsed again as a JSON array. A
						// missing field or text that is not an array throws and ends in message
						// 22.
						String data = json.getString("data");
						JSONArray array = new JSONArray(data);
						AdConstants.adList = array;
						GameAdResponse gameAdResponse = GameAdResponse.parse(context, json);
						// Ads start loading on this thread before the success message is posted.
						// Any exception in this block is reported as message 22.
						loadAds(PrisatraGameSdk.this);
						Message message = Message.obtain();
						// The parsed response travels as msg.obj, and case 21 casts it back.
						message.what = 21;
						message.obj = gameAdResponse;
						handler.sendMessage(message);
						
					} catch (Exception e) {
						// Catches JSON errors as well as any exception from parse or loadAds, so a
						// failing ad preload is reported as a verification error even when the
						// reply itself was valid.
						handler.sendEmptyMessage(22);
					}
				}
			}else {
				DebugLog.log(result.message+" "+result.code);
				//回调错误的
				handler.sendEmptyMessage(22);
			}
		}
	};
	
}
