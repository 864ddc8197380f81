/*
 * Shows a paged list of glass records that match the search values passed in as intent extras,
 * loading them from a local database in a background task and opening a further search when a row
 * is tapped. On each resume it starts again from an empty list and calls loadGlasses once for each
 * 20-row step from 0 through previouspage, passing the list back in each time. The fields offset,
 * previouspage, totalcount, resultList, state and isLoading are shared between the UI callbacks
 * and the task. After each load the toolbar title and subtitle are rebuilt and set to scroll as a
 * marquee.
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

import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.GlassIndexAdapter;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchGlassResult extends BaseLocalizedActivity {

    LoadingDialog loadingDialog;
    Bundle        b1;
    ArrayList     resultList;
    String        lensfor, lenstype, lenscompany, lensproduct, year;
    Toolbar       toolbar;
    /**
     * offset is the start row of the last page requested, previouspage is the loader's loop bound,
     * and totalcount is the matching-row count from the database.
     */
    int           offset = 0, totalcount = 0, previouspage = 0;
    ListView      listview;
    /**
     * Scroll position saved before leaving for a detail screen or fetching a page, restored after
     * the next load.
     */
    Parcelable    state;

    GlassIndexAdapter resultAdapter;
    /**
     * Set when the scroll listener starts a load and cleared in showResults, so repeated
     * end-of-list scroll events start only one load.
     */
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ui_glass_result);
        b1             = getIntent().getExtras();
        lensfor    	   = b1.getString("lensfor");
        lenstype       = b1.getString("lenstype");
        lenscompany    = b1.getString("lenscompany");
        lensproduct    = b1.getString("lensproduct");
        year		   = b1.getString("year");

        toolbar    = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        listview = (ListView)findViewById(IdRes.listview);
        
        TextView tv4 = (TextView)this.findViewById(IdRes.extracting);
        if(lenstype.equals("3"))
        {
	        tv4.setText(getString(StringIds.extractingTypeThree));
        }
        else 
        {
            tv4.setText(getString(StringIds.extractingDefault));
        }
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	if(loadingDialog != null)
			loadingDialog.dismiss();

    	// Keep the depth already paged so it can be reloaded. Example: at offset 40, previouspage
    	// becomes 40 and the loop reloads at 0, 20 and 40.
    	previouspage = offset;

		offset    = 0;
		resultList = new ArrayList();
		new SearchLoadTask().execute(new String[0]);
    }
    
    class SearchLoadTask extends AsyncTask
    {
    	@Override
		protected void onPreExecute()
    	{
			super.onPreExecute();

			// A new dialog is made for every load; onResume dismisses any earlier one first.
			loadingDialog = new LoadingDialog(SearchGlassResult.this,LoadingDialog.PROGRESS_TYPE);
			loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			loadingDialog.setTitleText(getString(StringIds.loadingTitle));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}

		@Override
		protected Object doInBackground(Object... arg0)
		{
			return fetchResults((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			showResults((String) result);
		}

		protected String fetchResults(String... params)
		{
			DatabaseHelper dh = null;
			try
			{
				dh = new DatabaseHelper(SearchGlassResult.this);
				dh.open();
				// reload every page of 20 up to the last one shown
				for(int i=0; i<= previouspage; i=i+20)
				{
					// The loop leaves offset at the last multiple of 20 not above previouspage,
					// which the scroll listener then advances by 20.
					offset = i;
					totalcount = dh.countGlasses(lensfor, lenstype, lenscompany, lensproduct, year);
					resultList = dh.loadGlasses(lensfor, lenstype, lenscompany, lensproduct, year, resultList, offset);
				}
			}
			catch(Exception e)
			{
				// Database errors are only printed; showResults still runs with whatever
				// resultList holds.
				e.printStackTrace();
			}
			finally
			{
				if (dh != null)
					dh.close();
			}
			// The result is always null and showResults does not use it.
			return null;
		}
		
		protected void showResults(String result)
		{
			try
			{
				resultAdapter = new GlassIndexAdapter(SearchGlassResult.this, resultList);
				listview.setAdapter(resultAdapter);
				if (state != null) 
				{
					// Puts the list back at its saved scroll position after the new adapter is
					// set.
					listview.deferNotifyDataSetChanged();
					listview.onRestoreInstanceState(state);
				}
				isLoading = false;
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,	int pos, long id)
					{
						HashMap map = new HashMap();
						map = (HashMap) resultList.get(pos);
						
						// Saved so the reload in onResume can return the list to this row.
						state = listview.onSaveInstanceState();
						
						Intent in = new Intent(SearchGlassResult.this, SearchResult.class);
						in.putExtra("whichwaysearch", 5);
						in.putExtra("glassfor", lensfor);
						in.putExtra("glasstype", lenstype);
						in.putExtra("glasscompany", lenscompany);
						in.putExtra("glassproduct", lensproduct);
						
						in.putExtra("glassindex", (String)map.get("glassindex"));
						in.putExtra("glassdia", (String) map.get("glassdia"));
						in.putExtra("quantity", (String) map.get("quantity"));
						in.putExtra("year", year);
						
						startActivity(in);
					}
				});
				listview.setOnScrollListener(new AbsListView.OnScrollListener() 
				{
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
					{
						// Loads only when the last row is visible, not every matching row is
						// loaded, no load is running and the list is not empty. Example:
						// totalcount 45 with 40 rows shown and row 39 visible starts a load.
						if (view.getLastVisiblePosition() == totalItemCount - 1 && totalcount != resultList.size() && !isLoading && resultList.size() > 0)
						{
							isLoading = true;
							state = listview.onSaveInstanceState();
							// The list is rebuilt from scratch: with offset 20 going to 40, the
							// task reloads at 0, 20 and 40.
							resultList = new ArrayList();
							offset = offset + 20;
							previouspage = offset;
							new SearchLoadTask().execute(new String[0]);
						}
					}
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState){}
				});
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Outside the try, so the dialog closes even if setting up the list throws.
			loadingDialog.dismiss();

			// This local lenstype hides the field, which is read below through
			// SearchGlassResult.this.
			String for3, lenstype;

			if(lensfor.equals("1"))
                for3 = getString(StringIds.lensForOne);
            else if(lensfor.equals("2"))
                for3 = getString(StringIds.lensForTwo);
            else if(lensfor.equals("3"))
                for3 = getString(StringIds.lensForThree);
            else
                for3 = "";

            // The lens type code is parsed as an integer and used as an index into the string
            // array.
            lenstype = getResources().getStringArray(ArrayResources.attrId5)[Integer.parseInt(SearchGlassResult.this.lenstype)];
			getSupportActionBar().setTitle(for3 + " --> " + lenstype + " : " + year);
			getSupportActionBar().setSubtitle(lenscompany + " --> " + lensproduct + " (" + totalcount + ")");

			try
			{
				// Reads the toolbar's private title views by reflection; any failure is ignored
				// and the titles keep their default look.
				Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
				titleField.setAccessible(true);
				TextView barTitleView = (TextView) titleField.get(toolbar);
				barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				barTitleView.setFocusable(true);
				barTitleView.setFocusableInTouchMode(true);
				barTitleView.requestFocus();
				barTitleView.setSingleLine(true);
				barTitleView.setSelected(true);
				// -1 repeats the marquee without end.
				barTitleView.setMarqueeRepeatLimit(-1);

				Field subtitleField = toolbar.getClass().getDeclaredField("mSubtitleTextView");
				subtitleField.setAccessible(true);
				TextView barSubTitileView = (TextView) subtitleField.get(toolbar);
				barSubTitileView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				barSubTitileView.setFocusable(true);
				barSubTitileView.setFocusableInTouchMode(true);
				barSubTitileView.requestFocus();
				barSubTitileView.setSingleLine(true);
				barSubTitileView.setSelected(true);
				barSubTitileView.setMarqueeRepeatLimit(-1);
			}
			catch (Exception e)
			{
			}
		}
    }

   
}
