/*
 * Binds a list of string maps to rows that show a glass index, diameter and quantity. getView
 * reuses or inflates a row and copies the "glassindex", "glassdia" and "quantity" values into its
 * three text views. getItem and getItemId return the position rather than the stored map.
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

public class GlassIndexAdapter extends BaseAdapter {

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
		public GlassIndexAdapter(Activity a, ArrayList dat)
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
		 * The first parameter is the row position used to index items, not a view.
		 */
		public View getView(int convertView, View view, ViewGroup parent)
			{
				View vw		=	view;
				if(vw==null)
					vw	=	inflater.inflate(LayoutIds.resGlassIndexItem,null);

				// The lookups run on every call, including for recycled rows, because no holder
				// caches the views.
				TextView	index	=	(TextView)vw.findViewById(IdRes.glassIndex);
				TextView	dia		=	(TextView)vw.findViewById(IdRes.glassDia);
				TextView	quantity		=	(TextView)vw.findViewById(IdRes.glassQuantity);

				HashMap<String,String>	data	=	new HashMap<String,String>();
				// The fresh map is overwritten at once; each element must be a
				// HashMap<String,String> or the cast fails.
				data	=	(HashMap<String, String>)items.get(convertView);

				// - index
				//
				index.setText(data.get("glassindex"));

				// - dia
				//
				dia.setText(data.get("glassdia"));

				// - quantity
				//
				quantity.setText(data.get("quantity"));

				return vw;
			}
	}
