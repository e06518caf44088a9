/*
 * Schedules reminder alarms with AlarmManager and turns them into status-bar notifications, all
 * inside one IntentService that sends its own alarms back to itself. Callers choose an operation
 * with the int extra "myaction": set or cancel one timed alarm, cancel or set all repeating
 * time-of-day alarms, or set the appointment alarms together with the repeating ones. When an
 * alarm fires, the service receives an intent with the action SETSINGLENOTIFICATION or
 * SETMULTINOTIFICATION and posts a notification. The repeating kind notifies only at its stored
 * hour and minute and, for two of the frequency choices, only on matching days. The schedules come
 * from the "GMPrefsFile" preferences, and the set and cancel paths rebuild the same intents and
 * request codes so that a cancel finds the alarm a set created.
 */
package com.ralbevex.gezondemond;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.Calendar;

/**
 * As an IntentService, it handles each start intent in onHandleIntent on one worker thread, one
 * intent after another, and stops itself once the queue is empty; the alarms it schedules start it
 * again later with their own intent.
 */
public class BootService extends IntentService {
	/**
	 * Notification manager obtained once in onCreate and used by every branch that posts a
	 * notification.
	 */
	private NotificationManager mNM;
	private static final String PREFS_NAME = "GMPrefsFile";
	/**
	 * Opened in onCreate and null before that; the helper methods that read it depend on onCreate
	 * having run, which the service lifecycle does before any onHandleIntent call.
	 */
	private SharedPreferences settings;
	
	/**
	 * The system creates the service through this no-argument constructor; the string passed up
	 * names the worker thread.
	 */
	public BootService() {
		super("BootService");
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		// Every method here reads the same preference file, "GMPrefsFile".
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// The "myaction" extra selects an operation. A missing extra reads as -1 and falls through
		// to the action-string checks, which is how intents fired by this service's own alarms are
		// told apart: they carry no "myaction".
		if(intent.getIntExtra("myaction", -1) == 1){
	        // Action 1 builds the intent the alarm will later deliver back to this service,
	        // copying the title, time and id from the caller; when absent, the time falls back to
	        // now and the id to 1.
	        Intent myIntent = new Intent(this, BootService.class);
	        myIntent.setAction("com.ralbevex.gezondemond.SETSINGLENOTIFICATION");
	    	myIntent.putExtra("notiftitle", intent.getStringExtra("notiftitle"));
	    	myIntent.putExtra("notiftime", intent.getLongExtra("notiftime", System.currentTimeMillis()));
	    	myIntent.putExtra("notifid", intent.getIntExtra("notifid", 1));

	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        // The request code combines the alarm time and the id, so action 2 gets a matching
	        // pending intent only by rebuilding this exact expression with the same action and
	        // target class. Flag 0 returns an already existing matching pending intent unchanged,
	        // keeping its earlier extras.
	        PendingIntent pendingIntent = PendingIntent.getService(this, (int)((intent.getLongExtra("notiftime", System.currentTimeMillis())*100)+intent.getIntExtra("notifid", 1)), myIntent, 0);
	        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; a time that has
	        // already passed makes the alarm go off at once.
	        alarmManager.set(AlarmManager.RTC_WAKEUP, intent.getLongExtra("notiftime", System.currentTimeMillis()), pendingIntent);
		} else if(intent.getIntExtra("myaction", -1) == 2) {
	        Intent myIntent = new Intent(this, BootService.class);
	        myIntent.setAction("com.ralbevex.gezondemond.SETSINGLENOTIFICATION");
	    	myIntent.putExtra("notiftitle", intent.getStringExtra("notiftitle"));
	    	myIntent.putExtra("notiftime", intent.getLongExtra("notiftime", System.currentTimeMillis()));
	    	myIntent.putExtra("notifid", intent.getIntExtra("notifid", 1));
	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        // Extras take no part in pending-intent matching, so only the action, the target class
	        // and this request code must equal those of action 1. A different time or id here
	        // misses the alarm, and the cancel removes nothing.
	        PendingIntent pendingIntent = PendingIntent.getService(this, (int)((intent.getLongExtra("notiftime", System.currentTimeMillis())*100)+intent.getIntExtra("notifid", 1)), myIntent, 0);
	        alarmManager.cancel(pendingIntent);
		} else if (intent.getIntExtra("myaction", -1) == 3) {
			// Action 3 cancels every repeating time-of-day alarm described by the current
			// preferences.
			this.removeAllTimeNotifications();
		} else if (intent.getIntExtra("myaction", -1) == 4) {
			// Action 4 sets those repeating alarms from the current preferences.
			this.addAllTimeNotifications();
		} else if (intent.getIntExtra("myaction", -1) == 5) {
			// Action 5 sets the appointment alarms first, then the repeating ones as action 4
			// does, and then shows a long toast.
			this.addAllAfspraakNotifications();
			this.addAllTimeNotifications();
	    	Toast.makeText(this, R.string.startupaddedtxtnotifs, Toast.LENGTH_LONG).show();
		} else if (intent.getAction().equals("com.ralbevex.gezondemond.SETSINGLENOTIFICATION")) {
			// The extra becomes the notification title; the body text stays empty.
			CharSequence from = intent.getStringExtra("notiftitle");
			CharSequence message = "";
			
			// Tapping opens basisActivity. SINGLE_TOP together with CLEAR_TOP reuses an instance
			// already in the task and removes the activities above it, instead of stacking a new
			// copy.
			Intent theintent = new Intent(this.getBaseContext(), basisActivity.class);
			theintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for this
			// same activity intent and creates a fresh one; every notification branch uses this
			// same code.
			PendingIntent contentIntent = PendingIntent.getActivity(this.getBaseContext(), 0, theintent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			
			// The timestamp shown is the stored alarm time, not the moment of posting.
			Notification notif = new Notification(R.drawable.ic_launcher, "IVK Gezonde Mond", intent.getLongExtra("notiftime", System.currentTimeMillis()));
	        notif.setLatestEventInfo(this, from, message, contentIntent);
			// DEFAULT_SOUND plays the system notification sound, and FLAG_AUTO_CANCEL removes the
			// notification once it is tapped.
			notif.defaults |= Notification.DEFAULT_SOUND;
			notif.flags |= Notification.FLAG_AUTO_CANCEL;
			// Posting under an id that is already shown replaces that notification, so alarms that
			// share an id show up as one notification; the fallback id is 1.
			mNM.notify(intent.getIntExtra("notifid", 1), notif);

		} else if (intent.getAction().equals("com.ralbevex.gezondemond.SETMULTINOTIFICATION")){
			// Repeating alarms start today at the stored time, so an alarm whose time has already
			// passed today goes off as soon as it is set, and comparing hour and minute with now
			// drops that firing. For example, set at 14:00 for 07:30, the alarm fires at 14:00,
			// the check fails, and the later firings at 07:30 pass it.
			Calendar caltest = Calendar.getInstance();
			int hr = intent.getIntExtra("notifhr", -1);
			int curhr = caltest.get(Calendar.HOUR_OF_DAY);
			// A missing hour or minute extra reads as -1, which never equals a current clock
			// field, so such an intent posts nothing.
			int min = intent.getIntExtra("notifmin", -1);
			int curmin = caltest.get(Calendar.MINUTE);
			// Only notify when the alarm fires at the configured time of day
			if(hr == curhr && min == curmin){
				// The frequency is compared as text against string resources, so the value sent
				// must be the exact resource text. Frequencies other than werkdagen and weekend
				// rely on the alarm interval alone, so every firing at the right minute notifies.
				if(!(intent.getStringExtra("frequentie").equals(getResources().getString(R.string.invoer_screen_frequentie_werkdagen))) &&
						!(intent.getStringExtra("frequentie").equals(getResources().getString(R.string.invoer_screen_frequentie_weekend)))) {
					CharSequence from = intent.getStringExtra("notiftitle");
					CharSequence message = "";
					
					Intent theintents = new Intent(this, basisActivity.class);
					theintents.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, theintents,
							PendingIntent.FLAG_CANCEL_CURRENT);
					
					// Timestamped with the current time, unlike the one-shot branch, which uses
					// the alarm time.
					Notification notif = new Notification(R.drawable.ic_launcher, "IVK Gezonde Mond", System.currentTimeMillis());
			        notif.setLatestEventInfo(this, from, message, contentIntent);
					notif.defaults |= Notification.DEFAULT_SOUND;
					notif.flags |= Notification.FLAG_AUTO_CANCEL;
					// The id comes from the extra, so each slot replaces only its own earlier
					// notification.
					mNM.notify(intent.getIntExtra("notifid", 1), notif);

				} else {
					// The werkdagen and weekend choices are scheduled with a one-day interval, and
					// this day-of-week test decides whether today's firing is shown.
					Calendar calnow = Calendar.getInstance();
					if(intent.getStringExtra("frequentie").equals(getResources().getString(R.string.invoer_screen_frequentie_werkdagen))){
						// Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); excluding
						// those two lets Monday to Friday through.
						if(calnow.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && calnow.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
							CharSequence from = intent.getStringExtra("notiftitle");
							CharSequence message = "";
							
							Intent theintents = new Intent(this, basisActivity.class);
							theintents.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
							PendingIntent contentIntent = PendingIntent.getActivity(this, 0, theintents,
									PendingIntent.FLAG_CANCEL_CURRENT);
							
							Notification notif = new Notification(R.drawable.ic_launcher, "IVK Gezonde Mond", System.currentTimeMillis());
					        notif.setLatestEventInfo(this, from, message, contentIntent);
							notif.defaults |= Notification.DEFAULT_SOUND;
							notif.flags |= Notification.FLAG_AUTO_CANCEL;
							mNM.notify(intent.getIntExtra("notifid", 1), notif);
						}
					} else {
						if(intent.getStringExtra("frequentie").equals(getResources().getString(R.string.invoer_screen_frequentie_weekend))){
							// Only Saturday or Sunday firings post a notification.
							if(calnow.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calnow.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
								CharSequence from = intent.getStringExtra("notiftitle");
								CharSequence message = "";
								
								Intent theintents = new Intent(this, basisActivity.class);
								theintents.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
								PendingIntent contentIntent = PendingIntent.getActivity(this, 0, theintents,
										PendingIntent.FLAG_CANCEL_CURRENT);
								
								Notification notif = new Notification(R.drawable.ic_launcher, "IVK Gezonde Mond", System.currentTimeMillis());
						        notif.setLatestEventInfo(this, from, message, contentIntent);
								notif.defaults |= Notification.DEFAULT_SOUND;
								notif.flags |= Notification.FLAG_AUTO_CANCEL;
								mNM.notify(intent.getIntExtra("notifid", 1), notif);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Schedules one repeating alarm for each configured reminder slot, all sharing the interval
	 * taken from the stored frequency. Each alarm starts today at its slot's hour and minute and
	 * is delivered to this service as SETMULTINOTIFICATION. Calling this again with unchanged
	 * preferences rebuilds matching pending intents, and setRepeating on a matching pending intent
	 * replaces the existing alarm instead of adding a second one.
	 */
	private void addAllTimeNotifications(){
		String frequentie = null;
		long intervaltime = 0;
		int freqint = 0;
		
		// Maps the stored frequency text to an interval and to a freqint from 1 to 6, and freqint
		// goes into every id below. Text that matches none of the six leaves frequentie null,
		// intervaltime 0 and freqint 0.
		if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_elkedag))){
			intervaltime = AlarmManager.INTERVAL_DAY;
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_elkedag);
			freqint = 1;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_omdedag))){
			intervaltime = AlarmManager.INTERVAL_DAY * 2;
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_omdedag);
			freqint = 2;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_werkdagen))){
			// Workdays and weekend still fire daily; the SETMULTINOTIFICATION branch skips the
			// days that do not apply.
			intervaltime = AlarmManager.INTERVAL_DAY;
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_werkdagen);
			freqint = 3;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_weekend))){
			intervaltime = AlarmManager.INTERVAL_DAY;
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_weekend);
			freqint = 4;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_perweek))){
			intervaltime = AlarmManager.INTERVAL_DAY * 7;
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_perweek);
			freqint = 5;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_permaand))){
			// Monthly is approximated as four weeks
			intervaltime = AlarmManager.INTERVAL_DAY * 7 * 4;
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_permaand);
			freqint = 6;
		}
		
		// The e_geldig block covers up to three slots titled "Elektrisch poetsen", each stored as
		// epoetsstarttime_hours_N and epoetsstarttime_minutes_N.
		if(settings.getBoolean("e_geldig", false)) {
        	// Calendar.getInstance gives the current moment; replacing only the hour, minute,
        	// second and millisecond keeps today's date, so the start can fall earlier today.
        	Calendar calit = Calendar.getInstance();
        	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("epoetsstarttime_hours_1", -1));
        	calit.set(Calendar.MINUTE, settings.getInt("epoetsstarttime_minutes_1", -1));
        	calit.set(Calendar.SECOND, 0);
        	calit.set(Calendar.MILLISECOND, 0);
        	long time = calit.getTimeInMillis();
        	
        	// Slot N is scheduled only when e_aantal is greater than N minus 1 and the slot's hour
        	// is stored; an e_aantal of 2, for example, enables slots 1 and 2 and leaves slot 3
        	// alone.
        	if(settings.getInt("e_aantal", -1) > 0 && settings.getInt("epoetsstarttime_hours_1", -1) != -1){
        		int hrs = settings.getInt("epoetsstarttime_hours_1", -1);
        		int mns = settings.getInt("epoetsstarttime_minutes_1", -1);
        		
        		// Unlike slots 2 and 3, this intent gets no notiftime extra; the
        		// SETMULTINOTIFICATION branch does not read that extra.
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Elektrisch poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	// The id packs the slot code, minute, hour and frequency as 101 + 1000 × minute +
    	    	// 100000 × hour + 1000000 × freqint; for example, 07:30 with freqint 1 gives 101 +
    	    	// 30000 + 700000 + 1000000 = 1730101.
    	    	myIntent.putExtra("notifid", 101+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        // The same number serves as the request code, so removeAllTimeNotifications can
    	        // rebuild it from the same preferences and cancel this alarm.
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 101+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        // Starts at the time computed for today and repeats every intervaltime
    	        // milliseconds, waking the device.
    	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervaltime, pendingIntent);
        	}
        	
        	// Slot 2 reuses the calendar and overwrites its time fields, so its date is still
        	// today; its id base is 102.
        	if(settings.getInt("e_aantal", -1) > 1 && settings.getInt("epoetsstarttime_hours_2", -1) != -1){
        		calit.set(Calendar.HOUR_OF_DAY, settings.getInt("epoetsstarttime_hours_2", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("epoetsstarttime_minutes_2", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	time = calit.getTimeInMillis();
        		int hrs = settings.getInt("epoetsstarttime_hours_2", -1);
        		int mns = settings.getInt("epoetsstarttime_minutes_2", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Elektrisch poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 102+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 102+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervaltime, pendingIntent);
        	}
        	
        	// Slot 3 follows the same pattern with id base 103.
        	if(settings.getInt("e_aantal", -1) > 2 && settings.getInt("epoetsstarttime_hours_3", -1) != -1){
        		calit.set(Calendar.HOUR_OF_DAY, settings.getInt("epoetsstarttime_hours_3", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("epoetsstarttime_minutes_3", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	time = calit.getTimeInMillis();
        		int hrs = settings.getInt("epoetsstarttime_hours_3", -1);
        		int mns = settings.getInt("epoetsstarttime_minutes_3", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Elektrisch poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 103+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 103+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervaltime, pendingIntent);
        	}
        }
        
        // The h_geldig block repeats the electric pattern for the "Handmatig poetsen" slots, with
        // id bases 201 to 203 and the count taken from h_aantal.
        if(settings.getBoolean("h_geldig", false)) {
        	Calendar calit = Calendar.getInstance();
        	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("hpoetsstarttime_hours_1", -1));
        	calit.set(Calendar.MINUTE, settings.getInt("hpoetsstarttime_minutes_1", -1));
        	calit.set(Calendar.SECOND, 0);
        	calit.set(Calendar.MILLISECOND, 0);
        	long time = calit.getTimeInMillis();
        	
        	if(settings.getInt("h_aantal", -1) > 0 && settings.getInt("hpoetsstarttime_hours_1", -1) != -1){
        		int hrs = settings.getInt("hpoetsstarttime_hours_1", -1);
        		int mns = settings.getInt("hpoetsstarttime_minutes_1", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Handmatig poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 201+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 201+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervaltime, pendingIntent);
        	}
        	
        	if(settings.getInt("h_aantal", -1) > 1 && settings.getInt("hpoetsstarttime_hours_2", -1) != -1){
        		calit.set(Calendar.HOUR_OF_DAY, settings.getInt("hpoetsstarttime_hours_2", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("hpoetsstarttime_minutes_2", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	time = calit.getTimeInMillis();
        		int hrs = settings.getInt("hpoetsstarttime_hours_2", -1);
        		int mns = settings.getInt("hpoetsstarttime_minutes_2", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Handmatig poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 202+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 202+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervaltime, pendingIntent);
        	}
        	
        	if(settings.getInt("h_aantal", -1) > 2 && settings.getInt("hpoetsstarttime_hours_3", -1) != -1){
        		calit.set(Calendar.HOUR_OF_DAY, settings.getInt("hpoetsstarttime_hours_3", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("hpoetsstarttime_minutes_3", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	time = calit.getTimeInMillis();
        		int hrs = settings.getInt("hpoetsstarttime_hours_3", -1);
        		int mns = settings.getInt("hpoetsstarttime_minutes_3", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Handmatig poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 203+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 203+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervaltime, pendingIntent);
        	}
        }
        
        // The s_geldig, f_geldig and r_geldig blocks each have a single slot with no count and id
        // bases 301, 401 and 501; each is skipped when its hour is not stored.
        if(settings.getBoolean("s_geldig", false)) {
        	if(settings.getInt("stokenstarttime_hours", -1) != -1){
        		Calendar calit = Calendar.getInstance();
            	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("stokenstarttime_hours", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("stokenstarttime_minutes", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	long time = calit.getTimeInMillis();
            	int hrs = settings.getInt("stokenstarttime_hours", -1);
        		int mns = settings.getInt("stokenstarttime_minutes", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Stoken");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 301+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 301+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervaltime, pendingIntent);
        	}
        }
        
        // The single "Flossen" slot, id base 401.
        if(settings.getBoolean("f_geldig", false)) {
        	if(settings.getInt("flossenstarttime_hours", -1) != -1){
        		Calendar calit = Calendar.getInstance();
            	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("flossenstarttime_hours", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("flossenstarttime_minutes", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	long time = calit.getTimeInMillis();
            	int hrs = settings.getInt("flossenstarttime_hours", -1);
        		int mns = settings.getInt("flossenstarttime_minutes", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Flossen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 401+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 401+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervaltime, pendingIntent);
        	}
        }
        
        // The single "Ragen" slot, id base 501.
        if(settings.getBoolean("r_geldig", false)) {
        	if(settings.getInt("ragenstarttime_hours", -1) != -1){
        		Calendar calit = Calendar.getInstance();
            	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("ragenstarttime_hours", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("ragenstarttime_minutes", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	long time = calit.getTimeInMillis();
            	int hrs = settings.getInt("ragenstarttime_hours", 0);
        		int mns = settings.getInt("ragenstarttime_minutes", 0);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Ragen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 501+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 501+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervaltime, pendingIntent);
        	}
        }
	}
	
	/**
	 * Cancels the alarms that addAllTimeNotifications sets by rebuilding each intent and request
	 * code from the current preferences. Matching ignores extras and compares the action, target
	 * and request code. Because the codes depend on the stored frequency, hours and minutes,
	 * alarms set from values that have since changed are not matched.
	 */
	private void removeAllTimeNotifications(){
		String frequentie = null;
		int freqint = 0;
		
		// Same frequency mapping as the add path, without the interval, so freqint and therefore
		// the request codes agree.
		if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_elkedag))){
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_elkedag);
			freqint = 1;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_omdedag))){
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_omdedag);
			freqint = 2;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_werkdagen))){
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_werkdagen);
			freqint = 3;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_weekend))){
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_weekend);
			freqint = 4;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_perweek))){
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_perweek);
			freqint = 5;
		} else if(settings.getString("frequentie", "").equals(getResources().getString(R.string.invoer_screen_frequentie_permaand))){
			frequentie = getResources().getString(R.string.invoer_screen_frequentie_permaand);
			freqint = 6;
		}
		
		// Same enable flags, counts and hour checks as the add path, so a slot skipped there is
		// skipped here too.
		if(settings.getBoolean("e_geldig", false)) {
        	Calendar calit = Calendar.getInstance();
        	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("epoetsstarttime_hours_1", -1));
        	calit.set(Calendar.MINUTE, settings.getInt("epoetsstarttime_minutes_1", -1));
        	calit.set(Calendar.SECOND, 0);
        	calit.set(Calendar.MILLISECOND, 0);
        	long time = calit.getTimeInMillis();
        	
        	if(settings.getInt("e_aantal", -1) > 0 && settings.getInt("epoetsstarttime_hours_1", -1) != -1){
        		int hrs = settings.getInt("epoetsstarttime_hours_1", -1);
        		int mns = settings.getInt("epoetsstarttime_minutes_1", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Elektrisch poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 101+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 101+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        // cancel removes any alarm whose pending intent matches; if no alarm was set,
    	        // nothing happens.
    	        alarmManager.cancel(pendingIntent);
        	}
        	
        	if(settings.getInt("e_aantal", -1) > 1 && settings.getInt("epoetsstarttime_hours_2", -1) != -1){
        		calit.set(Calendar.HOUR_OF_DAY, settings.getInt("epoetsstarttime_hours_2", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("epoetsstarttime_minutes_2", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	time = calit.getTimeInMillis();
        		int hrs = settings.getInt("epoetsstarttime_hours_2", -1);
        		int mns = settings.getInt("epoetsstarttime_minutes_2", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Elektrisch poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 102+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 102+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.cancel(pendingIntent);
        	}
        	
        	if(settings.getInt("e_aantal", -1) > 2 && settings.getInt("epoetsstarttime_hours_3", -1) != -1){
        		calit.set(Calendar.HOUR_OF_DAY, settings.getInt("epoetsstarttime_hours_3", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("epoetsstarttime_minutes_3", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	time = calit.getTimeInMillis();
        		int hrs = settings.getInt("epoetsstarttime_hours_3", -1);
        		int mns = settings.getInt("epoetsstarttime_minutes_3", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Elektrisch poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 103+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 103+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.cancel(pendingIntent);
        	}
        }
        
        // Manual brushing slots, request codes based on 201 to 203.
        if(settings.getBoolean("h_geldig", false)) {
        	Calendar calit = Calendar.getInstance();
        	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("hpoetsstarttime_hours_1", -1));
        	calit.set(Calendar.MINUTE, settings.getInt("hpoetsstarttime_minutes_1", -1));
        	calit.set(Calendar.SECOND, 0);
        	calit.set(Calendar.MILLISECOND, 0);
        	long time = calit.getTimeInMillis();
        	
        	if(settings.getInt("h_aantal", -1) > 0 && settings.getInt("hpoetsstarttime_hours_1", -1) != -1){
        		int hrs = settings.getInt("hpoetsstarttime_hours_1", -1);
        		int mns = settings.getInt("hpoetsstarttime_minutes_1", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Handmatig poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 201+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 201+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.cancel(pendingIntent);
        	}
        	
        	if(settings.getInt("h_aantal", -1) > 1 && settings.getInt("hpoetsstarttime_hours_2", -1) != -1){
        		calit.set(Calendar.HOUR_OF_DAY, settings.getInt("hpoetsstarttime_hours_2", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("hpoetsstarttime_minutes_2", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	time = calit.getTimeInMillis();
        		int hrs = settings.getInt("hpoetsstarttime_hours_2", -1);
        		int mns = settings.getInt("hpoetsstarttime_minutes_2", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Handmatig poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 202+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 202+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.cancel(pendingIntent);
        	}
        	
        	if(settings.getInt("h_aantal", -1) > 2 && settings.getInt("hpoetsstarttime_hours_3", -1) != -1){
        		calit.set(Calendar.HOUR_OF_DAY, settings.getInt("hpoetsstarttime_hours_3", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("hpoetsstarttime_minutes_3", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	time = calit.getTimeInMillis();
        		int hrs = settings.getInt("hpoetsstarttime_hours_3", -1);
        		int mns = settings.getInt("hpoetsstarttime_minutes_3", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Handmatig poetsen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 203+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 203+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.cancel(pendingIntent);
        	}
        }
        
        // The single-slot reminders, request codes based on 301, 401 and 501.
        if(settings.getBoolean("s_geldig", false)) {
        	if(settings.getInt("stokenstarttime_hours", -1) != -1){
        		Calendar calit = Calendar.getInstance();
            	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("stokenstarttime_hours", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("stokenstarttime_minutes", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	long time = calit.getTimeInMillis();
            	int hrs = settings.getInt("stokenstarttime_hours", -1);
        		int mns = settings.getInt("stokenstarttime_minutes", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Stoken");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 301+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 301+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.cancel(pendingIntent);
        	}
        }
        
        if(settings.getBoolean("f_geldig", false)) {
        	if(settings.getInt("flossenstarttime_hours", -1) != -1){
        		Calendar calit = Calendar.getInstance();
            	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("flossenstarttime_hours", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("flossenstarttime_minutes", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	long time = calit.getTimeInMillis();
            	int hrs = settings.getInt("flossenstarttime_hours", -1);
        		int mns = settings.getInt("flossenstarttime_minutes", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Flossen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 401+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 401+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.cancel(pendingIntent);
        	}
        }
        
        if(settings.getBoolean("r_geldig", false)) {
        	if(settings.getInt("ragenstarttime_hours", -1) != -1){
        		Calendar calit = Calendar.getInstance();
            	calit.set(Calendar.HOUR_OF_DAY, settings.getInt("ragenstarttime_hours", -1));
            	calit.set(Calendar.MINUTE, settings.getInt("ragenstarttime_minutes", -1));
            	calit.set(Calendar.SECOND, 0);
            	calit.set(Calendar.MILLISECOND, 0);
            	long time = calit.getTimeInMillis();
            	int hrs = settings.getInt("ragenstarttime_hours", -1);
        		int mns = settings.getInt("ragenstarttime_minutes", -1);
        		
        		Intent myIntent = new Intent(this, BootService.class);
    	        myIntent.setAction("com.ralbevex.gezondemond.SETMULTINOTIFICATION");
    	    	myIntent.putExtra("notiftitle", "Ragen");
    	    	myIntent.putExtra("frequentie", frequentie);
    	    	myIntent.putExtra("notiftime", time);
    	    	myIntent.putExtra("notifhr", hrs);
    	    	myIntent.putExtra("notifmin", mns);
    	    	myIntent.putExtra("notifid", 501+(mns*1000)+(100000*hrs)+(1000000*freqint));

    	        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	        PendingIntent pendingIntent = PendingIntent.getService(this, 501+(mns*1000)+(100000*hrs)+(1000000*freqint), myIntent, 0);
    	        alarmManager.cancel(pendingIntent);
        	}
        }
	}
	
	/**
	 * Sets a one-shot alarm for each appointment stored under the keys afspraak_0, afspraak_1 and
	 * so on, delivered to this service as SETSINGLENOTIFICATION at the appointment's time. Running
	 * it again for the same appointment reuses the matching pending intent, and set replaces that
	 * alarm.
	 */
	private void addAllAfspraakNotifications(){
        String afspraakID;
        int y,m,d,h,mi;
        long time;
        // One calendar serves all appointments; each pass overwrites year through minute plus
        // second and millisecond, so no value carries over from the previous entry.
        Calendar calit = Calendar.getInstance();
        
        // Visits indices 0 to afspraken_hoogste minus 1; when the count is missing, the default 0
        // skips the loop entirely. Gaps are allowed, because the next check skips absent entries.
        for(int i=0;i<settings.getInt("afspraken_hoogste", 0);i++){
        	afspraakID = "afspraak_" + String.valueOf(i);
        	// An entry counts as present when its _wie value differs from the default "TEST"; that
        	// same text becomes the notification title.
        	if(!settings.getString(afspraakID+"_wie", "TEST").equals("TEST")) {
	        	// Only appointments whose _melding flag is true get an alarm.
	        	if(settings.getBoolean(afspraakID+"_melding", false) == true) {
	    	        y = settings.getInt(afspraakID+"_jaarcijfer", -1);
	    			// The stored month is lowered by 3 before it goes into Calendar.set, whose
	    			// month field counts January as 0; a stored 5, for example, becomes 2, which
	    			// is March.
	    			m = settings.getInt(afspraakID+"_maandcijfer", -1) - 3;
	    			d = settings.getInt(afspraakID+"_dagcijfer", -1);
	    			h = settings.getInt(afspraakID+"_uurcijfer", -1);
	    			mi = settings.getInt(afspraakID+"_minuutcijfer", -1);
	    			
	            	// Calendar is lenient by default, so out-of-range fields, including the -1
	            	// defaults for missing values, roll the date over instead of throwing.
	            	calit.set(y, m, d, h, mi);
	            	calit.set(Calendar.SECOND, 0);
	            	calit.set(Calendar.MILLISECOND, 0);
	            	time = calit.getTimeInMillis();
	            	
	                // Mirrors the intent built by action 1, with the title taken from _wie and the
	                // id from _eventid.
	                Intent myIntent = new Intent(this, BootService.class);
    		        myIntent.setAction("com.ralbevex.gezondemond.SETSINGLENOTIFICATION");
    		    	myIntent.putExtra("notiftitle", settings.getString(afspraakID+"_wie", "TEST"));
    		    	myIntent.putExtra("notiftime", time);
    		    	// An int, as the SETSINGLENOTIFICATION branch reads it.
    		    	int notifid = (int) settings.getLong(afspraakID+"_eventid", -1);
    		    	myIntent.putExtra("notifid", notifid);

    		        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    		        // The request code is derived as action 1 does, so each appointment keeps its own
    		        // alarm and action 2 can cancel it.
    		        PendingIntent pendingIntent = PendingIntent.getService(this, (int)((time*100)+notifid), myIntent, 0);
    		        // A one-shot RTC_WAKEUP alarm; an appointment time that has already passed
    		        // goes off at once.
    		        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            	}
        	}
        }
	}
}
