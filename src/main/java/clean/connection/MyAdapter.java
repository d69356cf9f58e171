/*
 * Builds each row of the level list from the Model at that position and inflates a new view on
 * every call. A group header gets the header layout; any other model gets the full row with its
 * icon and three texts. Both kinds get the title, so both layouts must hold a titulo view.
 */
package clean.connection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the level list: a header row for a group header, else a row with the level's icon, range,
 * name, current-level label and points.
 */
public class MyAdapter extends ArrayAdapter<Model> {

    private final Context context;
    private final ArrayList<Model> modelsArrayList;

    public MyAdapter(Context context, ArrayList<Model> modelsArrayList) {
        // R.layout.fila is only the default ArrayAdapter row; getView supplies every row itself.
        super(context, R.layout.fila, modelsArrayList);
        this.context = context;
        this.modelsArrayList = modelsArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Model model = modelsArrayList.get(position);
        View rowView;
        // Header rows are searched for titulo only, so fila_cabecera needs no icono, karma,
        // contador or nivel views.
        if (model.isGroupHeader()) {
            rowView = inflater.inflate(R.layout.fila_cabecera, parent, false);
        } else {
            rowView = inflater.inflate(R.layout.fila, parent, false);
            ((ImageView) rowView.findViewById(R.id.icono)).setImageResource(model.getIcon());
            ((TextView) rowView.findViewById(R.id.karma)).setText(model.getKarma());
            ((TextView) rowView.findViewById(R.id.contador)).setText(model.getCounter());
            ((TextView) rowView.findViewById(R.id.nivel)).setText(model.getLevel());
        }
        ((TextView) rowView.findViewById(R.id.titulo)).setText(model.getTitle());
        return rowView;
    }

}
