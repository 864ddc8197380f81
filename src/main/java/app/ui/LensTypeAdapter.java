/*
 * Shows lens type rows with a "for" label, a type name, a pair count and an amount, or a
 * placeholder when the row has no type. getView reuses or inflates the row, then takes one of two
 * branches on type1. Each branch sets the visibility of both the "for" label and the placeholder,
 * so a recycled row never keeps the other branch's layout.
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

public class LensTypeAdapter extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater=null;


    public LensTypeAdapter(Activity context,ArrayList d)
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
                vi = inflater.inflate(LayoutIds.lensTypeRow, null);

            TextView forView=(TextView) vi.findViewById(IdRes.typeFor1View);

            TextView typeNameView=(TextView) vi.findViewById(IdRes.nameView);

            TextView pairTextView=(TextView) vi.findViewById(IdRes.pairTextView);
            TextView amountView=(TextView) vi.findViewById(IdRes.amountView);

            View noTypeView=(View) vi.findViewById(IdRes.noTypeView);

            HashMap<String, String> amount = new HashMap<String, String>();
            amount=(HashMap<String, String>) items.get(position);


            // A type1 of "no" marks a row with no lens type. The "for" label is hidden, the
            // placeholder is shown and the name is cleared, but pair and amount are still filled
            // in.
            if (amount.get("type1").equals("no"))
            {
                forView.setVisibility(View.GONE);
                noTypeView.setVisibility(View.VISIBLE);
                typeNameView.setText("");

                pairTextView.setText(amount.get("pair"));
                amountView.setText(amount.get("amount")) ;
            }
            else
            {

                forView.setVisibility(View.VISIBLE);
                noTypeView.setVisibility(View.GONE);

                // for1 must be non-null, because a switch on a null String throws. Values "1" to
                // "3" choose their labels; any other value sets no text, so the view keeps its
                // earlier text.
                switch  (amount.get("for1"))
                {
                    case "1":
                        forView.setText(activity.getString(StringIds.forOneLabel));
                        break;
                    case "2":
                        forView.setText(activity.getString(StringIds.forTwoLabel));
                        break;
                    case "3":
                        forView.setText(activity.getString(StringIds.forThreeLabel));
                        break;
                }
                // type1 is parsed as an index into lensTypeNames, so "2" shows the third entry; a
                // value that is not numeric throws.
                typeNameView.setText(activity.getResources().getTextArray(ArrayResources.lensTypeNames)[Integer.parseInt(amount.get("type1"))]);

                pairTextView.setText(amount.get("pair"));
                amountView.setText(amount.get("amount")) ;
            }

        return vi;


    }
}
