/*
 * Fills rows for glass products with name, index, diameter and a quantity carrying a localized
 * pair label. Each row comes from the string map at its position. A recycled row is reused and
 * fully rebound; otherwise a fresh one is inflated.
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

public class GlassesAdapter extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    /**
     * Per instance, so each adapter uses the inflater of the activity that built it.
     */
    private LayoutInflater inflater=null;


    public GlassesAdapter(Activity context,ArrayList d)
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
            vi = inflater.inflate(LayoutIds.glassesRow, null);

        // These views are looked up again on each bind, because a recycled row may come from any
        // earlier position.
        TextView glassNameView=(TextView) vi.findViewById(IdRes.glassNameView); // PNAME

        TextView glassIndexView=(TextView) vi.findViewById(IdRes.glassIndexView); // INDEX
        TextView glassDiaView=(TextView) vi.findViewById(IdRes.glassDiaView); // DIA
        TextView glassQtyView=(TextView) vi.findViewById(IdRes.glassQtyView); // qty

        HashMap<String, String> amount = new HashMap<String, String>();
        amount=(HashMap<String, String>) items.get(position);

        glassIndexView.setText(amount.get("glassindex"));
        glassDiaView.setText(amount.get("glassdia"));
        // The quantity is built as label, " : ", value and a trailing space, so quantity "2" shows
        // as "<pair label> : 2 ".
        glassQtyView.setText(activity.getString(StringIds.labelPair)+" : "+amount.get("quantity")+" ");
        glassNameView.setText(amount.get("pname"));

        return vi;

    }
}
