/*
 * Shows monthly sales rows and a closing totals row from string maps. getView reuses or inflates
 * the row and then shows either the month layout or the totals layout, hiding the other in both
 * branches so recycled rows stay consistent. Each month row shows frame and glass values and their
 * sum. The totals row shows subtotal, discount and the net computed from them.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MonthlySummaryAdapter extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater=null;


    public MonthlySummaryAdapter(Activity context,ArrayList d)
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
                vi = inflater.inflate(LayoutIds.monthlySummaryRow, null);

            LinearLayout monthLayout=(LinearLayout) vi.findViewById(IdRes.monthLayout); // month layout

            LinearLayout totalsLayout=(LinearLayout) vi.findViewById(IdRes.totalsLayout); // totels layout


            TextView monthView=(TextView) vi.findViewById(IdRes.monthView); // month
            TextView frameView=(TextView) vi.findViewById(IdRes.frameView); // frame
            TextView glassView=(TextView) vi.findViewById(IdRes.glassView); // glass
            TextView totalView=(TextView) vi.findViewById(IdRes.totalView); // total
            TextView subtotalView=(TextView) vi.findViewById(IdRes.subtotalView); // sub total

            TextView discountView=(TextView) vi.findViewById(IdRes.discountView); // discont

            TextView netView=(TextView) vi.findViewById(IdRes.netView); // net


            HashMap<String, String> monthly = new HashMap<String, String>();
            monthly=(HashMap<String, String>) items.get(position);

            // month "99" marks the totals row
            if( monthly.get("month").equals("99"))
            {
                totalsLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.GONE);

                subtotalView.setText(monthly.get("subtotal")+"");

                discountView.setText(monthly.get("discount")+"");
                // Net is subtotal minus discount as floats, printed in Float string form; for
                // example, "120" and "20" give "100.0". Both values must parse as numbers.
                netView.setText((Float.parseFloat( monthly.get("subtotal"))-Float.parseFloat(monthly.get("discount")))+"");              }
            else
            {
                monthLayout.setVisibility(View.VISIBLE);
                totalsLayout.setVisibility(View.GONE);

                monthView.setText(monthly.get("month"));

                frameView.setText(monthly.get("frame"));

                glassView.setText(monthly.get("glass"));

                // The month total is frame plus glass as floats, e.g. "30" and "45.5" give "75.5".
                // A missing or non-numeric value throws.
                totalView.setText((Float.parseFloat(monthly.get("frame"))+Float.parseFloat(monthly.get("glass"))) + "");
            }

            return vi;
    }
}
