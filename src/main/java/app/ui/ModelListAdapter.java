/*
 * Lists models, one row per string map in a shared list, reusing a recycled row or inflating the
 * model row layout. getView writes each map's modelname, quantity and prize values into the name,
 * quantity and price views.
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

public class ModelListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String,String>> items;
    /**
     * Per instance, so each adapter uses the inflater of the activity that built it.
     */
    private LayoutInflater inflater = null;

    public ModelListAdapter(Activity a, ArrayList<HashMap<String,String>> i) {
        activity = a;
        items = i;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    public int getCount() {
        return items.size();
        }
        
    public Object getItem(int position) {
        // Returns the boxed position rather than the row's map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
            vi = inflater.inflate(LayoutIds.modelListItem, null);

        TextView mname = (TextView)vi.findViewById(IdRes.modelName); 
        // vtype is bound to the quantity view and receives the quantity value below.
        TextView vtype = (TextView)vi.findViewById(IdRes.modelQuantity); 
        TextView mprize = (TextView)vi.findViewById(IdRes.modelPrice);
		
        HashMap<String,String> ItemMap1 = new HashMap<String,String>();
        ItemMap1 = items.get(position);

        mname.setText(ItemMap1.get("modelname"));
        vtype.setText(ItemMap1.get("quantity"));
        // The price view reads the key spelled prize, so a map must use exactly that key for its
        // price to appear.
        mprize.setText(ItemMap1.get("prize"));
		
        return vi;
        }
    }
