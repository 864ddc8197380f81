/*
 * Shows rows of a type name and a quantity. The name is looked up in a resource string array by
 * the row's numeric type code. getView reuses the recycled row or inflates a fresh one, then
 * rebinds both fields.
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

public class TypeNameAdapter extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater=null;

    public TypeNameAdapter(Activity context,ArrayList d)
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
                vi = inflater.inflate(LayoutIds.typeNameRow, null);

            TextView typeNameView=(TextView) vi.findViewById(IdRes.typeNameView); // type name
            TextView typeQtyView=(TextView) vi.findViewById(IdRes.typeQtyView); // qty


            HashMap<String, String> type = new HashMap<String, String>();
            type=(HashMap<String, String>) items.get(position);

            // typeno is parsed as an index into typeNames, so "0" shows the first name; a value
            // that is not numeric or is out of range throws.
            typeNameView.setText(activity.getResources().getStringArray(ArrayResources.typeNames)[Integer.parseInt(type.get("typeno"))]);
            typeQtyView.setText(type.get("qty"));

        return vi;

    }
}
