/*
 * Feeds a list view one row per map in a shared list of string maps. getCount reads the list size
 * on every call. getView reuses the recycled row it is given, or inflates a doctor row, then
 * writes name, hospital and city text and picks one of two images from that position's map.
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

public class DoctorListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String,String>> items;
    /**
     * Per instance, so each adapter uses the inflater of the activity that built it.
     */
    private LayoutInflater inflater = null;

    public DoctorListAdapter(Activity a, ArrayList<HashMap<String,String>> i) {
        activity = a;
        items = i;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    public int getCount() {
        return items.size();
        }
        
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the row's map; callers read row data from their
        // own list.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Every view of a reused row is rewritten below, so no text or image from its earlier
        // position remains.
        if(convertView == null)
            vi = inflater.inflate(LayoutIds.doctorListItem, null);

        TextView dname = (TextView)vi.findViewById(IdRes.doctorName); 
        TextView hname = (TextView)vi.findViewById(IdRes.doctorHospital); 
        TextView cname = (TextView)vi.findViewById(IdRes.doctorCity); 
        ImageView pic = (ImageView)vi.findViewById(IdRes.doctorImage); 

        HashMap<String,String> ItemMap = new HashMap<String,String>();
        ItemMap = items.get(position);

        dname.setText(ItemMap.get("drname"));
        hname.setText(ItemMap.get("drhospital"));
        cname.setText(ItemMap.get("drcity"));
        // Only the exact string "1" selects the marked image and any other value shows the
        // unmarked one; a map without an img entry throws NullPointerException here.
        if(ItemMap.get("img").equals("1")) {
            pic.setImageResource(DrawableResources.markedImage);
            } 
        else {
            pic.setImageResource(DrawableResources.unmarkedImage);
            }
        return vi;
        }
    }
