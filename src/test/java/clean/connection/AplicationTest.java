package clean.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AplicationTest {

    static final long HOUR = 60 * 60 * 1000L;

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    static Aplication launch() {
        Aplication app = Robolectric.buildActivity(Aplication.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Runs the main looper until what the worker threads posted has been shown. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsTheSavedStamps() {
        long now = new Date().getTime();
        prefs().edit().putLong("fechaDNS", now - 72 * HOUR).putLong("ultimaVez", now - 5 * HOUR)
                .putBoolean("enableProteccion", true).commit();

        Aplication app = launch();

        assertEquals("Hace 3 días", app.txtMbCache.getText().toString());
        assertEquals(R.drawable.cuadrocacherojo, image(app.cuadroCache));
        assertEquals("Hace 5 horas", app.txtSocketsAbiertos.getText().toString());
        assertEquals(R.drawable.cuadrosocketsverde, image(app.cuadroSockets));
        assertEquals("Habilitado", app.txtMbHistorial.getText().toString());
        assertEquals(1, prefs().getInt("veces", 0));
    }

    @Test
    public void ipTileShowsAnAddressOfThisMachine() throws Exception {
        Aplication app = launch();
        settle();

        List<String> addresses = new ArrayList<>();
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                if (!address.isLoopbackAddress()) addresses.add(address.getHostAddress());
            }
        }
        String shown = app.txtIpDeRed.getText().toString();
        assertTrue(shown + " not in " + addresses, addresses.contains(shown));
    }
}
