/*
 * Binds customer maps to a row layout that shows the name, the city, an optional money line, an
 * optional gender and age line, and an image picked by a flag. getView inflates only when no
 * recycled row is given. It then sets every view and turns each optional line visible or gone in
 * both branches, so a recycled row keeps nothing from the previous customer. Gender and age codes
 * become labels by indexing string arrays from resources.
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

public class CustomerAdapter extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater=null;


    public CustomerAdapter(Activity context,ArrayList d)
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

        //CUSTOMERS
            if(convertView==null)
                vi = inflater.inflate(LayoutIds.customerRow, null);

            TextView customerNameView=(TextView) vi.findViewById(IdRes.customerNameView); // customers name
            TextView cityView=(TextView) vi.findViewById(IdRes.cityView); // city
            TextView genderAgeView=(TextView) vi.findViewById(IdRes.genderAgeView); // gender/age
            TextView moneyView=(TextView) vi.findViewById(IdRes.moneyView); // mo1/mo2

            ImageView customerImageView=(ImageView) vi.findViewById(IdRes.customerImageView); // image

            HashMap<String, String> customers = new HashMap<String, String>();
            customers=(HashMap<String, String>) items.get(position);

            // First and last name are joined by a single space.
            customerNameView.setText(customers.get("fn")+" "+customers.get("ln"));

            cityView.setText(customers.get("city"));

            // The mo1 and mo2 keys must be present, since length() is called on both. The line
            // hides only when both are empty strings; otherwise both values are shown with two
            // spaces between them, so "" and "x" give "  x".
            if(customers.get("mo1").length()==0 && customers.get("mo2").length()==0)
                moneyView.setVisibility(View.GONE);
            else
            {
                moneyView.setVisibility(View.VISIBLE);
                moneyView.setText(customers.get("mo1") + "  "+ customers.get("mo2"));
            }

            // gen and age are numeric strings used as array indexes, and the line hides only when
            // both are "0". For example, gen "1" and age "0" show genderNames[1], two spaces, then
            // ageNames[0]. A non-numeric code or an index past an array's end throws.
            if(customers.get("gen").equals("0") && customers.get("age").equals("0"))
                genderAgeView.setVisibility(View.GONE);
            else
            {
                genderAgeView.setVisibility(View.VISIBLE);
                genderAgeView.setText(activity.getResources().getStringArray(ArrayResources.genderNames)[Integer.parseInt(customers.get("gen"))]+"  "+activity.getResources().getStringArray(ArrayResources.ageNames)[Integer.parseInt(customers.get("age"))])
                ;
            }

            // Only the exact string "1" picks the first image; any other string picks the second.
            if(customers.get("img").equals("1"))
                customerImageView.setImageResource(DrawableResources.imageTypeOne);
            else
                customerImageView.setImageResource(DrawableResources.imageTypeOther);


        return vi;

    }
}
