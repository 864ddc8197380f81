/*
 * Shows lens order lines: product name, index with a type label, diameter with a label, pair count
 * and total. Each row reads one string map from the list by position. The type label is chosen by
 * comparing the type value with a fixed text.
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

public class LensOrderAdapter2 extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater=null;


    public LensOrderAdapter2(Activity context, ArrayList d)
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
            vi = inflater.inflate(LayoutIds.lensOrderRow, null);

        TextView lensPnameView=(TextView) vi.findViewById(IdRes.lensPnameView); // LENS PNAME
        TextView lensIndexView=(TextView) vi.findViewById(IdRes.lensIndexView); // LENS INDEX
        TextView lensDiaView=(TextView) vi.findViewById(IdRes.lensDiaView); // LENS DIA
        TextView lensPairView=(TextView) vi.findViewById(IdRes.lensPairView); // LENS PAIR
        TextView lensTotalView=(TextView) vi.findViewById(IdRes.lensTotalView); // LENS TOTAL

        HashMap<String, String> lensorder = new HashMap<String, String>();
        lensorder=(HashMap<String, String>) items.get(position);

        lensPnameView.setText(lensorder.get("pname"));

        // The comparison with "CONTACT LENS" is exact and case-sensitive, so "contact lens" falls
        // into the glasses branch. In both branches the index follows the label and ": ".
        if(lensorder.get("type").equals("CONTACT LENS"))
            lensIndexView.setText(activity.getString(StringIds.contactLensLabel)+": "+lensorder.get("index"));
        else
            lensIndexView.setText(activity.getString(StringIds.glassesLabel)+": "+lensorder.get("index"));

        // The diameter is prefixed with a localized label and ": ", e.g. dia "14.2" gives "<dia
        // label>: 14.2".
        lensDiaView.setText(activity.getString(StringIds.diaLabel)+": "+lensorder.get("dia"));

        // Pair and total are shown as stored, with no number formatting.
        lensPairView.setText(lensorder.get("pair"));

        lensTotalView.setText(lensorder.get("total"));

        return vi;

    }
}
