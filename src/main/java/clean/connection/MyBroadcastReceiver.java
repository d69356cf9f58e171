/*
 * Handles two broadcasts. After boot it records the current time under fechaDNS and schedules
 * AlarmService to run about every five hours, the first run roughly five hours later. For an
 * install-referrer broadcast it hands the intent to the TrackInstall receiver. Any other action
 * does nothing.
 */
package clean.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tappx.TrackInstall;

import java.util.Calendar;
import java.util.Date;

public class MyBroadcastReceiver extends BroadcastReceiver {
    public static final String FECHADNS = "fechaDNS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            String MyPREFERENCES = "MyPrefs";
            SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();

            editor.putLong(FECHADNS, new Date().getTime());
            // commit writes the boot time synchronously before the alarm is scheduled.
            editor.commit();

            // Set the alarm here.
            Calendar alarmStartTime = Calendar.getInstance();

            Intent srvIntent = new Intent(context, AlarmService.class);
            // Request code 0 with no flags yields an equal PendingIntent each time, so scheduling
            // it again after a later boot replaces the earlier alarm rather than adding another.
            PendingIntent pIntent = PendingIntent.getService(context, 0, srvIntent, 0);
            AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            alarmStartTime.add(Calendar.HOUR, 5);

            // RTC_WAKEUP wakes the device at wall-clock time, and inexact repeating lets the
            // system shift each five-hour run to batch it with other alarms.
            alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), 5 * AlarmManager.INTERVAL_HOUR, pIntent);
        }

        if (intent == null || !intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            return;
        }
        // Exceptions from the referrer handler are printed and swallowed so the receiver returns
        // normally.
        try {
            TrackInstall tappx = new TrackInstall();
            tappx.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
