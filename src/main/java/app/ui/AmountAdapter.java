/*
 * Shows one row for each entry in a list of string maps. Each map holds a name, a pair count and
 * an amount. getCount returns the size of the backing list. getView reuses the recycled row when
 * the list passes one, or inflates a fresh row otherwise, and then overwrites all three text
 * fields from the map at that position.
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

public class AmountAdapter extends BaseAdapter{

    /**
     * Each element is cast to HashMap<String, String> in getView, so the list must hold only such
     * maps; it is kept as passed, not copied.
     */
    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater=null;

    public AmountAdapter(Activity context,ArrayList d)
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
        // A recycled view already has its children, so only a null convertView needs inflating;
        // all fields are then rebound so no text from an earlier row stays.
        View vi=convertView;

        {
            if(convertView==null)
                vi = inflater.inflate(LayoutIds.amountRow, null);

            TextView nameView=(TextView) vi.findViewById(IdRes.nameView);

            TextView pairTextView=(TextView) vi.findViewById(IdRes.pairTextView);
            TextView amountView=(TextView) vi.findViewById(IdRes.amountView);

            HashMap<String, String> amount = new HashMap<String, String>();
            amount=(HashMap<String, String>) items.get(position);

            nameView.setText(amount.get("cname"));
            pairTextView.setText(amount.get("pair"));
            amountView.setText(amount.get("amount")) ;

            return vi;
        }
    }
}
