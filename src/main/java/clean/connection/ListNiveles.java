/*
 * Shows the player's level table as a popup list, with rows built as Model objects by generateData
 * and shown in the ListView through MyAdapter. The score comes from the "nivel" integer in
 * MyPrefs, defaulting to 0. The tier whose range contains it gets the current-level label and the
 * point count. Tapping the layout background or pressing back closes the screen with the same exit
 * animation.
 */
package clean.connection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ListNiveles extends Activity{

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.list);

        // The whole rel layout acts as a dismiss area; overridePendingTransition follows finish so
        // the exit animation replaces the default one.
        RelativeLayout r = (RelativeLayout)findViewById(R.id.rel);
        r.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListNiveles.this.finish();
                ListNiveles.this.overridePendingTransition(R.anim.vacio,R.anim.animacion_desaparecepopup);

            }
        });

        // Add Data
        MyAdapter adapter = new MyAdapter(this, generateData());

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);

    }


    /**
     * Builds rows in display order: one group header, then eight tiers from lowest to highest.
     * Arguments map to Model as (icon, title, karma, counter, level), so the range text becomes
     * the title and the tier name the karma. The current-level label and points go to counter and
     * level, and the other tiers get empty strings there.
     */
    private ArrayList<Model> generateData() {
        String MyPREFERENCES = "MyPrefs";
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        int nivel = sharedpreferences.getInt("nivel", 0);
        ArrayList<Model> models = new ArrayList<Model>();

        models.add(new Model(getString(R.string.niveles))); // Group Title 1
        // Bounds are contiguous and inclusive, so at most one tier is marked: nivel 3000 fails the
        // first two tests and matches 2500 to 4999. A negative score passes this first test, and a
        // score above 60000 matches none.
        if(nivel<=499) {
            models.add(new Model(R.drawable.principiante, "0 -> 499", getString(R.string.principiante), getString(R.string.nivelactual), Integer.toString(nivel) + " " + getString(R.string.puntos)));    // Sub Items
        }else{
            models.add(new Model(R.drawable.principiante, "0 -> 499", getString(R.string.principiante), "", ""));  // Sub Items
        }
        if(nivel>499 && nivel<=2499) {
            models.add(new Model(R.drawable.novato, "500 -> 2499", getString(R.string.novato),getString(R.string.nivelactual), Integer.toString(nivel) + " " + getString(R.string.puntos)));
        }else{
            models.add(new Model(R.drawable.novato, "500 -> 2499", getString(R.string.novato),"", ""));
        }
        if(nivel>2499 && nivel<=4999) {
            models.add(new Model(R.drawable.intermedio, "2500 -> 4999", getString(R.string.intermedio),getString(R.string.nivelactual), Integer.toString(nivel) + " " + getString(R.string.puntos)));
        }else{
            models.add(new Model(R.drawable.intermedio, "2500 -> 4999", getString(R.string.intermedio),"", ""));
        }
        if(nivel>4999 && nivel<=7499) {
        models.add(new Model(R.drawable.profesional, "5000 -> 7499", getString(R.string.profesional), getString(R.string.nivelactual), Integer.toString(nivel) + " " + getString(R.string.puntos)));
        }else{
            models.add(new Model(R.drawable.profesional, "5000 -> 7499", getString(R.string.profesional), "", ""));
        }
        if(nivel>7499 && nivel<=9999) {
            models.add(new Model(R.drawable.experto, "7500 -> 9999", getString(R.string.experto), getString(R.string.nivelactual), Integer.toString(nivel) + " " + getString(R.string.puntos)));
        }else{
            models.add(new Model(R.drawable.experto, "7500 -> 9999", getString(R.string.experto), "", ""));
        }
        if(nivel>9999 && nivel<=19999) {
            models.add(new Model(R.drawable.maestro, "10000 -> 19999", getString(R.string.maestro), getString(R.string.nivelactual), Integer.toString(nivel) + " " + getString(R.string.puntos)));
        }else{
            models.add(new Model(R.drawable.maestro, "10000 -> 19999", getString(R.string.maestro), "", ""));
        }
        if(nivel>19999 && nivel<=39999) {
            models.add(new Model(R.drawable.granmaestro, "20000 -> 39999", getString(R.string.granmaestro), getString(R.string.nivelactual), Integer.toString(nivel) + " " + getString(R.string.puntos)));
        }else{
            models.add(new Model(R.drawable.granmaestro, "20000 -> 39999", getString(R.string.granmaestro), "", ""));
        }
        if(nivel>39999 && nivel<=60000) {
            models.add(new Model(R.drawable.iluminado, "40000 -> 60000", getString(R.string.iluminado), getString(R.string.nivelactual), Integer.toString(nivel) + " " + getString(R.string.puntos)));
        }else{
            models.add(new Model(R.drawable.iluminado, "40000 -> 60000", getString(R.string.iluminado), "", ""));
        }

        return models;
    }

    /**
     * Uses the same exit animation as the tap-to-close handler.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.vacio, R.anim.animacion_desaparecepopup);
    }

}
