/*
 * Shows money receipt rows with number, amount, payment method and a reformatted date. A click on
 * a row opens the PrintMoneyReceipt activity with that receipt's pid. getView reuses or inflates
 * the row, rebinds every field, and attaches a new click listener on each bind.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vw.mobioptical.PrintMoneyReceipt;

import java.util.ArrayList;
import java.util.HashMap;

public class ReceiptAdapter extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater=null;


    public ReceiptAdapter(Activity context,ArrayList d)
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
                vi = inflater.inflate(LayoutIds.receiptRow, null);

            TextView receiptNoView=(TextView) vi.findViewById(IdRes.receiptNoView); // rn
            TextView receiptAmountView=(TextView) vi.findViewById(IdRes.receiptAmountView); // amt
            TextView receiptMethodView=(TextView) vi.findViewById(IdRes.receiptMethodView); // payment method
            TextView receiptDateView=(TextView) vi.findViewById(IdRes.receiptDateView); // date


            HashMap<String, String> receiptempty = new HashMap<String, String>();
            receiptempty=(HashMap<String, String>) items.get(position);

            // The anonymous listener below can only capture a final or effectively final variable,
            // and receiptempty is reassigned, so the map is copied into a final reference.
            final HashMap<String, String> receipt = receiptempty;

            LinearLayout receiptLayout=(LinearLayout) vi.findViewById(IdRes.receiptLayout); // receipt row

            // setOnClickListener replaces any listener left from an earlier bind, so a click on a
            // recycled row always uses the receipt now shown.
            receiptLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent next = new Intent(activity, PrintMoneyReceipt.class);
                    // Only the pid value is passed, under the extra name "pid".
                    next.putExtra("pid", receipt.get("pid"));
                    activity.startActivity(next);
                }
            });

            receiptNoView.setText(receipt.get("moneyno"));

            receiptAmountView.setText(receipt.get("amt"));
            // pmethod "1" selects the first payment label, and any other value selects the second.
            if (receipt.get("pmethod").equals("1"))
                receiptMethodView.setText(activity.getString(StringIds.paymentMethodOne));
            else
                receiptMethodView.setText(activity.getString(StringIds.paymentMethodOther));

            // date must have at least eight characters. Characters 7-8, 5-6 and 1-4 are joined
            // with slashes, so "12345678" shows as "78/56/1234"; a shorter value throws.
            receiptDateView.setText(receipt.get("date").substring(6,8)+"/"+receipt.get("date").substring(4,6)+"/"+receipt.get("date").substring(0,4));

        return vi;

    }
}
