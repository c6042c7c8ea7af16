// Replacement for the support SDK's TimerNotification: local notifications through AlarmManager and NotificationManager.
package com.snail.pushservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * One alarm at a time: a new schedule replaces the one before, cancelNotification removes it. When
 * it goes off, Receiver posts the notification set by setNotification.
 */
public class TimerNotification {
	private static final String CHANNEL = "snail_notification";
	private static TimerNotification instance;
	private Context context;
	private int icon;
	private int largeIcon;
	private String title;
	private String message;

	public static synchronized TimerNotification getInstance(Context context) {
		if (instance == null) {
			instance = new TimerNotification();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void setNotification(int icon, String title, String message) {
		setNotification(icon, 0, title, message);
	}

	public void setNotification(int icon, int largeIcon, String title, String message) {
		this.icon = icon;
		this.largeIcon = largeIcon;
		this.title = title;
		this.message = message;
	}

	/** Once, at the next hour:minute (today, or tomorrow when that is past). */
	public void notifyAt(int hour, int minute) {
		schedule(next(0, hour, minute, 1), 0);
	}

	public void notifyAfterMinutes(int minutes) {
		schedule(System.currentTimeMillis() + minutes * DateUtils.MINUTE_IN_MILLIS, 0);
	}

	public void notifyEverydayAt(int hour, int minute) {
		schedule(next(0, hour, minute, 1), AlarmManager.INTERVAL_DAY);
	}

	/** dayOfWeek as java.util.Calendar numbers it: 1 Sunday, 2 Monday ... 7 Saturday. */
	public void notifyWeeklyAt(int dayOfWeek, int hour, int minute) {
		int days = ((dayOfWeek - Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) % 7 + 7) % 7;
		schedule(next(days, hour, minute, 7), 7 * AlarmManager.INTERVAL_DAY);
	}

	public void cancelNotification() {
		alarms().cancel(operation());
	}

	/** hour:minute in days days from today; step days later when that is not in the future. */
	private static long next(int days, int hour, int minute, int step) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_MONTH, step);
		}
		return c.getTimeInMillis();
	}

	private void schedule(long time, long interval) {
		if (interval > 0) {
			alarms().setRepeating(AlarmManager.RTC_WAKEUP, time, interval, operation());
		} else {
			alarms().set(AlarmManager.RTC_WAKEUP, time, operation());
		}
	}

	private AlarmManager alarms() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent operation() {
		Intent intent = new Intent(context, Receiver.class).putExtra("icon", icon).putExtra("largeIcon", largeIcon)
				.putExtra("title", title).putExtra("message", message);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Posts a notification (largeIcon 0 for none); also used by SnailPush. */
	static void show(Context context, String tag, int id, int icon, int largeIcon, String title, String message) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(message).setAutoCancel(true);
		if (largeIcon != 0) {
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
		}
		manager.notify(tag, id, builder.build());
	}

	/** Registered in the manifest; the alarm's broadcast lands here. */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			show(context, "TimerNotification", 0, intent.getIntExtra("icon", 0), intent.getIntExtra("largeIcon", 0),
					intent.getStringExtra("title"), intent.getStringExtra("message"));
		}
	}
}
