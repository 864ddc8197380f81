/*
 * Shows one row per map in the supplied list: a category name, a stock figure and a selling
 * figure, each read from a string key. The list size sets the row count. getView reuses the
 * recycled row view when the list widget passes one in. The selling text turns red at zero or
 * below and green above zero.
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

public class CategoryStockAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private LayoutInflater inflater = null;

	public CategoryStockAdapter(Activity a, ArrayList d) {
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
			vi = inflater.inflate(LayoutIds.categoryStockItem, null);

		TextView name = (TextView) vi.findViewById(IdRes.stockName);
		TextView stkp = (TextView) vi.findViewById(IdRes.stockQty);
		TextView tsell = (TextView) vi.findViewById(IdRes.stockSell);

		// The empty map is replaced at once by the list entry, so every item must be a HashMap or
		// the cast throws.
		HashMap<String, String> pitem = new HashMap<String, String>();
		pitem = (HashMap<String, String>) items.get(position);

		name.setText(pitem.get("cname"));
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
