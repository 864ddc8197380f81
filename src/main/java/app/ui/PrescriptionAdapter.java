/*
 * Fills list rows showing two sets of sph, cyl and axis values plus a pair label from a list of
 * string maps. When both sph texts are long enough, it also shows their difference, with "PLANO"
 * read as zero. The difference is formatted as a signed two-digit whole part and two decimals.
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

public class PrescriptionAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Per instance, so each adapter uses the inflater of the activity that built it.
     */
    private LayoutInflater inflater=null;
    private ArrayList items;

    public PrescriptionAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        View vi = convertView;
        if(convertView==null)
            vi = inflater.inflate(LayoutIds.prescriptionRow, null);

        TextView dsphView = (TextView)vi.findViewById(IdRes.dsphText);
        TextView dcylView = (TextView)vi.findViewById(IdRes.dcylText);
        TextView daxisView = (TextView)vi.findViewById(IdRes.daxisText);
        TextView nsphView = (TextView)vi.findViewById(IdRes.nsphText);
        TextView ncylView = (TextView)vi.findViewById(IdRes.ncylText);
        TextView naxisView = (TextView)vi.findViewById(IdRes.naxisText);
        TextView differenceView = (TextView)vi.findViewById(IdRes.differenceText);
        TextView pairView = (TextView)vi.findViewById(IdRes.pairText);

        HashMap<String, String> prescription = new HashMap<String, String>();
        // Each element of items must be a HashMap of strings keyed dsph, dcyl, daxis, nsph, ncyl,
        // naxis and pair.
        prescription = (HashMap<String, String>) items.get(position);

        // Setting all values in listview
        dsphView.setText(prescription.get("dsph"));
        dcylView.setText(prescription.get("dcyl"));
        daxisView.setText(prescription.get("daxis"));
        nsphView.setText(prescription.get("nsph"));
        ncylView.setText(prescription.get("ncyl"));
        naxisView.setText(prescription.get("naxis"));
        pairView.setText(this.activity.getString(StringIds.pairLabel)+": "+prescription.get("pair")+" ");
        // Both sph texts need at least two characters; otherwise the difference line is blanked,
        // which also clears text left in a recycled row.
        if(dsphView.getText().toString().length()>1&&nsphView.getText().toString().length()>1) {
            // Computes n minus d, so nsph "+2.00" and dsph "-1.25" give 3.25.
            Float df = (nsphView.getText().toString().equals("PLANO")?Float.valueOf(0.0f):Float.valueOf(Float.parseFloat(nsphView.getText().toString()))) - (dsphView.getText().toString().equals("PLANO")?Float.valueOf(0.0f):Float.valueOf(Float.parseFloat(dsphView.getText().toString())));
            String[] ds = (""+df).split("\\.");
            String display = "";
            // 3.25 splits into "3" and "25" and shows "+03.25"; -0.5 splits into "-0" and "5" and
            // shows "-00.50"; 10.0 shows "+10.00".
            if(ds[0].length()==1){
                display+="+0"+ds[0];
            }else if(ds[0].length()==2){
                if(ds[0].substring(0, 1).equals("-")){
                    display+="-0"+ds[0].substring(1, 2);
                }else{
                    display+="+"+ds[0];
                }
            }else{
                display+=""+ds[0];
            }
            // A one-digit fraction is padded to two places, so ".5" becomes ".50".
            if(ds[1].length()==1){
                display+="."+ds[1]+"0";
            }else{
                display+="."+ds[1];
            }
            differenceView.setText(this.activity.getString(StringIds.differenceLabel) + ": " + display);
        }else{
            differenceView.setText("");
        }

        return vi;
    }
}
