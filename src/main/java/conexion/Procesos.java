package conexion;

import android.util.Log;

import clean.connection.Aplication;
import clean.connection.R;

/**
 * The clean run that a tap on circulo starts on its own thread: it restarts the mobile data link,
 * refreshes the IP and marks the cache and sockets tiles as just done.
 */
public class Procesos implements Runnable {

	private Aplication apli;

	public Procesos(Aplication apli) {
		this.apli = apli;
	}

	@Override
	public void run() {
		// The start and stop of the animation bracket every step of the run.
		apli.startAnimacion();
		try {
			// Turning data off then on is what restarts the mobile link.
			apli.turnData(false);
			apli.turnData(true);
		} catch (Exception e) {
			// The hidden data switch is not reachable on every device; the run goes on without it.
			Log.w("Procesos", "turnData: " + e);
		}
		// The IP text is cleared first so the tile is left holding what getLocalIp finds.
		apli.setTextIpEmpty();
		apli.getLocalIp();
		String completado = apli.getString(R.string.completado);
		apli.cambiarImagen(apli.cuadroCache, R.drawable.cuadrocacheverde);
		apli.cambiarColor(apli.txtCache, "#ecff98");
		apli.setText(apli.txtMbCache, completado);
		apli.cambiarImagen(apli.cuadroSockets, R.drawable.cuadrosocketsverde);
		apli.cambiarColor(apli.txtSockets, "#ecff98");
		apli.setText(apli.txtSocketsAbiertos, completado);
		apli.stopAnimacion();
	}
}
