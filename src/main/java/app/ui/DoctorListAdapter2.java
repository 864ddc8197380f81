/*
 * Shows one list row per element of the supplied list and fills four text views from string keys
 * of that element's map. A row layout is inflated only when no recycled view is passed in. The
 * constructor stores the caller's list by reference, so getCount follows that list's current size.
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

public class DoctorListAdapter2 extends BaseAdapter {

	private Activity activity;
	private ArrayList doctors;
	private LayoutInflater inflater = null;

	public DoctorListAdapter2(Activity a, ArrayList d) {
		activity = a;
		doctors = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return doctors.size();
	}

	/**
	 * Returns the position itself rather than the row's map, and getItemId does the same, so
	 * callers index the list to get the data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(LayoutIds.resM0, null);
		// The local names don't match their ids, but each view still gets the map key that matches
		// its own id; for example doctorCityText receives drcity.
		TextView dname = (TextView) vi.findViewById(IdRes.doctorNameText);
		TextView dpatients = (TextView) vi.findViewById(IdRes.doctorHospitalText);
		TextView dhospital = (TextView) vi.findViewById(IdRes.doctorCityText);
		TextView dcity = (TextView) vi.findViewById(IdRes.doctorPatientsText);
		HashMap<String, String> doctorDetails = new HashMap<String, String>();
		// Each element must be a HashMap; any other type fails this cast with ClassCastException.
		doctorDetails = (HashMap<String, String>) doctors.get(position);
		dname.setText((CharSequence) doctorDetails.get("drname"));
		dpatients.setText((CharSequence) doctorDetails.get("drhospital"));
		dhospital.setText((CharSequence) doctorDetails.get("drcity"));
		dcity.setText((CharSequence) doctorDetails.get("drpatients"));
		return vi;
	}
}
