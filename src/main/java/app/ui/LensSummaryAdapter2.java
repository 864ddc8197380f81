/*
 * Renders lens summary rows from string maps. The p1 value is split on asterisks into up to three
 * cells, and a non-empty lp12 adds a second line to each cell. For view types 2 and 4 the row also
 * shows p2 minus p1 through computeDifference, plus a side label from lside. The quantity cell
 * shows pstock reparsed as a float, and the stock cell shows the prefix with selling reparsed,
 * colored red at zero or below and green above.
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

public class LensSummaryAdapter2 extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private LayoutInflater inflater = null;
	/**
	 * The view type set when this adapter is built.
	 */
	private String viewType;

	public LensSummaryAdapter2(Activity a, ArrayList d, String g1) {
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
			vi = inflater.inflate(LayoutIds.lensSummaryItem, null);

		TextView lpair = (TextView) vi.findViewById(IdRes.summaryFirst);
		TextView lpair2 = (TextView) vi.findViewById(IdRes.summarySecond);
		TextView lpair3 = (TextView) vi.findViewById(IdRes.summaryThird);
		TextView lvalue = (TextView) vi.findViewById(IdRes.summaryValue);
		TextView pqty = (TextView) vi.findViewById(IdRes.summaryQty);
		TextView stkp = (TextView) vi.findViewById(IdRes.summaryStock);
		TextView lrl = (TextView) vi.findViewById(IdRes.summarySide);

		HashMap<String, String> pitem = new HashMap<String, String>();
		// Every entry must be a HashMap holding p1, p2, lp12, lside, pstock and selling, since
		// each is read without a null check.
		pitem = (HashMap<String, String>) items.get(position);

		// p1 needs at least two asterisk parts, because lps[1] is read unconditionally.
		String lps[] = pitem.get("p1").split("\\*");

		if (!pitem.get("lp12").equals("")) {
			String lp12s[] = pitem.get("lp12").split("\\*");
			lpair.setText(lps[0].replaceAll("\\s", "") + "\n"
						+ lp12s[0].replaceAll("\\s", ""));
			lpair2.setText(lps[1].replaceAll("\\s", "") + "\n"
						+ lp12s[1].replaceAll("\\s", ""));
			// Both p1 and lp12 need a third part for the two-line third cell; otherwise the cell
			// is emptied so no earlier row's text remains.
			if (lps.length > 2 && lp12s.length > 2)
				lpair3.setText(lps[2].replaceAll("\\s", "") + "\n"
								+ lp12s[2].replaceAll("\\s", ""));
			else
				lpair3.setText("");
		} else {
			lpair.setText(lps[0].replaceAll("\\s", ""));
			lpair2.setText(lps[1].replaceAll("\\s", ""));
			if (lps.length > 2)
				lpair3.setText(lps[2].replaceAll("\\s", ""));
			else
				lpair3.setText("");
		}

		String lp2s[];

		if (viewType.equals("2") || viewType.equals("4")) {
			lvalue.setVisibility(View.VISIBLE);
			lp2s = pitem.get("p2").split("\\*");
			String lp1 = lps[0].replaceAll("\\s", "");
			// Only the first part of each value takes part: p1 "1.00*..." and p2 "PLANO*..." give
			// -1.0, which computeDifference turns into an empty string.
			String lp2 = lp2s[0].replaceAll("\\s", "");

			String rval = computeDifference(lp1, lp2);

			lvalue.setText(rval);

			if (!pitem.get("lp12").equals("")) {
				String lp12s[] = pitem.get("lp12").split("\\*");
				lpair.setText(lps[0].replaceAll("\\s", "") + "\n"
							+ lp12s[0].replaceAll("\\s", ""));
				lpair2.setText(lps[1].replaceAll("\\s", "") + "\n"
							+ lp12s[1].replaceAll("\\s", ""));
				if (lps.length > 2 && lp12s.length > 2)
					lpair3.setText(lps[2].replaceAll("\\s", "") + "\n"
									+ lp12s[2].replaceAll("\\s", ""));
				else
					lpair3.setText("");

				// The difference is repeated on two lines to match the two-line pair cells; the
				// pair texts equal those already set.
				lvalue.setText(rval + "\n" + rval);
			}
			// For lside 1 the first-side string is used; any value other than 0 or 1 gets the
			// other-side string.
			if (!pitem.get("lside").equals("0"))
				if (pitem.get("lside").equals("1"))
					lrl.setText(activity
							.getString(StringIds.firstSideLabel));
				else
					lrl.setText(activity
							.getString(StringIds.otherSideLabel));
			// An lside of 0 removes the label from the layout with GONE rather than only hiding
			// it.
			if (!pitem.get("lside").equals("0"))
				lrl.setVisibility(View.VISIBLE);
			else
				lrl.setVisibility(View.GONE);
		}
		// Reparsing prints the number in Float form, so a pstock of 3 shows as 3.0, and
		// non-numeric text throws NumberFormatException.
		pqty.setText(""+Float.parseFloat(pitem.get("pstock")));
		// selling is parsed for the text and then twice more for the color, so a selling of 12
		// shows as the prefix, then 12.0 in green.
		stkp.setText(activity.getString(StringIds.stockPrefix) + Float.parseFloat(pitem.get("selling")) + " ");
		if (Float.parseFloat(pitem.get("selling")) <= 0)
			stkp.setTextColor(Color.argb(255, 255, 0, 0));
		else if (Float.parseFloat(pitem.get("selling")) > 0)
			stkp.setTextColor(Color.argb(255, 20, 160, 0));
		return vi;
	}

	// Formats lp2 - lp1 as a signed value with two-digit parts; empty when
	// either value is missing or the difference is negative.
	private String computeDifference(String lp1, String lp2) {
		// The result stays empty if either side is empty, before any parsing takes place.
		String rval = "";
		if (lp2.equals("") || lp1.equals("")) {
			return rval;
		}
		Float lpair2;
		// PLANO is read as zero on either side; other text must be a float.
		if (lp2.equals("PLANO")) {
			lpair2 = (float) 0;
		} else
			lpair2 = Float.parseFloat(lp2);
		Float lpair;
		if (lp1.equals("PLANO")) {
			lpair = (float) 0;
		} else
			lpair = Float.parseFloat(lp1);

		float f = lpair2 - lpair;
		// Float prints whole and fraction parts around a dot; for example, 2.5 becomes "2" and
		// "5", which gives +02.50.
		String outArray[] = ("" + f).split("\\.");

		if (f >= 0) {

			// A single whole digit gets "+0" and two digits get "+". Three or more pass unchanged,
			// as in 100.0, which gives 100.00. A leading minus appears here only for negative
			// zero.
			if (outArray[0].length() == 1)
				rval = "+0" + outArray[0];
			else if (outArray[0].length() == 2) {
				if (outArray[0].substring(0, 1).equals("-"))
					rval = "-0" + outArray[0].substring(1, 2);
				else
					rval = "+" + outArray[0];
			} else
				rval = "" + outArray[0];

			// Fractions of two or more digits are copied as Float printed them, with no rounding.
			if (outArray[1].length() == 1)
				rval = rval + "." + outArray[1] + "0";
			else
				rval = rval + "." + outArray[1];
		}
		if (f < 0) {
			rval = "";
		}
		return rval;
	}

}
