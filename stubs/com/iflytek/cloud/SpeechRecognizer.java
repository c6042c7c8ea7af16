// Plain stand-in for the cloud recogniser's SpeechRecognizer: keeps the audio it is given; it can't recognise speech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<>();
	private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
	private RecognizerListener listener;

	/** Answers onInit(0) on the main thread. */
	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.main.post(() -> initListener.onInit(0));
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/** Starts a session: answers 0, then onBeginOfSpeech on the main thread. */
	public int startListening(RecognizerListener l) {
		listener = l;
		audio.reset();
		main.post(l::onBeginOfSpeech);
		return 0;
	}

	public int writeAudio(byte[] data, int offset, int len) {
		audio.write(data, offset, len);
		return 0;
	}

	/** Ends the session: its one result says how much audio came. */
	public void stopListening() {
		RecognizerListener l = listener;
		if (l == null) {
			return;
		}
		listener = null;
		RecognizerResult result = new RecognizerResult(audio.size() + " bytes of audio received");
		main.post(() -> l.onResult(result, true));
	}

	/** Drops the session: no result comes. */
	public void cancel() {
		listener = null;
		audio.reset();
	}
}
