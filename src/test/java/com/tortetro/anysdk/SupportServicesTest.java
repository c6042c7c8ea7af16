/*
 * Checks the MainActivity services that reach outside the app. These are data collection,
 * statistics and registration posts to a local Server, update checks, a socket push channel,
 * scheduled local notifications and share calls. Each test calls static entry points and idles the
 * main looper so posted work runs. It then inspects what the server, socket, shadows or log
 * received; Unity-bound answers are read with await.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.List;

public class SupportServicesTest extends HostTestBase {
	@Test
	public void dataCollectionSendsEachRecordWithTheKeptFields() throws Exception {
		try (Server s = new Server()) {
			// The arguments in order are game id 7, server id 8, server IP, account, role name,
			// channel, collection URL, resolution and address. Every record must end with all of
			// them in that order.
			MainActivity.dataCollectionInit(7, 8, "127.0.0.1", "acc", "role", "ch", s.url("/log"), "720x1280", "addr");
			MainActivity.collectLogin(true, 11);
			MainActivity.collectCreateRole(12);
			MainActivity.collectActivation();
			MainActivity.collectLoadResource(false);
			MainActivity.collectLoginAgain(true);
			MainActivity.collectStart();
			MainActivity.collectOffLine(13, 14);
			MainActivity.collectLogout(15, 16);
			MainActivity.collectCustomEvent(17, 18, "txt");
			MainActivity.EnterGame();
			MainActivity.frameRateCollect("a", 30);
			idle();
			// Records must arrive in call order. Each body starts with its event name and own
			// values, for example "event=logout&actTime=15&putTime=16", then the fixed fields
			// follow.
			for (String values : new String[] { "login&isSuccess=true&actTime=11", "createRole&actTime=12",
					"activation&", "loadResource&isSuccess=false", "loginAgain&isSuccess=true", "start&",
					"offLine&actTime=13&putTime=14", "logout&actTime=15&putTime=16",
					"customEvent&eventID=17&actTime=18&content=txt", "intoGame&", "deviceFrame&frame=30" }) {
				String r = s.take();
				assertTrue(r, r.startsWith("POST /log\nevent=" + values) && r.endsWith("&gameId=7&serverId=8"
						+ "&serverIp=127.0.0.1&account=acc&roleName=role&channelId=ch&resolution=720x1280&address=addr"));
			}
		}
	}

	@Test
	public void statisticsCarryTheMediaIdInPlaceOfTheChannel() throws Exception {
		try (Server s = new Server()) {
			System.setProperty("snail.statistic.url", s.url("/stat"));
			MainActivity.resume("ch9", "acc", "g1", "720");
			MainActivity.pause("ch9", "acc", "g1", "720");
			MainActivity.event("e5", "ch9", "acc", "g1", "720", "0");
			idle();
			// The three requests are concatenated and searched with contains, so their arrival
			// order does not matter.
			String all = s.take() + s.take() + s.take();
			// channelID must be 1001 in all three requests, and the passed channel "ch9" must
			// appear nowhere.
			String values = "channelID=1001&account=acc&gameID=g1&resolution=720";
			assertTrue(all, all.contains("action=resume&" + values) && all.contains("action=pause&" + values)
					&& all.contains("action=event&eventID=e5&" + values + "&isJailBreak=0"));
			assertFalse(all.contains("ch9"));
		}
	}

	@Test
	public void registrationCallsBringTheServersReply() throws Exception {
		try (Server s = new Server()) {
			// Every registration call's answer to Unity is the server's reply text, here "done".
			s.reply = "done";
			MainActivity.initRegisterServerAddress(s.url("/reg"));
			MainActivity.setDebugModel(true);
			MainActivity.commonRegister("m", "p", "a", "ap", "t", "sd", "g", "c", "n");
			MainActivity.commonRegisterNew("m", "p", "a", "ap", "t", "sd", "g", "c", "pi", "n");
			MainActivity.mobileRegister("m", "p", "sms", "a", "ap", "t", "sd", "g", "c");
			MainActivity.accountActive("acc", "key", "g", "sv");
			MainActivity.sendSMS("m");
			MainActivity.OneKeyRegisterServlet("c", "a", "ap", "t", "k", "g");
			MainActivity.OneKeyRegisterServletNew("c", "a", "ap", "t", "k", "g", "pi");
			idle();
			String all = "";
			for (int i = 0; i < 7; i++) {
				all += s.take();
			}
			String reg = "&accessID=a&accessPassword=ap&accessType=t&accessSeed=sd&gameId=g&channelId=c";
			String oneKey = "channelId=c&accessId=a&accessPasswd=ap&accessType=t&accessKey=k&gameId=g";
			for (String r : new String[] { "commonRegister&mobile=m&password=p" + reg + "&mobileNo=n",
					"commonRegisterNew&mobile=m&password=p" + reg + "&pid=pi&mobileNo=n",
					"mobileRegister&mobile=m&password=p&smsCode=sms" + reg, "accountActive&account=acc&actKey=key"
					+ "&gameId=g&serverId=sv", "sendSMS&mobile=m", "OneKeyRegisterServlet&" + oneKey,
					"OneKeyRegisterServletNew&" + oneKey + "&pid=pi" }) {
				assertTrue(all, all.contains("POST /reg\naction=" + r + "&debug=true"));
				// The callback name is "On", then the action up to its first '&', then "Callback":
				// "sendSMS&mobile=m" gives "OnsendSMSCallback".
				assertEquals("done", await("On" + r.substring(0, r.indexOf('&')) + "Callback"));
			}
		}
	}

	@Test
	public void withoutAnAddressNothingIsSent() throws Exception {
		// With an empty registration address, sendSMS answers with text starting "error". With an
		// empty collection URL, the start record is logged as not sent. An empty update URL still
		// gets an OncheckUpdateCallback.
		MainActivity.initRegisterServerAddress("");
		MainActivity.sendSMS("m");
		assertTrue(await("OnsendSMSCallback").startsWith("error"));
		MainActivity.dataCollectionInit(1, 1, "", "", "", "", "", "", "");
		MainActivity.collectStart();
		idle();
		assertTrue(logged("SnailLog", "start not sent"));
		MainActivity.checkUpdate("");
		await("OncheckUpdateCallback");
	}

	@Test
	public void checkUpdateOffersOnlyANewerVersion() throws Exception {
		try (Server s = new Server()) {
			// The reply's first line is the offered version and the second the download URL; 1.0.0
			// brings no dialog, while 1.0.1 does.
			s.reply = "1.0.0\nhttp://127.0.0.1/app.apk";
			MainActivity.checkUpdate(s.url("/v"));
			await("OncheckUpdateCallback");
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			// Clearing the log drops the first answer, so the next await waits for the second
			// check instead of returning at once.
			ShadowLog.clear();
			s.reply = "1.0.1\nhttp://127.0.0.1/app.apk";
			MainActivity.checkUpdate(s.url("/v"));
			await("OncheckUpdateCallback");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://127.0.0.1/app.apk", view.getDataString());
		}
	}

	@Test
	public void pushMessagesShowAsNotifications() throws Exception {
		// A backlog of 1 and a five-second accept timeout make the test fail rather than hang if
		// the push client never connects.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(5000);
			MainActivity.StartPushService("key1", "127.0.0.1", "" + server.getLocalPort());
			idle();
			Socket client = server.accept();
			client.setSoTimeout(5000);
			// The client's first line is the key passed to StartPushService, and each line sent
			// back becomes a notification's text.
			assertEquals("key1", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
			client.getOutputStream().write("hello\n".getBytes());
			List<Notification> shown = notifications().getAllNotifications();
			for (int i = 0; i < 250 && shown.isEmpty(); i++, Thread.sleep(20)) {
				idle();
				shown = notifications().getAllNotifications();
			}
			assertEquals("hello", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
			MainActivity.StopPushService();
			idle();
			// A read of -1 means the client closed the socket once the service stopped.
			assertEquals(-1, client.getInputStream().read());
		}
	}

	@Test
	public void localNotificationsGoOffAtTheirTime() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// past is an hour ago moved to tomorrow, which is when a type 1 alarm set for a time
		// already gone should fire. weekly lies 49 hours ahead, two or three days on.
		Calendar soon = at(1), past = at(-1);
		past.add(Calendar.DAY_OF_MONTH, 1);
		Calendar weekly = at(49);
		// Type 1 fires once at the next occurrence of the hour and minute: today if that time is
		// still ahead, otherwise tomorrow.
		assertEquals(soon.getTimeInMillis(), schedule(alarms, 1, 0, soon).getTriggerAtMs());
		assertEquals(past.getTimeInMillis(), schedule(alarms, 1, 0, at(-1)).getTriggerAtMs());
		Calendar five = at(0);
		five.set(Calendar.MINUTE, 5);
		long before = System.currentTimeMillis() + 5 * 60000;
		// before is taken ahead of the call and the upper bound after it, so the type 2 trigger
		// must be now plus five minutes, give or take the call's duration.
		long after = schedule(alarms, 2, 0, five).getTriggerAtMs();
		assertTrue(after >= before && after <= System.currentTimeMillis() + 5 * 60000);
		ShadowAlarmManager.ScheduledAlarm daily = schedule(alarms, 3, 0, at(-1));
		// Type 3 repeats daily from the next occurrence and type 4 weekly from the given weekday,
		// with intervals of one and seven days.
		assertEquals(past.getTimeInMillis(), daily.getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
		ShadowAlarmManager.ScheduledAlarm week = schedule(alarms, 4, weekly.get(Calendar.DAY_OF_WEEK), weekly);
		assertEquals(weekly.getTimeInMillis(), week.getTriggerAtMs());
		assertEquals(7 * AlarmManager.INTERVAL_DAY, week.getIntervalMs());
		// Firing the weekly alarm must post a notification titled "t" with text "m". It uses the
		// drawable named notification as its small icon and has a large icon because it came from
		// localLargeNotification.
		alarms.fireAlarm(week);
		idle();
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("t", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("m", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(activity.getResources().getIdentifier("notification", "drawable", activity.getPackageName()),
				n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		// localNotification takes the same firing path but yields no large icon.
		MainActivity.localNotification("t2", "m2", 1, 0, 1, 1);
		idle();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		n = notifications().getAllNotifications().get(0);
		assertEquals("t2", n.extras.getString(Notification.EXTRA_TITLE));
		assertNull(n.getLargeIcon());
		// cancelNotification removes every scheduled alarm, and type 5 schedules none.
		MainActivity.cancelNotification();
		idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		MainActivity.localNotification("t", "m", 5, 0, 1, 1);
		idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void wechatSharesReachTheStandIn() throws Exception {
		String image = File.createTempFile("share", ".png").getPath();
		// A second argument of 0 targets the session and 1 the timeline, as the expected log lines
		// read.
		MainActivity.wxShareSendLocalImage(image, 0);
		MainActivity.wxShareSendWebImage("http://127.0.0.1/i.png", 1);
		MainActivity.wxShareSendWithWebPage("http://127.0.0.1/p", "T", 1);
		// The share result reaches Unity as OnShareCallback with its text unchanged.
		MainActivity.wxShareResultCallBack("ok");
		idle();
		for (String share : new String[] { "registered app id wx_sample_app_id", "local image " + image + " to session",
				"web image http://127.0.0.1/i.png to timeline", "link http://127.0.0.1/p titled T with icon app_icon" }) {
			assertTrue(share, logged("WeChatShareUtil", share));
		}
		assertEquals("ok", await("OnShareCallback"));
	}

	/** Now plus hours, seconds cut off. */
	private static Calendar at(int hours) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls the day over when the hours cross midnight. Clearing seconds and
		// milliseconds lets trigger times be compared exactly.
		c.add(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Schedules a large notification of type at time's hour:minute (time's minute as minutes for type 2). */
	private static ShadowAlarmManager.ScheduledAlarm schedule(ShadowAlarmManager alarms, int type, int week,
			Calendar time) {
		MainActivity.localLargeNotification("t", "m", type, week, time.get(Calendar.HOUR_OF_DAY),
				time.get(Calendar.MINUTE));
		idle();
		return alarms.peekNextScheduledAlarm();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
