/*
 * Shows the daily account records for the date or date range passed in the launching intent, with
 * that date written into the toolbar title in day/month/year order. Each time the activity
 * resumes, a background task reloads the records from the database into the accounts field.
 * showAccounts then binds them to the list on the main thread, restores any saved scroll position
 * and closes the loading dialog. Tapping a row saves the scroll state and opens SearchResult for
 * that row's cid, and a menu action jumps to the last row. onCreate must run first because it sets
 * date and listView, which every later step reads.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.ImageResources;
import app.ui.RecordListAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchDailyAccount extends BaseLocalizedActivity {

	/**
	 * Scroll position captured when a row is opened and reapplied by showAccounts after the next
	 * reload, so the list comes back where it was left; it stays null until the first tap.
	 */
	Parcelable listState; 
	
	/**
	 * Rows are HashMaps; the whole list is replaced in onResume and again by the background task.
	 */
	ArrayList accounts;
	
	String date;
	
	RecordListAdapter adapter;
	
	Bundle extras;
	
	LoadingDialog progressDialog;
	
	ListView listView;
	
	
	Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.search_daily_account);
		
		extras = getIntent().getExtras();
		// The "date" extra is required: without extras or without this key, the length checks
		// below throw a NullPointerException.
		date = extras.getString("date");
		
		//Setting Action Bar
		toolbar = (Toolbar) findViewById(IdRes.search_daily_account_action_bar);
		
		setSupportActionBar(toolbar);
	
		listView = (ListView) findViewById(IdRes.list_view_search_daily_account);
		
		//Format Date for Title (yyyyMMdd, yyyyMMdd-yyyyMMdd, yyyyMM or yyyy)
		String displayDate;
		// An 8-character yyyyMMdd value is sliced at characters 6-8, 4-6 and 0-4 and rejoined as
		// dd/MM/yyyy.
		if(date.length()==8){
			displayDate = date.substring(6,8)+"/"+date.substring(4,6)+"/"+date.substring(0,4);
		}else if(date.length()!=4 && date.length()!=6){
			String[] range = date.split("-");
			displayDate = range[0].substring(6,8)+"/"+range[0].substring(4,6)+"/"+range[0].substring(0,4)+"-"
					+range[1].substring(6,8)+"/"+range[1].substring(4,6)+"/"+range[1].substring(0,4);
		}else if(date.length()==4){
			displayDate = date;
		}else{
			// Only the 6-character yyyyMM case reaches here, producing MM/yyyy.
			displayDate = date.substring(4,6)+"/"+date.substring(0,4);
		}
		getSupportActionBar().setTitle(getString(StringIds.daily_account)+": "+displayDate);
		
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
	        // A marquee scrolls only on a single-line, selected view; -1 repeats it indefinitely.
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
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 MenuInflater inflater = getMenuInflater();
	      inflater.inflate(ImageResources.account_menu, menu);
	      return super.onCreateOptionsMenu(menu);
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 int id = item.getItemId();
		 
		 if(id == IdRes.action_account_bottom){
	    	 // adapter is assigned only when the first load finishes, so this jump relies on the
	    	 // list having been shown.
	    	 listView.setSelection(adapter.getCount() - 1);	    	 
	     }
		 return super.onOptionsItemSelected(item);
	 }
	
	
	protected void onResume() {
		super.onResume();
		
		// A fresh list is created before each reload, so the rows shown always reflect the current
		// database contents.
		accounts = new ArrayList();
		
		new AccountLoadTask().execute();
		
	}
	
	class AccountLoadTask extends AsyncTask{

		/**
		 * Returns null on success. A failure is logged and its description returned, so
		 * showAccounts reports it while binding whatever accounts holds at that point.
		 */
		protected Object doInBackground(Object... params) {
			
			String result=null;
			try{
				DatabaseHelper dbHelper = new DatabaseHelper(SearchDailyAccount.this);
				dbHelper.open();
				
				//Get Data
				accounts = dbHelper.getDailyAccounts(date);
				
				dbHelper.close();
				
			} catch (Exception e) {
				e.printStackTrace();
				result = e.toString();
			}	
			return result;
		}

		protected void onPostExecute(Object result) {
			showAccounts((String)result);
		}

		protected void onPreExecute() {
			
			super.onPreExecute();
			
			// Created on the main thread before the query starts; it cannot be cancelled, so the
			// screen stays blocked until showAccounts dismisses it.
			progressDialog = new LoadingDialog(SearchDailyAccount.this, LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
		}

	}

	protected void showAccounts(String result){
		try{
			adapter = new RecordListAdapter(SearchDailyAccount.this,accounts);
			listView.setAdapter(adapter);
			
			if (listState != null) {
	
				listView.deferNotifyDataSetChanged();
				listView.onRestoreInstanceState(listState);
				
			}
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView parent, View v, int position, long id) 
				{
					// Taps on the last row are ignored; only earlier rows open SearchResult.
					if(position!=accounts.size()-1){
			        	
			        	HashMap account=new HashMap();
			        	account=(HashMap)accounts.get(position);
			        	
			        	listState = listView.onSaveInstanceState(); //Save List State
			        	
			        	Intent intent = new Intent(SearchDailyAccount.this, SearchResult.class);
			        	intent.putExtra("whichwaysearch",17); 
			        	intent.putExtra("cid",(String)account.get("cid"));
						startActivity(intent);
			        }
				}
				});
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}	
		
		// Kept outside the try block so the dialog closes even if binding the list throws.
		progressDialog.dismiss();
		if (result != null) {
			Toast.makeText(SearchDailyAccount.this, result, Toast.LENGTH_LONG).show();
		}
		
	}
	
	
}
