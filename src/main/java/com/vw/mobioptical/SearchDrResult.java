/*
 * Lists the doctors that match the eyecheckupby value from the intent, loading them from the
 * database in pages of 20 and fetching another page when the list is scrolled to its end. offset,
 * maxOffset, totalCount, doctors and loadingMore are shared by onResume, the scroll listener and
 * the background task. Every load refetches each page from offset 0 up to maxOffset, so the rows
 * already reached stay loaded after returning from a detail screen. showDoctors rebinds the
 * adapter, restores the saved scroll position, and writes the title and the total count into the
 * toolbar.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.DoctorListAdapter2;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchDrResult extends BaseLocalizedActivity{
	
	Parcelable listState;
	
	ArrayList doctors;
	
	String eyecheckupBy;
	
	DoctorListAdapter2 adapter;
	
	Bundle extras;
	
	LoadingDialog progressDialog;
	
	ListView listView;
	
	Toolbar toolbar;
	
	/**
	 * offset is the start of the latest page fetched. totalCount is the number of matching doctors
	 * in the database, compared with doctors.size() to decide whether more pages remain.
	 */
	int offset=0,totalCount=0;
	/**
	 * Highest page offset that the next load must reach.
	 */
	int maxOffset=0;
	
	boolean loadingMore=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.search_dr_result);
		
		//Setting Action Bar
		toolbar = (Toolbar) findViewById(IdRes.search_dr_result_action_bar);
		
		setSupportActionBar(toolbar);
		
		extras = getIntent().getExtras();
		eyecheckupBy = extras.getString("eyecheckupby");
		
		listView = (ListView) findViewById(IdRes.list_view2_search_dr_result);
		
	}
	
	
	
	protected void onResume() {
		super.onResume();
		
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		
		// After two scroll loads offset is 40, so maxOffset becomes 40 and the task fetches
		// offsets 0, 20 and 40 into a new empty list.
		maxOffset=offset;
		
		offset=0;
		doctors = new ArrayList();
		
		new DoctorLoadTask().execute();
		
	}
	
	class DoctorLoadTask extends AsyncTask{

		protected Object doInBackground(Object... params) {
			
			String result=null;
			try{
				DatabaseHelper dbHelper = new DatabaseHelper(SearchDrResult.this);
				dbHelper.open();
				
				//Get Doctors
				int i=0;
				// The growing list is passed to each getDoctors call and the returned list is
				// kept. When the loop ends, offset equals the last multiple of 20 that is not
				// above maxOffset.
				while (i<=maxOffset){
					offset=i;
					totalCount=dbHelper.getDoctorCount(eyecheckupBy);
					doctors = dbHelper.getDoctors(eyecheckupBy,doctors,offset);
					i+=20;
				}
				
				
				dbHelper.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return result;
		}

		protected void onPostExecute(Object result) {
			showDoctors((String)result);
		}

		protected void onPreExecute() {
			
			super.onPreExecute();
			
			progressDialog = new LoadingDialog(SearchDrResult.this, LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
		}

	}

	protected void showDoctors(String result){
		try{
			adapter = new DoctorListAdapter2(SearchDrResult.this, doctors);
			listView.setAdapter(adapter);
			
			if (listState != null) {
				listView.deferNotifyDataSetChanged();
				listView.onRestoreInstanceState(listState);
			}
			
			// Cleared only after the new adapter is bound, so onScroll cannot start a second load
			// while one is still running.
			loadingMore=false;
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView parent, View v, int position, long id) 
				{
					//Open the search results for the selected doctor
					HashMap doctor = new HashMap();
		        	// position indexes straight into doctors, which relies on the adapter showing
		        	// the rows in list order.
		        	doctor = (HashMap) doctors.get(position);
		        	
		        	listState = listView.onSaveInstanceState(); //Save List State
		        	
		        	Intent intent = new Intent(SearchDrResult.this, SearchResult.class);
		        	intent.putExtra("whichwaysearch", 3);
		        	intent.putExtra("drname",(String)doctor.get("drname"));
		        	intent.putExtra("drhospital",(String)doctor.get("drhospital"));
		        	intent.putExtra("drcity",(String)doctor.get("drcity"));
		        	intent.putExtra("patientcount",(String)doctor.get("drpatients"));
		        	
					
					startActivity(intent);
			        
				}
			});
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				
				public void onScroll(AbsListView view, int first, int count,int total) {
 
					// Loads more only when the last row is visible, fewer rows are loaded than
					// totalCount, no load is running and the list is non-empty; the non-empty
					// check stops repeated loads after an empty result.
					if (view.getLastVisiblePosition() == total - 1 && totalCount!=doctors.size() && !loadingMore && doctors.size()>0) { 
						
						
						//Reached Bottom !						
						loadingMore=true;
						
						listState = listView.onSaveInstanceState(); //Save List State
						
						// The list is emptied because the task refetches every page from 0 up to
						// the new maxOffset, rather than appending only the new page.
						doctors=new ArrayList();
						// From offset 20, both offset and maxOffset become 40.
						maxOffset=offset=offset+20;
						
						new DoctorLoadTask().execute();
					}	 
				}
			});
			
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}	
		
		progressDialog.dismiss();
		
		
		// The value "1" selects one title, and any other value selects the other. The total count
		// is shown in parentheses as the subtitle in both cases.
		if(eyecheckupBy.equals("1")){
			getSupportActionBar().setTitle(getString(StringIds.eye_checkup_type_one));
			getSupportActionBar().setSubtitle("("+totalCount+")");
		}else{
			getSupportActionBar().setTitle(getString(StringIds.eye_checkup_type_other));
			getSupportActionBar().setSubtitle("("+totalCount+")");
		}
		
	}

}
