/*
 * Calls MainActivity's static entry points the way Unity does and checks what comes back. Results
 * are read either as messages to GAME_OBJECT through sent and await, or as log lines and toasts.
 * Most tests call init first because channel answers need it. Some set LogTool.LEVEL or the
 * DataCache sandbox flag up front so the outcome does not depend on their earlier values.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.flamingo.sdk.access.GPApi;
import com.flamingo.sdk.access.GPApiFactory;
import com.snail.billing.DataCache;
import com.tortetro.sdk.LogTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The channel SDK bridge, driven as Unity drives it. */
public class ChannelBridgeTest extends HostTestBase {

	/** Inits through the channel SDK (sdkType 1), which every channel answer needs first. */
	private static void init() throws InterruptedException {
		MainActivity.init("Bridge", 0, false, 1);
		assertEquals("successed", await("InitFinished"));
	}

	@Test
	public void initAnswersThroughTheChannelOrAtOnce() throws Exception {
		init();
		// A null or empty game object name keeps the earlier "Bridge", so all three InitFinished
		// answers land under that name.
		MainActivity.init(null, 0, false, 2);
		MainActivity.init("", 0, false, 0);
		assertEquals("Bridge", MainActivity.GAME_OBJECT);
		// other sdkTypes answer without waiting for the looper
		assertEquals(3, sent("InitFinished").size());
	}

	@Test
	public void initWithoutAppKeyFails() throws Exception {
		// Blanks the APP_KEY meta-data in the package info the activity reads, so init through the
		// channel reports "failed".
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString("APP_KEY", "");
		MainActivity.init("Bridge", 0, false, 1);
		assertEquals("failed", await("InitFinished"));
	}

	@Test
	public void loginSendsTheChannelsTokenAndUin() throws Exception {
		init();
		MainActivity.login();
		String login = await("LoginFinished");
		GPApi api = GPApiFactory.getGPApi();
		assertNotNull(api.getLoginToken());
		// The expected text is a fixed prefix, then the channel's token, then the uin, 2 and
		// v2.0.0, each after a comma.
		assertEquals("#chacha_gmid" + api.getLoginToken() + "," + api.getLoginUin() + ",2,v2.0.0", login);
	}

	@Test
	public void logoutAnswers() throws Exception {
		init();
		MainActivity.logout();
		assertEquals("successed", await("LogoutFinished"));
	}

	@Test
	public void payGivesProductAsItemAndSerialAsSerialNumber() throws Exception {
		init();
		// The channel's log line must show the product id as item, the serial as serial and the
		// price 6 as 6.0. Two toasts are then checked by their exact text.
		MainActivity.pay("ser-1", "prod-1", 1, 6, "Gems", "desc", "u1", "", "", "tok", "", "");
		idle();
		assertTrue(ShadowToast.showedToast("支付回调地址为空"));
		assertTrue(logged("GPApi", "buy item=prod-1 serial=ser-1 price=6.0 name=Gems"));
		assertTrue(ShadowToast.showedToast("购买失败"));
	}

	@Test
	public void debugModeShowsWarningsAndSandboxesOrders() throws Exception {
		// LEVEL starts out permissive, so any silence checked below can come only from init
		// outside debug mode.
		DataCache.getInstance().isSandbox = false;
		LogTool.LEVEL = Log.VERBOSE;
		init();
		MainActivity.createOrder("g1", "s1", "a1", "x");
		// The order number starts with the fixed 674_ part, then the game, server and account ids
		// joined by underscores; a further part follows.
		assertTrue(await("PaymentCreateNoOrderCallback").startsWith("674_g1_s1_a1_"));
		// init outside debug mode silences LogTool
		assertFalse(logged("appstore", "app_id="));
		assertFalse(logged("appstore", "PARTNERID"));

		// Turning debug mode on after init lets warnings through again, and the next order number
		// gains a sandbox_ prefix.
		MainActivity.setDebugModel(true);
		MainActivity.createOrder("g1", "s1", "a1", "x");
		idle();
		assertTrue(logged("appstore", "PARTNERID"));
		// Index 1 is the second answer; the first, sent before debug mode, kept its plain prefix.
		assertTrue(sent("PaymentCreateNoOrderCallback").get(1).startsWith("sandbox_674_g1_s1_a1_"));
	}

	@Test
	public void switchAccountIsNotOffered() throws Exception {
		// switchAccount must pass without an error log, and hasSwitchAccount answers with "false"
		// under OnhasSwitchAccountCallback.
		MainActivity.switchAccount();
		MainActivity.hasSwitchAccount();
		assertEquals("false", await("OnhasSwitchAccountCallback"));
		assertFalse(logged("AnySdk", "switchAccount error"));
	}

	@Test
	public void exitAndBackKeyFinishWhenConfirmed() {
		// Both the exit call and a back press must leave the activity finishing once the posted
		// work has run.
		MainActivity.callExitGame();
		idle();
		assertTrue(activity.isFinishing());
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		other.onBackPressed();
		idle();
		assertTrue(other.isFinishing());
	}

	@Test
	public void roleReportsReachTheChannel() {
		// Only the submit-login report is checked by its log line; create-role and level-up must
		// simply log no Exception.
		MainActivity.collectSubmitLogin(12, "Hero", "r1", "s1", "North");
		MainActivity.callCreateRoleFunction("Hero", "r1", "North", "s1");
		MainActivity.callRoleLevelUpFunction(13, "North", "s1");
		idle();
		assertTrue(logged("GPApi", "uploadPlayerInfo level=12 name=Hero id=r1 serverId=s1 serverName=North"));
		assertFalse(logged("AnySdk", "Exception"));
	}

	@Test
	public void lifecycleAndNewIntentReachTheChannel() {
		// LEVEL starts at Log.ERROR, so only the new intent with debugMode true can move it to 1.
		LogTool.LEVEL = Log.ERROR;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Walks the controller through every lifecycle hook SnailAnySDKUser forwards, then an
		// activity result, a new intent, destruction and application termination.
		c.pause().stop().restart().start().resume();
		shadowOf(c.get()).callOnActivityResult(1, 0, null);
		c.newIntent(new Intent().putExtra("debugMode", true));
		assertEquals(1, LogTool.LEVEL);
		c.pause().stop().destroy();
		c.get().getApplication().onTerminate();
	}
}
