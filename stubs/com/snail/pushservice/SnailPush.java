// Replacement for the support SDK's SnailPush: a socket to the push server that shows each line it sends as a notification.
package com.snail.pushservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.snail.SnailApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SnailPush {
	private static final String TAG = "SnailPush";
	private static Socket socket;
	private static int count;

	/** Connects to host:port off the main thread, sends the api key as one line, then shows each line that arrives. */
	public static void startPushService(final String apiKey, final String host, final String port) {
		stopPushService();
		final Socket s = new Socket();
		socket = s;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				s.connect(new InetSocketAddress(host, Integer.parseInt(port)));
				OutputStream out = s.getOutputStream();
				out.write((apiKey + "\n").getBytes("UTF-8"));
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					final String message = line;
					main.post(() -> {
						Context context = SnailApp.getContext();
						TimerNotification.show(context, TAG, count++, context.getApplicationInfo().icon, 0,
								context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), message);
					});
				}
				Log.d(TAG, "push server closed the connection");
			} catch (Exception e) {
				if (!s.isClosed()) {
					SnailApp.reportError(TAG, "error: push service: " + e);
				}
			} finally {
				try {
					s.close();
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public static void stopPushService() {
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				Log.e(TAG, "stopPushService error: " + e);
			}
			socket = null;
		}
	}
}
