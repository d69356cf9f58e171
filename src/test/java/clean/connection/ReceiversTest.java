/*
 * Robolectric tests for the background path. They cover the alarm receiver starting AlarmService,
 * the service posting a tip notification only while auto-clean is on, and that notification
 * reopening the main screen with its text as a dialog. They also cover the boot receiver saving
 * fechaDNS and scheduling the service. The service runs through a direct call to onHandleIntent,
 * so all its work is done before the notifications are read.
 */
package clean.connection;

import static clean.connection.AplicationTest.dialogMessage;
import static clean.connection.AplicationTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private List<Notification> notificationsAfterAlarm() {
        new AlarmReceiver().onReceive(context, new Intent());
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(AlarmService.class, started).create().get().onHandleIntent(started);
        // The shadow keeps every notification posted during the test, so later calls also return
        // the earlier ones.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmPostsATipOnlyWhileAutoCleanIsOnAndItOpensTheApp() {
        // Bluetooth unsupported and GPS off are the device state under which the test expects the
        // tip text R.string.sabia24.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // When enableProteccion has never been written, the service posts nothing, and the same
        // holds when it is false.
        assertTrue(notificationsAfterAlarm().isEmpty());
        prefs().edit().putBoolean("enableProteccion", false).commit();
        assertTrue(notificationsAfterAlarm().isEmpty());

        prefs().edit().putBoolean("enableProteccion", true).commit();
        List<Notification> posted = notificationsAfterAlarm();
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        String alert = open.getStringExtra("alert");
        assertEquals(context.getString(R.string.sabia24), alert);
        assertEquals(alert, shadowOf(posted.get(0)).getContentText().toString());

        // Opening the main screen with the notification's intent shows the alert extra as its
        // dialog.
        Robolectric.buildActivity(Aplication.class, open).setup();
        assertEquals(alert, dialogMessage());
    }

    @Test
    public void bootSavesTheStampAndSchedulesTheServiceAndReferrerIsHandedOn() {
        MyBroadcastReceiver receiver = new MyBroadcastReceiver();
        receiver.onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertTrue(new Date().getTime() - prefs().getLong("fechaDNS", 0) < 60000);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(5 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // After boot the alarm starts AlarmService directly, while the history tile's alarm goes
        // through AlarmReceiver.
        assertEquals(AlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // This only checks that a referrer broadcast is handled without throwing.
        receiver.onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
    }
}
