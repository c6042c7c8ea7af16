// Replacement for the support SDK's FileUtil: copy and paste of text through the clipboard.
package com.snail.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class FileUtil {
	public static void setCopy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** The clipboard's text, or null when it holds nothing. */
	public static String getPaste(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		return clip.getItemAt(0).coerceToText(context).toString();
	}
}
