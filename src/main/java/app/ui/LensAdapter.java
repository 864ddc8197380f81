/*
 * Binds lens maps to a row that shows company name, product name, index, diameter, an image picked
 * by a flag, and a type label. getView reuses or inflates the row, then sets every field from the
 * map at that position. Both the image and the type label come from exact string comparisons.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LensAdapter extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater=null;


    public LensAdapter(Activity context,ArrayList d)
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

            // Inflation happens only when the list gives no view to recycle; later lookups work on
            // either view.
            if(convertView==null)
                vi = inflater.inflate(LayoutIds.lensRow, null);

            TextView lensNameView=(TextView) vi.findViewById(IdRes.lensNameView); // lcname
            TextView lensProductView=(TextView) vi.findViewById(IdRes.lensProductView); // lpname

            TextView lensIndexView=(TextView) vi.findViewById(IdRes.lensIndexText); // lindex
            TextView lensDiaView=(TextView) vi.findViewById(IdRes.lensDiaText); // ldia

            ImageView lensImageView=(ImageView) vi.findViewById(IdRes.lensImageView); //lens image

            TextView ltypeView=(TextView) vi.findViewById(IdRes.ltypeView);


            HashMap<String, String> customers = new HashMap<String, String>();
            customers=(HashMap<String, String>) items.get(position);

            lensNameView.setText(customers.get("lcname"));

            lensProductView.setText(customers.get("lpname"));
            lensIndexView.setText(customers.get("lindex"));
            lensDiaView.setText(customers.get("ldia"));

            // Only "1" in img selects the first drawable; any other string selects the other. The
            // key must be present, since equals is called on its value.
            if(customers.get("img").equals("1"))
                lensImageView.setImageResource(DrawableResources.imageTypeOne);
            else
                lensImageView.setImageResource(DrawableResources.imageTypeOther);

        // ltype "3" shows the contact lens label, and any other value shows the glasses label; for
        // example, "1" or "2" both read as glasses.
        if(customers.get("ltype").equals("3"))
            ltypeView.setText(activity.getString(StringIds.contactLensLabel));
        else
            ltypeView.setText(activity.getString(StringIds.glassesLabel));

        return vi;

    }
}
