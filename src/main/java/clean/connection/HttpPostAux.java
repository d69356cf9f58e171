/*
 * Turns the name-value pairs into a URL-encoded form body, posts it with HttpURLConnection to the
 * given URL, reads the whole reply and parses it as a JSON array. Every failure on the way, from
 * encoding through connecting to parsing, is logged and comes back as null, so callers must test
 * for null.
 */
package clean.connection;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Posts form fields to the server and reads its reply as a JSON array.
 */
public class HttpPostAux {

    /**
     * Returns the reply parsed as a JSONArray, or null when the post or the parse fails.
     */
    public JSONArray getserverdata(ArrayList<NameValuePair> parameters, String urlwebserver) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : parameters) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(urlwebserver).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here when the server answers with an error status, so such
            // a reply also ends in null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
            in.close();
            conn.disconnect();
            // A reply of [] gives an empty array, not null; an empty body or one that is not an
            // array throws and gives null.
            return new JSONArray(reply.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection or parsing " + e.toString());
            return null;
        }
    }
}
