/*
 * Runs as a queued background service that picks one tip message and posts it as a notification
 * that opens the Aplication activity, but only when the user has enabled protection.
 * onHandleIntent checks device state in a fixed priority order. The order is GPS, Bluetooth,
 * Wi-Fi, internal then external free space, days since the time stored under ULTIMAVEZ, and
 * finally a random pick from advertenciaArbitraria. The chosen text sits in the shared advertencia
 * field, which advertenciaArbitraria also writes, so the random branch's side effect is what
 * reaches the notification. Both storage checks go through formatSize, which turns a byte count
 * into a whole-megabyte string.
 */
package clean.connection;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmService extends IntentService {
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private static final String TAG = "BANANEALARM";
    /**
     * Message put into the notification and its extra; written by onHandleIntent's checks and by
     * advertenciaArbitraria.
     */
    private String advertencia;
    private static final int NOTIFICATION_ID =1;
    /**
     * Preference key in MyPrefs holding the epoch-millisecond time that getDias measures from.
     */
    public static final String ULTIMAVEZ = "ultimaVez" ;
    private boolean isConsejo = false;   // Es advertencia por defecto.

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so the storage queries and
     * the millisecond sleeps in DameAleatorio stay off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i(TAG, "Alarm Service has started.");

        Context context = this.getApplicationContext();
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Resources res = this.getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);



        // getDefaultAdapter returns null on a device without Bluetooth, hence the null check in
        // the chain below.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        LocationManager location = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = location.isProviderEnabled(LocationManager.GPS_PROVIDER);
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);



        // The first true condition wins: with GPS and Wi-Fi both on, only the GPS message is
        // chosen. The last test calls advertenciaArbitraria for its side effect, and the message
        // it picked stays in advertencia when it returns true.
        if(isGpsEnabled){
            advertencia = getString(R.string.sabia22);
        }else if (bluetooth != null && bluetooth.isEnabled()){
                advertencia = getString(R.string.sabia23);
        }else if (wifiManager.isWifiEnabled()){
                advertencia = getString(R.string.sabia24);
        }else if (!(internalMemoryAvailable())){
                advertencia = getString(R.string.sabia25);
        }else if(!externalMemoryAvailable()){
                advertencia = getString(R.string.sabia26);
        }else if(this.getDias(context)>7) {
            advertencia = getString(R.string.sabia27);
        }else if(!this.advertenciaArbitraria()){
            advertencia = getString(R.string.sabia30);
        }


        // The text travels as the "alert" extra; FLAG_UPDATE_CURRENT with request code 0 replaces
        // the extras of an existing matching PendingIntent instead of keeping the old ones.
        Intent mIntent = new Intent(this, Aplication.class);
        Bundle bundle = new Bundle();
        bundle.putString("alert", advertencia);
        mIntent.putExtras(bundle);
        pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        builder.setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
                .setTicker(res.getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentText(advertencia)
                .setSmallIcon(R.drawable.alerta)
                .setContentTitle(res.getString(R.string.app_name));

        // Reads the same MyPrefs file used elsewhere; a missing enableProteccion key sends nothing
        // and logs nothing, while a stored false only logs.
        String MyPREFERENCES = "MyPrefs";
        String HABILITADA = "enableProteccion";
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (sharedpreferences.contains(HABILITADA)){
            if (sharedpreferences.getBoolean(HABILITADA, false)) {
                // Reusing NOTIFICATION_ID replaces the previous notification instead of stacking a
                // new one.
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            } else {
                Log.i(TAG,"No tiene habilitadas las notificaciones.");
            }
        }

        Log.i(TAG, "Notifications sent.");

    }


    /**
     * Compares the free space of mounted external storage, in megabytes, against 200. Storage that
     * is not mounted counts as 0 and returns false.
     */
    public static Boolean externalMemoryAvailable() {
        String state = Environment.getExternalStorageState();
        long availableExternal = 0;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

            long blockSize =  stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
             availableExternal = (blockSize*availableBlocks);
            long sizeMega = availableExternal / (1024*1024);
            // Free bytes are block size times available blocks; for example 4096 × 100000 =
            // 409,600,000 bytes, which formatSize turns into "390", parsed back to 390, which is
            // above 200.
            String formatedSize = formatSize(availableExternal);
            availableExternal = Long.valueOf(formatedSize);
            System.out.println(formatedSize);
        }

        if(availableExternal>200){ return true;}
        else return false;
    }

    /**
     * Measures free space on the data directory the same way and returns true only above 200 whole
     * megabytes; formatSize yields a plain number string, which Long.valueOf parses.
     */
    public static Boolean internalMemoryAvailable() {
        Environment.getExternalStorageState();

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        String formatedSize = formatSize(availableBlocks*blockSize);
        System.out.println(formatedSize);
        if(Long.valueOf(formatedSize)>200) return true;
        else return false;
    }
    /**
     * Converts bytes to whole megabytes by two truncating divisions by 1024: 1,572,864 bytes gives
     * "1". Values under 1024 skip the division and come back as bytes. The empty suffix keeps the
     * result parseable as a number.
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            size /= 1024;
            suffix = "";
            size /= 1024;
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        int commaOffset = resultBuffer.length() - 3;
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Returns a value in 0..Indice-1; Indice must be positive or nextInt throws
     * IllegalArgumentException. The seed is the sum of three clock readings taken about a
     * millisecond apart by dormir.
     */
    public int DameAleatorio(int Indice){
            SecureRandom r = new SecureRandom();
            Long t= new Date().getTime();
            this.dormir(1);
            Long y = new Date().getTime();
            this.dormir(1);
            Long u = new Date(). getTime();
            r.setSeed(t+y+u); // Generamos una semilla.
            return r.nextInt(Indice);   // Generamos un numero en el intervalo 0,Indice-1.
    }

    /**
     * Sleeps i milliseconds; an interruption is printed and swallowed, so the caller continues as
     * if the sleep had finished.
     */
    public void dormir(int i){
        try {
            Thread.sleep(i);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks a case with DameAleatorio(5) and stores the matching message in advertencia, with
     * cases 2 and 4 sharing sabia30; returns whether advertencia ended up non-null.
     */
    public boolean advertenciaArbitraria(){
        int i = this.DameAleatorio(5);
        switch(i){
            case 0: advertencia = this.getString(R.string.sabia28);
                break;
                case 1: advertencia = this.getString(R.string.sabia29);
                break;
                case 2: advertencia = this.getString(R.string.sabia30);
                break;
                case 3: advertencia = this.getString(R.string.sabia31);
                break;
                case 4: advertencia = this.getString(R.string.sabia30);
                break;
                case 5: advertencia = this.getString(R.string.sabia29);
                break;
            default: advertencia = null;
                break;
        }
        if(advertencia != null) return true;
        return false;
    }

        /**
         * Whole days since the timestamp under ULTIMAVEZ, truncated toward zero: 8.5 days
         * (734,400,000 ms) gives 8. Returns 0 when the key is absent.
         */
        public int getDias(Context context){
            String MyPREFERENCES = "MyPrefs";
            SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            if(sharedpreferences.contains(ULTIMAVEZ) ){

                Long auxFecha = sharedpreferences.getLong(ULTIMAVEZ, 0);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM hh:mm");

                Date dateActual = new Date();

                /* 1 minuto = 60 * 1000 milisegundos
                 * 1 hora = 60 * 60 * 1000 milisegundos
                 * 1 día = 24 * 60 * 60 * 1000 milisegundos
                 */

                // tomamos las dos fechas
                // restamos las fechas distintas
                long diff = dateActual.getTime() - auxFecha;
                long diffSeconds = diff / 1000 % 60;
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000);
                // 1000*60*60*24 = 86,400,000 fits in an int, and the long difference keeps the
                // division in long arithmetic before the cast.
                int diffInDays = (int) ((dateActual.getTime() - auxFecha) / (1000 * 60 * 60 * 24));
                return diffInDays;
            }
            return 0;
        }
}
