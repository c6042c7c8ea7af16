/*
 * Drives the voice SDK's Java classes under Robolectric: speech-to-text sessions, the chat
 * client's login, messages and logout, ping results, and the event-number mapping. Chat events
 * land in the events list through one lambda sink. Tests idle the main looper, where answers are
 * delivered, and then read that list by position.
 */
package com.snail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.snail.audio.AudioToText;
import com.snail.audio.ContextRef;
import com.snail.messager.audio_msg_native;
import com.snail.messager.eEventType;
import com.snail.messager.object_msg;
import com.snail.messager.object_msg_sheet;
import com.snail.messager.object_user;
import com.tools.pinger.pinger_native;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Java halves of the voice SDK over the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSdkTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/** Each event: type, ec, object, whether it came on the main thread. */
	private final List<Object[]> events = new ArrayList<>();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private audio_msg_native chat() {
		audio_msg_native chat = new audio_msg_native();
		// The fourth slot compares the current looper with the main one, so a callback from any
		// other thread is recorded as false.
		chat.SetEventCallback((evt, ec, obj) -> events.add(new Object[] {evt, ec, obj, Looper.myLooper() == Looper.getMainLooper()}));
		return chat;
	}

	/** Idles until the sink has n events (5 s at most); gives the last. */
	private Object[] awaitEvent(int n) throws InterruptedException {
		// 250 rounds of idle plus a 20 ms sleep cap the wait near five seconds. The assert then
		// fails with the count reached, whether events fell short or overshot.
		for (int i = 0; i < 250 && events.size() < n; i++) {
			idle();
			Thread.sleep(20);
		}
		assertEquals(n, events.size());
		return events.get(n - 1);
	}

	@Test
	public void speechToTextBringsTheResultToTheNativeSide() {
		AudioToText stt = new AudioToText(new ContextRef(ctx));
		stt.Init(41);
		assertEquals(0, stt.start());
		idle();
		// While a session runs, NeedMoreSpeechData for the id given to Init returns 1. stop turns
		// it to 0, and cancel of a restarted session leaves it at 1.
		assertEquals(1, stt.NeedMoreSpeechData(41));
		stt.stop();
		idle();
		assertEquals(0, stt.NeedMoreSpeechData(41));
		stt.start();
		idle();
		stt.cancel();
		idle();
		assertEquals(1, stt.NeedMoreSpeechData(41));
	}

	@Test
	public void chatAnswersOnTheMainThread() throws Exception {
		audio_msg_native chat = chat();
		assertTrue(chat.IO_Login("ann", "pw"));
		// Login answers with error code 0 and the user id as its object, delivered on the main
		// thread.
		assertArrayEquals(new Object[] {eEventType.evt_login, 0, "ann", true}, awaitEvent(1));
		object_user user = new object_user();
		assertTrue(chat.IO_GetUserByID("ann", user));
		assertEquals("ann", user.userid);
		chat.IO_SendMessage(1, "hi", 0, "", "bob");
		chat.IO_SendMessage(1, "yo", 0, "", "bob");
		// These reads come without idling, so each IO_SendMessage must have produced its
		// evt_msg_recv_message before returning. That makes index 1 the "hi" message and index 2
		// "yo".
		object_msg first = (object_msg) events.get(1)[2];
		assertEquals(eEventType.evt_msg_recv_message, events.get(1)[0]);
		assertEquals("hi bob", first.msgcontent + " " + first.tousers);
		// Asking from the first message's id returns only what came after it, so the sheet holds
		// just "yo" and is event 4.
		chat.IO_GetMessages(first.msgid, 0, "");
		Object[] sheet = awaitEvent(4);
		assertEquals(eEventType.evt_msg_recv_msglist, sheet[0]);
		object_msg[] msgs = ((object_msg_sheet) sheet[2]).msgs;
		assertEquals("yo", msgs[msgs.length - 1].msgcontent);
		assertEquals(1, msgs.length);
		chat.IO_Logout();
		assertEquals(eEventType.evt_logout, awaitEvent(5)[0]);
		assertEquals(0, chat.IO_UserCount());
		for (Object[] e : events) {
			assertEquals(true, e[3]);
		}
		AudioManager audio = ctx.getSystemService(AudioManager.class);
		// SetSpeakerphoneOn goes through the system AudioManager, so the shadow's state reflects
		// each switch.
		chat.SetSpeakerphoneOn(ctx, true);
		assertTrue(audio.isSpeakerphoneOn());
		chat.SetSpeakerphoneOn(ctx, false);
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void pingReportsWhatItMeasured() throws Exception {
		pinger_native pinger = new pinger_native();
		CountDownLatch done = new CountDownLatch(1);
		String[] got = new String[1];
		pinger.SetResultCallback((ip, result, data) -> {
			got[0] = ip + " " + data + " " + result;
			done.countDown();
		});
		assertTrue(pinger.IO_Start());
		// The 3 matches the "3/3 answered" count the result must report, and 7 is the user data
		// echoed back beside the address.
		pinger.IO_Ping("127.0.0.1", 3, 50, 7);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		pinger.IO_Stop();
		assertTrue(got[0], got[0].matches("127\\.0\\.0\\.1 7 3/3 answered, avg \\d+\\.\\d\\d ms"));
	}

	@Test
	public void handlerTellsMainThreadCallsFromEventsByNumber() {
		audio_msg_native chat = chat();
		chat.OnAsynCallFun(1);
		// Number 0 has no eEventType, so the sink receives null as the type alongside ec 5 and
		// object "x".
		chat.OnEventHandler(0, 5, "x");
		idle();
		// the call ran the login's state change; only the event reached the sink
		assertEquals(1, chat.IO_UserCount());
		assertEquals(1, events.size());
		assertArrayEquals(new Object[] {null, 5, "x", true}, events.get(0));
		assertNull(eEventType.valueOf(0));
		// The constants are numbered from 1 in declaration order, so each ordinal plus one maps
		// back to its constant, and one past the last gives null.
		for (eEventType t : eEventType.values()) {
			assertEquals(t, eEventType.valueOf(t.ordinal() + 1));
		}
		assertNull(eEventType.valueOf(eEventType.values().length + 1));
	}

	@Test
	public void startBeforeInitAnswers2() {
		assertEquals(2, new AudioToText(new ContextRef(ctx)).start());
	}
}
