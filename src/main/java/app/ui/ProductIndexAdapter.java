/*
 * Shows one row per product map with name, index, dia, stock and selling texts, and colors selling
 * red at zero or below and green above. Adapters built with view type 3 also set a stock-type
 * label from a string resource on every row.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductIndexAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private LayoutInflater inflater = null;
	/**
	 * Per instance, set by this adapter's constructor.
	 */
	private String viewType;

	public ProductIndexAdapter(Activity a, ArrayList d, String g1) {
		activity = a;
		items = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		viewType = g1;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(LayoutIds.productIndexItem, null);

		TextView name = (TextView) vi.findViewById(IdRes.stockName);
		TextView stkp = (TextView) vi.findViewById(IdRes.stockQty);
		TextView tsell = (TextView) vi.findViewById(IdRes.stockSell);
		
		TextView index = (TextView) vi.findViewById(IdRes.stockIndex);
		TextView dia = (TextView) vi.findViewById(IdRes.stockDia);
		
		HashMap<String, String> pitem = new HashMap<String, String>();
		// Each entry must be a HashMap with pname, index, dia, pstock and selling.
		pitem = (HashMap<String, String>) items.get(position);
		name.setText(pitem.get("pname"));
		index.setText(pitem.get("index"));
		dia.setText(pitem.get("dia"));
				
		stkp.setText(pitem.get("pstock"));
	

		// selling must parse as a float, or getView throws NumberFormatException.
		if (Float.parseFloat(pitem.get("selling")) <= 0)
			tsell.setTextColor(Color.argb(255, 255, 0, 0));
		else if (Float.parseFloat(pitem.get("selling")) > 0)
			tsell.setTextColor(Color.argb(255, 20, 160, 0));
		tsell.setText(pitem.get("selling"));

		TextView stknametext = (TextView) vi
				.findViewById(IdRes.stockTypeName);
		// viewType does not change after construction, so every row takes the same branch. For
		// other types the label keeps the text it already has in the layout.
		if (viewType.equals("3"))
			stknametext
					.setText(activity.getString(StringIds.typeThreeStockLabel));

		return vi;
	}

}
