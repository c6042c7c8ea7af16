/*
 * Robolectric host tests for MainActivity's static calls: each test sets shadow values for system
 * services, the clipboard, build model, permissions or installed packages, makes the calls, runs
 * the main looper with idle, then checks the answers through sent or await, the intents started,
 * toasts, or the requests a local Server received. Answers are checked only after idle or await,
 * because the calls' results arrive through the main looper. The crash tests depend on
 * initExceptionCatcher making its catcher the default uncaught exception handler, so each one
 * saves that handler first and puts it back in finally; otherwise the catcher would stay in place
 * for later tests.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.snail.SnailApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SupportUtilTest extends HostTestBase {
	/**
	 * NumCores needs at least one digit, while the three frequencies may be empty, so
	 * "NumCores:4,CurCpuFreq:,MaxCpuFreq:,MinCpuFreq:,CpuName:" matches but
	 * "NumCores:,CurCpuFreq:1,..." does not.
	 */
	private static final String CPU_INFO = "NumCores:\\d+,CurCpuFreq:\\d*,MaxCpuFreq:\\d*,MinCpuFreq:\\d*,CpuName:.*";

	/**
	 * Looks the service up on the Robolectric application; the tests then set values on that
	 * service's shadow.
	 */
	private static Object service(String name) {
		return RuntimeEnvironment.getApplication().getSystemService(name);
	}

	@Test
	public void deviceQueriesBringHostValues() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 300;
		memory.totalMem = 900;
		// MemoryInfo uses availMem 300 and totalMem 900 so the free and total answers can be told
		// apart in the expected table.
		shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		shadowOf((BatteryManager) service(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
		MainActivity.getChannelName();
		MainActivity.getDeviceType();
		MainActivity.getFreeMemorySize();
		MainActivity.getAllMemorySize();
		MainActivity.getCpuInfo();
		MainActivity.getAppVersion();
		MainActivity.getMacAddress();
		MainActivity.getDeviceID();
		MainActivity.getBatteryLevel();
		MainActivity.getLifeCycleID();
		MainActivity.callIsNetworkAvailable();
		// All eleven calls are made before this single idle, so each answer is recorded by the
		// time sent is read.
		idle();
		// Pairs of callback name and value, read two at a time: at i = 0 the loop checks that
		// OngetChannelNameCallback holds exactly ["com.tortetro.anysdk"]. Comparing with a
		// one-item list also fails if a call answered twice. getCpuInfo is left out because its
		// values depend on the machine, so it is checked against CPU_INFO instead.
		String[] expected = { "getChannelName", "com.tortetro.anysdk", "getDeviceType", "phone", "getFreeMemorySize", "300",
				"getAllMemorySize", "900", "getAppVersion", "1.0", "getMacAddress", "aa:bb:cc:dd:ee:ff",
				"getDeviceID", "device-1", "getBatteryLevel", "42", "getLifeCycleID", SnailApp.getLifeCycleID(),
				"callIsNetworkAvailable", "true" };
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i], List.of(expected[i + 1]), sent("On" + expected[i] + "Callback"));
		}
		// Labels in order; a value this machine lacks is left empty.
		assertTrue(sent("OngetCpuInfoCallback").get(0).matches(CPU_INFO));
		// One model name, "OBOX-much", is enough to make both isObox and isMuchPhone true, and
		// getDeviceName gives it back unchanged.
		ShadowBuild.setModel("OBOX-much");
		assertTrue(MainActivity.isObox());
		assertTrue(MainActivity.isMuchPhone());
		assertEquals("OBOX-much", MainActivity.getDeviceName());
		assertFalse(MainActivity.isRoot());
	}

	@Test
	public void copyThenPasteBringsTextBack() throws Exception {
		MainActivity.setCopy("invite 42");
		MainActivity.getPaste();
		// If paste gave back anything but the copied text, for example an empty clip, the values
		// would not be equal.
		assertEquals("invite 42", await("OngetPasteCallback"));
	}

	@Test
	public void keyboardCallAndBrowser() {
		InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard first; otherwise the isSoftInputVisible check below would pass even
		// if hideKeyBoard did nothing.
		input.showSoftInput(activity.getWindow().getDecorView(), 0);
		MainActivity.hideKeyBoard();
		MainActivity.callTheCustomService("10086");
		MainActivity.openBrowser("http://127.0.0.1/help");
		idle();
		assertFalse(shadowOf(input).isSoftInputVisible());
		// The last started comes first.
		Intent view = shadowOf(activity).getNextStartedActivity();
		// Action and data are joined into one string, so a failure shows both of them together.
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/help", view.getAction() + " " + view.getDataString());
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:10086", call.getAction() + " " + call.getDataString());
	}

	@Test
	public void networkReportsReachServerAndAnswerUnity() throws Exception {
		// Server is closed by try-with-resources even when an assertion fails. Its take gives each
		// request as "METHOD path", a newline, then the body.
		try (Server server = new Server()) {
			server.reply = "fine";
			// The arguments come in the order url, message, gameId, channel, version, type. The
			// form body below puts them as gameId=7&channel=chan&version=1.2&type=3, then message,
			// with the space form-encoded as "slow+start", then netType.
			MainActivity.upNetWorkState(server.url("/net"), "slow start", "7", "chan", "1.2", "3");
			assertEquals("fine", await("OnupNetWorkStateCallback"));
			String network = ((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getTypeName();
			// Objects.toString turns a missing network type name into "", so the expected body
			// ends in "netType=" when no type name is reported.
			assertEquals("POST /net\ngameId=7&channel=chan&version=1.2&type=3&message=slow+start&netType="
					+ Objects.toString(network, ""),
					server.take());
			MainActivity.kartunState(server.url("/stall?game=7"));
			assertEquals("fine", await("OnkartunStateCallback"));
			// The query string is sent unchanged and the body is empty, which shows that
			// kartunState makes a GET.
			assertEquals("GET /stall?game=7\n", server.take());
			File file = new File(activity.getFilesDir(), "log.zip");
			// "zip!" is 4 bytes, which matches the "4" passed as the size; the body received must
			// be exactly those bytes.
			Files.writeString(file.toPath(), "zip!");
			MainActivity.sendFileToServer(file.getPath(), "9", "4", server.url("/up"));
			assertEquals("fine", await("OnsendFileToServerCallback"));
			// Only the file's name, log.zip, goes into the query and not its path, followed by
			// id=9 and zipSize=4.
			assertEquals("POST /up?fileName=log.zip&id=9&zipSize=4\nzip!", server.take());
		}
	}

	@Test
	public void fileUploadSendsNothingForPartSizeAndAnswersErrors() throws Exception {
		try (Server server = new Server()) {
			MainActivity.sendFileToServer("/no/such.zip", "9", "12.5", server.url("/up"));
			// With a size of 12.5, no request reaches the server within the poll, and after idle
			// no callback has been sent either.
			assertNull(server.poll(300));
			idle();
			assertTrue(sent("OnsendFileToServerCallback").isEmpty());
			MainActivity.sendFileToServer("/no/such.zip", "9", "4", server.url("/up"));
			// With a whole size, the same missing file does give an answer: an error that names
			// the exception.
			assertTrue(await("OnsendFileToServerCallback").startsWith("error: java.io.FileNotFoundException"));
		}
	}

	@Test
	public void crashesReportToTheirAddresses() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try (Server server = new Server()) {
			// With breakpad on, native crashes go to the third address, /native, while Java
			// crashes go to /error.
			initCatcher(server, true);
			// The scene set here shows up in the report as sceneId=battle.
			MainActivity.changeScene("battle");
			crash(MainActivity::crash);
			String report = server.take();
			// Each field follows initCatcher's arguments in order: gameId=7, gameName=Game,
			// channelName=chan, roleName=role, account=acc, channelId=c1, then the path "/trace"
			// form-encoded as %2Ftrace.
			assertTrue(report, report.startsWith("POST /error\ngameId=7&gameName=Game&channelName=chan&roleName=role"
					+ "&account=acc&channelId=c1&gameFilePath=%2Ftrace&sceneId=battle&trace=java.lang.RuntimeException"));
			crash(MainActivity::crashForNative);
			assertTrue(server.take().startsWith("POST /native\n"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void catcherHandsOnAndSendsNativeCrashToErrorUrlWhenBreakpadIsOff() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// This handler is put in place before initCatcher; the single entry in handedOn after the
		// crash shows the catcher passed the crash on to it as well as reporting it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try (Server server = new Server()) {
			initCatcher(server, false);
			crash(MainActivity::crashForNative);
			// With breakpad off, the native crash is reported to the /error address instead of
			// /native.
			assertTrue(server.take().startsWith("POST /error\n"));
			assertEquals(1, handedOn.size());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	private static void initCatcher(Server server, boolean breakpad) {
		// The three addresses are error, file and native, in that order; breakpad is the eleventh
		// argument.
		MainActivity.initExceptionCatcher(server.url("/error"), server.url("/file"), server.url("/native"), "7", "Game",
				"chan", "role", "acc", "c1", false, breakpad, "/trace");
		// Runs whatever initExceptionCatcher posted to the main looper before a crash is staged.
		idle();
	}

	/** Runs call and gives what then escapes the main looper to the default handler, as the runtime would. */
	private static void crash(Runnable call) {
		// call.run is outside the try, so a call that throws at once fails the test; only what
		// escapes during idle counts as a crash.
		call.run();
		Throwable escaped = null;
		try {
			idle();
		} catch (Throwable e) {
			escaped = e;
		}
		// Fails here if nothing escaped, instead of leaving the later server.take without a
		// report.
		assertNotNull(escaped);
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), escaped);
	}

	@Test
	public void permissionGrantedAtOnceElseAfterTheAnswer() {
		String camera = Manifest.permission.CAMERA, audio = Manifest.permission.RECORD_AUDIO;
		// Camera is granted in advance, so the request is answered at once, with no dialog and no
		// idle.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
		MainActivity.gameOnPermissionHandle(camera);
		assertEquals(List.of(camera), sent("RequestPermissionGranted"));
		answer(audio, PackageManager.PERMISSION_GRANTED);
		answer(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
		// Answers add up across calls: granted holds camera, then audio, while the denied contacts
		// request goes only to the denied list.
		assertEquals(List.of(camera, audio), sent("RequestPermissionGranted"));
		assertEquals(List.of(Manifest.permission.READ_CONTACTS), sent("RequestPermissionDenied"));
	}

	/** Asks for permission and gives the user's answer as the system would. */
	private void answer(String permission, int result) {
		MainActivity.gameOnPermissionHandle(permission);
		idle();
		// Counted after the request has been posted and run, so the check at the end sees only the
		// answer that the result below brings.
		int answered = sent("RequestPermissionGranted").size() + sent("RequestPermissionDenied").size();
		// A permission that is already granted starts no activity, so this gives null there and
		// the test fails on the next line.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// receiveResult matches this intent to its request, so the activity's result handling runs
		// as if the system dialog had answered with these names and results.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { permission })
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result }));
		idle();
		assertEquals(answered + 1, sent("RequestPermissionGranted").size() + sent("RequestPermissionDenied").size());
	}

	@Test
	public void illegalAppWatcherClosesGame() {
		MainActivity.StartCheckAcc(new String[] { "com.bad.cheat" }, new String[] { "com.bad.speed" });
		// Neither package is installed yet, so after the watcher starts the game keeps running.
		idle();
		assertFalse(activity.isFinishing());
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "com.bad.cheat";
		shadowOf(activity.getPackageManager()).installPackage(cheat);
		// Moves the main looper's clock on by a minute; the watcher's next check must fall within
		// that time to see the newly installed package.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(activity.isFinishing());
		// The toast begins with the package found, followed by a space.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.bad.cheat "));
	}
}
