/*
 * Binds a list of string maps to rows showing sph, cyl and pair values. getView reuses a recycled
 * row or inflates a new one, then copies the matching map values into three text views. getCount
 * is the list size, and getItem and getItemId both return the position.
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

public class PowerAdapter extends BaseAdapter {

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
		public PowerAdapter(Activity a, ArrayList dat)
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
		 * The first parameter is the row position, used to index items.
		 */
		public View getView(int convertView, View view, ViewGroup parent)
			{
				View vw		=	view;
				if(vw==null)
					vw	=	inflater.inflate(LayoutIds.resPowerListItem,null);

				TextView	sph	=	(TextView)vw.findViewById(IdRes.powerSph);
				TextView	cyl		=	(TextView)vw.findViewById(IdRes.powerCyl);
				TextView	pair		=	(TextView)vw.findViewById(IdRes.powerPair);

				HashMap<String,String>	data	=	new HashMap<String,String>();
				// The new map is replaced at once; elements must be HashMap<String,String>
				// instances or the cast throws.
				data	=	(HashMap<String, String>)items.get(convertView);

				// - sph
				//
				sph.setText(data.get("sph"));

				// - cyl
				//
				cyl.setText(data.get("cyl"));

				// - pair
				//
				pair.setText(data.get("pair"));

				return vw;
			}
	}
