package clean.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating alarm that Aplication.setAlarm sets and starts AlarmService.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver does no work itself; every alarm only hands off to AlarmService.
        context.startService(new Intent(context, AlarmService.class));
    }
}
