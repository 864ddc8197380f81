/*
 * Lists the frames that match the frame type, frame name and year passed in the intent, loading
 * them in the background in pages of 20 and fetching another page when the list is scrolled to its
 * end. On each resume and each scroll load, FrameLoadTask refetches every page from offset 0 up to
 * maxOffset into a new list, so the rows already seen remain after returning from a detail screen.
 * showFrames binds the result and restores the scroll position saved before the load or tap. It
 * then sets the title to the type name and year and the subtitle to the frame name and total
 * count, and makes both scroll as marquees. Tapping a row opens SearchResult with the search
 * criteria and that frame's code, colour, size and quantity.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.FrameListAdapter;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchFrameResult extends BaseLocalizedActivity{

	/**
	 * Saved on a tap or a scroll-triggered load and reapplied after the next bind; it stays null
	 * until one of those happens.
	 */
	Parcelable listState;
	
	ArrayList frames;
	
	String frameType,frameTypeName,frameName,year;
	
	FrameListAdapter adapter;
	
	Bundle extras;
	
	LoadingDialog progressDialog;
	
	ListView listView;
	
	Toolbar toolbar;
	
	/**
	 * offset is the start of the latest page fetched. totalCount is the number of all matching
	 * frames, compared with frames.size() to decide whether another page exists.
	 */
	int offset = 0,totalCount = 0;
	
	int maxOffset = 0;
	
	/**
	 * True while a scroll-triggered load is in flight. onScroll fires repeatedly, so without this
	 * flag a single fling could start several loads.
	 */
	boolean loadingMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.search_frame_result);
		
		extras = getIntent().getExtras();
		frameType = extras.getString("frametype");
		frameName = extras.getString("framename");
		frameTypeName = extras.getString("frametypename");
		year = extras.getString("year");
		
		//Setting Action Bar
		toolbar = (Toolbar) findViewById(IdRes.search_frame_result_action_bar);
		
		setSupportActionBar(toolbar);
		
		listView = (ListView) findViewById(IdRes.list_view_search_frame_result);
		
	}
	
	
	
	protected void onResume() {
		super.onResume();
		
		// A dialog left from an earlier load is closed before onPreExecute creates a new one.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		
		// The page depth reached is kept before offset is reset. With offset at 60, the reload
		// fetches offsets 0, 20, 40 and 60.
		maxOffset=offset;
		
		offset=0;
		
		frames = new ArrayList();
		
		new FrameLoadTask().execute();
		
	}
	
	
	class FrameLoadTask extends AsyncTask{

		protected Object doInBackground(Object... params) {
			
			String result=null;
			try{
				DatabaseHelper dbHelper = new DatabaseHelper(SearchFrameResult.this);
				dbHelper.open();
				
				//Get Frames
				int i=0;
				// When maxOffset is 0, the loop makes exactly one pass for the first page.
				while (i<=maxOffset){
					offset = i;
					
					// The count uses the same three filters as the rows, so it matches what paging
					// can reach.
					totalCount = dbHelper.getFrameCount(frameType,frameName,year);
					// The list passed in is the one built so far, and the returned list replaces
					// the field.
					frames = dbHelper.getFrames(frameType,frameName,year,frames,offset);
					
					i+=20;
				}
				
				dbHelper.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			// Always null, and showFrames ignores its parameter; a failure is only logged.
			return result;
		}

		protected void onPostExecute(Object result) {
			showFrames((String)result);
		}

		protected void onPreExecute() {
			
			super.onPreExecute();
			
			// Built on the main thread before the query starts; it cannot be cancelled and closes
			// only in showFrames or in the next onResume.
			progressDialog = new LoadingDialog(SearchFrameResult.this, LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
		}

	}

	protected void showFrames(String result){
		try{
			adapter = new FrameListAdapter(SearchFrameResult.this, frames);
			listView.setAdapter(adapter);
			
			// Restoring after the new adapter is set puts the list back at the saved row instead
			// of the top, which matters because every load rebuilds the whole list.
			if (listState != null) {
	
				listView.deferNotifyDataSetChanged();
				listView.onRestoreInstanceState(listState);
				
			}
			
			loadingMore=false;
			
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View v, int position, long id)
				{
					
					//Open the search results for the selected frame
					HashMap frame=new HashMap();
		        	// position maps directly to an index in frames, which matches the order the
		        	// adapter was given.
		        	frame=(HashMap) frames.get(position);
		        	
		        	listState = listView.onSaveInstanceState(); //Save List State
		        	
		        	Intent intent = new Intent(SearchFrameResult.this, SearchResult.class);
		        	// The search criteria from this screen are forwarded together with the tapped
		        	// row's fields, and whichwaysearch is set to 4.
		        	intent.putExtra("whichwaysearch",4); 
		        	intent.putExtra("frametype",frameType); 
		        	intent.putExtra("frametypename",frameTypeName); 
		        	intent.putExtra("framename",frameName); 
		        	intent.putExtra("framecode",(String)frame.get("framecode"));
		        	intent.putExtra("framecolor",(String)frame.get("framecolor")); 
		        	intent.putExtra("framesize",(String)frame.get("framesize")); 
		        	intent.putExtra("quantity",(String)frame.get("quantity")); 
		        	intent.putExtra("year",year); 
		        	
					startActivity(intent);
					
					
			        
				}
				});
			
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
	 
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		 
					// Loads more only when the last row is visible, fewer rows are loaded than
					// totalCount, no load is running and at least one row exists.
					if (view.getLastVisiblePosition() == totalItemCount - 1 && totalCount != frames.size() && !loadingMore && frames.size()>0) { 
						
						
						//Reached Bottom !						
						loadingMore = true;
						
						listState = listView.onSaveInstanceState(); //Save List State
						
						frames= new ArrayList();
						// From offset 40, both offset and maxOffset become 60, so the next task
						// refetches offsets 0 through 60.
						maxOffset = offset = offset + 20;
						
						new FrameLoadTask().execute();
					}	 
				}
			});
			
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}	
		
		// Dismissed after the try block so an error while binding still closes the dialog.
		progressDialog.dismiss();
		getSupportActionBar().setTitle(frameTypeName+": "+year);
		// totalCount is whatever the last loop pass read; it stays 0 if the first query failed.
		getSupportActionBar().setSubtitle(frameName+" ("+totalCount+")");
		
		// Reruns after every load because the titles are reset each time. Reflection failures are
		// swallowed, leaving plain titles.
		try{
			//Set Marquee Effect for Title
			Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
			f.setAccessible(true);
			TextView titleTextView = (TextView) f.get(toolbar);
			titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleTextView.setFocusable(true);
			titleTextView.setFocusableInTouchMode(true);
			titleTextView.requestFocus();
	        titleTextView.setSingleLine(true);
	        titleTextView.setSelected(true);
	        titleTextView.setMarqueeRepeatLimit(-1);	
	        
	        //Set Marquee Effect for Subtitle
	        Field f2 = toolbar.getClass().getDeclaredField("mSubtitleTextView");
	        f2.setAccessible(true);
	        TextView subtitleTextView = (TextView) f2.get(toolbar);
	        subtitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	        subtitleTextView.setFocusable(true);
	        subtitleTextView.setFocusableInTouchMode(true);
	        subtitleTextView.requestFocus();
	        subtitleTextView.setSingleLine(true);
	        subtitleTextView.setSelected(true);
	        subtitleTextView.setMarqueeRepeatLimit(-1);	
		}catch (Exception e) {
		}
		
		
	}

}
