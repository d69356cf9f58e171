/*
 * Runs the app's launcher activity in Robolectric from the command line. main hands the arguments
 * to the run test and exits with its result. run launches Aplication, prints its screen, replays
 * each argument as a tap, typed text or back, and prints what followed. After each tap it reports
 * any toast and any showing dialog, then clears them. It also follows an activity started by
 * explicit component, so later taps act on that activity until it closes.
 */
package clean.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this host: runs the launcher activity in Robolectric and prints what the main
 * screen shows. Each argument is a tap on the view with that id ("info", "circulo"), or
 * "id=text" to type into a field; after each one it prints what the app answered.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the taps travel as a system property.
        System.setProperty("start.taps", String.join("\n", args));
        // Running this class through JUnitCore gives it Robolectric's runner from its RunWith
        // annotation.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The exit status is 0 when the run passed and 1 on any failure; each failure's trace goes
        // to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Aplication app = Robolectric.buildActivity(Aplication.class).setup().get();
        settle();
        printScreen(app);
        Activity current = app;
        // An empty property means no arguments, because splitting it would give one empty tap.
        String[] taps = System.getProperty("start.taps", "").isEmpty() ? new String[0] : System.getProperty("start.taps").split("\n");
        for (String tap : taps) {
            // A back on the main screen is not handled here and falls through to a lookup of a
            // view named back.
            if (tap.equals("back") && current != app) {
                current.onBackPressed();
                System.out.println(current.getLocalClassName() + " closed");
                current = app;
                continue;
            }
            // The split happens at the first = only, so typed text may itself hold = signs.
            String[] parts = tap.split("=", 2);
            // The view is found by its resource name within the current activity's package.
            View view = current.findViewById(current.getResources().getIdentifier(parts[0], "id", current.getPackageName()));
            if (view == null) {
                System.out.println("no view " + parts[0] + " on " + current.getLocalClassName());
                continue;
            }
            // Typing needs the id to name a TextView or a subclass such as EditText; any other
            // view fails the cast and the run.
            if (parts.length == 2) {
                ((TextView) view).setText(parts[1]);
                continue;
            }
            System.out.println("> tap " + tap);
            view.performClick();
            settle();
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
                dialog.dismiss();
            }
            // Clearing toasts keeps one toast from being printed again after later taps.
            ShadowToast.reset();
            // Taking the next started activity consumes it, so each intent is reported once.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) System.out.println("opens: " + next + (next.getExtras() != null ? " " + next.getExtras() : ""));
            // A child activity that has finished hands control back to the main screen; this check
            // comes before following any new intent.
            if (current != app && current.isFinishing()) {
                System.out.println(current.getLocalClassName() + " closed");
                current = app;
            } else if (next != null && next.getComponent() != null) {
                // Only intents with an explicit component are opened, so choosers and view intents
                // are printed and nothing more.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println(current.getLocalClassName() + " shown");
            }
        }
        if (taps.length > 0) printScreen(app);
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms, about one second, half the wait of the tests' settle.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Prints the title, each tile as label and value, the visible bonus badges by resource name,
     * and the points stored in nivel.
     */
    private static void printScreen(Aplication app) {
        System.out.println(app.txtTitulo.getText());
        for (TextView[] tile : new TextView[][] {{app.txtCache, app.txtMbCache}, {app.txtSockets, app.txtSocketsAbiertos},
                {app.txtHistorial, app.txtMbHistorial}, {app.txtIp, app.txtIpDeRed}}) {
            System.out.println(tile[0].getText() + ": " + tile[1].getText());
        }
        for (TextView badge : new TextView[] {app.txtPtAlert, app.txtPtInfo, app.txtPtFacebook, app.txtPtProcesar, app.txtPtCompartir}) {
            if (badge.getVisibility() == View.VISIBLE) {
                System.out.println("bonus " + app.getResources().getResourceEntryName(badge.getId()) + ": " + badge.getText() + " puntos");
            }
        }
        System.out.println("nivel: " + app.sharedpreferences.getInt("nivel", 0) + " puntos");
    }
}
