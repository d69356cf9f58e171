package clean.connection;

import static org.junit.Assert.assertEquals;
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

import java.util.Date;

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
}
