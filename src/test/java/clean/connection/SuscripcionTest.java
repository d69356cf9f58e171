/*
 * Robolectric tests for the subscription screen against the local SetNewUserServer. A new mail is
 * stored, saves inscrito true and closes the screen with the sehasuscrito toast. The same mail
 * again, or a server that cannot be reached, closes the screen with inscrito false and the
 * already-subscribed toast. A malformed mail, or no active network, is refused on the screen
 * before anything is posted.
 */
package clean.connection;

import static clean.connection.AplicationTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import cleanconnect.SetNewUserServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuscripcionTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        // The proxy settings are JVM-wide, so they are cleared after each test to keep later tests
        // from aiming at a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void proxyTo(int port) {
        // HttpURLConnection sends plain http requests through these proxy properties, so the app's
        // post reaches the local server whatever host its URL names, as long as the path matches.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Types the mail, taps the button and waits for the screen to close or 5 s. */
    private static Suscripcion subscribe(String mail) throws InterruptedException {
        Suscripcion screen = Robolectric.buildActivity(Suscripcion.class).setup().get();
        ((EditText) screen.findViewById(R.id.editText)).setText(mail);
        screen.findViewById(R.id.button).performClick();
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper so the worker's result can
        // close the screen.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aNewMailSubscribesAndTheSameMailAgainIsRefused() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = SetNewUserServer.start(0);
        proxyTo(server.getAddress().getPort());

        Suscripcion first = subscribe("ana@example.com");
        assertTrue(first.isFinishing());
        assertTrue(prefs().getBoolean("inscrito", false));
        assertEquals(first.getString(R.string.sehasuscrito), ShadowToast.getTextOfLatestToast());

        Suscripcion second = subscribe("ana@example.com");
        assertTrue(second.isFinishing());
        assertFalse(prefs().getBoolean("inscrito", true));
        assertEquals("El mail introducido ya está suscrito.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerThatIsDownEndsInTheRefusedBranch() throws Exception {
        server = SetNewUserServer.start(0);
        proxyTo(server.getAddress().getPort());
        // Stopping the server leaves the proxy pointing at a closed port, so the post fails and
        // getserverdata gives null.
        server.stop(0);
        server = null;

        Suscripcion screen = subscribe("ana@example.com");
        assertTrue(screen.isFinishing());
        assertFalse(prefs().getBoolean("inscrito", true));
        assertEquals("El mail introducido ya está suscrito.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadMailOrNoNetworkPostsNothing() throws Exception {
        // This mail has no top-level domain and is refused before any request; the absent dialog
        // shows that nothing was started.
        Suscripcion screen = subscribe("ana@example");
        assertEquals("El mail introducido no es válido.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen reports an error without posting, which is why this
        // test sets no proxy.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen = subscribe("ana@example.com");
        assertEquals("Network ERROR.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }
}
