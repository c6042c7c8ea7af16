/*
 * Connects the game engine's scripts to Android. Each public static method is an entry point. Most
 * of them queue work on the shared handler, and results go back as UnityPlayer.UnitySendMessage
 * calls to the object named in GAME_OBJECT. onCreate has to run before most entry points, because
 * it builds handler, probes for the SnailAnySDKMain class to set IS_ANYSDK, and reads manifest
 * meta-data into the channel, media and share-app-id fields. Account and payment calls become
 * Messages, each with a what code and usually a Bundle, and are dispatched through
 * handler.handleMessage inside a posted task. Statistics, registration, notification, device-query
 * and share calls go straight to the helper libraries. Activity lifecycle callbacks are forwarded
 * to SnailAnySDKUser; every one of them except onNewIntent first checks IS_ANYSDK.
 */
package com.tortetro.anysdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;

import com.snail.SnailApp;
import com.snail.mobileshare.WeChatShareUtil;
import com.snail.pushservice.SnailPush;
import com.snail.pushservice.TimerNotification;
import com.snail.statistic.listeners.PermissionListener;
import com.snail.statistic.log.SnailLog;
import com.snail.statistic.register.RegWebServiceNewClient;
import com.snail.statistic.register.UserDefHttpUtil;
import com.snail.statistic.update.CheckUpdateListener;
import com.snail.statistic.update.VersionUtil;
import com.snail.util.CatcherInfo;
import com.snail.util.FileUtil;
import com.snail.util.HttpUtil;
import com.snail.util.PhoneUtil;
import com.snail.util.SnailUtil;
import com.tortetro.joinutil.SnailAnySDKUser;
import com.snailgames.googlebreakpad.GoogleBreakpad;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Every field here is static, so one process shares a single copy across activity instances.
 * Values set by one onCreate, such as handler, mediaID and IS_ANYSDK, stay in force until a later
 * onCreate overwrites them.
 */
public class MainActivity extends UnityPlayerActivity {
	// /////////////////////////////////////////////////////////////////
	// 属性
	private static final String TAG = "AnySdk";
	/**
	 * Names the scene object that receives every UnitySendMessage callback. init and setGameObject
	 * replace it only with a non-null, non-empty name, so passing "" or null keeps the previous
	 * target.
	 */
	public static String GAME_OBJECT = "MessageName";
	/**
	 * Chooses how init and setDebugModel behave. With 1, init dispatches message code 1 and
	 * setDebugModel also dispatches code 8. Any other value, including the default 0, makes init
	 * report InitFinished at once and skips code 8.
	 */
	public static int SDK_TYPE = 0;
	/**
	 * Starts as true, but each onCreate overwrites it from the class probe. Code that reads it
	 * before the first onCreate therefore sees true.
	 */
	public static boolean IS_ANYSDK = true;

	/**
	 * Null until onCreate assigns it. Most static entry points call handler.post without a null
	 * check, so calling them earlier throws NullPointerException to the caller. init is the
	 * exception: its post sits inside a try, so the failure is only logged.
	 */
	public static PlatformHandler handler = null;
	/**
	 * Set in onCreate from meta-data. Bundle.getString returns null for an absent key, so after a
	 * successful read this can be null rather than "". The initial value survives only if the read
	 * throws before reaching this field.
	 */
	private static String channelUniqueName = "";
	private static String channelAddressId = "";
	/**
	 * "NONE_CHANNEL" is kept only when meta-data reading fails before this assignment. A manifest
	 * lacking CHANNEL_ANYSDK leaves null here instead.
	 */
	private static String channelAnySDK = "NONE_CHANNEL";
	/**
	 * Read from meta-data under a key equal to the package name. The share methods register it
	 * only when it is neither null nor empty.
	 */
	private static String wxAppId = "";
	/**
	 * "-1" marks a missing or unread media_id. resume, pause and event compare against this exact
	 * string to decide whether the caller's channelID or this value is sent.
	 */
	private static String mediaID = "-1";
	/**
	 * A single client shared by initRegisterServerAddress, setDebugModel and all the register
	 * calls. All of them queue on handler, so configuration calls affect register calls issued
	 * after them.
	 */
	static RegWebServiceNewClient regwebservice = new RegWebServiceNewClient();

	// /////////////////////////////////////////////////////////////////
	// 回调函数声明
	// override onCreate
	@SuppressLint("NewApi")
	@TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);

		// The setting defaults to true when absent, so the window goes fullscreen unless
		// hide_status_bar is explicitly false.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		Log.d(TAG,
				"======================================   before onCreate  =========================================");

		// anysdk init
		try {
			// 屏幕常亮
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// These checks only log. The construction below still reads currentActivity and its
			// main looper, whatever the checks found.
			if (UnityPlayer.currentActivity == null) {
				Log.d(TAG, "currentActivity is null");
			} else {
				if (UnityPlayer.currentActivity.getMainLooper() == null) {
					Log.d(TAG, "currentActivity MainLooper is null");
				}
			}
			// The activity's main looper is passed in, so tasks posted to handler later run on the
			// main thread in the order they were posted, not on the engine thread that called the
			// static method.
			handler = new PlatformHandler(UnityPlayer.currentActivity,
					UnityPlayer.currentActivity.getMainLooper());

		} catch (Exception e) {
			Log.e(TAG, "onCreate error ", e);
			handler = new PlatformHandler(UnityPlayer.currentActivity,
					UnityPlayer.currentActivity.getMainLooper());
		}

		try {
			// Only the presence of the class is tested. ClassNotFoundException is an Exception, so
			// a missing class sets IS_ANYSDK to false instead of failing onCreate.
			Class.forName("com.tortetro.joinutil.SnailAnySDKMain");
			IS_ANYSDK = true;
		} catch (Exception e) {
			Log.d(TAG, "com.tortetro.joinutil.SnailAnySDKMain not found");
			IS_ANYSDK = false;
		}

		if (IS_ANYSDK)
			SnailAnySDKUser.getInstance().callOnCreateFunction(
					UnityPlayer.currentActivity);

		try {
			Context ctx = getApplicationContext();
			// GET_META_DATA is needed here; without that flag the returned ApplicationInfo has no
			// metaData Bundle, and the first read below would throw.
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			// A manifest without media_id keeps mediaID "-1", as does a throw here, for example when
			// metaData is null. Fields are assigned one by one, so a throw partway through keeps the
			// ones already read and the defaults for the rest.
			mediaID = String.valueOf(appInfo.metaData.getInt("media_id", -1));
			channelUniqueName = appInfo.metaData.getString("SNAIL_CHANNEL_NAME");
			channelAddressId = appInfo.metaData.getString("SNAIL_ADDRESS_ID");
			channelAnySDK = appInfo.metaData.getString("CHANNEL_ANYSDK");
// 获取微信AppId的local指定的应用包名
			String packageName = UnityPlayer.currentActivity.getPackageName();
			// The lookup key is the package name itself. For example, a package named a.b.c reads
			// the meta-data entry named a.b.c. A missing entry leaves wxAppId null, and sharing
			// then skips registration.
			wxAppId = appInfo.metaData.getString(packageName);
			Log.v("wxAppId", "packageName:" + packageName
					+ "|wxAppId:" + wxAppId);
		} catch (Exception e) {
			Log.e(TAG, "onCreate error ", e);
		}

		Log.d(TAG,
				"======================================   end onCreate  =========================================");
	}

	// override onCreateOptionsMenu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu is allowed but empty.
		return true;
	}

	// /////////////////////////////////////////////////////////////////
	public static String getChannelUniqueName() {
		// Returns whatever onCreate stored. That is "" before onCreate and can be null afterwards,
		// as noted on the field.
		return channelUniqueName;
	}

	/**
	 * Same rules as getChannelUniqueName: "" before onCreate and possibly null afterwards.
	 */
	public static String getChannelAdressId() {
		return channelAddressId;
	}

	/**
	 * "NONE_CHANNEL" before onCreate or after a failed meta-data read, and null when the manifest
	 * lacks the key.
	 */
	public static String getChannelAnySDK() {
		return channelAnySDK;
	}

	/**
	 * GAME_OBJECT and SDK_TYPE are set on the caller's thread before anything is posted. Later
	 * posts therefore see the new values, and screenOrientation and isDebug are captured into the
	 * code-1 task.
	 */
	public static void init(final String gameObject, final int screenOrientation, final boolean isDebug,final int sdkType) {
		if (gameObject != null && !("").equals(gameObject)) {
			GAME_OBJECT = gameObject;
		}

		SDK_TYPE = sdkType;
		Log.d(TAG,
				"======================================   before init  =========================================");

		try {
			// This task is queued first, so SnailApp gets its error listener before the code-1
			// task below runs on the same looper.
			handler.post(new Runnable() {
				public void run() {
					try {
						SnailApp.setCallListener(HttpListener.getInstance("error"));
					} catch (Exception e) {
						Log.e(TAG, "init error ", e);
					}
				}
			});

			if (SDK_TYPE == 1) {
				handler.post(new Runnable() {
					public void run() {
						try {
							// Message.obtain reuses a pooled message. It is handed straight to
							// handleMessage instead of being sent, so code 1 runs inside this task
							// rather than as a separate queue entry.
							Message msg = Message.obtain();
							msg.what = 1;
							Bundle b = new Bundle();
							// The Bundle carries the two captured arguments under the keys
							// orientation and debugMode; the code-1 handler receives nothing else.
							b.putInt("orientation", screenOrientation);
							b.putBoolean("debugMode", isDebug);
							msg.setData(b);
							handler.handleMessage(msg);
						} catch (Exception e) {
							Log.e(TAG, "init error ", e);
						}
					}
				});
			} else {
				// This call is not posted, so it runs on the caller's thread. It can happen before
				// the listener task above has run on the looper.
				HttpListener.callback("InitFinished",
						new Object[] { "successed" });
			}
		} catch (Exception e) {
			Log.e(TAG, "init error ", e);
		}
		Log.d(TAG,
				"======================================   after init  =========================================");
	}

	/**
	 * Uses the same non-empty rule as init. It neither posts nor reads handler, so it also works
	 * before onCreate.
	 */
	public static void setGameObject(String gameObject) {
		if (gameObject != null && !("").equals(gameObject)) {
			GAME_OBJECT = gameObject;
		}
	}

	/**
	 * Posts message code 2 with no Bundle. The method returns before the task runs, so nothing
	 * about the login outcome is available to the caller here.
	 */
	public static void login() {
		Log.d(TAG,
				"======================================   before login  =========================================");

		handler.post(new Runnable() {
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = 2;
					handler.handleMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "login error ", e);
				}
			}
		});
		Log.d(TAG,
				"======================================   after login  =========================================");
	}

	/**
	 * Posts message code 3 with no Bundle, in the same pattern as login.
	 */
	public static void logout() {
		Log.d(TAG,
				"======================================   before logout  =========================================");

		handler.post(new Runnable() {
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = 3;
					handler.handleMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "logout error ", e);
				}
			}
		});
		Log.d(TAG,
				"======================================   after logout  =========================================");
	}

	/**
	 * Each argument goes into the code-4 Bundle under a key spelled exactly like its parameter
	 * name, fontURL included. amount and price are stored as ints and the rest as strings. Nulls
	 * are stored as given.
	 */
	public static void pay(final String serial, final String productId,
			final int amount, final int price, final String productName,
			final String desc, final String userId, final String fontURL,
			final String backURL, final String token,
			final String channelOrder, final String signature) {
		Log.d(TAG,
				"======================================   before pay  =========================================");

		handler.post(new Runnable() {
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = 4;
					Bundle b = new Bundle();

					b.putString("serial", serial);
					b.putString("productId", productId);
					b.putInt("amount", amount);
					b.putInt("price", price);
					b.putString("productName", productName);
					b.putString("desc", desc);
					b.putString("userId", userId);
					b.putString("fontURL", fontURL);
					b.putString("backURL", backURL);
					b.putString("token", token);
					b.putString("channelOrder", channelOrder);
					b.putString("signature", signature);

					msg.setData(b);
					handler.handleMessage(msg);

				} catch (Exception e) {
					Log.e(TAG, "pay error ", e);
				}
			}
		});

		Log.d(TAG,
				"======================================   after pay  =========================================");
	}

	/**
	 * Calls SnailAnySDKUser directly inside the posted task, without reading IS_ANYSDK.
	 */
	public static void callExitGame() {

		Log.d(TAG,
				"======================================   before callExitGame  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailAnySDKUser.getInstance().callExitGameFunction(
							UnityPlayer.currentActivity);
				} catch (Exception e) {
					Log.e(TAG, "createOrder error ", e);
				}
			}
		});

		Log.d(TAG,
				"======================================   after callExitGame  =========================================");
	}

	/**
	 * Packs the four strings under keys equal to their parameter names, including the spelling
	 * strServrID, and dispatches them as message code 7.
	 */
	public static void createOrder(final String strGameID,
			final String strServrID, final String strAccountID,
			final String extra) {
		Log.d(TAG,
				"======================================   before createOrder  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = 7;
					Bundle b = new Bundle();

					b.putString("strGameID", strGameID);
					b.putString("strServrID", strServrID);
					b.putString("strAccountID", strAccountID);
					b.putString("extra", extra);
					msg.setData(b);
					handler.handleMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "createOrder error ", e);
				}
			}
		});
		Log.d(TAG,
				"======================================   after createOrder  =========================================");
	}

	/**
	 * Dispatches code 6 with no Bundle. The switch-account request uses code 5, so the codes do
	 * not follow declaration order.
	 */
	public static void hasSwitchAccount() {
		Log.d(TAG,
				"======================================   before hasSwitchAccount  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = 6;
					handler.handleMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "hasSwitchAccount error ", e);
				}
			}
		});
		Log.d(TAG,
				"======================================   after hasSwitchAccount  =========================================");
	}

	/**
	 * Dispatches code 5 with no Bundle.
	 */
	public static void switchAccount() {
		Log.d(TAG,
				"======================================   before switchAccount  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = 5;
					handler.handleMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "switchAccount error ", e);
				}
			}
		});
		Log.d(TAG,
				"======================================   after switchAccount  =========================================");
	}

	// ///////////////////////////////////////////////////////////////////////////////

	public static void checkUpdate(final String url) {
		Log.d(TAG,
				"======================================   before checkUpdate  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					VersionUtil.checkUpdate(UnityPlayer.currentActivity, url, new CheckUpdateListener() {

						@Override
						public void onCheckFinished() {
							UnityPlayer.UnitySendMessage(
									GAME_OBJECT,
									"OncheckUpdateCallback",
									"");
						}
					});
				} catch (Exception e) {
					Log.e("TAG", "checkUpdate Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,
				"======================================   after checkUpdate  =========================================");
	}

	/**
	 * ApiKey, Host and Port are passed on as strings without parsing. Because the call is posted,
	 * a later StopPushService runs after this start.
	 */
	public static void StartPushService(final String ApiKey, final String Host,final String Port) {
		Log.d(TAG,
				"======================================   before StartPushService  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailPush.startPushService(ApiKey,Host,Port);
				} catch (Exception e) {
					Log.e("TAG", "StartPushService Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,
				"======================================   after StartPushService  =========================================");

	}
	
	/**
	 * Queued on the same handler as the start call, so a stop issued after a start runs after it.
	 */
	public static void StopPushService() {
		Log.d(TAG,
				"======================================   before StartPushService  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailPush.stopPushService();
				} catch (Exception e) {
					Log.e("TAG", "stopPushService Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,
				"======================================   after StartPushService  =========================================");

	}

	/**
	 * The parameter order differs from the HttpUtil call: parmess is the second parameter here but
	 * goes last, after type. Results arrive through the HttpListener instance tagged
	 * upNetWorkState.
	 */
	public static void upNetWorkState(final String url, final String parmess,
			final String gameId, final String channel, final String version,
			final String type) {
		Log.d(TAG,
				"======================================   before upNetWorkState  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					HttpUtil.upUpdateNetWorkState(UnityPlayer.currentActivity,
							url, gameId, channel, version, type, parmess,
							HttpListener.getInstance("upNetWorkState"));
				} catch (Exception e) {
					Log.e("TAG", "upNetWorkState Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,
				"======================================   after upNetWorkState  =========================================");
	}

	/**
	 * Only the URL is sent. The result is delivered to the HttpListener instance tagged
	 * kartunState.
	 */
	public static void kartunState(final String url) {
		Log.d(TAG,
				"======================================   before kartunState  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					HttpUtil.sendkartunToServer(url,
							HttpListener.getInstance("kartunState"));
				} catch (Exception e) {
					Log.e("TAG", "kartunState Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG,
				"======================================   after kartunState  =========================================");
	}

	public static void sendFileToServer(final String fileName, final String id,
			final String zipSize, final String serverAddress) {
		Log.d(TAG,
				"======================================   before sendFileToServer  =========================================");
		// Runs on a new thread rather than through handler, so the upload may overlap other queued
		// work, and this method does not depend on onCreate having set handler.
		new Thread(new Runnable() {
			public void run() {
				try {
					// zipSize arrives as a string and is parsed here. "2048" becomes 2048, while
					// "2k" or null throws NumberFormatException; the catch logs it and no upload
					// starts.
					HttpUtil.sendFileToServer(fileName, id,
							Integer.parseInt(zipSize), serverAddress,
							HttpListener.getInstance("sendFileToServer"));
				} catch (Exception e) {
					Log.e("TAG", "sendFileToServer Exception " + e.getMessage());
				}
			}
		}).start();

		Log.d(TAG,
				"======================================   after sendFileToServer  =========================================");
	}

	/**
	 * All nine values go to SnailLog unchanged. collect* calls made after this one queue behind it
	 * on handler, so they run after the initialization.
	 */
	public static void dataCollectionInit(final int gameId,
			final int serverId, final String serverIp, final String account,
			final String roleName, final String channelId, final String url,
			final String resolution, final String address) {
		Log.d(TAG,
				"======================================   before dstaCollectionInit  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.dataCollectionInit(gameId, serverId, serverIp,
							account, roleName, channelId, url, resolution,
							address);
				} catch (Exception e) {
					Log.e("TAG", "dataCollectionInit Exception "
							+ e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after dstaCollectionInit  =========================================");
	}

	/**
	 * Like most collect* methods, it adds the current activity as the first argument, and a
	 * failure is logged rather than rethrown.
	 */
	public static void collectLogin(final boolean isSuccess, final int actTime) {
		Log.d(TAG,
				"======================================   before collectLogin  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.collectLogin(UnityPlayer.currentActivity,
							isSuccess, actTime);
				} catch (Exception e) {
					Log.e("TAG", "collectLogin Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectLogin  =========================================");
	}

	/**
	 * Goes to SnailAnySDKUser instead of SnailLog, and does nothing when IS_ANYSDK is false at the
	 * time the task runs.
	 */
	public static void collectSubmitLogin(final int nRoleLevel,
			final String strRoleName, final String strRoleId,
			final String strServrID, final String strServrName) {
		Log.d(TAG,
				"======================================   before collectSubmitLogin  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// IS_ANYSDK is read inside the task, so the value set by the most recent
					// onCreate decides.
					if (IS_ANYSDK)
						SnailAnySDKUser.getInstance().callSubmitLoginFunction(
								nRoleLevel, strRoleName, strRoleId, strServrID,
								strServrName);
				} catch (Exception e) {
					Log.e("TAG", "collectSubmitLogin Exception "
							+ e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectSubmitLogin  =========================================");
	}

	/**
	 * Passes actTime, together with the current activity, to SnailLog.
	 */
	public static void collectCreateRole(final int actTime) {
		Log.d(TAG,
				"======================================   before collectCreateRole  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.collectCreateRole(UnityPlayer.currentActivity,
							actTime);
				} catch (Exception e) {
					Log.e("TAG", "collectCreateRole Exception "
							+ e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectCreateRole  =========================================");
	}

	/**
	 * The only argument passed on is the current activity.
	 */
	public static void collectActivation() {
		Log.d(TAG,
				"======================================   before collectActivation  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.collectActivation(UnityPlayer.currentActivity);
				} catch (Exception e) {
					Log.e("TAG", "collectActivation Exception "
							+ e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectActivation  =========================================");
	}

	/**
	 * Passes isSuccess, together with the current activity, to SnailLog.
	 */
	public static void collectLoadResource(final boolean isSuccess) {
		Log.d(TAG,
				"======================================   before collectLoadResource  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.collectLoadResource(UnityPlayer.currentActivity,
							isSuccess);
				} catch (Exception e) {
					Log.e("TAG", "collectLoadResource Exception "
							+ e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectLoadResource  =========================================");
	}

	/**
	 * Uses the same single-flag pattern as collectLoadResource, sent through
	 * SnailLog.collectLoginAgain.
	 */
	public static void collectLoginAgain(final boolean isSuccess) {
		Log.d(TAG,
				"======================================   before collectLoginAgain  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.collectLoginAgain(UnityPlayer.currentActivity,
							isSuccess);
				} catch (Exception e) {
					Log.e("TAG", "collectLoginAgain Exception "
							+ e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectLoginAgain  =========================================");
	}

	/**
	 * Takes no arguments of its own and passes only the current activity.
	 */
	public static void collectStart() {
		Log.d(TAG,
				"======================================   before collectStart  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.collectStart(UnityPlayer.currentActivity);
				} catch (Exception e) {
					Log.e("TAG", "collectStart Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectStart  =========================================");
	}

	/**
	 * actTime and putTime are forwarded in that order, after the current activity.
	 */
	public static void collectOffLine(final int actTime, final int putTime) {
		Log.d(TAG,
				"======================================   before collectOffLine  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.collectOffLine(UnityPlayer.currentActivity,
							actTime, putTime);
				} catch (Exception e) {
					Log.e("TAG", "collectOffLine Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectOffLine  =========================================");
	}

	/**
	 * Forwards the same argument layout as collectOffLine, to SnailLog.collectLogout.
	 */
	public static void collectLogout(final int actTime, final int putTime) {
		Log.d(TAG,
				"======================================   before collectLogout  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.collectLogout(UnityPlayer.currentActivity,
							actTime, putTime);
				} catch (Exception e) {
					Log.e("TAG", "collectLogout Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectLogout  =========================================");
	}

	/**
	 * eventID, actTime and content are forwarded unchanged after the current activity.
	 */
	public static void collectCustomEvent(final int eventID,
			final int actTime, final String content) {
		Log.d(TAG,
				"======================================   before collectCustomEvent  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailLog.collectCustomEvent(UnityPlayer.currentActivity,
							eventID, actTime, content);
				} catch (Exception e) {
					Log.e("TAG",
							"collectCustomEvent Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after collectCustomEvent  =========================================");
	}

	public static void resume(final String channelID, final String account,
			final String gameID, final String resolution) {
		Log.d(TAG,
				"======================================   before resume  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// contains is a substring test. For a package whose name includes
					// chosen.snail, mediaID is sent even while it is still "-1". For example,
					// mediaID "-1" with package a.chosen.snail.b sends "-1" and ignores channelID.
					if(UnityPlayer.currentActivity.getPackageName().contains("chosen.snail")){
						Log.d(TAG,
								"======================================  resume chosen.snail  ========================================= mediaID = " + mediaID);
						UserDefHttpUtil.resume(
								UnityPlayer.currentActivity, mediaID, account, gameID,
								resolution);
					}else{
				// This branch applies when the package name does not contain "chosen.snail".
				// channelID is sent only while mediaID is still "-1", that is, when the manifest has
				// no media_id or its read failed. Otherwise mediaID replaces channelID. pause and event
				// below follow the same rule.
				if (mediaID.equals("-1"))
					UserDefHttpUtil.resume(UnityPlayer.currentActivity,
							channelID, account, gameID, resolution);
				else
					UserDefHttpUtil.resume(
							UnityPlayer.currentActivity, mediaID, account, gameID,
							resolution);}

				} catch (Exception e) {
					Log.e("TAG", "resume Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after resume  =========================================");
	}

	public static void pause(final String channelID, final String account,
			final String gameID, final String resolution) {
		Log.d(TAG,
				"======================================   before pause  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// Uses the same substring test as resume. A matching package always sends
					// mediaID, whatever channelID holds.
					if(UnityPlayer.currentActivity.getPackageName().contains("chosen.snail")){
						Log.d(TAG,
								"======================================  pause chosen.snail  ========================================= mediaID = " + mediaID);
						UserDefHttpUtil.pause(
								UnityPlayer.currentActivity, mediaID, account, gameID,
								resolution);
					}else{
				if (mediaID.equals("-1"))
					UserDefHttpUtil.pause(UnityPlayer.currentActivity,
							channelID, account, gameID, resolution);
				else {
					UserDefHttpUtil.pause(
							UnityPlayer.currentActivity, mediaID, account, gameID,
							resolution);
				}
					}

				} catch (Exception e) {
					Log.e("TAG", "pause Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after pause  =========================================");
	}

	public static void event(final String eventID, final String channelID,
			final String account, final String gameID,
			final String resolution, final String isJailBreak) {
		Log.d(TAG,
				"======================================   before event  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// eventID and isJailBreak are forwarded in every branch; only the id argument
					// switches between mediaID and channelID.
					String packageName = UnityPlayer.currentActivity.getPackageName();
					Log.v(TAG,
							"======================================  event ========================================= eventID = " + eventID);
					if(packageName.contains("chosen.snail")){
						Log.d(TAG,
								"======================================  event chosen.snail  ========================================= mediaID = " + mediaID);
						UserDefHttpUtil.event(
								UnityPlayer.currentActivity, eventID, mediaID,
								account, gameID, resolution, isJailBreak);
					}else{
				if (mediaID.equals("-1"))
					UserDefHttpUtil.event(UnityPlayer.currentActivity, eventID,
							channelID, account, gameID, resolution, isJailBreak);
				else {
					UserDefHttpUtil.event(
							UnityPlayer.currentActivity, eventID, mediaID,
							account, gameID, resolution, isJailBreak);
				}
					}
				} catch (Exception e) {
					Log.e("TAG", "event Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after event  =========================================");
	}

	/**
	 * Passes tel to SnailUtil.ActionCall with the current activity.
	 */
	public static void callTheCustomService(final String tel) {
		Log.d(TAG,
				"======================================   before callTheCustomService  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					SnailUtil.ActionCall(UnityPlayer.currentActivity, tel);
				} catch (Exception e) {
					Log.e("TAG", "ActionCall Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after callTheCustomService  =========================================");
	}

	/**
	 * Sends "true" or "false": the boolean concatenated with an empty string.
	 */
	public static void callIsNetworkAvailable() {
		Log.d(TAG,
				"======================================   before callIsNetworkAvailable  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					boolean result = SnailUtil.isNetworkAvailable();
					UnityPlayer.UnitySendMessage(GAME_OBJECT,
							"OncallIsNetworkAvailableCallback", result + "");
				} catch (Exception e) {
					Log.e(TAG, "ActionCall Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after callIsNetworkAvailable  =========================================");
	}

	/**
	 * Configures the shared regwebservice. Register calls queued after this one use the new
	 * address.
	 */
	public static void initRegisterServerAddress(final String address) {
		Log.d(TAG,
				"======================================   before initRegisterServerAddress  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					regwebservice.initRegisterServerAddress(address);
				} catch (Exception e) {
					Log.e(TAG, "initRegisterServerAddress Exception "
							+ e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after initRegisterServerAddress  =========================================");
	}

	/**
	 * The client's debug flag is always set. SDK_TYPE is read when the task runs, not when
	 * setDebugModel is called, and it decides whether code 8 is also dispatched with a debugMode
	 * Bundle.
	 */
	public static void setDebugModel(final boolean isDebug) {
		Log.d(TAG,
				"======================================   before setDebugModel  ========================================="
						+ isDebug);
		handler.post(new Runnable() {
			public void run() {
				try {
					regwebservice.setDebugModel(isDebug);

					if (SDK_TYPE == 1) {
						Message msg = Message.obtain();
						msg.what = 8;
						Bundle b = new Bundle();
						b.putBoolean("debugMode", isDebug);
						msg.setData(b);
						handler.handleMessage(msg);
					}
				} catch (Exception e) {
					Log.e(TAG, "init error ", e);
				}
			}
		});

		Log.d(TAG,
				"======================================   after setDebugModel  =========================================");
	}

	/**
	 * Every register-style call adds the current activity where the client needs it. It hands
	 * results to an HttpListener fetched with the method's own name as the tag, such as
	 * commonRegister here.
	 */
	public static void commonRegister(final String mobile,
			final String password, final String accessID,
			final String accessPassword, final String accessType,
			final String accessSeed, final String gameId,
			final String channelId, final String mobileNo) {
		Log.d(TAG,
				"======================================   before commonRegister  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					regwebservice.commonRegister(
							UnityPlayer.currentActivity, mobile, password,
							accessID, accessPassword, accessType, accessSeed,
							gameId, channelId, mobileNo,
							HttpListener.getInstance("commonRegister"));
				} catch (Exception e) {
					Log.e(TAG, "commonRegister Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after commonRegister  =========================================");
	}

	/**
	 * Matches commonRegister apart from the extra pid, which sits between channelId and mobileNo,
	 * and the listener tag commonRegisterNew.
	 */
	public static void commonRegisterNew(final String mobile,
			final String password, final String accessID,
			final String accessPassword, final String accessType,
			final String accessSeed, final String gameId,
			final String channelId, final String pid, final String mobileNo) {
		Log.d(TAG,
				"======================================   before commonRegisterNew  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					regwebservice.commonRegisterNew(
							UnityPlayer.currentActivity, mobile, password,
							accessID, accessPassword, accessType, accessSeed,
							gameId, channelId, pid, mobileNo,
							HttpListener.getInstance("commonRegisterNew"));
				} catch (Exception e) {
					Log.e(TAG,
							"commonRegisterNew Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after commonRegisterNew  =========================================");
	}

	/**
	 * smsCode is placed third, after mobile and password, in the client call; results go to the
	 * listener tagged mobileRegister.
	 */
	public static void mobileRegister(final String mobile,
			final String password, final String smsCode,
			final String accessID, final String accessPassword,
			final String accessType, final String accessSeed,
			final String gameId, final String channelId) {
		Log.d(TAG,
				"======================================   before mobileRegister  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					regwebservice.mobileRegister(
							UnityPlayer.currentActivity, mobile, password,
							smsCode, accessID, accessPassword, accessType,
							accessSeed, gameId, channelId,
							HttpListener.getInstance("mobileRegister"));
				} catch (Exception e) {
					Log.e(TAG, "mobileRegister Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after mobileRegister  =========================================");
	}

	/**
	 * No activity is passed. Account, key, game and server ids go through with the listener tagged
	 * accountActive.
	 */
	public static void accountActive(final String account, final String actKey,
			final String gameId, final String serverId) {
		Log.d(TAG,
				"======================================   before accountActive  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					regwebservice.accountActive(account, actKey, gameId,
							serverId, HttpListener.getInstance("accountActive"));
				} catch (Exception e) {
					Log.e(TAG, "accountActive Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after accountActive  =========================================");
	}

	/**
	 * Only the mobile number and the sendSMS listener are passed.
	 */
	public static void sendSMS(final String mobile) {
		Log.d(TAG,
				"======================================   before sendSMS  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					regwebservice.sendSMS(mobile,
							HttpListener.getInstance("sendSMS"));
				} catch (Exception e) {
					Log.e(TAG, "sendSMS Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after sendSMS  =========================================");
	}

	/**
	 * Passes the six strings in declaration order after the current activity, with the listener
	 * tagged OneKeyRegisterServlet.
	 */
	public static void OneKeyRegisterServlet(final String channelid,
			final String accessId, final String accessPasswd,
			final String accessType, final String accessKey, final String gameId) {
		Log.d(TAG,
				"======================================   before OneKeyRegisterServlet  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					regwebservice.OneKeyRegisterServlet(
							UnityPlayer.currentActivity, channelid, accessId,
							accessPasswd, accessType, accessKey, gameId,
							HttpListener.getInstance("OneKeyRegisterServlet"));
				} catch (Exception e) {
					Log.e(TAG,
							"OneKeyRegisterServlet Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after OneKeyRegisterServlet  =========================================");
	}

	/**
	 * Matches OneKeyRegisterServlet apart from the extra pid, which comes after gameId, and its
	 * own listener tag.
	 */
	public static void OneKeyRegisterServletNew(final String channelid,
			final String accessId, final String accessPasswd,
			final String accessType, final String accessKey,
			final String gameId, final String pid) {
		Log.d(TAG,
				"======================================   before OneKeyRegisterServletNew  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					regwebservice.OneKeyRegisterServletNew(
							UnityPlayer.currentActivity, channelid, accessId,
							accessPasswd, accessType, accessKey, gameId, pid,
							HttpListener.getInstance("OneKeyRegisterServletNew"));
				} catch (Exception e) {
					Log.e(TAG, "OneKeyRegisterServletNew Exception "
							+ e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after OneKeyRegisterServletNew  =========================================");
	}

	public static void getChannelName() {
		Log.d(TAG,
				"======================================   before getChannelName  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// The value sent back is SnailUtil.getAppPackage(). When it is null, the game
					// receives no callback at all, only an error log.
					String channelName = SnailUtil.getAppPackage();
					if (channelName != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT,
								"OngetChannelNameCallback", channelName);
					} else {
						Log.e(TAG, "get package Name is null");
					}
				} catch (Exception e) {
					Log.e(TAG, "getChannelName Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getChannelName  =========================================");
	}

	public static void getDeviceType() {
		Log.d(TAG,
				"======================================   before getDeviceType  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// When the result is null, only an error is logged and no
					// OngetDeviceTypeCallback is sent.
					String deviceType = PhoneUtil.getDeviceType();
					if (deviceType != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT,
								"OngetDeviceTypeCallback", deviceType);
					} else {
						Log.e(TAG, "get deviceType is null");
					}
				} catch (Exception e) {
					Log.e(TAG, "deviceType Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getDeviceType  =========================================");
	}

	public static void getFreeMemorySize() {
		Log.d(TAG,
				"======================================   before getFreeMemorySize  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// The long is sent as a decimal string, so 104857600 arrives as "104857600".
					long freeMemorySize = SnailUtil.getFreeMemorySize();
					UnityPlayer.UnitySendMessage(GAME_OBJECT,
							"OngetFreeMemorySizeCallback", freeMemorySize + "");
				} catch (Exception e) {
					Log.e(TAG, "getFreeMemorySize Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getFreeMemorySize  =========================================");
	}

	/**
	 * The posted task has no try/catch and logs nothing, so an exception from SnailLog.intoGame is
	 * not caught by this method.
	 */
	public static void EnterGame() {
		handler.post(new Runnable() {
			public void run() {
				SnailLog.intoGame();
			}
		});
	}

	public static void getAllMemorySize() {
		Log.d(TAG,
				"======================================   before getAllMemorySize  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// Like getFreeMemorySize, the long goes out as a decimal string.
					long allMemorySize = SnailUtil.getTotalMemory();
					UnityPlayer.UnitySendMessage(GAME_OBJECT,
							"OngetAllMemorySizeCallback", allMemorySize + "");
				} catch (Exception e) {
					Log.e(TAG, "getAllMemorySize Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getAllMemorySize  =========================================");
	}

	public static void getCpuInfo() {
		Log.d(TAG,
				"======================================   before getCpuInfo  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					String curCpuFreq = SnailUtil.getCurCpuFreq();
					String maxCpuFreq = SnailUtil.getMaxCpuFreq();
					String minCpuFreq = SnailUtil.getMinCpuFreq();
					String cpuName = SnailUtil.getCpuName();

					// Builds one comma-separated line, and each null frequency or name becomes an
					// empty value. For example, 4 cores, a null current frequency and max "1800",
					// min "300", name "X" give
					// "NumCores:4,CurCpuFreq:,MaxCpuFreq:1800,MinCpuFreq:300,CpuName:X".
					StringBuffer cpuInfo = new StringBuffer();
					cpuInfo.append("NumCores:");
					cpuInfo.append(SnailUtil.getNumCores());
					cpuInfo.append(",");
					cpuInfo.append("CurCpuFreq:");
					cpuInfo.append(curCpuFreq == null ? "" : curCpuFreq);
					cpuInfo.append(",");
					cpuInfo.append("MaxCpuFreq:");
					cpuInfo.append(maxCpuFreq == null ? "" : maxCpuFreq);
					cpuInfo.append(",");
					cpuInfo.append("MinCpuFreq:");
					cpuInfo.append(minCpuFreq == null ? "" : minCpuFreq);
					cpuInfo.append(",");
					cpuInfo.append("CpuName:");
					cpuInfo.append(cpuName == null ? "" : cpuName);

					UnityPlayer.UnitySendMessage(GAME_OBJECT,
							"OngetCpuInfoCallback", cpuInfo.toString());
					Log.d(TAG, "CPU info = " + cpuInfo.toString());
				} catch (Exception e) {
					Log.e(TAG, "getCpuInfo Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getCpuInfo  =========================================");
	}

	public static void getAppVersion() {
		Log.d(TAG,
				"======================================   before getAppVersion  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// The callback is sent even when the version is null, unlike the queries that
					// skip null results.
					String appVersion = SnailUtil.getAppVersion();
					UnityPlayer.UnitySendMessage(GAME_OBJECT,
							"OngetAppVersionCallback", appVersion);
				} catch (Exception e) {
					Log.e(TAG, "getAppVersion Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getAppVersion  =========================================");
	}

	public static void initExceptionCatcher(final String errorUrl,
			final String upLoadFileUrl, final String nativeErrorUrl,final String gameId,
			final String gameName, final String channelName,final String roleName, final String account, 
			final String channelId,final boolean openSubmitPhoneNumber,final boolean googleBreakpadEnable,final String traceLogAddr) {
		Log.d(TAG,
				"======================================   before initExceptionCatcher  ========================================="+googleBreakpadEnable+
				" , gameid: "+gameId);
		handler.post(new Runnable() {
			public void run() {
				try {
					// Set first within the same task, so the flag already holds the caller's value
					// when the catcher is initialized below.
					GoogleBreakpad.enable = googleBreakpadEnable;
					// Every setting goes onto the CatcherInfo singleton inside one task before
					// initialization, so SnailUtil sees the complete set. traceLogAddr is stored
					// as the game file path.
					CatcherInfo catcherInfo = CatcherInfo.getInstance();
					catcherInfo.setErrorUrl(errorUrl);
					catcherInfo.setUploadFileUrl(upLoadFileUrl);
					catcherInfo.setNativeErrorUrl(nativeErrorUrl);
					catcherInfo.setGameId(gameId);
					catcherInfo.setGameName(gameName);
					catcherInfo.setChannelName(channelName);
					catcherInfo.setRoleName(roleName);
					catcherInfo.setAccount(account);
					catcherInfo.setChannelID(channelId);
					catcherInfo.setGameFilePath(traceLogAddr);
					
					SnailUtil.initExceptionCatcher(
							UnityPlayer.currentActivity, catcherInfo,openSubmitPhoneNumber);
				} catch (Exception e) {
					Log.e(TAG,
							"initExceptionCatcher Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after initExceptionCatcher  =========================================");
	}

	public static void getMacAddress() {
		Log.d(TAG,
				"======================================   before getMacAddress  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// A null address sends nothing and logs nothing.
					String macAddress = SnailUtil.getMacAddress();
					if (macAddress != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT,
								"OngetMacAddressCallback", macAddress);
					}
				} catch (Exception e) {
					Log.e(TAG, "getMacAddress Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getMacAddress  =========================================");
	}

	public static void getDeviceID() {
		Log.d(TAG,
				"======================================   before getDeviceID  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// A null id sends nothing and logs nothing.
					String deviceId = SnailUtil.getDeviceID();
					if (deviceId != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT,
								"OngetDeviceIDCallback", deviceId);
					}
				} catch (Exception e) {
					Log.e(TAG, "getDeviceID Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getDeviceID  =========================================");
	}

	public static void crash() {
		Log.d(TAG,
				"======================================   before crash  =========================================");
		handler.post(new Runnable() {
			public void run() {
				Log.d(TAG,
						"======================================   trigger java scrash  =========================================");
				// The exception is thrown inside the posted task, so it surfaces on the handler's
				// thread after crash() has already returned, not to the caller.
				throw new RuntimeException("Raise a Java exception for test");
			}
		});

		Log.d(TAG,
				"======================================   after crash  =========================================");
	}

	public static void crashForNative() {
		Log.d(TAG,
				"======================================   before crashForNative  =========================================");
		handler.post(new Runnable() {
			public void run() {
				// Called without a try/catch, on the handler's thread.
				GoogleBreakpad.nativeCrash();
			}
		});

		Log.d(TAG,
				"======================================   after crashForNative  =========================================");
	}

	public static void localNotification(final String title,
			final String message, final int type, final int week,
			final int hour, final int minute) {
		Log.d(TAG,
				"======================================   before localNotification  =========================================");

		handler.post(new Runnable() {
			public void run() {
				try {
					TimerNotification t = TimerNotification
							.getInstance(UnityPlayer.currentActivity);
					// The icon id comes from the drawable named notification. getIdentifier
					// returns 0 when no such resource exists, and that 0 is passed on.
					t.setNotification(UnityPlayer.currentActivity.getResources()
							.getIdentifier("notification", "drawable",
									UnityPlayer.currentActivity.getPackageName()), title,
							message);
					// type, week, hour and minute are interpreted by sendNotification.
					sendNotification(t, type, week, hour, minute);

				} catch (Exception e) {
					Log.e(TAG,
							"localNotification Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after localNotification  =========================================");

	}

	public static void localLargeNotification(final String title,
			final String message, final int type, final int week,
			final int hour, final int minute) {
		Log.d(TAG,
				"======================================   before localLargeNotification  =========================================");

		handler.post(new Runnable() {
			public void run() {
				try {
					Log.d(TAG, "==========================  localLargeNotification title:"+title+"    message:"+message);
					TimerNotification t = TimerNotification
							.getInstance(UnityPlayer.currentActivity);
					// Resolves two drawables by name, notification and notification_large. Either
					// id can be 0 if its resource is missing.
					t.setNotification(UnityPlayer.currentActivity.getResources()
							.getIdentifier("notification", "drawable",
									UnityPlayer.currentActivity.getPackageName()),
							UnityPlayer.currentActivity.getResources()
							.getIdentifier("notification_large", "drawable",
									UnityPlayer.currentActivity.getPackageName()), title,
							message);
					sendNotification(t, type, week, hour, minute);

				} catch (Exception e) {
					Log.e(TAG,
							"localLargeNotification Exception "
									+ e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after localLargeNotification  =========================================");

	}

	private static void sendNotification(TimerNotification t, int type,
			int week, int hour, int minute) {

		// type selects the schedule. With 1, the notification fires at hour:minute. With 2, it
		// fires after minute minutes, ignoring hour and week. With 3, it fires daily. With 4, it
		// fires weekly; for example, week 2, hour 20, minute 30 calls notifyWeeklyAt(2, 20, 30).
		// Any other type schedules nothing and logs nothing.
		switch (type) {
		case 1:
			t.notifyAt(hour, minute);
			Log.d(TAG,
			"==========================  localLargeNotification notify at hour: " + hour + " , minute: "+minute);
			break;
		case 2:
			t.notifyAfterMinutes(minute);
			Log.d(TAG, "==========================  localLargeNotification notify after "+minute+" minutes");
			break;
		case 3:
			t.notifyEverydayAt(hour, minute);
			Log.d(TAG,
			"==========================  localLargeNotification notify everyday at hour: " + hour + " , minute: "+minute);
			break;
		case 4:
			t.notifyWeeklyAt(week, hour, minute);
			Log.d(TAG,
			"==========================  localLargeNotification notify every week " + week + " at hour: " + hour + " , minute: "+minute);
			break;
		}
	}

	public static void cancelNotification() {
		Log.d(TAG,
				"======================================   before cancelNotification  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					TimerNotification t = TimerNotification
							.getInstance(UnityPlayer.currentActivity);
					// Cancels through the same TimerNotification singleton that the notification
					// methods configure.
					t.cancelNotification();
				} catch (Exception e) {
					Log.e(TAG,
							"cancelNotification Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after cancelNotification  =========================================");
	}

	public static void getLifeCycleID() {
		Log.d(TAG,
				"======================================   before getLifeCycleID  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// A null id sends no callback and no log.
					String lifeCycleID = SnailApp.getLifeCycleID();
					if (lifeCycleID != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT,
								"OngetLifeCycleIDCallback", lifeCycleID);
					}
				} catch (Exception e) {
					Log.e(TAG, "getLifeCycleID Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getLifeCycleID  =========================================");
	}

	public static void changeScene(String sceneId) {
		Log.d(TAG,
				"======================================   before changeScene  =========================================");
		try {
			// Runs on the calling thread rather than through handler, so the scene id is set
			// before this returns and works before onCreate.
			SnailUtil.setSceneID(sceneId);
		} catch (Exception e) {
			Log.e(TAG, "changeScene Exception " + e.getMessage());
		}
		Log.d(TAG,
				"======================================   after changeScene  =========================================");
	}

	public static void getBatteryLevel() {
		Log.d(TAG,
				"======================================   before getBatteryLevel  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// The int is sent as a decimal string, for example 57 as "57".
					int batteryLevel = SnailUtil.getBatteryLevel();
					UnityPlayer.UnitySendMessage(GAME_OBJECT,
							"OngetBatteryLevelCallback", batteryLevel + "");
				} catch (Exception e) {
					Log.e(TAG, "getLifeCycleID Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getBatteryLevel  =========================================");
	}

	public static void setCopy(final String text) {
		Log.d(TAG,
				"======================================   before setCopy  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// Uses the current activity as the context for the copy.
					FileUtil.setCopy(UnityPlayer.currentActivity, text);
				} catch (Exception e) {
					Log.e(TAG, "setCopy Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after setCopy  =========================================");
	}

	public static void getPaste() {
		Log.d(TAG,
				"======================================   before getPaste  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// A null clipboard result sends no callback.
					String text = FileUtil.getPaste(UnityPlayer.currentActivity);
					if (text != null)
						UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetPasteCallback", text);
				} catch (Exception e) {
					Log.e(TAG, "getPaste Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after getPaste  =========================================");
	}

	public static void hideKeyBoard() {
		Log.d(TAG,
				"======================================   before hideKeyBoard  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// Delegates to SnailUtil on the handler's thread.
					SnailUtil.hideKeyBoard();
				} catch (Exception e) {
					Log.e(TAG, "hideKeyBoard Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after hideKeyBoard  =========================================");
	}
	
	@SuppressLint("DefaultLocale")
	public static boolean isObox() {
		String model = android.os.Build.MODEL;
		// The model is lower-cased with the default locale, then searched for a substring.
		// "OBOX-1" becomes "obox-1" and matches, while an empty or null model returns false.
		if (!TextUtils.isEmpty(model)
				&& model.toLowerCase().contains("obox")) {
			return true;
		}
		return false;
	}

	public static boolean isRoot() {
		// Answers synchronously on the caller's thread without touching handler.
		return SnailUtil.isRoot();
	}

	@SuppressLint("DefaultLocale")
	public static boolean isMuchPhone() {
		// Matches if the lower-cased model contains any of three substrings. For example, "W3D
		// Pro" becomes "w3d pro" and returns true.
		String model = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(model)) {
			model = model.toLowerCase();
			if (model.contains("much")
					|| model.contains("w3d")
					|| model.contains("w2m")) {
				return true;
			}
		}
		return false;
	}

	public static void callCreateRoleFunction(final String strRoleName,
			final String strRoleId, final String strServrName,
			final String strServrID) {
		Log.d(TAG,
				"======================================   before callCreateRoleFunction  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// Forwarded to SnailAnySDKUser without reading IS_ANYSDK. The server name is
					// passed before the server id, the same order as the parameters.
					SnailAnySDKUser.getInstance().callCreateRoleFunction(
							UnityPlayer.currentActivity, strRoleName, strRoleId,
							strServrName, strServrID);
				} catch (Exception e) {
					Log.e(TAG, "callCreateRoleFunction Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after callCreateRoleFunction  =========================================");
	}

	public static void callRoleLevelUpFunction(final int nRoleLevel,
			final String strServrName, final String strServrID) {
		Log.d(TAG,
				"======================================   before callRoleLevelUpFunction  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// Forwarded without reading IS_ANYSDK; the level is passed as an int, followed
					// by the server name and id.
					SnailAnySDKUser.getInstance().callRoleLevelUpFunction(
							UnityPlayer.currentActivity, nRoleLevel,
							strServrName, strServrID);
				} catch (Exception e) {
					Log.e(TAG, "callRoleLevelUpFunction Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG,
				"======================================   after callRoleLevelUpFunction  =========================================");
	}
	
	public static void StartCheckAcc(final String[] cantInstalls,final String[] cantRuns) {
		Log.d(TAG,
				"======================================   after StartCheckAcc  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// Both arrays are passed through as given, with the current activity.
					SnailUtil.startIllegalAppWatcher(UnityPlayer.currentActivity, cantInstalls, cantRuns);
				} catch (Exception e) {
					Log.e(TAG, "callRoleLevelUpFunction Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG,
				"======================================   after StartCheckAcc  =========================================");
	}
	
	public static void openBrowser(final String url){
		Log.d(TAG,
				"======================================   before openBrowser  =========================================");
		handler.post(new Runnable() {
			public void run() {
				try {
					// ACTION_VIEW with the parsed URL. Uri.parse does not validate its input, and
					// an ActivityNotFoundException when nothing can open the URI is caught and
					// logged.
					Intent intent = new Intent("android.intent.action.VIEW");  
					 intent.setData(Uri.parse(url));  
					 UnityPlayer.currentActivity.startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, "openBrowser Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG,
				"======================================   after openBrowser  =========================================");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG,
				"======================================   onStart  =========================================");
		// Forwarded only when the class probe in onCreate succeeded.
		if (IS_ANYSDK)
			SnailAnySDKUser.getInstance().callOnStartFunction();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Forwarded only when IS_ANYSDK is true.
		if (IS_ANYSDK)
			SnailAnySDKUser.getInstance().callOnRestartFunction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG,
				"======================================   onResume  =========================================");
		// super.onResume runs first, then the SDK hook if IS_ANYSDK is true.
		if (IS_ANYSDK) {
			Log.d(TAG,
					"======================================   onResume in =========================================");
			SnailAnySDKUser.getInstance().callOnResumeFunction();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d(TAG,
				"======================================   onPause  =========================================");
		// super.onPause runs first, then the SDK hook if IS_ANYSDK is true.
		if (IS_ANYSDK) {
			Log.d(TAG,
					"======================================   onPause in =========================================");
			SnailAnySDKUser.getInstance().callOnPauseFunction();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG,
				"======================================   onDestroy  =========================================");
		// The SDK destroy hook runs after super.onDestroy and only when IS_ANYSDK is true.
		if (IS_ANYSDK)
			SnailAnySDKUser.getInstance().callOnDestoryFunction();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never finishes the activity through the
		// default path. With IS_ANYSDK false, pressing back does nothing at all.
		if (IS_ANYSDK)
			SnailAnySDKUser.getInstance().callExitGameFunction(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult call");

		// The superclass handles the result first; the SDK receives it afterwards only when
		// IS_ANYSDK is true.
		super.onActivityResult(requestCode, resultCode, data);

		if (IS_ANYSDK)
			SnailAnySDKUser.getInstance().callOnActivityResultFunction(requestCode,resultCode, data);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG,
				"======================================   onStop  =========================================");
		// Logged and forwarded after super.onStop, only when IS_ANYSDK is true.
		if (IS_ANYSDK) {
			Log.d(TAG,
					"======================================   onStop in  =========================================");
			SnailAnySDKUser.getInstance().callOnStopFunction();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent call");
		super.onNewIntent(intent);

		// Forwarded on every call, without reading IS_ANYSDK.
		SnailAnySDKUser.getInstance().callonNewIntentFunction(intent);
	}
	
	/**
	 * Runs on the calling thread rather than through handler. A granted permission reports
	 * RequestPermissionGranted at once; otherwise the request's callback later sends Granted or
	 * Denied, with the permission name as the payload.
	 */
	public static void gameOnPermissionHandle(String permission) {
		// 判断确权
		if (!SnailUtil.checkPermissionGranted(permission)) {
			// 动态确权
			SnailUtil.requestPermission(UnityPlayer.currentActivity,
					permission, new PermissionListener() {

						@Override
						public void onGranted(String permission) {
							sendMessageToPlatform("RequestPermissionGranted",
									permission);
						}

						@Override
						public void onDenied(String permission) {
							sendMessageToPlatform("RequestPermissionDenied",
									permission);
						}
					});

		} else {
			sendMessageToPlatform("RequestPermissionGranted", permission);
		}
	}
	
	public static void frameRateCollect(String address,final int frame) {		
		Log.d(TAG,
				"======================================   before frameRateCollect  =========================================");
		handler.post(new Runnable() {
			public void run() {
				// Only frame reaches SnailLog; the task has no try/catch.
				SnailLog.sendDeviceFrame(frame);
			}
		});
		
		Log.d(TAG,
				"======================================   after frameRateCollect  =========================================");
	}
	
	private static void sendMessageToPlatform(String messageName,
			String permission) {
		// GAME_OBJECT is read when the message is sent, not when the permission request started.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, messageName, permission);
	}
	
	public static void wxShareSendLocalImage(final String localImageUrl, final int flag){
		
		// RegisterWechat posts its task before the share task below, so with a configured id,
		// registration runs first on the same looper. With no id, the share runs without any
		// registration here.
		if(wxAppId != null && !"".equals(wxAppId)){
			//注册微信appId;
			RegisterWechat(wxAppId);
		}	
		Log.d(TAG,
		"======================================   before wxShareSendLocalImage  =========================================");
		handler.post(new Runnable() {
			public void run() {
				WeChatShareUtil.shareLocImage(localImageUrl,flag);
			}
		});
		
		Log.d(TAG,
		"======================================   after wxShareSendLocalImage  =========================================");}
	
	public static void wxShareSendWebImage (final String webImageUrl,final int flag){
		// Uses the same registration rule as the local-image share; only the share call differs.
		if(wxAppId != null && !"".equals(wxAppId)){
			//注册微信appId;
			RegisterWechat(wxAppId);
		}
		
	Log.d(TAG,
		"======================================   before wxShareSendWebImage  ========================================="+wxAppId);
			handler.post(new Runnable() {
				public void run() {
					WeChatShareUtil.shareWebImage(webImageUrl, flag);
				}
			});
			
		Log.d(TAG,
		"======================================   after wxShareSendWebImage  ========================================="+wxAppId);}
	
	public static void wxShareSendWithWebPage(final String linkUrl,final String title ,final int flag){
		
		// Same registration rule again. The link uses the resource name app_icon as its icon, and
		// flag is passed through.
		if(wxAppId != null && !"".equals(wxAppId)){
			//注册微信appId;
			RegisterWechat(wxAppId);
		}
		
		Log.d(TAG,
		"======================================   before wxShareSendWithWebPage  =========================================");
			handler.post(new Runnable() {
				public void run() {
					WeChatShareUtil.shareLink(linkUrl, title,"app_icon", flag);
				}
			});
			
		Log.d(TAG,
		"======================================   after wxShareSendWithWebPage  =========================================");
	}
	
	public static void wxShareResultCallBack(final String result){
		
			Log.d(TAG,
					"======================================   before wxShareResultCallBack  =========================================");
					// Posted so that the result reaches the game from the handler's thread. result
					// is sent unchanged as the OnShareCallback payload.
					handler.post(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage(GAME_OBJECT,"OnShareCallback", result);
							Log.d(TAG,"微信分享结果");
						}
					});
					
					Log.d(TAG,
							"======================================   before wxShareResultCallBack  =========================================");
	}
	
   public static String getDeviceName(){
		SnailUtil.getDeviceName();
		// The returned value is Build.MODEL, read directly on the caller's thread.
		return android.os.Build.MODEL;
	}
   
   /**
    * Each share call posts a fresh registration task, so initWatcher runs again on every share
    * that has an app id.
    */
   public static void RegisterWechat(final String appId){
	   Log.d(TAG,
				"======================================   before RegisterWechat  =========================================");
				 handler.post(new Runnable() {
					public void run() { 
						try {
							// An exception here is logged, and the share task posted after this
							// one still runs.
							WeChatShareUtil.initWatcher(UnityPlayer.currentActivity.getApplicationContext(), appId,"\u7487\u98ce\u25e2\u934a\ufffd..");
						} catch (Exception e) {
							Log.e(TAG, "RegisterWechat error ", e);
						}                                                                                                 
					}
				});
				 
				 Log.d(TAG,
					"======================================   after RegisterWechat  =========================================");
	   
   }
    
}
