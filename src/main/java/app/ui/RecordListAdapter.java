/*
 * Turns a list of string maps into rows of one shared layout that holds four sections. Each map's
 * "which" value shows one section and hides the other three. Each branch reads its own keys. Dates
 * must be at least eight characters and are shown as characters 7–8, 5–6 and 1–4 joined by
 * slashes. A payment-method value of exactly "1" picks one label, and any other value picks the
 * default.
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

public class RecordListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList records;
    /**
     * Per instance, so each adapter uses the inflater of the activity that built it.
     */
    private LayoutInflater inflater=null;
    public RecordListAdapter(Activity a,ArrayList d) {
        activity = a;
        records=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return records.size();
    }

    /**
     * Returns the position, not the map; getItemId does the same.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * which = p, c, m or last selects the order, invoice, money or totals section. Views are
     * recycled, so every branch resets all four visibilities instead of relying on the layout's
     * defaults.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(LayoutIds.resL0, null);
          
         // The local names don't follow the ids: resultLayout is the order row, ordersLayout the
         // invoice row, inventoryLayout the money row and footerLayout the totals row.
         final LinearLayout resultLayout=(LinearLayout)vi.findViewById(IdRes.orderRow); 
         final LinearLayout ordersLayout=(LinearLayout)vi.findViewById(IdRes.invoiceRow);
         final LinearLayout inventoryLayout=(LinearLayout)vi.findViewById(IdRes.moneyRow);
         final LinearLayout footerLayout=(LinearLayout)vi.findViewById(IdRes.totalsRow);
           HashMap<String, String> recordDetails = new HashMap<String, String>(); 
        // Each element must be a HashMap with a non-null which, or the equals calls below throw
        // NullPointerException. An unmatched value changes nothing, so a recycled view keeps an
        // earlier row's content.
        recordDetails = (HashMap<String, String>) records.get(position);
        if(recordDetails.get("which").equals("p")){
        	ordersLayout.setVisibility(View.GONE);
        	inventoryLayout.setVisibility(View.GONE);
        	footerLayout.setVisibility(View.GONE);
        	resultLayout.setVisibility(View.VISIBLE);
        String order_date,pm;
        order_date=recordDetails.get("date");
        pm=recordDetails.get("pm");
        TextView order = (TextView)vi.findViewById(IdRes.orderNumberText);
        TextView orderDate = (TextView)vi.findViewById(IdRes.orderDateText);
        TextView totalAmount = (TextView)vi.findViewById(IdRes.orderTotalText);
        TextView orderPaymentMode= (TextView)vi.findViewById(IdRes.orderPaymentModeText);
        TextView orderPending= (TextView)vi.findViewById(IdRes.orderAdvanceText);
        String tempDate= (String) order_date;
       // pm must be present; only the exact string "1" selects paymentMethodOne.
       if(pm.equals("1"))
    	   orderPaymentMode.setText(activity.getString(StringIds.paymentMethodOne));
           else orderPaymentMode.setText(activity.getString(StringIds.paymentMethodDefault));
        order.setText((CharSequence) recordDetails.get("ono"));
        // For example, 12345678 becomes 78/56/1234. A date shorter than eight characters throws
        // StringIndexOutOfBoundsException.
        orderDate.setText(tempDate.substring(6, 8) + "/"+tempDate.substring(4, 6) + "/"+ tempDate.substring(0, 4));
        
        totalAmount.setText((CharSequence) recordDetails.get("tamount"));
        // The adv value fills orderAdvanceText.
        orderPending.setText((CharSequence) recordDetails.get("adv"));
        }
        else if(recordDetails.get("which").equals("c")){
        	resultLayout.setVisibility(View.GONE);
        	inventoryLayout.setVisibility(View.GONE);
        	footerLayout.setVisibility(View.GONE);
        	ordersLayout.setVisibility(View.VISIBLE);
        	String inv_date;
            inv_date=recordDetails.get("date");
            TextView inventoryIno = (TextView)vi.findViewById(IdRes.invoiceNumberText);
            TextView inventoryDate = (TextView)vi.findViewById(IdRes.invoiceDateText);
            TextView totalAmount = (TextView)vi.findViewById(IdRes.invoiceTotalText);
            TextView amountGiven = (TextView)vi.findViewById(IdRes.invoiceAmountGivenText);
            TextView totalDiscount = (TextView)vi.findViewById(IdRes.invoiceDiscountText);
            TextView moneyPaymentMode = (TextView)vi.findViewById(IdRes.invoicePaymentModeText);
            TextView amountRecieved= (TextView)vi.findViewById(IdRes.invoiceReceivedText);
            String temp= (String) inv_date;
           // Invoice rows take the method from delamtmethod rather than pm, with the same "1"
           // test.
           if(recordDetails.get("delamtmethod").equals("1"))
               moneyPaymentMode.setText(activity.getString(StringIds.paymentMethodOne));
               else moneyPaymentMode.setText(activity.getString(StringIds.paymentMethodDefault));
           inventoryIno.setText((CharSequence) recordDetails.get("ino"));
           // This uses the same eight-character date rule as order rows.
           inventoryDate.setText(temp.substring(6, 8)+"/"+temp.substring(4, 6)+"/"+temp.substring(0, 4));
           totalDiscount.setText((CharSequence) recordDetails.get("dis"));
           totalAmount.setText((CharSequence) recordDetails.get("tamount"));
           // The received amount comes from delamt, and the discount from dis.
           amountRecieved.setText((CharSequence) recordDetails.get("delamt"));
        }
        else if(recordDetails.get("which").equals("m")){
        	resultLayout.setVisibility(View.GONE);
        	ordersLayout.setVisibility(View.GONE);
        	footerLayout.setVisibility(View.GONE);
        	inventoryLayout.setVisibility(View.VISIBLE);
        	TextView moneyno = (TextView)vi.findViewById(IdRes.moneyNumberText);
            TextView moneyDate = (TextView)vi.findViewById(IdRes.moneyDateText);
            TextView moneyPaymentMode = (TextView)vi.findViewById(IdRes.moneyPaymentModeText);
            TextView sAmount = (TextView)vi.findViewById(IdRes.moneyAmountText);
            String temp= (String) recordDetails.get("date");
            // Money rows take the label from amtmethod and the amount from amt.
            if(recordDetails.get("amtmethod").equals("1"))
               moneyPaymentMode.setText(activity.getString(StringIds.paymentMethodOne));
               else moneyPaymentMode.setText(activity.getString(StringIds.paymentMethodDefault));
            moneyno.setText((CharSequence) recordDetails.get("moneyno"));
            moneyDate.setText(temp.substring(6, 8)+"/"+temp.substring(4, 6)+"/"+temp.substring(0, 4));
            
            sAmount.setText((CharSequence) recordDetails.get("amt"));
        }
        else if(recordDetails.get("which").equals("last")){
        	ordersLayout.setVisibility(View.GONE);
        	resultLayout.setVisibility(View.GONE);
        	inventoryLayout.setVisibility(View.GONE);
        	footerLayout.setVisibility(View.VISIBLE);
            // The totals row only copies eight precomputed strings, and nothing is summed here.
            // The local names differ from the ids; for example, fPending shows torder in
            // totalOrdersText, and fadvcash shows tcash.
            TextView fPending= (TextView)vi.findViewById(IdRes.totalOrdersText);
            TextView fdis= (TextView)vi.findViewById(IdRes.totalDiscountText);
            TextView ftcash= (TextView)vi.findViewById(IdRes.totalAdvanceCashText);
            TextView ftcard= (TextView)vi.findViewById(IdRes.totalAdvanceCardText);
            TextView fbalcash= (TextView)vi.findViewById(IdRes.totalBalanceCashText);
            TextView fbalcard= (TextView)vi.findViewById(IdRes.totalBalanceCardText);
            TextView fadvcash= (TextView)vi.findViewById(IdRes.totalCashText);
            TextView fadvcard= (TextView)vi.findViewById(IdRes.totalCardText);
            fPending.setText((CharSequence) recordDetails.get("torder"));
            fdis.setText((CharSequence) recordDetails.get("tdiscount"));
            ftcash.setText((CharSequence) recordDetails.get("tadvcash"));
            ftcard.setText((CharSequence) recordDetails.get("tadvcard"));            
            fbalcash.setText((CharSequence) recordDetails.get("tbalcash"));
            fbalcard.setText((CharSequence) recordDetails.get("tbalcard"));
            fadvcash.setText((CharSequence) recordDetails.get("tcash"));
            fadvcard.setText((CharSequence) recordDetails.get("tcard"));
            
        }
        // The same, possibly recycled, view is returned whatever the value of which.
        return vi;
    }
}
