/*
 * Runs the app's main screen: it colours four status tiles from timestamps and flags kept in the
 * "MyPrefs" SharedPreferences, wires the buttons that share the app, show a tip or a warning, open
 * the level list, and start a Procesos run on a background thread from the central circle. The
 * activity and its worker threads share that preference file: stopAnimacion stores the FECHADNS
 * and ULTIMAVEZ times that the next procesosIniciales turns into tile colours and "ago" texts. A
 * random bonus of 1 to 29 points sits on one small label; animarPuntos moves it into "nivel", and
 * setImageDeNivel then picks the avatar and advances the VECES counter. VECES gates each button
 * behind Suscripcion when it equals 2 and INSCRIPCION is false, and it enables the interstitial ad
 * when it wraps after 6. Methods that wrap their work in runOnUiThread exist so that background
 * threads can update views.
 */
package clean.connection;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import conexion.Procesos;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class Aplication extends FragmentActivity {

	/**
	 * Counts window-focus gains that started the entrance animations; onWindowFocusChanged only
	 * animates while this is 0, so they play once per activity instance.
	 */
	public int i;
	/**
	 * Copy of the "nivel" preference read once in onCreate; setImageDeNivel and animarPuntos read
	 * and write the preference directly rather than this field.
	 */
	public int nivel;
	public Thread iniciar;
	public ImageView iconoApp;
	public ImageView cuadroCache;
	public ImageView cuadroSockets;
	public ImageView cuadroHistorial;
	public ImageView cuadroIp;
	public ImageView drawAlert;
	public ImageView drawProfile;
	public ImageView drawInfo;
	public ImageView drawFacebook;
	public TextView txtCache;
	public TextView txtMbCache;
	public TextView txtSocketsAbiertos;
	public TextView txtSockets;
	public TextView txtMbHistorial;
	public TextView txtHistorial;
	public TextView txtIp;
	public TextView txtIpDeRed;
	public TextView txtTitulo;
	public LinearLayout linearAnuncio;
	public ImageView imgNivel;
	public AdView adView;	
	public Animation rotar;
	public Animation escalar;
	public Animation aparecer;	
	public Animation animPuntos;
	public Animation escalartextos;
	/**
	 * Set by procesosIniciales to "verde", "amarillo", "naranja" or "rojo" from the age of the
	 * last DNS run; estadoSockets is set the same way from ULTIMAVEZ.
	 */
	public String estadoCache;
	public String estadoSockets;
	public ProgressBar cleanDnsCache;
	public ProgressBar cleanCacheSsl;
	public ProgressBar cleanCacheChrome;
	public ProgressBar cleanTempChrome;
	public ProgressBar actualizarIp;
	public ProgressBar conectandoMedios;
	public ProgressBar desconectandoMedios;
	public ProgressBar verifyConnection;
	public ImageView circuloProgreso;
	public ImageView circulo;
	public ImageView realizarProceso;
	/**
	 * Last IPv4 address found by getLocalIp; it is written on the lookup thread before the UI
	 * runnable that reads it is posted.
	 */
	public String IP;
	public Toast toast1;
	public SharedPreferences sharedpreferences;
	/**
	 * Name of the preference file that every read and write in this class uses, opened in private
	 * mode.
	 */
	public static final String MyPREFERENCES = "MyPrefs" ;
	/**
	 * Epoch milliseconds of the last finished run, written by stopAnimacion and turned into an age
	 * by procesosIniciales; ULTIMAVEZ is written with the same value.
	 */
	public static final String FECHADNS = "fechaDNS" ;
	public static final String ULTIMAVEZ = "ultimaVez" ;
	/**
	 * Auto-clean flag toggled by the history tile; a missing key reads as disabled in
	 * procesosIniciales, while setEnabledCuadro treats it as the first enable.
	 */
	public static final String HABILITADA ="enableProteccion" ;
	public Editor editor;
	public Procesos p;
	/**
	 * Warning text chosen in onCreate by device state and shown by the alert button; it can be
	 * null if advertenciaArbitraria picks its default case.
	 */
	public String advertencia;
	private InterstitialAd interstitial;
	private PublisherAdView adBanner = null;
	private PublisherInterstitialAd adInterstitial = null;
	/**
	 * Visit counter kept in preferences, moved from 0 up to 6 and then back to 0 by
	 * setImageDeNivel; while it equals 2, an unsubscribed user is sent to Suscripcion from every
	 * gated button.
	 */
	public static final String VECES ="veces";
	public static final String INSCRIPCION ="inscrito";
	public boolean logadoEnFacebook=false;
	public String carrier;
	public TextView txtPtAlert=null;
	public TextView txtPtInfo=null;
	public TextView txtPtFacebook=null;
	public TextView txtPtProcesar=null;
	public TextView txtPtCompartir=null;
	public TextView txtPtPerfil=null;
	public boolean procesando=false;
	/**
	 * Turned on only when setImageDeNivel wraps VECES, and not set back to false anywhere in this
	 * class, so once on, every later displayInterstitial call shows the ad.
	 */
	public boolean mostrarAnuncio=false;
	/**
	 * Tip text picked once per creation by consejoArbitrario and shown by the info button.
	 */
	public String consejo;

	/**
	 * Builds the screen, wires every listener, picks the warning and tip texts, fills the tiles
	 * from preferences, places the random bonus, and loads the interstitial.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws
		// AndroidRuntimeException if the feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aplication);
		i=0;
		Bundle extras = getIntent().getExtras();
		String alert = null;

		// A launching intent may carry an "alert" extra, shown at once as a dialog; with no extras
		// or no such key, no dialog appears.
		if(extras !=null) {
			alert = extras.getString("alert");
		}

		if(alert!=null){

			mostrarDialogo("Consejo", alert);


		}
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		
		@SuppressWarnings("unused")
		Date dateActual= new Date();
		// When "update" is already stored as true, each creation resets VECES to 0 and stores the
		// flag as true again; nothing here sets it from false to true.
		if(sharedpreferences.getBoolean("update", false)){
			editor.putInt(VECES, 0);
			editor.putBoolean("update", true);
			editor.commit();
		}
		this.nivel= sharedpreferences.getInt("nivel", 0);
		this.imgNivel=(ImageView)findViewById(R.id.avatar);
		linearAnuncio =(LinearLayout)findViewById(R.id.linearLayoutAdsense);
		this.adView = (AdView)this.findViewById(R.id.adView);
		
		
		// The banner's container is made visible only once an ad has actually loaded, so a failed
		// request leaves it as the layout declared it.
		adView.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
			            linearAnuncio.setVisibility(LinearLayout.VISIBLE);
			  }
		});
		
			   
		
		
	    // The banner request marks the emulator and one given device id as test devices before
	    // loading.
	    AdRequest adRequest1 = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("TEST_DEVICE_ID")
	    .build();
	    adView.loadAd(adRequest1);
	    editor.commit();
	   
		txtPtAlert=(TextView)findViewById(R.id.txtPtAlert);
		txtPtInfo=(TextView)findViewById(R.id.txtPtInfo);
		txtPtFacebook=(TextView)findViewById(R.id.txtPtFacebook);
		txtPtProcesar=(TextView)findViewById(R.id.txtPtProcesar);
		txtPtCompartir=(TextView)findViewById(R.id.txtPtCompartir);
		this.txtPtPerfil=(TextView)findViewById(R.id.txtPtPerfil);
		this.escalartextos= AnimationUtils.loadAnimation(this, R.anim.escalartextos);
		this.rotar = AnimationUtils.loadAnimation(this, R.anim.rotar);
		this.escalar = AnimationUtils.loadAnimation(this, R.anim.escalar);
		this.aparecer = AnimationUtils.loadAnimation(this, R.anim.aparecer);
		this.iconoApp = (ImageView)findViewById(R.id.imageView2);
		this.cuadroCache= (ImageView)findViewById(R.id.cuadrocache);
		this.cuadroSockets= (ImageView)findViewById(R.id.cuadrosockets);
		this.cuadroHistorial= (ImageView)findViewById(R.id.cuadrohistorial);
		this.cuadroIp= (ImageView)findViewById(R.id.cuadroip);
		this.drawAlert=(ImageView)findViewById(R.id.alert);
		this.drawInfo=(ImageView)findViewById(R.id.info);
		this.drawProfile=(ImageView)findViewById(R.id.perfil);
		this.drawFacebook=(ImageView)findViewById(R.id.facebook);
		this.txtCache = (TextView)findViewById(R.id.textView4);
		this.txtMbCache = (TextView)findViewById(R.id.textView3);
		this.txtMbHistorial= (TextView)findViewById(R.id.textView7);
		this.txtHistorial= (TextView)findViewById(R.id.textView8);
		this.txtSockets= (TextView)findViewById(R.id.textView6);
		this.txtSocketsAbiertos = (TextView)findViewById(R.id.textView5);
		this.txtIp= (TextView)findViewById(R.id.textView10);
		this.txtIpDeRed=(TextView)findViewById(R.id.textView9);
		this.txtTitulo=(TextView)findViewById(R.id.textView1);
		// Picks the tip now, so the info button already has text when the user first taps it.
		consejoArbitrario();
		
		// The activity hands itself to Procesos; the circle's click listener later runs this
		// object on a new thread.
		this.p = new Procesos(this);

		iconoApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Gate shared by the gated buttons: only when VECES is exactly 2 and INSCRIPCION
				// is false does the tap open Suscripcion; for example, VECES 2 with INSCRIPCION
				// false opens Suscripcion, while VECES 3 shares at once. Either way the share path
				// is onClickModulos(8) followed by displayInterstitial.
				if(sharedpreferences.getInt(VECES, 0)==2){

					System.err.println("TODAV\u00cdA ESTOY FUERA");
					if(!sharedpreferences.getBoolean(INSCRIPCION, false)){
						System.err.println("ESTOY DENTRO");
						Intent intent = new Intent(Aplication.this, Suscripcion.class);
						startActivity(intent);
						overridePendingTransition(R.anim.vacio, R.anim.animacion_aparecepopup);
					}else{
						onClickModulos(8);
						  displayInterstitial();
					}

				}else{
				onClickModulos(8);
				  displayInterstitial();
				}

			}
		});

		drawProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(sharedpreferences.getInt(VECES, 0)==2){

					System.err.println("TODAV\u00cdA ESTOY FUERA");
					if(!sharedpreferences.getBoolean(INSCRIPCION, false)){
						System.err.println("ESTOY DENTRO");
						Intent intent = new Intent(Aplication.this, Suscripcion.class);
						startActivity(intent);
						overridePendingTransition(R.anim.vacio, R.anim.animacion_aparecepopup);
					}else{
						onClickModulos(8);
						  displayInterstitial();
					}

				}else{
				onClickModulos(8);
				  displayInterstitial();
				}
			}
		});

		txtTitulo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title opens the app's Play Store page through an ACTION_VIEW intent
				// on that URL.
				String url = "https://play.google.com/store/apps/details?id=clean.connection";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);


			}
		});
		
		imgNivel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the level list with the popup animation as the entering transition.
				Intent intent = new Intent(Aplication.this, ListNiveles.class);
				startActivity(intent);
				overridePendingTransition(R.anim.animacion_aparecepopup, R.anim.vacio);
			}
		});
		
		
		drawInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same VECES and INSCRIPCION gate as the share buttons; the tip dialog and
				// interstitial replace the share on the pass-through path.
				if(sharedpreferences.getInt(VECES, 0)==2){

					System.err.println("TODAV\u00cdA ESTOY FUERA");
					if(!sharedpreferences.getBoolean(INSCRIPCION, false)){
						System.err.println("ESTOY DENTRO");
						Intent intent = new Intent(Aplication.this, Suscripcion.class);
						startActivity(intent);
						overridePendingTransition(R.anim.vacio, R.anim.animacion_aparecepopup);
					}else{
						mostrarDialogo("Consejo", consejo);
						  displayInterstitial();
					}

				}else{
				mostrarDialogo("Consejo", consejo);
				  displayInterstitial();
				}
				// Runs on both gate paths, so the bonus on the info label is collected even when
				// Suscripcion opens instead of the tip.
				animarPuntos(txtPtInfo, txtPtPerfil);
			}
		});

		drawInfo.setOnTouchListener(new View.OnTouchListener() {

			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   // Each touch listener first passes the event to the view's own onTouchEvent so
				   // the click listener still fires, then marks the view selected on press and
				   // clears it on release, outside or cancel, giving the pressed look; returning
				   // true keeps the rest of the gesture coming.
				   boolean evenConsumed = v.onTouchEvent(event);

			        switch(event.getAction()){
			        case MotionEvent.ACTION_DOWN:
			        {
			            v.setSelected(true);
			            evenConsumed = true;
			            break;
			        }
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_OUTSIDE:
			        case MotionEvent.ACTION_CANCEL:
			        {
			            v.setSelected(false);
			            evenConsumed = true;
			            break;
			        }
			        }

			        return evenConsumed;
			}
		});
		
		drawAlert.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   boolean evenConsumed = v.onTouchEvent(event);

			        switch(event.getAction()){
			        case MotionEvent.ACTION_DOWN:
			        {
			            v.setSelected(true);
			            evenConsumed = true;
			            break;
			        }
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_OUTSIDE:
			        case MotionEvent.ACTION_CANCEL:
			        {
			            v.setSelected(false);
			            evenConsumed = true;
			            break;
			        }
			        }

			        return evenConsumed;
			}
		});
		
		drawFacebook.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   boolean evenConsumed = v.onTouchEvent(event);

			        switch(event.getAction()){
			        case MotionEvent.ACTION_DOWN:
			        {
			            v.setSelected(true);
			            evenConsumed = true;
			            break;
			        }
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_OUTSIDE:
			        case MotionEvent.ACTION_CANCEL:
			        {
			            v.setSelected(false);
			            evenConsumed = true;
			            break;
			        }
			        }

			        return evenConsumed;
			}
		});
		
		// Shares the store link straight to the first activity whose class name contains
		// "facebook" among those that accept a text/plain ACTION_SEND; if none matches, nothing is
		// launched, but the bonus and interstitial steps below still run.
		drawFacebook.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		    	
		        Intent shareIntent = new Intent(Intent.ACTION_SEND);

	            shareIntent.setType("text/plain");
	            String shareBody = "https://play.google.com/store/apps/details?id=clean.connection";
	            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

	            PackageManager pm = v.getContext().getPackageManager();
	            List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

	            for (final ResolveInfo app : activityList){
	                if ((app.activityInfo.name).contains("facebook")){
	                    final ActivityInfo activity = app.activityInfo;
	                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
	                    // The chosen component is started in a new task, resetting that task if
	                    // needed, with its explicit component set so no chooser appears.
	                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                    shareIntent.setComponent(name);
	                    v.getContext().startActivity(shareIntent);
	                    break;
	                }
	            }
	            
	            animarPuntos(txtPtFacebook, txtPtPerfil);
	            displayInterstitial();
		    }
		});

		drawProfile.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   boolean evenConsumed = v.onTouchEvent(event);

			        switch(event.getAction()){
			        case MotionEvent.ACTION_DOWN:
			        {
			            v.setSelected(true);
			            evenConsumed = true;
			            break;
			        }
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_OUTSIDE:
			        case MotionEvent.ACTION_CANCEL:
			        {
			            v.setSelected(false);
			            evenConsumed = true;
			            break;
			        }
			        }

			        return evenConsumed;
			}
		});

		/**FIN DE TOCAR IMAGEN ***************/
		
		/**CHEQUEAR BT Y GPS*/
		
		BluetoothAdapter bluetooth= BluetoothAdapter.getDefaultAdapter();
		
		// Picks one warning in priority order: GPS on, then Bluetooth on, then Wi-Fi on, then low
		// internal space, then low external space, else a random one.
		// BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth, hence the
		// null check before isEnabled.
		LocationManager service = (LocationManager)
				getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		WifiManager wifi=(WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		if (enabled) {
			
			advertencia=getString(R.string.sabia22);

		} else if(bluetooth != null && bluetooth.isEnabled()){
			
			advertencia=getString(R.string.sabia23);
			
		}else if(wifi.isWifiEnabled()){
			
			advertencia=getString(R.string.sabia24);
			
		}else if(!Aplication.internalMemoryAvailable()){
			
			advertencia=getString(R.string.sabia25);
			
		}else if(!Aplication.externalMemoryAvailable()){

			
			advertencia=getString(R.string.sabia26);
			
		}else{
			
			// Fallback when no device condition applies; the random choice sets advertencia
			// itself.
			advertenciaArbitraria();
			
		}
		
		drawAlert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alert button uses the same gate as the others and shows advertencia under
				// the "Aviso" title.
				if(sharedpreferences.getInt(VECES, 0)==2){
					System.err.println("TODAV\u00cdA ESTOY FUERA");
					if(!sharedpreferences.getBoolean(INSCRIPCION, false)){
						System.err.println("ESTOY DENTRO");
						Intent intent = new Intent(Aplication.this, Suscripcion.class);
						startActivity(intent);
						overridePendingTransition(R.anim.vacio, R.anim.animacion_aparecepopup);
					}else{
						mostrarDialogo("Aviso", advertencia);
						  displayInterstitial();
					}

				}else{
				mostrarDialogo("Aviso", advertencia);
				  displayInterstitial();
				}

				// Like the info button, the alert bonus is collected on both gate paths.
				animarPuntos(txtPtAlert, txtPtPerfil);
			}
		});
		
		
		
		/**ENDO DE CHEQUEAR BT y GPS***/
		
		this.circulo=(ImageView)this.findViewById(R.id.circulo);
		// Animations are attached here but only started in onWindowFocusChanged, once the window
		// is actually visible.
		this.circuloProgreso=(ImageView)this.findViewById(R.id.circuloprogreso);
		/**LOAD ALL ANIMATIONS****/
		circuloProgreso.setAnimation(escalar);
		txtCache.setAnimation(escalartextos);
		txtMbCache.setAnimation(escalartextos);
		txtSocketsAbiertos.setAnimation(escalartextos);
		txtSockets.setAnimation(escalartextos);
		txtMbHistorial.setAnimation(escalartextos);
		txtHistorial.setAnimation(escalartextos);
		txtIpDeRed.setAnimation(escalartextos);
		txtIp.setAnimation(escalartextos);
		txtCache.setAnimation(escalartextos);
		txtMbCache.setAnimation(escalartextos);
		txtSocketsAbiertos.setAnimation(escalartextos);
		txtSockets.setAnimation(escalartextos);
		txtMbHistorial.setAnimation(escalartextos);
		txtHistorial.setAnimation(escalartextos);
		txtIpDeRed.setAnimation(escalartextos);
		txtIp.setAnimation(escalartextos);
		cuadroCache.setAnimation(aparecer);
		cuadroSockets.setAnimation(aparecer);
		cuadroHistorial.setAnimation(aparecer);
		cuadroIp.setAnimation(aparecer);
		// Starting a run: collects the bonus on the process label, disables the circle so a second
		// run can't start, spins the progress ring and runs p on a new thread. stopAnimacion is
		// the method in this class that re-enables the circle.
		circulo.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				animarPuntos(txtPtProcesar, txtPtPerfil);
				circulo.setEnabled(false);
				circuloProgreso.setAnimation(rotar);
				Thread ini = new Thread(p);
				ini.start();				

				// The run has already started before the gate, so it proceeds even when
				// Suscripcion opens.
				if(sharedpreferences.getInt(VECES, 0)==2){

					System.err.println("TODAV\u00cdA ESTOY FUERA");
					if(!sharedpreferences.getBoolean(INSCRIPCION, false)){
						System.err.println("ESTOY DENTRO");
						Intent intent = new Intent(Aplication.this, Suscripcion.class);
						startActivity(intent);
						overridePendingTransition(R.anim.vacio, R.anim.animacion_aparecepopup);
					}else{
						  displayInterstitial();
					}

				}else{
				  displayInterstitial();
				}
			}

		});


		/*****CUADRO HISTORIAL CLICK************/

		cuadroHistorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tile is first set green, then setEnabledCuadro flips the stored flag and may
				// repaint it orange; setAlarm runs on every tap, whether the flag ends up on or
				// off.
				cuadroHistorial.setImageResource(R.drawable.cuadrohistorialverde);
				setEnabledCuadro();
				setAlarm();
			}
		});



		/**INICIAR OPERACIONES ****/
		try {
			// procesosIniciales only declares ParseException; a thrown one is printed and the rest
			// of onCreate continues.
			procesosIniciales();
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
		// DameAleatorio(30) returns 0 to 29; the loop redraws while the result is 0, so the bonus
		// y is always 1 to 29.
		int y=0;
		
		while(y==0){

			y = DameAleatorio(30);
			
		}
		
		// x is 0 to 5; 0 matches no case, so no bonus label is shown. For example, x = 3 with y =
		// 17 shows "17" on the Facebook label.
		int x=DameAleatorio(6);
        
        switch(x){
        case 1: txtPtAlert.setVisibility(View.VISIBLE);txtPtAlert.setText(String.valueOf(y));break;
        case 2: txtPtCompartir.setVisibility(View.VISIBLE); txtPtCompartir.setText(String.valueOf(y));break;
        case 3: txtPtFacebook.setVisibility(View.VISIBLE); txtPtFacebook.setText(String.valueOf(y));break;
        case 4: txtPtInfo.setVisibility(View.VISIBLE); txtPtInfo.setText(String.valueOf(y));break;
        case 5: txtPtProcesar.setVisibility(View.VISIBLE); txtPtProcesar.setText(String.valueOf(y));break;
        }

		// The interstitial is created and a load is requested here, but it is shown only from
		// displayInterstitial once mostrarAnuncio is on.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		AdRequest adRequest = new AdRequest.Builder()
		.build();
		interstitial.loadAd(adRequest);
	}
 /**
  * Shows the preloaded interstitial only after setImageDeNivel has wrapped the VECES counter.
  */
 public void displayInterstitial(){
	 
	  if (mostrarAnuncio) {
	    interstitial.show();
	  }
	}

	/**
	 * Toggles the auto-clean flag and repaints the history tile to match. Stored true becomes
	 * false (orange, "deshabilitado"); stored false becomes true (green, "habilitado") with a
	 * toast; a missing key is treated as a first enable without a toast.
	 */
	public void setEnabledCuadro() {

		if(sharedpreferences.contains(HABILITADA)){
			if(sharedpreferences.getBoolean(HABILITADA, false)){

				txtHistorial.setTextColor(Color.parseColor("#e9842e"));
				txtMbHistorial.setText(R.string.deshabilitado);
				cuadroHistorial.setImageResource(R.drawable.cuadrohistorialnaranja);
				editor.putBoolean(HABILITADA, false);
				editor.commit();
				

			}else{

				txtMbHistorial.setText(R.string.habilitado);
				txtHistorial.setTextColor(Color.parseColor("#ecff98"));
				editor.putBoolean(HABILITADA, true);
				cuadroHistorial.setImageResource(R.drawable.cuadrohistorialverde);
				editor.commit();
				
				
				 toast1 = Toast.makeText(getApplicationContext(), getString(R.string.auto_limpieza) +" " + getString(R.string.habilitado), Toast.LENGTH_SHORT);
				 toast1.show(); 

			}

		}else{

			txtHistorial.setTextColor(Color.parseColor("#ecff98"));
			cuadroHistorial.setImageResource(R.drawable.cuadrohistorialverde);
			txtMbHistorial.setText(R.string.habilitado);
			editor.putBoolean(HABILITADA, true);
			editor.commit();
			
		}
	}

	/**
	 * Posts the change to the UI thread, so Procesos and other background threads can update
	 * labels; the other runOnUiThread wrappers below exist for the same reason.
	 */
	public void setText(final TextView t,final String txt) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				t.setText(txt);

			}
		});
	}

	/**
	 * Schedules a repeating broadcast to AlarmReceiver, with the first one five hours from now and
	 * then every 5*60*60*1000 = 18,000,000 ms. RTC alarms do not wake a sleeping device. Because
	 * the same PendingIntent is used each time, AlarmManager cancels an earlier alarm for it, so
	 * repeated taps reschedule rather than stack alarms.
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	public void setAlarm(){

		AlarmManager alarmManagers = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

		// first alarm five hours from now, then every five hours
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR, 5);

		alarmManagers.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 5*60*60*1000, pendingIntent);

		
	}	
	
	/**
	 * Returns one day in milliseconds: 60*60*24*1000 = 86,400,000, which fits in an int.
	 */
	@SuppressWarnings("unused")
	private int getInterval(){
		
		int milliseconds=1000;
		int repeatMS= 60*60*24*milliseconds;
        return repeatMS;
		
	}
	
	public void cambiarImagen(final ImageView d, final Integer i ) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				d.setImageResource(i);

			}
		});
	}
	
	public void setToast1(final String txt) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				 toast1 = Toast.makeText(Aplication.this, txt, Toast.LENGTH_SHORT);
				 toast1.show();
			}
		});
	}
	/**
	 * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" or a known color name, and throws
	 * IllegalArgumentException for any other string.
	 */
	public void cambiarColor(final TextView t,final String i ) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				t.setTextColor(Color.parseColor(i));

			}
		});
	}

	/**
	 * Placeholder shown while the IP lookup runs, and shown again if enumerating interfaces throws
	 * SocketException.
	 */
	public void setTextIpEmpty() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				txtIpDeRed.setText("###.###.###.###");

			}
		});
	}

	/**
	 * Runs on a getIpThread worker and returns the address or null. Returns null when no
	 * non-loopback IPv4 address exists, and also after a SocketException.
	 */
	public String  getLocalIp(){
		String ipv4 = null;
		try {
			
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					
					// Takes the first non-loopback IPv4 address of any interface and returns at once.
					// Later interfaces are never examined.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						ipv4 = inetAddress.getHostAddress();
						this.IP=ipv4;
						
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								
								// On the UI thread, the carrier name goes into the title label
								// only when it is non-empty and Wi-Fi is not connected; otherwise
								// that label keeps its text. The address label is filled either
								// way.
								TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
								String carrierName = manager.getNetworkOperatorName();
								if(carrierName!=null&&!carrierName.equals("")){
									
									
									ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
									NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
									if(!mWifi.isConnected()){
										
										txtIp.setText("IP "+carrierName);
									}
									
									
								}


								txtIpDeRed.setText(IP);
								return;

							}
						});
						
						return ipv4;
					}
				}
			}
		} catch (SocketException e) {
			
			setTextIpEmpty();
		}
		return null;

	}
	
	/**
	 * Reaches the ConnectivityManager's private mService object by reflection and calls its
	 * non-public setMobileDataEnabled(boolean) on it. If the field or method does not exist on the
	 * running platform, the matching reflective exception propagates to the caller.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void turnData(boolean bool) throws IllegalAccessException, ClassNotFoundException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException{
		ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		Field connectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
		connectivityManagerField.setAccessible(true);

		Object connectivityManager = connectivityManagerField.get(conman);
		Class connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
		Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
		setMobileDataEnabledMethod.setAccessible(true);

		setMobileDataEnabledMethod.invoke(connectivityManager, bool);
	}

	/**
	 * Builds the dialog through the support fragment manager; the style is applied to the fragment
	 * that show() returns.
	 */
	public void mostrarDialogo(String titulo, String txtTexto){

		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(titulo).setMessage(txtTexto).show().setStyle(R.style.DialogStyleDarkD,0);

	}
	
	public boolean advertenciaArbitraria(){

		/**GENERACION DE MENSAJE ALEATORIO PARA EL USUARIO***/
		int i=DameAleatorio(5);
		
		// DameAleatorio(5) yields 0 to 4, so one of the first five cases sets advertencia and the
		// method returns true.
		switch(i){

		
		case 0:	this.advertencia=getString(R.string.sabia28);break;
		case 1: this.advertencia=getString(R.string.sabia29);break;
		case 2: this.advertencia=getString(R.string.sabia30);break;
		case 3: this.advertencia=getString(R.string.sabia31);break;
		case 4: this.advertencia=getString(R.string.sabia30);break;
		case 5: this.advertencia=getString(R.string.sabia29);break;

		default: this.advertencia=null; break;

		}
	    return advertencia != null;
		
	}
	
	
	public void consejoArbitrario(){

		/**GENERACION DE MENSAJE ALEATORIO PARA EL USUARIO***/
		int i=DameAleatorio(99);
		
		// DameAleatorio(99) yields 0 to 98. Values 21 and 90 have no case and fall to the default,
		// which uses the same string as case 98; several other texts are also reachable from two
		// different indices.
		switch(i){

		 case 0: consejo=getString(R.string.sabia1);break;
		 case 1: consejo=getString(R.string.sabia2);break;
		 case 2: consejo=getString(R.string.sabia3);break;
		 case 3: consejo=getString(R.string.sabia4); break;
		 case 4: consejo=getString(R.string.sabia5);break;
		 case 5: consejo=getString(R.string.sabia6);break;
		 case 6: consejo=getString(R.string.sabia7);break;
		 case 7: consejo=getString(R.string.sabia8);break;
		 case 8: consejo=getString(R.string.sabia9);break;
		 case 9: consejo=getString(R.string.sabia10);break;
		 case 10: consejo=getString(R.string.sabia11);break;
		 case 11: consejo=getString(R.string.sabia12);break;
		 case 12: consejo=getString(R.string.sabia13);break;
		 case 13: consejo=getString(R.string.sabia14);break;
		 case 14: consejo=getString(R.string.sabia15);break;
		 case 15: consejo=getString(R.string.sabia16);break;
		 case 16: consejo=getString(R.string.sabia17);break;
		 case 17: consejo=getString(R.string.sabia18);break;
		 case 18: consejo=getString(R.string.sabia19);break;
		 case 19: consejo=getString(R.string.sabia20);break;
		 case 20: consejo=getString(R.string.tarea59);break;
		 case 22: consejo=getString(R.string.tarea49); break;
		 case 23: consejo=getString(R.string.tarea45); break;
		 case 24: consejo=getString(R.string.tarea23); break;
		 case 25: consejo=getString(R.string.tarea33); break;
		 case 26: consejo=getString(R.string.tarea46); break;
		 case 27: consejo=getString(R.string.tarea56); break;
		 case 28: consejo=getString(R.string.tarea26); break;
		 case 29: consejo=getString(R.string.tarea18); break;
		 case 30: consejo=getString(R.string.tarea3); break;
		 case 31: consejo=getString(R.string.tarea1); break;
		 case 32: consejo=getString(R.string.tarea2); break;
		 case 33: consejo=getString(R.string.tarea3); break;
		 case 34: consejo=getString(R.string.tarea5); break;
		 case 35: consejo=getString(R.string.tarea6); break;
		 case 36: consejo=getString(R.string.tarea7); break;
		 case 37: consejo=getString(R.string.tarea8); break;
		 case 38: consejo=getString(R.string.tarea9); break;
		 case 39: consejo=getString(R.string.tarea10); break;
		 case 40: consejo=getString(R.string.tarea11); break;
		 case 41: consejo=getString(R.string.tarea12); break;
		 case 42: consejo=getString(R.string.tarea13); break;
		 case 43: consejo=getString(R.string.tarea14); break;
		 case 44: consejo=getString(R.string.tarea15); break;
		 case 45: consejo=getString(R.string.tarea16); break;
		 case 46: consejo=getString(R.string.tarea17); break;
		 case 47: consejo=getString(R.string.tarea18); break;
		 case 48: consejo=getString(R.string.tarea19); break;
		 case 49: consejo=getString(R.string.tarea20); break;
		 case 50: consejo=getString(R.string.tarea21); break;
		 case 51: consejo=getString(R.string.tarea22); break;
		 case 52: consejo=getString(R.string.tarea23); break;
		 case 53: consejo=getString(R.string.tarea24); break;
		 case 54: consejo=getString(R.string.tarea25); break;
		 case 55: consejo=getString(R.string.tarea26); break;
		 case 56: consejo=getString(R.string.tarea27); break;
		 case 57: consejo=getString(R.string.tarea28); break;
		 case 58: consejo=getString(R.string.tarea29); break;
		 case 59: consejo=getString(R.string.tarea30); break;
		 case 60: consejo=getString(R.string.tarea31); break;
		 case 61: consejo=getString(R.string.tarea32); break;
		 case 62: consejo=getString(R.string.tarea33); break;
		 case 63: consejo=getString(R.string.tarea34); break;
		 case 64: consejo=getString(R.string.tarea35); break;
		 case 65: consejo=getString(R.string.tarea36); break;
		 case 66: consejo=getString(R.string.tarea37); break;
		 case 67: consejo=getString(R.string.tarea38); break;
		 case 68: consejo=getString(R.string.tarea39); break;
		 case 69: consejo=getString(R.string.tarea40); break;
		 case 70: consejo=getString(R.string.tarea41); break;
		 case 71: consejo=getString(R.string.tarea42); break;
		 case 72: consejo=getString(R.string.tarea43); break;
		 case 73: consejo=getString(R.string.tarea44); break;
		 case 74: consejo=getString(R.string.tarea45); break;
		 case 75: consejo=getString(R.string.tarea46); break;
		 case 76: consejo=getString(R.string.tarea47); break;
		 case 77: consejo=getString(R.string.tarea48); break;
		 case 78: consejo=getString(R.string.tarea49); break;
		 case 79: consejo=getString(R.string.tarea50); break;
		 case 80: consejo=getString(R.string.tarea51); break;
		 case 81: consejo=getString(R.string.tarea52); break;
		 case 82: consejo=getString(R.string.tarea53); break;
		 case 83: consejo=getString(R.string.tarea54); break;
		 case 84: consejo=getString(R.string.tarea55); break;
		 case 85: consejo=getString(R.string.tarea56); break;
		 case 86: consejo=getString(R.string.tarea57); break;
		 case 87: consejo=getString(R.string.tarea58); break;
		 case 88: consejo=getString(R.string.tarea59); break;
		 case 89: consejo=getString(R.string.tarea60); break;
		 case 91: consejo=getString(R.string.tarea61); break;
		 case 92: consejo=getString(R.string.tarea62); break;
		 case 93: consejo=getString(R.string.tarea63); break;
		 case 94: consejo=getString(R.string.tarea64); break;
		 case 95: consejo=getString(R.string.tarea65); break;
		 case 96: consejo=getString(R.string.tarea66); break;
		 case 97: consejo=getString(R.string.tarea67); break;
		 case 98: consejo=getString(R.string.tarea68); break;
		 
		
		 default: consejo=getString(R.string.tarea68); break;

		}

		
	}

	
	/**
	 * Returns a value from 0 up to Indice minus 1; Indice must be positive, or nextInt throws
	 * IllegalArgumentException. The three timestamps are taken about 1 ms apart, and their sum is
	 * passed to setSeed, which on SecureRandom adds to its seed rather than replacing it. Each
	 * call sleeps about 2 ms on the calling thread; in onCreate that thread is the UI thread, and
	 * onCreate can loop several times on it.
	 */
	public int DameAleatorio(int Indice) {
		SecureRandom r = new SecureRandom(); 
		Long t=new Date().getTime();
		dormir(1);
		Long y=new Date().getTime();
		dormir(1);
		Long u=new Date().getTime();
		
		

		r.setSeed(t+y+u); 
		return r.nextInt( Indice);

		}
	
	
	
	/**
	 * An interruption is only printed; the sleep ends early and the interrupt status is not
	 * restored.
	 */
	public void dormir(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}
	}
	
	
	
	/*onClickModulos***********/
	public void onClickModulos(int x){
		// Only code 8 does anything: it opens a chooser with a text/plain share of the store link,
		// then collects the share bonus. Any exception is swallowed; if startActivity throws,
		// animarPuntos is skipped because it comes after it in the try.
		switch (x) {
		

		case 8: try {  Intent i = new Intent(android.content.Intent.ACTION_SEND);  
		i.setType("text/plain");  
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "CleanConnect");  
		String sAux = "\nLet me recommend you this application\n\n";  
		sAux = sAux + "https://play.google.com/store/apps/details?id=clean.connection \n\n";  
		i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);  
		startActivity(Intent.createChooser(i, "Share aplication"));
		animarPuntos(txtPtCompartir, txtPtPerfil);
		  
		}  
 catch(Exception e) {  
	}   break;

		default: break;

		}
	}

	/**
	 * The first time the window gains focus, this starts the tile and label animations attached in
	 * onCreate, then bumps i so later focus changes skip them.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);

		if(hasFocus&&i==0){

			txtCache.startAnimation(escalartextos);
			txtMbCache.startAnimation(escalartextos);
			txtSocketsAbiertos.startAnimation(escalartextos);
			txtSockets.startAnimation(escalartextos);
			txtMbHistorial.startAnimation(escalartextos);
			txtHistorial.startAnimation(escalartextos);
			txtIpDeRed.startAnimation(escalartextos);
			txtIp.startAnimation(escalartextos);
			txtCache.startAnimation(escalartextos);
			txtMbCache.startAnimation(escalartextos);
			txtSocketsAbiertos.startAnimation(escalartextos);
			txtSockets.startAnimation(escalartextos);
			txtMbHistorial.startAnimation(escalartextos);
			txtHistorial.startAnimation(escalartextos);
			txtIpDeRed.startAnimation(escalartextos);
			txtIp.startAnimation(escalartextos);
			cuadroCache.startAnimation(aparecer);
			cuadroHistorial.startAnimation(aparecer);
			cuadroSockets.startAnimation(aparecer);			
			cuadroIp.startAnimation(aparecer);
			this.i++;
		}
	}
       
	/*** FUNCION PARA VERIFICAR SI HAY ESPACIO EN EXTERNA.** AVISO A USUARIO*****/
	public static Boolean externalMemoryAvailable() {
		// Returns true only when external storage is mounted and has more than 200 MB free. If it
		// is unmounted, availableExternal stays null and the result is false; if StatFs throws, it
		// stays "200", and 200 <= 200 gives false. Example: 1,073,741,824 free bytes gives
		// formatSize "1024", so the result is true.
		String state;
		String availableExternal = null;
		boolean exAva;
		state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			availableExternal = "200";
			try {
				final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
				// The block size times the available blocks: the volume's free space.
				long AvailableBytes = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
				long TotalAvailableMB = AvailableBytes / (1024 * 1024);

				// The value is the string formatSize returns, which Long.valueOf below parses back
				// to a number for the 200 MB comparison.
				availableExternal = formatSize(AvailableBytes);

			} catch (IllegalArgumentException e) {
			}
			System.out.println(String.valueOf(availableExternal));
		}

		if(availableExternal==null||Long.valueOf(availableExternal)<=200)exAva=false;else exAva=true;

		return exAva;
	}

	/**
	 * Same 200 MB threshold for the data partition. Because formatSize leaves sizes under 1024
	 * bytes unchanged, 500 free bytes gives "500" and passes, while 150 MB gives "150" and fails.
	 */
	public static Boolean internalMemoryAvailable() {
		final String state = Environment.getExternalStorageState();
		File path = Environment.getDataDirectory();
		// StatFs are system level types that return status of the data
		// partitions on the device
		StatFs stat = new StatFs(path.getPath());
		// Determine the block size (in bytes) of the filesystem.
		long blockSize = stat.getBlockSize();
		// Both values are longs, so their product cannot overflow for real partition sizes.
		long availableBlocks = stat.getAvailableBlocks();
		String availableInternalInBytes = formatSize(availableBlocks * blockSize);
		System.out.println(availableInternalInBytes);
		Boolean exAva;

		if(Long.valueOf(availableInternalInBytes)<=200)exAva=false;else exAva=true;

		return exAva;
	}

	/**
	 * Converts a raw byte count to whole megabytes; sizes below 1024 are returned unchanged.
	 *
	 * @param size raw size in bytes
	 * @return the resulting number as a string
	 */
	public static String formatSize(long size) {
		// Two truncating divisions by 1024 give whole megabytes. Example: 5,000,000 becomes 4882
		// and then "4"; 1,500 becomes 1 and then "0". The suffix is empty, so appending it changes
		// nothing.
		int i = 0;
		String suffix = null;
		if (size >= 1024) {
			size = size / 1024;
			suffix = "";
			size = size / 1024;
		}
		
		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
		i = resultBuffer.length() - 3;

		if (suffix != null) resultBuffer.append(suffix);
		return resultBuffer.toString();
	}
	
	
	/** RELLENAR LINEAS DE TEXTO DE HOME ACTIVITY CON DATOS GUARDADOS EN PREFERENCIAS O TIEMPO***/
	
	@SuppressWarnings({ "deprecation" })
	public void procesosIniciales() throws ParseException{


		/*************Preguntar por DNS*************/


		if(sharedpreferences.contains(FECHADNS)) {
			
			// Age of the last run in ms. diffHoras is the total number of hours, not hours modulo
			// 24, while diffMinutos is taken modulo 60. numeroDeDias divides by 86,400,000, which
			// fits in an int.
			Long auxFecha= sharedpreferences.getLong(FECHADNS, 0L);
			@SuppressWarnings("unused")
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM hh:mm");
			Date dateActual= new Date();

			Long diferencia=dateActual.getTime()-auxFecha;

			long diffSegundos = diferencia / 1000 % 60;
			long diffMinutos = diferencia / (60 * 1000) % 60;
			long diffHoras = diferencia / (60 * 60 * 1000);
			int numeroDeDias= (int) ((dateActual.getTime() - auxFecha) / (1000 * 60 * 60 * 24));

			// Colour by age: 1 day is yellow, 2 days orange, 3 or more red. Under a day: over 12
			// hours yellow, 1 to 12 hours green, minutes green, under a minute green with
			// "completado". Example: 26 hours gives numeroDeDias 1, so yellow with "1 dia". If the
			// clock went backwards, the difference is negative, every count is 0 or less, and the
			// last branch is taken.
			if(numeroDeDias>0){

				if(numeroDeDias>1){
					
					if(numeroDeDias==2){
						

						cuadroCache.setImageResource(R.drawable.cuadrocachenaranja);
						this.estadoCache="naranja";
						txtCache.setTextColor(Color.parseColor("#e9842e"));
						
					}else{
						

						cuadroCache.setImageResource(R.drawable.cuadrocacherojo);
						this.estadoCache="rojo";
						txtCache.setTextColor(Color.parseColor("#e8474c"));
						
					}
					
					String fechaCompleta=getString(R.string.hace)+" "+ numeroDeDias+" "+getString(R.string.dias);
					txtMbCache.setText(fechaCompleta);

				}else{

					cuadroCache.setImageResource(R.drawable.cuadrocacheamarillo);
					this.estadoCache="amarillo";
					txtCache.setTextColor(Color.parseColor("#ffef99"));

					String fechaCompleta=getString(R.string.hace)+" "+ numeroDeDias+" "+getString(R.string.dia);
		
					txtMbCache.setText(fechaCompleta);

				}


			}else if(diffHoras>0){

				if(diffHoras>1){
					
					if(diffHoras>12){

						this.estadoCache="amarillo";
						cuadroCache.setImageResource(R.drawable.cuadrocacheamarillo);
						txtCache.setTextColor(Color.parseColor("#ffef99"));
						
					}else{
						
						this.estadoCache="verde";
						cuadroCache.setImageResource(R.drawable.cuadrocacheverde);
						txtCache.setTextColor(Color.parseColor("#ecff98"));
					}

					String fechaCompleta=getString(R.string.hace)+" "+ diffHoras+" "+getString(R.string.horas);
		
					txtMbCache.setText(fechaCompleta);

				}else{

					this.estadoCache="verde";
					cuadroCache.setImageResource(R.drawable.cuadrocacheverde);
					txtCache.setTextColor(Color.parseColor("#ecff98"));
					String fechaCompleta=getString(R.string.hace)+" "+ diffHoras+" "+getString(R.string.hora);
		
					txtMbCache.setText(fechaCompleta);

				}

			}else if(diffMinutos>0){

				if(diffMinutos>1){

					
					this.estadoCache="verde";
					cuadroCache.setImageResource(R.drawable.cuadrocacheverde);
					txtCache.setTextColor(Color.parseColor("#ecff98"));

					String fechaCompleta=getString(R.string.hace)+" "+ diffMinutos+" "+getString(R.string.minutos);
					txtMbCache.setText(fechaCompleta);

				}else{

					this.estadoCache="verde";
					cuadroCache.setImageResource(R.drawable.cuadrocacheverde);
					txtCache.setTextColor(Color.parseColor("#ecff98"));

					String fechaCompleta=getString(R.string.hace)+" "+ diffMinutos+" "+getString(R.string.minuto);
		
					txtMbCache.setText(fechaCompleta);

				}


			}else{


				this.estadoCache="verde";
				cuadroCache.setImageResource(R.drawable.cuadrocacheverde);
				txtCache.setTextColor(Color.parseColor("#ecff98"));
				txtMbCache.setText(getText(R.string.completado));

			}
			

		}else{

			// No run has been recorded yet, so the tile is yellow and asks the user to start one.
			this.estadoCache="amarillo";

			cuadroCache.setImageResource(R.drawable.cuadrocacheamarillo);
			txtCache.setTextColor(Color.parseColor("#ffef99"));
			txtMbCache.setText(R.string.iniciarAhora);


		}


		/***********fin dnscache****************/

		/**********Preguntar por SOCKETS********************/

		if(sharedpreferences.contains(ULTIMAVEZ)){


			// Same age rules as the DNS tile, applied to ULTIMAVEZ. stopAnimacion writes both keys
			// with one time, so the two tiles normally agree.
			Long auxFecha= sharedpreferences.getLong(ULTIMAVEZ, 0L);
			@SuppressWarnings("unused")
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM hh:mm");
			Date dateActual= new Date();

			Long diferencia=dateActual.getTime()-auxFecha;

			long diffSegundos = diferencia / 1000 % 60;
			long diffMinutos = diferencia / (60 * 1000) % 60;
			long diffHoras = diferencia / (60 * 60 * 1000);
			int numeroDeDias= (int) ((dateActual.getTime() - auxFecha) / (1000 * 60 * 60 * 24));

			if(numeroDeDias>0){

				if(numeroDeDias>1){
					
					if(numeroDeDias==2){
						
						
						this.estadoSockets="naranja";
						cuadroSockets.setImageResource(R.drawable.cuadrosocketsnaranja);
						txtSockets.setTextColor(Color.parseColor("#e9842e"));
					
					}else{
						
						
						this.estadoSockets="rojo";
						cuadroSockets.setImageResource(R.drawable.cuadrosocketsrojo);
						txtSockets.setTextColor(Color.parseColor("#e8474c"));
						
					}
					
					String fechaCompleta=getString(R.string.hace)+" "+ numeroDeDias+" "+getString(R.string.dias);
					txtSocketsAbiertos.setText(fechaCompleta);

				}else{
					
					
					this.estadoSockets="amarillo";
					cuadroSockets.setImageResource(R.drawable.cuadrosocketsamarillo);
					txtSockets.setTextColor(Color.parseColor("#ffef99"));

					String fechaCompleta=getString(R.string.hace)+" "+ numeroDeDias+" "+getString(R.string.dia);
		
					txtSocketsAbiertos.setText(fechaCompleta);

				}


			}else if(diffHoras>0){

				if(diffHoras>1){
					if(diffHoras>12){
						
						this.estadoSockets="amarillo";
						cuadroSockets.setImageResource(R.drawable.cuadrosocketsamarillo);
						txtSockets.setTextColor(Color.parseColor("#ffef99"));
							
					}else{
						
						this.estadoSockets="verde";
						cuadroSockets.setImageResource(R.drawable.cuadrosocketsverde);
						txtSockets.setTextColor(Color.parseColor("#ecff98"));
						
					}

					String fechaCompleta=getString(R.string.hace)+" "+ diffHoras+" "+getString(R.string.horas);
		
					txtSocketsAbiertos.setText(fechaCompleta);

				}else{

					this.estadoSockets="verde";
					cuadroSockets.setImageResource(R.drawable.cuadrosocketsverde);
					txtSockets.setTextColor(Color.parseColor("#ecff98"));

					String fechaCompleta=getString(R.string.hace)+" "+ diffHoras+" "+getString(R.string.hora);
		
					txtSocketsAbiertos.setText(fechaCompleta);
				}

			}else if(diffMinutos>0){

				if(diffMinutos>1){

					this.estadoSockets="verde";
					cuadroSockets.setImageResource(R.drawable.cuadrosocketsverde);
					txtSockets.setTextColor(Color.parseColor("#ecff98"));

					String fechaCompleta=getString(R.string.hace)+" "+ diffMinutos+" "+getString(R.string.minutos);
					txtSocketsAbiertos.setText(fechaCompleta);

				}else{

					this.estadoSockets="verde";
					cuadroSockets.setImageResource(R.drawable.cuadrosocketsverde);
					txtSockets.setTextColor(Color.parseColor("#ecff98"));

					String fechaCompleta=getString(R.string.hace)+" "+ diffMinutos+" "+getString(R.string.minuto);
		
					txtSocketsAbiertos.setText(fechaCompleta);

				}


			}else{

				
				this.estadoSockets="verde";
				cuadroSockets.setImageResource(R.drawable.cuadrosocketsverde);
				txtSockets.setTextColor(Color.parseColor("#ecff98"));
				txtSocketsAbiertos.setText(getString(R.string.completado));

			}

		}else{


			this.estadoSockets="amarillo";
			cuadroSockets.setImageResource(R.drawable.cuadrosocketsamarillo);
			txtSockets.setTextColor(Color.parseColor("#ffef99"));
			txtSocketsAbiertos.setText(R.string.iniciarAhora);
		}

		/*******FINAL DE CHEQUEAR TCPs y ******/


		/************** CUADRO HISTORIAL ************/

		if(sharedpreferences.contains(HABILITADA)){

			// Unlike setEnabledCuadro, a missing auto-clean key is shown here as disabled.
			if(sharedpreferences.getBoolean(HABILITADA, false)){

				cuadroHistorial.setImageResource(R.drawable.cuadrohistorialverde);
				txtHistorial.setTextColor(Color.parseColor("#ecff98"));
				txtMbHistorial.setText(R.string.habilitado);

			}else{

				txtMbHistorial.setText(R.string.deshabilitado);
				txtHistorial.setTextColor(Color.parseColor("#e9842e"));
				cuadroHistorial.setImageResource(R.drawable.cuadrohistorialnaranja);
			}

		}else{

			txtHistorial.setTextColor(Color.parseColor("#e9842e"));
			cuadroHistorial.setImageResource(R.drawable.cuadrohistorialnaranja);
			txtMbHistorial.setText(R.string.deshabilitado);

		}


		/****FIN TXT o IMAGE HISTORIAL *****/


		
		/**setTxtIP ***/
		setTextIpEmpty();
		// The placeholder set just above stays until the background lookup posts the real address.
		// setImageDeNivel also advances VECES, so each creation of the activity counts as one
		// visit.
		new Thread(new getIpThread(Aplication.this)).start();
		setImageDeNivel();
		
		
	}

	
	
	
	
	@Override
	public void onPause(){
		super.onPause();

	}
	@SuppressWarnings("unused")
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();

	}


	/**
	 * Makes the progress ring visible and rotating; posted to the UI thread so a background run
	 * can call it.
	 */
	public void startAnimacion() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				circuloProgreso.setAnimation(rotar);		
				circuloProgreso.setVisibility(View.VISIBLE);

			}
		});
	}

	
	/**
	 * A Thread subclass that procesosIniciales passes as the Runnable of another new Thread; its
	 * run performs the blocking interface lookup off the UI thread.
	 */
	public class getIpThread extends Thread {
		private Aplication apli;
		public getIpThread(Aplication apli) {
			this.apli = apli;
		}
		@Override
		public void run() {
			apli.getLocalIp();
		}
	}
	
	/**
	 * Picks the avatar from the "nivel" points: up to 499, up to 2499, 4999, 7499, 9999, 19999,
	 * 39999 and 60000 map to successive images. Above 60000 no branch matches and the image is
	 * left as it was; for example 3000 points selects "intermedio".
	 */
	public void setImageDeNivel() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				int cantidadNivel=sharedpreferences.getInt("nivel", 0);
				if(cantidadNivel<=499){
					imgNivel.setImageResource(R.drawable.principiante);
				}else if(cantidadNivel>499&&cantidadNivel<=2499){
					imgNivel.setImageResource(R.drawable.novato);
				}else if(cantidadNivel>2499&&cantidadNivel<=4999){
					imgNivel.setImageResource(R.drawable.intermedio);
				}else if(cantidadNivel>4999&&cantidadNivel<=7499){
					imgNivel.setImageResource(R.drawable.profesional);
				}else if(cantidadNivel>7499&&cantidadNivel<=9999){
					imgNivel.setImageResource(R.drawable.experto);
				}else if(cantidadNivel>9999&&cantidadNivel<=19999){
					imgNivel.setImageResource(R.drawable.maestro);
				}else if(cantidadNivel>19999&&cantidadNivel<=39999){
					imgNivel.setImageResource(R.drawable.granmaestro);
				}else if(cantidadNivel>39999&&cantidadNivel<=60000){
					imgNivel.setImageResource(R.drawable.iluminado);
				}
				
				
			}
		});
		
		System.err.println(sharedpreferences.getInt(VECES, 0));
		// VECES counts 0 to 6. A call that finds 6 stores 0 and turns the interstitial on, so
		// starting from 0 the seventh call wraps it. Both onCreate and every animarPuntos call
		// come through here.
		if(this.sharedpreferences.getInt(VECES, 0)!=6){
			editor.putInt(VECES, sharedpreferences.getInt(VECES, 0)+1);
		}else{
			editor.putInt(VECES, 0);
			mostrarAnuncio=true;
		}
		editor.commit();
		
	}
	
	/**
	 * Moves a bonus from the tapped label into the "nivel" total. This only happens while that
	 * label is not GONE; the label is then hidden, so a second tap adds nothing. The label text
	 * must be an integer, or Integer.valueOf throws NumberFormatException.
	 */
	public void animarPuntos(final TextView txtPulsado,final TextView im) {
		if(txtPulsado.getVisibility()!=View.GONE){

			 final int puntos=Integer.valueOf(txtPulsado.getText().toString());
			
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The target label briefly shows the points won: it becomes visible when the
				// "points" animation starts and is hidden when it ends.
				txtPulsado.setVisibility(View.GONE);
				im.setText(String.valueOf(puntos));
				

			}
		});
		
			// The stored total is increased immediately, before the animation finishes, so the
			// setImageDeNivel call below already sees the new total.
			editor.putInt("nivel", sharedpreferences.getInt("nivel", 0)+puntos);
			editor.commit();
		Animation animPuntos =
		        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.points);
		animPuntos.setAnimationListener(new AnimationListener() {
	        public void onAnimationEnd(Animation animation) {
	            im.setVisibility(View.GONE);
	        }

	        public void onAnimationRepeat(Animation animation) {
	           
	        }

	        public void onAnimationStart(Animation animation) {
	            im.setVisibility(View.VISIBLE);
	        }

		});
		im.setAnimation(animPuntos);
		
		}
		// Runs even when no bonus was collected, so each tap on a button that calls this also
		// advances VECES.
		setImageDeNivel();
		
	}
	
	/**
	 * Ends a run: clears the spinning ring and re-enables the circle on the UI thread, then stores
	 * the current time under both timestamp keys that the next procesosIniciales turns into tile
	 * ages.
	 */
	public void stopAnimacion() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				circuloProgreso.clearAnimation();
				circuloProgreso.setVisibility(View.GONE);
				circulo.setEnabled(true);
			
			}
		});
		
		Date fechaActual=new Date();
		this.editor.putLong(FECHADNS, fechaActual.getTime());
		this.editor.putLong(ULTIMAVEZ, fechaActual.getTime());
		this.editor.commit();
		
	}
	
	public void setPuntosOnView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				
			
			}
		});
		
	}

	
}
