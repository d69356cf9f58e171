/*
 * Runs a subscription popup. The typed email must match PATTERN_EMAIL and the device must be
 * online before asynclogin posts it in the background. sendMAIL sends the mail and the device
 * language to URL_connect through HttpPostAux and reports "ok" for any non-empty JSON array.
 * onPostExecute stores the outcome under the inscrito key in MyPrefs, shows a toast and closes the
 * popup with an exit animation.
 */
package clean.connection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class Suscripcion extends Activity{
    HttpPostAux post;
    ProgressDialog p;
    public Toast toast1;
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String INSCRIPCION = "inscrito" ;
    public SharedPreferences sharedpreferences;
    public EditText email;
    public SharedPreferences.Editor editor;
    /**
     * URL_connect is built from IP_Server during instance initialization, so changing IP_Server
     * afterwards leaves the URL unchanged.
     */
    String IP_Server = "server.example";
    String URL_connect=	"http://"+IP_Server+"/cleanconnect/setNewUser.php";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.popup_inscripcion);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        post = new HttpPostAux();
        Button enviar = (Button) findViewById(R.id.button);
        email =(EditText) findViewById(R.id.editText);

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so an invalid address shows its toast
                // even when offline. The email is passed twice, but doInBackground reads only
                // params[0].
                if(esEmailCorrecto(email.getText().toString())) {
                    if (isOnline()) {
                        new asynclogin().execute(email.getText().toString(), email.getText().toString());
                    } else {
                        setToast("Network ERROR.");
                    }
                    } else {
                        setToast("El mail introducido no es válido.");
                    }
            }



        });




    }


    /**
     * Posts the toast to the UI thread so callers on any thread can use it; toast1 keeps the last
     * toast shown.
     */
    public void setToast(final String txt) {

        runOnUiThread(new Runnable() {
            public void run()

            {
                toast1 = Toast.makeText(Suscripcion.this, txt, Toast.LENGTH_SHORT);
                toast1.show();
            }
        });
    }




    private static final String PATTERN_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";



    /**
     * Compiles the pattern on each call; matches needs the whole string to fit, so leading or
     * trailing spaces fail.
     */
    protected static boolean esEmailCorrecto(String email) {

        Pattern pattern = Pattern.compile(PATTERN_EMAIL);
        Matcher matcher = pattern.matcher(email);


        return matcher.matches();
    }

    /**
     * True only when an active network exists and reports connected; with no active network the
     * info is null and the result false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public void showErrorRed(){
    }


    /**
     * Blocks on the HTTP request, which is why it is called from doInBackground. Sends the mail
     * and the default locale's language code. Returns "ok" for a non-empty JSON array and "noOk"
     * for a null or empty one, so the result is never null.
     */
    public String sendMAIL (String mail){
        String s="";
        JSONArray jArray = null;

        ArrayList<NameValuePair> postparameters2send = new ArrayList<NameValuePair>();
        postparameters2send.add(new BasicNameValuePair("mail", mail));
        postparameters2send.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));

        jArray = post.getserverdata(postparameters2send, URL_connect);
        Log.e("prueba", "prueba="+(jArray != null ? jArray.length() : null));

        if (jArray != null && jArray.length()>0 ) { //	si lo de arriba no da error se ejecuta esto
            s = "ok";
        }else {
            Log.e("JSON  ", "ERROR");
            s = "noOk";

        }
        return s;
    }



//tarea que se ejecuta en segundo plano  para comunicar la aplicacion con la bd
    class asynclogin extends AsyncTask< String, String, String > {
        String user,pass;
        /**
         * The dialog is created and shown on the UI thread before the request and dismissed in
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            p= new ProgressDialog(Suscripcion.this);
            p.show();
        }
        @Override
        protected String doInBackground(String... params) {
            user=params[0];
            String resul= "";
            resul = sendMAIL(user);
            return resul;
        }
        @Override
        protected void onPostExecute(String result) {
            Log.e("onPostExecute=",""+result);
            p.dismiss();
            // Any result other than "ok" takes the else branch, which stores inscrito as false and
            // shows the fixed already-subscribed message; both branches commit before finishing.
            if(result.equals("ok")) {
                editor = sharedpreferences.edit();
                editor.putBoolean(INSCRIPCION, true);
                editor.commit();
                setToast(getString(R.string.sehasuscrito));
                finish();
                overridePendingTransition(0,R.anim.animacion_desaparecepopup);

            }
            else {
                editor = sharedpreferences.edit();
                editor.putBoolean(INSCRIPCION, false);
                setToast("El mail introducido ya está suscrito.");
                editor.commit();
                finish();
                overridePendingTransition(0,R.anim.animacion_desaparecepopup);
            }
        }



    }



}
