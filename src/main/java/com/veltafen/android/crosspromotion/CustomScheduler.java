/*
 * Keeps one RTC_WAKEUP alarm that broadcasts to CustomReceiver at about 5 pm some whole days
 * ahead, and keeps its on/off state in the app's package-named SharedPreferences. setDaily arms
 * the alarm from today and records today's date, and setOnReboot re-arms it from that recorded
 * date. scheduleNotification and setScheduler change the stored status and arm or cancel the
 * alarm. The day count is read from the CrossPromotion singleton's properties, so those must be
 * set first.
 */
package com.veltafen.android.crosspromotion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.veltafen.android.receiver.CustomReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class CustomScheduler {

	Context context;
	AlarmManager alarmManager ;
	PendingIntent pendingIntent ;
	public static final int SCHEDULER_OFF=0;
	public static final int SCHEDULER_ON=1;
	public static final String SCHEDULER_STATUS="SCHEDULER_STATUS";
	private static final String FIRST_OPEN="First Open";
	public CustomScheduler(Context context){
		this.context=context;
		//take instance
		 alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 //define type of intent i.e which class
		 Intent intent = new Intent(context, CustomReceiver.class);
		 //set pending intent
		 pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	// default 24 hours
 public void setDaily() {
	 int duration = CrossPromotion.getInstance().properties.durationInDays;
	 
	 Calendar calendar = new GregorianCalendar();
	 //set alarm each day  at 5 pm
	 calendar.set(Calendar.HOUR_OF_DAY, 17);
	 calendar.set(Calendar.MINUTE, getMinute());
	 calendar.set(Calendar.SECOND, 0);
	 // Worked case: at 20:10 on the 10th, with duration 1 and minute 37, the calendar reads the
	 // 10th at 17:37:00 and the alarm is set for the 11th at 17:37:00. With duration 0 the time
	 // may already be past, and AlarmManager then fires the alarm at once. Milliseconds keep their
	 // current value.
	 long triggerAtTime = calendar.getTimeInMillis()+ (AlarmManager.INTERVAL_DAY * duration);
	 Log.d("CALENDER TIME::::::::",""+calendar.getTimeInMillis());
	 Log.d("DAILY_TRIGGER____TIME::::::::",""+triggerAtTime);
	 setAlarm(triggerAtTime);
	 saveData();
	}
 
 //saves today's date, used to reschedule after a reboot
 private void saveData() {
	 
	 String packageName = context.getPackageName();
	 SharedPreferences prefs = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
	 SharedPreferences.Editor editor = prefs.edit();
	
	 Calendar calendar = new GregorianCalendar();
	 int day = calendar.get(Calendar.DAY_OF_MONTH);
	 int month = calendar.get(Calendar.MONTH);
	 int year = calendar.get(Calendar.YEAR);
	 
	 editor.putInt("DAY", day);
	 editor.putInt("MONTH", month);
	 editor.putInt("YEAR",year);
	 editor.commit();
}
private void setAlarm(long triggerAtTime)
 {
	 alarmManager.set(AlarmManager.RTC_WAKEUP,triggerAtTime,pendingIntent);
 }
 
 //reschedules relative to the last saved date
 public void setOnReboot() {
	 int duration = CrossPromotion.getInstance().properties.durationInDays;
	 
	 String packageName = context.getPackageName();
	 SharedPreferences prefs = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
	 
	 // Any part never saved falls back to 0, which gives a date long past, so the alarm fires at
	 // once.
	 int day = prefs.getInt("DAY",0 );
	 int month = prefs.getInt("MONTH",0 );
	 int year = prefs.getInt("YEAR",0 );

	
	 Calendar calendar = new GregorianCalendar();
	 //set alarm each day  at 5 pm
	 calendar.set(Calendar.HOUR_OF_DAY, 17);
	 calendar.set(Calendar.MINUTE, getMinute());
	 calendar.set(Calendar.SECOND, 0);
	 calendar.set(Calendar.DAY_OF_MONTH, day);
	 calendar.set(Calendar.MONTH, month);
	 calendar.set(Calendar.YEAR, year);
	 
	 long triggerAtTime = calendar.getTimeInMillis()+ (AlarmManager.INTERVAL_DAY * duration);
	 Log.d("REBOOT_TRIGGER____TIME::::::::",""+triggerAtTime);
	 setAlarm(triggerAtTime);
	 saveData();
	}
 
public void setSchedulerOff(){
	
	alarmManager.cancel(pendingIntent);
	

}
 /**
  * A new Random seeded with the clock gives a minute from 0 to 59, so each arming, including a
  * re-arm after reboot, picks a fresh minute.
  */
 public int getMinute()
 {
	 Random r = new Random(System.currentTimeMillis());
	 return r.nextInt(60);
 }

public void scheduleNotification() {
	//set scheduler status on on first open
	String packageName = context.getPackageName();
	SharedPreferences prefs = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit();
	// FIRST_OPEN turns the status on only on the very first call; later calls keep whatever
	// setScheduler stored, yet setDaily below arms the alarm on every call.
	int firstOpen = prefs.getInt(FIRST_OPEN, 0);
	 if(firstOpen==0){
		 editor.putInt(SCHEDULER_STATUS,SCHEDULER_ON);
		 editor.putInt(FIRST_OPEN, 1);
	 }
	setDaily();
	//save today's date as the last open date
	 final Calendar c = Calendar.getInstance();  
    // This uses the same pattern and default locale as NotificationHandler.isAppAlreadyOpen, which
    // compares the two strings for equality; changing either format makes every day look unopened.
    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");  
   String formattedDate = df.format(c.getTime());
   Log.d("LAST_SAVE_OPEN_DATE", ""+formattedDate);
   editor.putString("LAST_TIME", formattedDate);
   // This commit also writes the first-open values, after setDaily has already committed its own
   // date through a separate editor.
   editor.commit();
}

public void setScheduler(boolean on) {
	 String packageName = context.getPackageName();
	 SharedPreferences prefs = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
	  
	// Only a change of the stored status has any effect, so turning the scheduler on while it is
	// already on leaves the existing alarm untouched.
	if(on){
		int schedulerStatus = prefs.getInt(CustomScheduler.SCHEDULER_STATUS,CustomScheduler.SCHEDULER_OFF);
		//if previous was off then on it
		if(schedulerStatus==CustomScheduler.SCHEDULER_OFF)
		{
			setDaily();
			//update schedule
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(CustomScheduler.SCHEDULER_STATUS, CustomScheduler.SCHEDULER_ON);
			editor.commit();
		}
	}
	else{
		int schedulerStatus = prefs.getInt(CustomScheduler.SCHEDULER_STATUS,CustomScheduler.SCHEDULER_OFF);
		//if previous was on then off it
		if(CustomScheduler.SCHEDULER_ON==schedulerStatus)
		{
			setSchedulerOff();
			//update schedule
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(CustomScheduler.SCHEDULER_STATUS, CustomScheduler.SCHEDULER_OFF);
			editor.commit();
		}
	}
}

	public boolean isSchedulerOn() {
		String packageName = context.getPackageName();
		SharedPreferences prefs = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
		int schedulerStatus = prefs.getInt(CustomScheduler.SCHEDULER_STATUS,CustomScheduler.SCHEDULER_OFF);
		return schedulerStatus==CustomScheduler.SCHEDULER_ON;
	}
	
}
