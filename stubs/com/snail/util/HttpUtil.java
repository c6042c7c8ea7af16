// Replacement for the support SDK's HttpUtil: network-state, stall and file reports over plain HttpURLConnection.
package com.snail.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.snail.statistic.listeners.CallListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtil {
	private static final String TAG = "HttpUtil";
	public static final String FORM = "application/x-www-form-urlencoded";
	private static final int TIMEOUT = 15000;

	/** Posts the game's values and the device's network type ("WIFI", "MOBILE"..., "NONE") to url. */
	public static void upUpdateNetWorkState(Context context, String url, String gameId, String channel,
			String version, String type, String message, CallListener listener) throws IOException {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		String body = form("gameId", gameId, "channel", channel, "version", version, "type", type,
				"message", message, "netType", network == null ? "NONE" : network.getTypeName());
		sendAsync(url, FORM, body.getBytes("UTF-8"), listener);
	}

	/** Reports a stall: a GET of url, which carries the game's query. */
	public static void sendkartunToServer(String url, CallListener listener) {
		sendAsync(url, null, null, listener);
	}

	/**
	 * Posts the file's bytes to serverAddress, with its name, id and size in the query. Runs on the
	 * caller's thread (not the main one).
	 */
	public static void sendFileToServer(String fileName, String id, int zipSize, String serverAddress,
			CallListener listener) {
		String result;
		try {
			File file = new File(fileName);
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			String query = form("fileName", file.getName(), "id", id, "zipSize", String.valueOf(zipSize));
			result = request(serverAddress + (serverAddress.contains("?") ? "&" : "?") + query,
					"application/octet-stream", data);
		} catch (Exception e) {
			Log.e(TAG, "sendFileToServer failed", e);
			result = "error: " + e;
		}
		answer(listener, result);
	}

	private static void sendAsync(final String url, final String contentType, final byte[] body,
			final CallListener listener) {
		new Thread(new Runnable() {
			public void run() {
				String result;
				try {
					result = request(url, contentType, body);
				} catch (Exception e) {
					Log.e(TAG, "request to " + url + " failed", e);
					result = "error: " + e;
				}
				answer(listener, result);
			}
		}).start();
	}

	/** Answers listener with result on the main thread. */
	private static void answer(final CallListener listener, final String result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCallBack(result);
			}
		});
	}

	/** Joins name, value pairs as a url-encoded form; a null value is sent empty. */
	public static String form(Object... pairs) {
		StringBuilder form = new StringBuilder();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				String value = pairs[i + 1] == null ? "" : pairs[i + 1].toString();
				form.append(i > 0 ? "&" : "").append(pairs[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return form.toString();
	}

	/** Posts body (a GET when it is null) to url and gives the reply's text; throws on failure. */
	public static String request(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
