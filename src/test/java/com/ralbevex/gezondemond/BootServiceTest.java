/*
 * Drives BootService through Robolectric: each test stores preferences or builds an intent, runs
 * the service's handler on it directly, and checks the alarms, notifications and toasts it leaves
 * in the shadow managers. To follow an alarm up, the test reads the intent inside its
 * PendingIntent and runs that too, as the system would when the alarm fires. The tests cover one
 * appointment alarm, the repeating reminders built from the code settings, delivery at the right
 * time and day, and setting everything again after a boot.
 */
package com.ralbevex.gezondemond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BootServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same file and mode the service reads, so values put here are what it sees.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("GMPrefsFile", 0);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager notifications = shadowOf(notificationManager);

	/** Handles one intent as the service's worker would. */
	private static void run(Intent intent) {
		// Creates the service and handles the intent on the test thread, so its effects can be
		// checked right after.
		Robolectric.buildIntentService(BootService.class, intent).create().handleIntent();
	}

	private Intent action(int myaction) {
		return new Intent(app, BootService.class).putExtra("myaction", myaction);
	}

	/** The intent that the alarm's PendingIntent hands back to the service when it goes off. */
	private static Intent delivery(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/**
	 * Today at the given time, to compare with the first trigger of a daily reminder.
	 */
	private static long today(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	@Test
	public void actionOneSetsAnAppointmentAlarmWhoseDeliveryNotifiesAndActionTwoCancelsIt() {
		// A fixed moment well after now, so the alarm lies in the future.
		long time = 1893456000000L;
		Intent set = action(1).putExtra("notiftitle", "Tandarts").putExtra("notiftime", time).putExtra("notifid", 7);
		run(set);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(time, alarm.getTriggerAtMs());
		// Interval 0 means a one-off alarm.
		assertEquals(0, alarm.getIntervalMs());

		run(delivery(alarm));
		Notification notification = notifications.getNotification(7);
		assertEquals("Tandarts", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(basisActivity.class.getName(), opens.getComponent().getClassName());

		// Given the same time and id that set the alarm.
		run(action(2).putExtra("notiftime", time).putExtra("notifid", 7));
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void actionFourSetsOneRepeatingReminderASlotAndActionThreeCancelsThem() {
		// Two brushing times of three stored slots, flossing on and stoking off, so three daily
		// alarms are expected.
		prefs.edit().putString("frequentie", app.getString(R.string.invoer_screen_frequentie_elkedag))
				.putBoolean("e_geldig", true).putInt("e_aantal", 2)
				.putInt("epoetsstarttime_hours_1", 7).putInt("epoetsstarttime_minutes_1", 30)
				.putInt("epoetsstarttime_hours_2", 21).putInt("epoetsstarttime_minutes_2", 0)
				.putInt("epoetsstarttime_hours_3", 23).putInt("epoetsstarttime_minutes_3", 0)
				.putBoolean("f_geldig", true).putInt("flossenstarttime_hours", 22).putInt("flossenstarttime_minutes", 15)
				.putBoolean("s_geldig", false).putInt("stokenstarttime_hours", 20).commit();

		run(action(4));
		// Running the action twice still leaves three alarms, so setting again replaces rather
		// than adds.
		run(action(4));
		List<Integer> ids = new ArrayList<Integer>();
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			// Each alarm's request code equals the notifid in its own intent, which ties a
			// delivery to its notification.
			assertEquals(shadowOf(alarm.operation).getRequestCode(), delivery(alarm).getIntExtra("notifid", -1));
			ids.add(shadowOf(alarm.operation).getRequestCode());
		}
		assertEquals(3, ids.size());
		assertEquals(today(7, 30), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
		// The service fixes these request codes from each slot's settings, and these exact values
		// pin that scheme.
		assertEquals(List.of(1730101, 3100102, 3215401), ids);

		run(action(3));
		assertEquals(0, alarms.getScheduledAlarms().size());

		// Monthly with brushing off leaves only the flossing reminder, repeating every 28 days.
		prefs.edit().putString("frequentie", app.getString(R.string.invoer_screen_frequentie_permaand)).putBoolean("e_geldig", false).commit();
		run(action(4));
		ScheduledAlarm monthly = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.INTERVAL_DAY * 28, monthly.getIntervalMs());
		assertEquals(8215401, shadowOf(monthly.operation).getRequestCode());
	}

	/** Delivers a reminder for this very minute and tells whether it notified. */
	private boolean notifiesNow(int frequentie) {
		// The reminder only notifies in its own minute, so if the clock passes into the next
		// minute during the run, the attempt is repeated.
		while (true) {
			notificationManager.cancelAll();
			Calendar now = Calendar.getInstance();
			run(new Intent(app, BootService.class).setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION")
					.putExtra("notiftitle", "Flossen").putExtra("frequentie", app.getString(frequentie)).putExtra("notifid", 9)
					.putExtra("notifhr", now.get(Calendar.HOUR_OF_DAY)).putExtra("notifmin", now.get(Calendar.MINUTE)));
			if (Calendar.getInstance().get(Calendar.MINUTE) == now.get(Calendar.MINUTE)) {
				return notifications.getNotification(9) != null;
			}
		}
	}

	@Test
	public void aReminderNotifiesOnlyAtItsTimeAndOnItsDays() {
		Calendar now = Calendar.getInstance();
		// An hour ahead, with the same minute, must not notify now.
		run(new Intent(app, BootService.class).setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION")
				.putExtra("notiftitle", "Flossen").putExtra("frequentie", app.getString(R.string.invoer_screen_frequentie_elkedag))
				.putExtra("notifid", 9).putExtra("notifhr", (now.get(Calendar.HOUR_OF_DAY) + 1) % 24).putExtra("notifmin", now.get(Calendar.MINUTE)));
		assertNull(notifications.getNotification(9));

		assertEquals(true, notifiesNow(R.string.invoer_screen_frequentie_elkedag));
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
		// Workday reminders notify on Monday to Friday, weekend ones on Saturday and Sunday.
		assertEquals(!weekend, notifiesNow(R.string.invoer_screen_frequentie_werkdagen));
		assertEquals(weekend, notifiesNow(R.string.invoer_screen_frequentie_weekend));
	}

	private void appointment(int i, String wie, boolean melding, long eventid) {
		String id = "afspraak_" + i;
		prefs.edit().putString(id + "_wie", wie).putBoolean(id + "_melding", melding).putLong(id + "_eventid", eventid)
				.putInt(id + "_jaarcijfer", 2030).putInt(id + "_maandcijfer", 5).putInt(id + "_dagcijfer", 10 + i)
				.putInt(id + "_uurcijfer", 9).putInt(id + "_minuutcijfer", 30).commit();
	}

	@Test
	public void afterARestartEachStoredAppointmentGetsItsOwnAlarmAgain() {
		// The count key is above the three filled slots, and Orthodontist has melding false, so
		// only two alarms remain.
		prefs.edit().putInt("afspraken_hoogste", 4).commit();
		appointment(0, "Tandarts", true, 11);
		appointment(1, "Mondhygienist", true, 12);
		appointment(2, "Orthodontist", false, 13);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast reaches BootReceiver only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BootService.class.getName(), started.getComponent().getClassName());
		assertEquals(5, started.getIntExtra("myaction", -1));
		run(started);

		assertEquals(app.getString(R.string.startupaddedtxtnotifs), ShadowToast.getTextOfLatestToast());
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		assertEquals("Tandarts", delivery(scheduled.get(0)).getStringExtra("notiftitle"));
		assertEquals("Mondhygienist", delivery(scheduled.get(1)).getStringExtra("notiftitle"));

		// The delivery of the second alarm notifies under its eventid, 12.
		run(delivery(scheduled.get(1)));
		assertNotNull(notifications.getNotification(12));
	}
}
