/*
 * Shows prescription rows: sphere, cylinder, axis, and a pair count with a localized label. Each
 * row reads the string map at its position. getView reuses the recycled row or inflates a fresh
 * one, then rebinds all four fields.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PrescriptionAdapter2 extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    /**
     * Each adapter holds its own inflater, tied to its own activity.
     */
    private LayoutInflater inflater=null;


    public PrescriptionAdapter2(Activity context,ArrayList d)
    {
        activity=context;
        items=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        if(convertView==null)
            vi = inflater.inflate(LayoutIds.prescriptionRow, null);



        TextView sphView=(TextView) vi.findViewById(IdRes.sphView); // SPHERE
        TextView cylView=(TextView) vi.findViewById(IdRes.cylView); // CYLINDER
        TextView axisView=(TextView) vi.findViewById(IdRes.axisView); // AXIS

        TextView pairView=(TextView) vi.findViewById(IdRes.pairView); // PAIR

        HashMap<String, String> prescription = new HashMap<String, String>();
        prescription=(HashMap<String, String>) items.get(position);


        // Sphere, cylinder and axis are shown exactly as stored, with no sign or number formatting
        // applied.
        sphView.setText(prescription.get("sph"));

        cylView.setText(prescription.get("cyl"));

        axisView.setText(prescription.get("axis"));

        // Output looks like "<pair label>: 1 ", with a trailing space after the value.
        pairView.setText(activity.getString(StringIds.labelPair)+": "+prescription.get("pair")+" ");

        return vi;

    }
}
