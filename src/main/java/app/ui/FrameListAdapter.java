/*
 * Shows one frame row per string map in a shared list, reusing a recycled row or inflating the
 * frame row layout. getView copies framecode, framesize and quantity into three text views and
 * prefixes the color with a label string from the activity's resources.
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

public class FrameListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String,String>> items;
    /**
     * Per instance, so each adapter uses the inflater of the activity that built it.
     */
    private LayoutInflater inflater = null;

    public FrameListAdapter(Activity a, ArrayList<HashMap<String,String>> i) {
        activity = a;
        items = i;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    public int getCount() {
        return items.size();
        }
        
    public Object getItem(int position) {
        // Returns the boxed position, not the map, so callers must index their own list for row
        // data.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A null convertView means no row is available to recycle; a recycled row already has this
        // layout, so it is filled again without inflating.
        if(convertView == null)
            vi = inflater.inflate(LayoutIds.frameListItem, null);

        TextView fcode  = (TextView)vi.findViewById(IdRes.frameCode); 
        TextView fsize  = (TextView)vi.findViewById(IdRes.frameSize); 
        TextView quant  = (TextView)vi.findViewById(IdRes.frameQuantity); 
        TextView fcolor = (TextView)vi.findViewById(IdRes.frameColor); 

        HashMap<String,String> ItemMap2 = new HashMap<String,String>();
        ItemMap2 = items.get(position);

        fcode.setText(ItemMap2.get("framecode"));
        fsize.setText(ItemMap2.get("framesize"));
        quant.setText(ItemMap2.get("quantity"));
        // If the label string reads Color and framecolor is Black, the row shows "Color: Black"; a
        // missing framecolor key shows the label followed by null.
        fcolor.setText(activity.getString(StringIds.colorLabel)+": "+ItemMap2.get("framecolor"));

        return vi;
        }
    }
