/*
 * Shows one row per type map, taking the row name from a string-array resource indexed by typeno,
 * and shows pstock and selling with selling red at zero or below and green above.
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

public class TypeNameStockAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private LayoutInflater inflater = null;

	public TypeNameStockAdapter(Activity a, ArrayList d) {
		activity = a;
		items = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
			vi = inflater.inflate(LayoutIds.typeStockItem, null);

		TextView name = (TextView) vi.findViewById(IdRes.stockName);
		TextView stkp = (TextView) vi.findViewById(IdRes.stockQty);
		TextView tsell = (TextView) vi.findViewById(IdRes.stockSell);
		HashMap<String, String> pitem = new HashMap<String, String>();
		// Each entry must be a HashMap holding typeno, pstock and selling.
		pitem = (HashMap<String, String>) items.get(position);

		// typeno is used as a zero-based index into the stockTypeNames array, so it has to be an
		// integer inside the array bounds.
		name.setText(activity.getResources().getStringArray(ArrayResources.stockTypeNames)[Integer
				.parseInt(pitem.get("typeno"))]);
		// pstock is shown as given, with no parsing.
		stkp.setText(pitem.get("pstock"));
		// selling must parse as a float, or getView throws NumberFormatException before the row is
		// returned.
		if (Float.parseFloat(pitem.get("selling")) <= 0)
			tsell.setTextColor(Color.argb(255, 255, 0, 0));
		else if (Float.parseFloat(pitem.get("selling")) > 0)
			tsell.setTextColor(Color.argb(255, 20, 160, 0));
		tsell.setText(pitem.get("selling"));

		return vi;
	}

}
