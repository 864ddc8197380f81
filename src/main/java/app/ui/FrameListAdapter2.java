/*
 * Binds a list of string maps to list rows, one row per list element. getCount reports the list
 * size, and getView inflates a row or reuses a recycled one, then fills three text views and shows
 * or removes an image depending on the map's "typename" value. getItem and getItemId both return
 * the row position itself, not the map.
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

public class FrameListAdapter2 extends BaseAdapter {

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
		public FrameListAdapter2(Activity a, ArrayList dat)
			{
				activity	=	a;
				items	=	dat;
				// The inflater is fetched once from the activity, so the constructor needs a
				// non-null Activity.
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
		 * Despite its name, the first parameter is the row position, used as the index into items.
		 */
		public View getView(int convertView, View view, ViewGroup parent)
			{
				View vw		=	view;
				// A recycled row is reused as is, so every branch below must reset each view it
				// touches.
				if(vw==null)
					vw	=	inflater.inflate(LayoutIds.resFrameListItem,null);

				TextView	name	=	(TextView)vw.findViewById(IdRes.frameTypeName);
				TextView	quantity		=	(TextView)vw.findViewById(IdRes.frameQuantity);
				TextView	idtxt		=	(TextView)vw.findViewById(IdRes.frameText);
				View	idimage		=	vw.findViewById(IdRes.frameImage);

				HashMap<String,String>	data	=	new HashMap<String,String>();
				// The new map is discarded at once; the cast expects each element to be a
				// HashMap<String,String>, otherwise a ClassCastException is thrown.
				data	=	(HashMap<String, String>)items.get(convertView);

				// - name; "no" means the item has no type name
				//
				if(data.get("typename").toString().equals("no")){

					// The literal "no" marks a row with no type name, so the image is shown and
					// the name is cleared. A missing "typename" key throws a NullPointerException
					// on toString.
					idimage.setVisibility(View.VISIBLE);
					name.setText("");
					// - quantity
				    //
		            quantity.setText(data.get("quantity"));

					// - frame
					//
					idtxt.setText(data.get("frame"));

				}else{

					// GONE removes the image from layout so it takes no space. Because rows are
					// recycled, resetting visibility here keeps a reused row from still showing
					// the previous row's image.
					idimage.setVisibility(View.GONE);
					name.setText(data.get("typename"));
					// - quantity
				    //
		            quantity.setText(data.get("quantity"));

					// - frame
					//
					idtxt.setText(data.get("frame"));
				}

				return vw;
			}
	}
