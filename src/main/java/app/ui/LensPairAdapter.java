/*
 * Renders list rows for lens pairs from string maps. The lp1 value is split on asterisks into up
 * to three cells, and a non-empty lp12 adds a second line to each cell. For view types 2 and 4 the
 * row also shows the difference lp2 minus lp1 from computeDifference, plus a side label chosen by
 * lside. Every row shows quantity, selling and a prefixed stock figure, with stock red at zero or
 * below and green above. viewType is fixed per adapter, so all rows take the same branch.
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

public class LensPairAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private LayoutInflater inflater = null;
	/**
	 * Held per instance, so each adapter keeps the view type it was built with.
	 */
	private String viewType;

	public LensPairAdapter(Activity a, ArrayList d, String g1) {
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
			vi = inflater.inflate(LayoutIds.lensPairItem, null);

		TextView lpair = (TextView) vi.findViewById(IdRes.pairFirst);
		TextView lpair2 = (TextView) vi.findViewById(IdRes.pairSecond);
		TextView lpair3 = (TextView) vi.findViewById(IdRes.pairThird);
		TextView lvalue = (TextView) vi.findViewById(IdRes.pairValue);
		TextView pqty = (TextView) vi.findViewById(IdRes.pairQty);
		TextView stkp = (TextView) vi.findViewById(IdRes.pairStock);
		TextView tsell = (TextView) vi.findViewById(IdRes.pairSell);
		TextView lrl = (TextView) vi.findViewById(IdRes.pairSide);

		HashMap<String, String> pitem = new HashMap<String, String>();
		// Each list entry must be a HashMap with the keys read below; a missing key makes the
		// equals or split calls throw.
		pitem = (HashMap<String, String>) items.get(position);

		// lp1 must contain at least one asterisk, because the second part is read without a length
		// check. Whitespace is stripped from each part.
		String lps[] = pitem.get("lp1").split("\\*");

		if (!pitem.get("lp12").equals("")) {
			String lp12s[] = pitem.get("lp12").split("\\*");
			lpair.setText(lps[0].replaceAll("\\s", "") + "\n"
					+ lp12s[0].replaceAll("\\s", ""));
			lpair2.setText(lps[1].replaceAll("\\s", "") + "\n"
					+ lp12s[1].replaceAll("\\s", ""));
			// The third cell gets two lines only when both lp1 and lp12 have a third part;
			// otherwise it is set empty, which clears text left on a recycled row.
			if (lps.length > 2 && lp12s.length > 2)
				lpair3.setText(lps[2].replaceAll("\\s", "") + "\n"
								+ lp12s[2].replaceAll("\\s", ""));
			else
				lpair3.setText("");
		} else {
			// Without lp12, each cell holds one line taken from the lp1 parts alone.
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
			lp2s = pitem.get("lp2").split("\\*");
			// Only the first asterisk parts of lp1 and lp2 are compared. For example, lp1
			// "-1.25*..." and lp2 "0.50*..." give 1.75, which is shown as +01.75.
			String lp1 = lps[0].replaceAll("\\s", "");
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
				// The value cell holds the same difference on two lines, matching the two-line
				// pair cells; the pair texts written here equal those set above.
				lvalue.setText(rval + "\n" + rval);
			}
			// lside 0 leaves the text alone, 1 shows the first-side string, and any other value
			// shows the other-side string.
			if (!pitem.get("lside").equals("0"))
				if (pitem.get("lside").equals("1"))
					lrl.setText(activity
							.getString(StringIds.firstSideLabel));
				else
					lrl.setText(activity
							.getString(StringIds.otherSideLabel));
			// The label is visible for any lside other than 0.
			if (!pitem.get("lside").equals("0"))
				lrl.setVisibility(View.VISIBLE);
			else
				lrl.setVisibility(View.GONE);
		}
		pqty.setText(pitem.get("pqty"));
		stkp.setText(activity.getString(StringIds.stockPrefix) + pitem.get("stock") + " ");
		tsell.setText(pitem.get("tsell"));
		// stock must parse as a float, or getView throws NumberFormatException.
		if (Float.parseFloat(pitem.get("stock")) <= 0)
			stkp.setTextColor(Color.argb(255, 255, 0, 0));
		else if (Float.parseFloat(pitem.get("stock")) > 0)
			stkp.setTextColor(Color.argb(255, 20, 160, 0));

		return vi;
	}

	// Formats lp2 - lp1 as a signed value with two-digit parts; empty when
	// either value is missing or the difference is negative.
	private String computeDifference(String lp1, String lp2) {
		String rval = "";
		if (lp2.equals("") || lp1.equals("")) {
			return rval;
		}
		Float lpair2;
		// PLANO counts as zero; any other non-empty text must parse as a float.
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
		// Splits the decimal text of the float into whole and fraction parts. For example, 12.5
		// gives "12" and "5", which become +12 and .50, so the result is +12.50.
		String outArray[] = ("" + f).split("\\.");

		if (f >= 0) {

			// One whole digit gets "+0" in front and two digits get "+"; three or more are kept as
			// they are, so 125.0 becomes 125.00. The minus case is reached only by negative zero,
			// whose text "-0.0" gives -00.00.
			if (outArray[0].length() == 1)
				rval = "+0" + outArray[0];
			else if (outArray[0].length() == 2) {
				if (outArray[0].substring(0, 1).equals("-"))
					rval = "-0" + outArray[0].substring(1, 2);
				else
					rval = "+" + outArray[0];
			} else
				rval = "" + outArray[0];

			// A one-digit fraction is padded with a zero; longer fractions are kept whole, as
			// Float prints them.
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
