/*
 * Robolectric tests for the main screen. Each test launches Aplication against the MyPrefs
 * preferences, drives it by clicking its public views or calling its public methods, and checks
 * the tile texts, tile drawables, dialogs, toasts, started intents, the scheduled alarm and the
 * stored values. The settle and dialogMessage helpers idle the main looper, because results from
 * worker threads and posted dialogs only appear once that looper runs. Robolectric resets
 * preferences between tests, so each test starts from empty MyPrefs unless it writes values before
 * launch.
 */
package clean.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AplicationTest {

    /**
     * One hour in milliseconds, the unit of the stored stamps.
     */
    static final long HOUR = 60 * 60 * 1000L;

    /**
     * The preferences file the app reads, reached through the application context so a test can
     * write it before launch and read it afterwards.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    static Aplication launch() {
        Aplication app = Robolectric.buildActivity(Aplication.class).setup().get();
        // One idle runs what onCreate posted to the main thread; work on other threads needs
        // settle.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Runs the main looper until what the worker threads posted has been shown. */
    static void settle() throws InterruptedException {
        // Forty rounds of 50 ms give worker threads about two seconds, and each idle runs whatever
        // they have posted to the main looper.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int image(ImageView view) {
        // The resource id the shown drawable was made from, so tests compare R.drawable ids rather
        // than bitmaps.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsTheSavedStamps() {
        long now = new Date().getTime();
        // The cache tile follows fechaDNS and the sockets tile follows ultimaVez: 72 hours back
        // reads as 3 days with the red cache tile, and 5 hours back reads as 5 hours with the
        // green sockets tile.
        prefs().edit().putLong("fechaDNS", now - 72 * HOUR).putLong("ultimaVez", now - 5 * HOUR)
                .putBoolean("enableProteccion", true).commit();

        Aplication app = launch();

        assertEquals("Hace 3 días", app.txtMbCache.getText().toString());
        assertEquals(R.drawable.cuadrocacherojo, image(app.cuadroCache));
        assertEquals("Hace 5 horas", app.txtSocketsAbiertos.getText().toString());
        assertEquals(R.drawable.cuadrosocketsverde, image(app.cuadroSockets));
        assertEquals("Habilitado", app.txtMbHistorial.getText().toString());
        // Each launch counts one visit in veces, here from nothing to 1.
        assertEquals(1, prefs().getInt("veces", 0));
    }

    @Test
    public void ipTileShowsAnIpv4AddressOfThisMachine() throws Exception {
        Aplication app = launch();
        settle();

        List<String> addresses = new ArrayList<>();
        // Robolectric runs on the host JVM, so the expected addresses are this machine's
        // non-loopback IPv4 ones, and a host with none fails the check.
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) addresses.add(address.getHostAddress());
            }
        }
        String shown = app.txtIpDeRed.getText().toString();
        assertTrue(shown + " not in " + addresses, addresses.contains(shown));
    }

    static String dialogMessage() {
        // Idling first lets a dialog posted by the click be built; an absent or dismissed dialog
        // gives null.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Shows only the given badge, holding the given points. */
    static void badge(Aplication app, TextView shown, int points) {
        // All five badges are hidden so the click under test can only award the one shown.
        for (TextView t : new TextView[] {app.txtPtAlert, app.txtPtInfo, app.txtPtFacebook, app.txtPtProcesar, app.txtPtCompartir}) {
            t.setVisibility(View.GONE);
        }
        shown.setVisibility(View.VISIBLE);
        shown.setText(String.valueOf(points));
    }

    @Test
    public void cleanRunPaintsTheTilesGreenAndSavesBothStamps() throws Exception {
        Aplication app = launch();

        app.circulo.performClick();
        // This is checked straight after the click, before settle lets the worker finish, so
        // circulo must stay disabled while the run is going.
        assertFalse(app.circulo.isEnabled());
        settle();

        assertTrue(app.circulo.isEnabled());
        assertEquals("Completado", app.txtMbCache.getText().toString());
        assertEquals("Completado", app.txtSocketsAbiertos.getText().toString());
        assertEquals(R.drawable.cuadrocacheverde, image(app.cuadroCache));
        assertEquals(R.drawable.cuadrosocketsverde, image(app.cuadroSockets));
        long now = new Date().getTime();
        // Both stamps must be less than a minute old after the run.
        assertTrue(now - prefs().getLong("fechaDNS", 0) < 60000);
        assertTrue(now - prefs().getLong("ultimaVez", 0) < 60000);
    }

    @Test
    public void tileAgesFollowTheirBranch() throws Exception {
        Aplication app = launch();
        // The ages tested give green tiles at 30 minutes and 5 hours, yellow at 13 and 24 hours,
        // orange at 48 hours and red at 72 hours.
        Object[][] cases = {
            {null, "Iniciar ahora", R.drawable.cuadrocacheamarillo, R.drawable.cuadrosocketsamarillo},
            {HOUR / 2, "Hace 30 minutos", R.drawable.cuadrocacheverde, R.drawable.cuadrosocketsverde},
            {5 * HOUR, "Hace 5 horas", R.drawable.cuadrocacheverde, R.drawable.cuadrosocketsverde},
            {13 * HOUR, "Hace 13 horas", R.drawable.cuadrocacheamarillo, R.drawable.cuadrosocketsamarillo},
            {24 * HOUR, "Hace 1 día", R.drawable.cuadrocacheamarillo, R.drawable.cuadrosocketsamarillo},
            {48 * HOUR, "Hace 2 días", R.drawable.cuadrocachenaranja, R.drawable.cuadrosocketsnaranja},
            {72 * HOUR, "Hace 3 días", R.drawable.cuadrocacherojo, R.drawable.cuadrosocketsrojo},
        };
        for (Object[] c : cases) {
            if (c[0] == null) {
                // Clearing the file removes both stamps, which gives Iniciar ahora and yellow
                // tiles.
                prefs().edit().clear().commit();
            } else {
                // One extra second puts each age just past its round value rather than on it, so
                // 24 hours still reads as 1 day and 30 minutes as 30 minutes.
                long stamp = new Date().getTime() - (Long) c[0] - 1000;
                prefs().edit().putLong("fechaDNS", stamp).putLong("ultimaVez", stamp).commit();
            }
            // Re-reading the preferences on the same activity updates the tiles without another
            // launch.
            app.procesosIniciales();
            assertEquals(c[1], app.txtMbCache.getText().toString());
            assertEquals(c[1], app.txtSocketsAbiertos.getText().toString());
            assertEquals(c[2], image(app.cuadroCache));
            assertEquals(c[3], image(app.cuadroSockets));
        }
    }

    @Test
    public void historyTileFlipsAutoCleanAndSetsTheAlarm() {
        Aplication app = launch();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Each tap flips enableProteccion. From empty preferences the first tap turns it on and
        // schedules an alarm repeating every 5 hours, whose PendingIntent goes to AlarmReceiver.
        app.cuadroHistorial.performClick();
        assertTrue(prefs().getBoolean("enableProteccion", false));
        assertEquals("Habilitado", app.txtMbHistorial.getText().toString());
        assertEquals(R.drawable.cuadrohistorialverde, image(app.cuadroHistorial));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(5 * HOUR, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The second tap turns it off and shows the orange tile; the alarm is not checked at this
        // step.
        app.cuadroHistorial.performClick();
        assertFalse(prefs().getBoolean("enableProteccion", true));
        assertEquals("Deshabilitado", app.txtMbHistorial.getText().toString());
        assertEquals(R.drawable.cuadrohistorialnaranja, image(app.cuadroHistorial));

        // Turning it on again shows the confirmation toast.
        app.cuadroHistorial.performClick();
        assertTrue(prefs().getBoolean("enableProteccion", false));
        assertEquals("Auto-limpieza Habilitado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warningAndTipDialogsShowTheirTextAndAwardTheBadge() {
        // The user is marked as subscribed before launch, so the icon taps open their dialogs
        // instead of the subscription screen.
        prefs().edit().putBoolean("inscrito", true).commit();
        Aplication app = launch();
        badge(app, app.txtPtAlert, 7);

        // The warning tap shows advertencia, adds the 7 points of the visible badge to nivel and
        // hides that badge.
        app.drawAlert.performClick();
        assertEquals(app.advertencia, dialogMessage());
        assertEquals(7, prefs().getInt("nivel", 0));
        assertEquals(View.GONE, app.txtPtAlert.getVisibility());

        // With every badge now hidden, the tip dialog awards nothing, so nivel stays at 7.
        app.drawInfo.performClick();
        assertEquals(app.consejo, dialogMessage());
        assertEquals(7, prefs().getInt("nivel", 0));
    }

    @Test
    public void sharingOpensTheChooserFacebookOrTheStore() {
        prefs().edit().putBoolean("inscrito", true).commit();
        Aplication app = launch();
        String store = "https://play.google.com/store/apps/details?id=clean.connection";
        // The app icon and the profile icon each open a chooser whose wrapped send intent carries
        // the store link in its text.
        for (View share : new View[] {app.iconoApp, app.drawProfile}) {
            share.performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(store));
        }

        badge(app, app.txtPtFacebook, 5);
        int before = prefs().getInt("nivel", 0);
        // With no Facebook activity installed the tap starts nothing, yet it still awards the
        // badge's 5 points.
        app.drawFacebook.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(before + 5, prefs().getInt("nivel", 0));

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.name = "com.facebook.composer.ShareHandler";
        facebook.activityInfo.applicationInfo = new ApplicationInfo();
        facebook.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        // Registering a send handler from the com.facebook.katana package makes the next tap
        // address that handler directly, with the bare store link as the text.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        app.drawFacebook.performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.facebook.katana", "com.facebook.composer.ShareHandler"), sent.getComponent());
        assertEquals(store, sent.getStringExtra(Intent.EXTRA_TEXT));

        // The title opens the store page itself.
        app.txtTitulo.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(store, view.getDataString());
    }

    @Test
    public void levelsListMarksTheBandOfNivelAndTheAvatarFollows() {
        Aplication app = launch();
        app.imgNivel.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ListNiveles.class.getName(), open.getComponent().getClassName());

        // Each case is points, then the band expected to be marked, then the avatar. 499 and 500
        // sit on either side of the edge between bands 1 and 2, 60000 is still band 8, and 60001
        // marks no band but keeps the top avatar.
        int[][] cases = {{499, 1, R.drawable.principiante}, {500, 2, R.drawable.novato},
                {60000, 8, R.drawable.iluminado}, {60001, -1, R.drawable.iluminado}};
        for (int[] c : cases) {
            prefs().edit().putInt("nivel", c[0]).commit();
            // Idling after setImageDeNivel lets the posted image change land.
            app.setImageDeNivel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], image(app.imgNivel));

            // A fresh list is built for each case from the intent the avatar tap sent, so it reads
            // the nivel just written.
            ListNiveles list = Robolectric.buildActivity(ListNiveles.class, open).setup().get();
            ListView listView = (ListView) list.findViewById(R.id.listView);
            // Nine items, with the bands at positions 1 to 8.
            assertEquals(9, listView.getAdapter().getCount());
            for (int band = 1; band <= 8; band++) {
                View row = listView.getAdapter().getView(band, null, listView);
                String counter = ((TextView) row.findViewById(R.id.contador)).getText().toString();
                String level = ((TextView) row.findViewById(R.id.nivel)).getText().toString();
                assertEquals(band == c[1] ? "Nivel actual" : "", counter);
                assertEquals(band == c[1] ? c[0] + " puntos" : "", level);
            }
            // Tapping rel closes the list.
            list.findViewById(R.id.rel).performClick();
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void vecesSendsToSubscriptionAtTwoAndWrapsAfterSix() {
        // The launch counts one more visit, so veces is 2 when the tip icon is tapped; without a
        // subscription that tap opens the subscription screen and no dialog.
        prefs().edit().putInt("veces", 1).commit();
        Aplication app = launch();
        app.drawInfo.performClick();
        assertEquals(Suscripcion.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(dialogMessage());

        // Once the user is subscribed, the same count shows the tip dialog.
        prefs().edit().putInt("veces", 2).putBoolean("inscrito", true).commit();
        app.drawInfo.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.consejo, dialogMessage());

        assertFalse(app.mostrarAnuncio);
        // A tap with veces at 6 resets it to 0 and sets mostrarAnuncio.
        prefs().edit().putInt("veces", 6).commit();
        app.drawInfo.performClick();
        assertEquals(0, prefs().getInt("veces", -1));
        assertTrue(app.mostrarAnuncio);
    }
}
