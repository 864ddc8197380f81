/*
 * Shows one row per product lot map: product, index, dia and quantity texts, a stock figure with a
 * string prefix, and a selling text. The stock figure is red at zero or below and green above.
 * Adapters built with view type 3 also set a stock-type label from a string resource on every row.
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

public class ProductLotAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private LayoutInflater inflater = null;
	/**
	 * viewType belongs to each instance and is set when that instance of this adapter is built.
	 */
	private String viewType;

	public ProductLotAdapter(Activity a, ArrayList d, String g1) {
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
			vi = inflater.inflate(LayoutIds.productLotItem, null);

		TextView lproduct = (TextView) vi.findViewById(IdRes.lotProduct);
		TextView pqty = (TextView) vi.findViewById(IdRes.lotQty);
		TextView stkp = (TextView) vi.findViewById(IdRes.lotStock);
		TextView tsell = (TextView) vi.findViewById(IdRes.lotSell);
		TextView indext = (TextView) vi
				.findViewById(IdRes.lotIndex);
		TextView diatext = (TextView) vi.findViewById(IdRes.lotDia);
		HashMap<String, String> pitem = new HashMap<String, String>();
		// Each entry must be a HashMap with lproduct, lindex, ldia, pqty, stock and tsell.
		pitem = (HashMap<String, String>) items.get(position);
		lproduct.setText(pitem.get("lproduct"));
		indext.setText(pitem.get("lindex"));
		diatext.setText(pitem.get("ldia"));
		pqty.setText(pitem.get("pqty"));
		// The trailing space is part of the shown text, after the prefix and the raw stock string.
		stkp.setText(activity.getString(StringIds.stockPrefix) + pitem.get("stock") + " ");
		tsell.setText(pitem.get("tsell"));
		// The color follows stock, not tsell; stock must parse as a float, or getView throws
		// NumberFormatException.
		if (Float.parseFloat(pitem.get("stock")) <= 0)
			stkp.setTextColor(Color.argb(255, 255, 0, 0));
		else if (Float.parseFloat(pitem.get("stock")) > 0)
			stkp.setTextColor(Color.argb(255, 20, 160, 0));

		TextView stknametext = (TextView) vi
				.findViewById(IdRes.lotStockName);
		// The view type is fixed for the adapter's life, so either every row sets this label or
		// none does.
		if (viewType.equals("3"))
			stknametext
					.setText(activity.getString(StringIds.typeThreeStockLabel));

		return vi;
	}

}
