/*
 * Binds a list of string maps to lens rows showing code, size, quantity, price and color. getView
 * reuses or inflates a row and fills five text views. Size and color are prefixed with a localized
 * label from the activity's strings, so a size of "52" shows as the size label followed by ": 52".
 * getItem and getItemId return the position.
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

public class LensListAdapter extends BaseAdapter {

		// - Used to inflate list item views from layout XML resources.
		//
		private LayoutInflater	inflater	=	null;

		// - An Activity instance.
		//
		private Activity	activity;

		// - Data items.
		//
		private ArrayList	items	=	null;

		// - The constructor.
		//
		public LensListAdapter(Activity a, ArrayList dat)
			{
				activity	=	a;
				items	=	dat;
				inflater	=	(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

		public int getCount()
			{
				return items.size();
			}

		public Object getItem(int posn)
			{
				return posn;
			}

		public long getItemId(int posn)
			{
				return posn;
			}

		/**
		 * The first parameter is the row position used as the list index.
		 */
		public View getView(int convertView, View view, ViewGroup parent)
			{
				View vw		=	view;
				if(vw==null)
					vw	=	inflater.inflate(LayoutIds.resLensListItem,null);

				TextView	code	=	(TextView)vw.findViewById(IdRes.lensCode);
				// This view, held as type, is the one filled with the color label and value below.
				TextView	type	=	(TextView)vw.findViewById(IdRes.lensColor);
				TextView	size	=	(TextView)vw.findViewById(IdRes.lensSize);
				TextView	quantity	=	(TextView)vw.findViewById(IdRes.lensQuantity);
				TextView	price		=	(TextView)vw.findViewById(IdRes.lensPrice);

				HashMap<String,String>	data	=	new HashMap<String,String>();
				// Each element must be a HashMap<String,String>. A missing "size" or "color" key
				// yields the text "null" after concatenation, and the price view reads the "prize"
				// key.
				data	=	(HashMap<String, String>)items.get(convertView);

				// - code
				//
				code.setText(data.get("code"));

				// - size
				//
					size	.	setText	(activity.getString(StringIds.size)+": "+data.get("size"));

				// - quantity
				//
				quantity.setText(data.get("quantity"));

				// - price
				//
				price	.	setText	(data.get("prize"));

				// - color
				//
				type	.	setText	(activity.getString(StringIds.color)+": "+data.get("color"));

				return vw;
			}
	}
