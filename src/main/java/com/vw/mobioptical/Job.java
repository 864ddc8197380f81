/*
 * Loads one job from DatabaseHelper on a background task, lays it out on a receipt view and saves
 * that view as a JPEG. onCreate binds views and label arrays, then LoadJobTask's onPostExecute
 * parses jobDetails and rawDetails into text, two differences, an added sum and one inflated row
 * per detail entry. Saving runs checkStoragePermission, SaveJobTask and saveJobImage, which draws
 * receiptLayout into a bitmap, writes it through a persisted URI on API 30+ or under
 * MobiOptical/Job otherwise, then opens OrderFinal. hasStoragePermission and returnedFromSettings
 * carry the permission outcome across other screens, so onResume retries the save once or leaves.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import androidx.documentfile.provider.DocumentFile;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.ImageResources;
import app.ui.StringIds;
import app.ui.ArrayResources;
import app.ui.IdRes;
import app.ui.LayoutIds;

import org.json.JSONArray;
import org.json.JSONObject;

import dialog.LoadingDialog;

public class Job extends BaseLocalizedActivity
{
	/**
	 * Job record from getJob(jobId); null until LoadJobTask's background step sets it, and read
	 * only in onPostExecute for the cdetail, fsdetail and gdetail arrays.
	 */
	JSONObject jobDetails = null;
	
    /**
     * Parsed from the "id" launch extra in onCreate and passed to getJob.
     */
    int jobId = 0;

    /**
     * Text from getDetails(); its first "._._._" segment, split on "._._", holds the customer name
     * at index 0 and two detail fields at 2 and 3, with a single space meaning not set.
     */
    String rawDetails;
    /**
     * From the "oid" extra; the exact value "Not Set" makes the saved file name a timestamp
     * instead of the order number.
     */
    String orderId;
    /**
     * Resource string arrays indexed by the integer strings of each detail row: typeLabels by l,
     * valueLabels by t, lensLabels by u and colorLabels by v.
     */
    String[] typeLabels;
    String[] valueLabels;
    String[] lensLabels;
    String[] colorLabels;

	TextView customerNameView;
    TextView customerNameTextView;
    TextView orderNumberView;
	TextView orderDateView;
	TextView promiseDateView;
	TextView pickupTimeView;
    Button pickupTimeButton;
    /**
     * Four rows of three cells, filled from cdetail entries 1 to 4 after each entry is split on
     * '*' and stripped of whitespace.
     */
    TextView row1Col1View;
    TextView row1Col2View;
    TextView row1Col3View;
    TextView row2Col1View;
    TextView row2Col2View;
    TextView row2Col3View;
    /**
     * Shows row2Col1 minus row1Col1 as formatted by computeDifference; row3DifferenceView does the
     * same for row4Col1 minus row3Col1.
     */
    TextView row1DifferenceView;
    TextView row3Col1View;
	TextView row3Col2View;
    TextView row3Col3View;
    TextView row4Col1View;
    TextView row4Col2View;
    TextView row4Col3View;
	TextView row3DifferenceView;
    /**
     * The two parts of the last '*' piece of cdetail entry 5, with addendSumView showing their
     * float sum.
     */
    TextView addendLeftView;
    TextView addendRightView;
	TextView addendSumView;
    /**
     * receiptLayout is the view rendered into the saved image; detailRowsContainer receives every
     * row built by addDetailRow.
     */
    LinearLayout receiptLayout;
    LinearLayout detailRowsContainer;

    Toolbar colorToolbar;
	Bundle launchExtras;
    /**
     * Recycled and rebuilt on each save, sized to receiptLayout at that moment.
     */
    Bitmap receiptBitmap;
	
	
	/**
	 * Set true when a persisted URI permission already exists on API 30+ or when every requested
	 * permission was granted; onResume reads it to choose between saving and leaving.
	 */
	boolean hasStoragePermission = false;
	/**
	 * Collects the permissions not yet granted below API 30; its contents are sent with request
	 * code 10.
	 */
	List<String> permissionsToRequest = new ArrayList<String>();
	/**
	 * Set whenever the user is sent to StorageHelp or a permission request with code 10 finishes,
	 * so the next onResume acts on the outcome once.
	 */
	boolean returnedFromSettings = false;
	// ids of the added detail rows start here
	int nextRowId = 1001;

	/**
	 * Returns true only when saving may go ahead now. On API 30+ any persisted URI permission is
	 * enough; without one StorageHelp opens and false is returned. Below 30 the missing storage
	 * and network state permissions are requested with code 10 and false is returned, with the
	 * answer arriving in onRequestPermissionsResult.
	 */
	boolean checkStoragePermission() 
	{
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R)
        {
            if (!getContentResolver().getPersistedUriPermissions().isEmpty())
            {
                hasStoragePermission = true;
                return true;
            }
            else
            {
                returnedFromSettings = true;
                startActivity(new Intent(Job.this, StorageHelp.class));
                return false;
            }
        }
        else
        {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
            {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
            {
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) 
            {
                permissionsToRequest.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }

            // Nothing missing means all three permissions are held, so no request is made.
            if (permissionsToRequest.isEmpty()) 
            {
                return true;
            }

            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 10);
            return false;
        }
    }
    
    /**
     * For request code 10 the granted entries are counted, and only a count equal to
     * grantResults.length sets hasStoragePermission; an empty grantResults counts as not
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        if (requestCode == 10) 
        {
            int permissionCount = 0;

            for (int k = 0; k < grantResults.length; k++) 
            {
                if (grantResults[k] == PackageManager.PERMISSION_GRANTED) 
                {
                    permissionCount += 1;
                }
            }

            if (grantResults.length > 0 && permissionCount == grantResults.length) 
            {
                hasStoragePermission = true;
            } 
            else 
            {
                hasStoragePermission = false;

                switch (requestCode) 
                {
                case 10:
                    int index = 0;

                    // permissions and grantResults are walked in step through index; each
                    // permission that was denied with no rationale to show opens this app's
                    // details settings screen for result with code 10.
                    for (String permission : permissions) 
                    {
                        if (grantResults[index] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permission)) 
                        {
                            Toast.makeText(Job.this, "Please Allow the Permission to Store Job Receipt", Toast.LENGTH_SHORT).show();

                            Intent permintIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.getPackageName(), null));
                            startActivityForResult(permintIntent, requestCode);
                        }
                        index += 1;
                    }
                    break;
                }
            }
            // Set for both outcomes of code 10, so onResume later saves when granted or calls
            // onBackPressed when not.
            returnedFromSettings = true;
        } 
        else 
        {
            // Other request codes reset the pending list and go to the superclass.
            permissionsToRequest = new ArrayList<String>();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }	
	
	/**
	 * Draws receiptLayout into a new bitmap and writes it as a JPEG, then calls onBackPressed and
	 * opens OrderFinal with the file name. Runs on the UI thread from SaveJobTask.onPostExecute.
	 * The LoadingDialog made here is shown at the start and dismissed after writing and in each
	 * catch.
	 */
	void saveJobImage() 
	{
		LoadingDialog pDialog = new LoadingDialog(this, LoadingDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(StringIds.please_wait));
		pDialog.setCancelable(false);
		pDialog.show();
        
        try 
        {
            // The previous save's bitmap is recycled first so only one copy is held at a time.
            if (receiptBitmap!=null) 
            {
                receiptBitmap.recycle();          
                receiptBitmap = null;
            }	

            // Width and height come from the current layout; a zero size makes createBitmap throw,
            // which the catch below reports.
            receiptBitmap = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Config.ARGB_8888);
            Canvas c = new Canvas(receiptBitmap);
            // Placing the view at 0,0 with the canvas size makes draw paint it from the bitmap's
            // top-left corner.
            receiptLayout.layout(0, 0, c.getWidth(), c.getHeight());
            receiptLayout.draw(c);            
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            pDialog.dismiss();
            return;
        }
            
        try
        {				
            OutputStream fOut = null;
            String fileName = "";
            
            // On API 30+ the first persisted URI is the base, and the "Job" entry is taken from
            // findFile("Job") when that is non-null and made with createDirectory("Job") otherwise.
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R)
			{
				if (!getContentResolver().getPersistedUriPermissions().isEmpty())
				{
					Uri uri = getContentResolver().getPersistedUriPermissions().get(0).getUri();

					DocumentFile pickedDir = DocumentFile.fromTreeUri(Job.this, uri);

					DocumentFile mobioptical = null;

					if (pickedDir.findFile("Job") == null)
					{
						mobioptical = pickedDir.createDirectory("Job");
					}
					else
					{
						mobioptical = pickedDir.findFile("Job");
					}

					// An orderId of "Not Set" gives "Job " plus a dd-MM-yyyy_hh:mm:ss timestamp
					// and AM/PM marker with every colon turned into a dot, so the name has the
					// form "Job dd-MM-yyyy_hh.mm.ss PM.jpg"; any other orderId, say 42, gives "Job
					// No 42.jpg".
					if (orderId.equals("Not Set"))
					{
            			DateFormat df = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss a");
						Date today = Calendar.getInstance().getTime();        
						fileName = "Job ";
						fileName = (fileName + df.format(today) + ".jpg").replaceAll(":", ".");
					}
					else
					{
						fileName = "Job No " + orderId + ".jpg";
					}

					// Any entry already named fileName is deleted before createFile("image/jpg",
					// fileName) supplies the entry whose getUri() is opened for writing.
					DocumentFile fileExists = mobioptical.findFile(fileName);

					if (fileExists != null)
					{
						fileExists.delete();
					}
	
					DocumentFile newPNGRoot = mobioptical.createFile("image/jpg", fileName);
					fOut = getContentResolver().openOutputStream(newPNGRoot.getUri());
					// Quality 100 is the highest JPEG quality setting.
					receiptBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
				}
				else
				{
					// no storage folder has been granted yet
					return;
				}
			}
			else
			{
            	// Below API 30 the image goes to MobiOptical/Job under the external storage root,
            	// created with mkdirs when absent, and only when the root reports it can be
            	// written.
            	File root = Environment.getExternalStorageDirectory();

            	if (root.canWrite())
				{
					File docs = new File(root + File.separator + "MobiOptical" + File.separator + "Job");
					docs.mkdirs();

                	// Same naming rule as above; FileOutputStream truncates any existing file with
                	// that name.
                	if (orderId.equals("Not Set"))
                	{
                		DateFormat df = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss a");
						Date today = Calendar.getInstance().getTime();
						fileName = "Job ";
						fileName = (fileName + df.format(today) + ".jpg").replaceAll(":", ".");
                    	File f = new File(docs, fileName);
                    	fOut = new FileOutputStream(f);
                    	receiptBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    	fOut.flush();
                    	fOut.close();
                	}
                	else
                	{
						fileName = "Job No " + orderId + ".jpg";
                    	File f = new File(docs, "Job No " + orderId + ".jpg");
                    	fOut = new FileOutputStream(f);
                    	receiptBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    	fOut.flush();
                    	fOut.close();
                	}
            	}
			}

            // Reached after either branch writes; onBackPressed runs first, then OrderFinal starts
            // with "whichway" set to "4" and the saved name under "no".
            pDialog.dismiss();

            Intent i = new Intent(Job.this, OrderFinal.class);
            i.putExtra("whichway", "4");
            i.putExtra("no", fileName);
            onBackPressed();
            startActivity(i);
        } 
		catch (Exception e) 
		{
        	e.printStackTrace();
			pDialog.dismiss();
        }
	}
    
    /**
     * Inflates one detail_row, numbers it and appends it to detailRowsContainer before filling its
     * fields. Ids start at nextRowId, so the first row gets id 1001 and label " 1)", the next 1002
     * and " 2)". l, t, u and v must be integer strings inside their label arrays, though a blank l
     * leaves the type empty. A bad value throws into the caller's catch, which ends its loop and
     * leaves this already added row partly filled.
     */
    @SuppressLint("InflateParams")
	void addDetailRow(String l, String r, String s, String a, String b, String t, String u, String v, String c, String d, String cost, String f) 
	{
    	LayoutInflater inflater = getLayoutInflater();
        View contactLayout = null;
        	contactLayout = inflater.inflate(LayoutIds.detail_row, null);
    		contactLayout.setId(nextRowId);
    		((TextView) contactLayout.findViewById(IdRes.serial_number)).setText(" " + (nextRowId-1000) + ")");
            // Incremented after use, so rows from fsdetail and gdetail continue one numbering.
            nextRowId++;
    	detailRowsContainer.addView(contactLayout);

    	// An empty l comes from gdetail rows, which carry no type.
    	if (!l.equals(""))
        {
            ((EditText) contactLayout.findViewById(IdRes.detail_type)).setText(typeLabels[Integer.parseInt(l)]);
        }
    	
    	((EditText) contactLayout.findViewById(IdRes.detail_r)).setText(r);
        ((EditText) contactLayout.findViewById(IdRes.detail_s)).setText(s);
        ((EditText) contactLayout.findViewById(IdRes.detail_a)).setText(a);
        ((EditText) contactLayout.findViewById(IdRes.detail_b)).setText(b);
        ((EditText) contactLayout.findViewById(IdRes.detail_value)).setText(valueLabels[Integer.parseInt(t)]);
        ((EditText) contactLayout.findViewById(IdRes.detail_color)).setText(colorLabels[Integer.parseInt(v)]);
        ((EditText) contactLayout.findViewById(IdRes.detail_lens)).setText(lensLabels[Integer.parseInt(u)]);
        ((EditText) contactLayout.findViewById(IdRes.detail_c)).setText(c+"");
        ((EditText) contactLayout.findViewById(IdRes.detail_d)).setText(d+"");
        ((EditText) contactLayout.findViewById(IdRes.detail_cost)).setText(cost+"");
        ((EditText) contactLayout.findViewById(IdRes.detail_f)).setText(f+"");
        
	}
    
    /**
     * Writes right minus left into difference with a sign, at least two integer digits and at
     * least two decimals. Both texts must be longer than one character, otherwise difference is
     * cleared; "PLANO" counts as 0, and other text must parse as a float or the
     * NumberFormatException reaches the caller. A negative result leaves difference unchanged.
     * Example: left "-1.25", right "PLANO" gives 1.25, shown as "+01.25"; left "0.75", right
     * "1.25" gives 0.5, shown as "+00.50".
     */
    void computeDifference(TextView left, TextView right, TextView difference)
    {
		Float a,b,c;
    	if ((left.getText().toString().length()>1) && (right.getText().toString().length()>1)) 
    	{				
			if (right.getText().toString().equals("PLANO"))
			{
                b = 0F;
            }
            else
            {
                b = Float.parseFloat(right.getText().toString());
            }

			if (left.getText().toString().equals("PLANO"))
			{
                a = 0F;
            }
            else
            {
			 	a = Float.parseFloat(left.getText().toString());
            }

            c = b-a;
			
			String v;
			if (c>=0) 
			{
					v = ""+c;
					String[] data = v.split("\\.");

					if (data[0].length()==1) 
					{
						v = "+0"+data[0];
					}
					else if (data[0].length()==2) 
					{
						// A leading '-' with c >= 0 happens only for -0.0, for example right
						// "-0.00" and left "PLANO", which becomes "-00.00".
						if (data[0].substring(0, 1).equals("-")) 
						{
							v = "-0"+data[0].substring(1,2);
						}
						else 
						{
							v = "+"+data[0];
						}
					}
					else 
					{
						// Three or more integer digits are kept without an added sign, so 100.0
						// shows as "100.00".
						v = ""+data[0];
					}

					// A single decimal digit is padded with 0; longer fractions are kept in full.
					if (data[1].length()==1) 
					{
						v = v+"."+data[1]+"0";
					}
					else 
					{
						v = v+"."+data[1];
					}

					difference.setText(""+v);
			}
    	}
    	else 
    	{
    		difference.setText("");
    	}    	
    }
	
	/**
	 * Needs an "id" extra that parses as an int and an "oid" extra; a missing bundle or a bad id
	 * throws here. All views and label arrays are bound before LoadJobTask starts, because its
	 * onPostExecute writes into them.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_job);
		colorToolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(colorToolbar);
		getSupportActionBar().setTitle(getString(StringIds.job_title));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		launchExtras = getIntent().getExtras();
        jobId = Integer.parseInt(launchExtras.getString("id"));
        orderId = launchExtras.getString("oid");
		customerNameView = findViewById(IdRes.customer_name);
        customerNameTextView = findViewById(IdRes.customer_detail);
		orderDateView = findViewById(IdRes.order_date);
		promiseDateView = findViewById(IdRes.promise_date);
		pickupTimeView = findViewById(IdRes.pickup_time);
        pickupTimeButton = findViewById(IdRes.pickup_time_button);
        orderNumberView = findViewById(IdRes.order_number);
        orderNumberView.setText(getString(StringIds.order_no) + ": " +orderId);

        receiptLayout = findViewById(IdRes.receipt_layout);
        detailRowsContainer = findViewById(IdRes.detail_rows);

		row1Col1View = findViewById(IdRes.row1_col1);
        row1Col2View = findViewById(IdRes.row1_col2);
        row1Col3View = findViewById(IdRes.row1_col3);

        row2Col1View = findViewById(IdRes.row2_col1);
        row2Col2View = findViewById(IdRes.row2_col2);
        row2Col3View = findViewById(IdRes.row2_col3);

        row1DifferenceView = findViewById(IdRes.row1_difference);

        row3Col1View = findViewById(IdRes.row3_col1);
        row3Col2View = findViewById(IdRes.row3_col2);
        row3Col3View = findViewById(IdRes.row3_col3);

        row4Col1View = findViewById(IdRes.row4_col1);
        row4Col2View = findViewById(IdRes.row4_col2);
        row4Col3View = findViewById(IdRes.row4_col3);

        row3DifferenceView = findViewById(IdRes.row3_difference);

        addendLeftView = findViewById(IdRes.addend_left);
        addendRightView = findViewById(IdRes.addend_right);
        addendSumView = findViewById(IdRes.addend_sum);

        typeLabels = getResources().getStringArray(ArrayResources.type_labels);
        valueLabels = getResources().getStringArray(ArrayResources.value_labels);
        lensLabels = getResources().getStringArray(ArrayResources.lens_labels);
        colorLabels = getResources().getStringArray(ArrayResources.color_labels);
        
        // Opens a 12-hour time picker at the current time and writes the chosen time into
        // pickupTimeView, making it visible.
        pickupTimeButton.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
            	Calendar h = Calendar.getInstance();
            	int hour = h.get(Calendar.HOUR_OF_DAY);
            	int min = h.get(Calendar.MINUTE);
            	
            	TimePickerDialog t = new TimePickerDialog(Job.this, new TimePickerDialog.OnTimeSetListener() 
                {                    
                    @Override
                    public void onTimeSet(TimePicker view, int h, int m) 
                    {
                        // Converts the 24-hour value: 13 to 23 drop 12 and become PM, 12 stays 12
                        // PM, 0 shows as 12 AM and 1 to 11 keep AM. A one-digit minute gets
                        // a leading zero, so 14 and 5 give "2:05 PM".
                        String apm = "AM";
						if (h>11) 
						{
							apm = "PM";
							if (h!=12) 
							{
								h = h-12;
							}
						}
						else if (h==0) 
						{
							h = 12;
						}
						
						if ((m+"").length()==1) 
						{
							pickupTimeView.setText(h+":0"+m+" "+apm);
						}
						else 
						{
							pickupTimeView.setText(h+":"+m+" "+apm);
						}

						pickupTimeView.setVisibility(View.VISIBLE);
                    }
                }, hour, min, false);

                // Both buttons get the dialog itself as click listener, so its own OK and cancel
                // handling stays and only the labels become localized.
                t.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringIds.ok), t);

                t.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringIds.cancel), t);

        		t.show();
            }
        });

    	new LoadJobTask().execute();
    }
	
	/**
	 * Reads the job and detail text off the UI thread, then fills the views in onPostExecute.
	 * pDialog is shown in onPreExecute and dismissed after the try in onPostExecute, so it closes
	 * even when parsing fails.
	 */
	class LoadJobTask extends AsyncTask<String, String, String> 
    {    
        LoadingDialog pDialog = new LoadingDialog(Job.this, LoadingDialog.PROGRESS_TYPE);
        
         @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();

			pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(StringIds.please_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }
        
        @Override
        protected String doInBackground(String... parameter) 
        {
            try
            {
                // Database errors are only printed; jobDetails or rawDetails then stay null, and
                // the resulting failure in onPostExecute lands in its catch.
                DatabaseHelper database = new DatabaseHelper(Job.this);
                database.open();
                jobDetails = database.getJob(jobId);
                rawDetails = database.getDetails();
                database.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }
        
        @Override
        protected void onPostExecute(String loginResponse) 
        {
            try
            {
                // Both split patterns are regular expressions whose unescaped dots match any
                // character; fewer than four fields throw and skip the rest of the parsing.
                String[] options = rawDetails.split("\\._._._")[0].split("\\._._");
                customerNameView.setText(options[0].equals(" ")?getString(StringIds.name_not_set):options[0]);
                customerNameTextView.setText((options[2].equals(" ")?getString(StringIds.first_detail_not_set)+" - ":options[2]+" - ")+(options[3].equals(" ")?getString(StringIds.second_detail_not_set):options[3]));
            
                // cdetail is positional: 6 is the order date, 0 the promise date, 1 to 4 the four
                // rows and 5 the addend text.
                JSONArray cd = jobDetails.getJSONArray("cdetail");

                // Dates are digit strings read as year at 0-3, month at 4-5 and day at 6-7, then
                // shown as day/month/year; a string shorter than eight characters throws.
                String date = ""+cd.get(6);
                orderDateView.setText(getString(StringIds.order_date)+": "+date.substring(6,8)+"/"+date.substring(4,6)+"/"+date.substring(0,4));
                date = ""+cd.get(0);
                promiseDateView.setText(getString(StringIds.promise_date)+": "+date.substring(6,8)+"/"+date.substring(4,6)+"/"+date.substring(0,4));

                // Each row entry holds three '*'-separated cells with all whitespace removed, so "
                // +1.25 " shows as "+1.25"; fewer than three cells throw.
                options = ((String)cd.get(1)).split("\\*");
                row1Col1View.setText(options[0].replaceAll("\\s", ""));
                row1Col2View.setText(options[1].replaceAll("\\s", ""));
                row1Col3View.setText(options[2].replaceAll("\\s", ""));

                options = ((String)cd.get(2)).split("\\*");
                row2Col1View.setText(options[0].replaceAll("\\s", ""));
                row2Col2View.setText(options[1].replaceAll("\\s", ""));
                row2Col3View.setText(options[2].replaceAll("\\s", ""));

                options = ((String)cd.get(3)).split("\\*");
                row3Col1View.setText(options[0].replaceAll("\\s", ""));
                row3Col2View.setText(options[1].replaceAll("\\s", ""));
                row3Col3View.setText(options[2].replaceAll("\\s", ""));

                options = ((String)cd.get(4)).split("\\*");
                row4Col1View.setText(options[0].replaceAll("\\s", ""));
                row4Col2View.setText(options[1].replaceAll("\\s", ""));
                row4Col3View.setText(options[2].replaceAll("\\s", ""));

                float left, right, sum;

                // Runs after the rows are set because computeDifference reads the texts just
                // written.
                computeDifference(row1Col1View, row2Col1View, row1DifferenceView);
                computeDifference(row3Col1View, row4Col1View, row3DifferenceView);

                // Only the last '*' piece of entry 5 is used, and only when it contains "_._.".
                // Its two parts are summed with an empty part counting as 0, so "2" and "" show
                // "2.0".
                options = ((String)cd.get(5)).split("\\*");
                if (options[options.length-1].contains("_._.")) 
                {
					options = options[options.length-1].split("\\_._.", -1);
                    addendLeftView.setText(options[0].replaceAll("\\s", ""));
                    addendRightView.setText(options[1].replaceAll("\\s", ""));

                    left = Float.parseFloat(addendLeftView.getText().toString().length()>0?addendLeftView.getText().toString():"0");
                    right = Float.parseFloat(addendRightView.getText().toString().length()>0?addendRightView.getText().toString():"0");

                    sum = left+right;
                    addendSumView.setText(""+sum); 
                }

                // Each fsdetail item is an array of twelve values passed in order to addDetailRow.
                if (jobDetails.has("fsdetail")) 
                {
                    JSONArray der = (JSONArray) jobDetails.get("fsdetail");
                    JSONArray der2;

                    for (int i=0; i<der.length(); i++) 
                    {
                        der2 = (JSONArray)der.get(i);
                        addDetailRow(""+der2.get(0), ""+der2.get(1), ""+der2.get(2), ""+der2.get(3), ""+der2.get(4), ""+der2.get(5), ""+der2.get(6), ""+der2.get(7), ""+der2.get(8), ""+der2.get(9), ""+der2.get(10), ""+der2.get(11));
                    }
                }

                // gdetail items carry seven values passed as t through f, with blank l, r, s, a
                // and b, so these rows show no type and their first three values index
                // valueLabels, lensLabels and colorLabels.
                if (jobDetails.has("gdetail")) 
                {
                	JSONArray gder = (JSONArray) jobDetails.get("gdetail");
                    JSONArray gder2;

                    for (int i=0; i<gder.length(); i++) 
					{
                        gder2 = (JSONArray)gder.get(i);
                        addDetailRow("", "", "", "", "", ""+gder2.get(0), ""+gder2.get(1), ""+gder2.get(2), ""+gder2.get(3), ""+gder2.get(4), ""+gder2.get(5), ""+gder2.get(6));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            pDialog.dismiss();
        }
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
        getMenuInflater().inflate(ImageResources.job_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{        
		int id = item.getItemId();
		// pickupTimeButton is hidden before drawing only when checkStoragePermission returns true.
		if (id == IdRes.save) 
		{
			if (checkStoragePermission()) 
			{
				pickupTimeButton.setVisibility(View.GONE);
				new SaveJobTask().execute();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Does no background work; it defers saveJobImage to onPostExecute, which runs on the UI
	 * thread where that method's view access happens.
	 */
	class SaveJobTask extends AsyncTask<String, String, String> 
    {    
         @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(String... parameter) 
        {          
            return null;

        }
        
        @Override
        protected void onPostExecute(String loginResponse) 
        {
            saveJobImage();
        }
    }
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// The flag is cleared before acting, so each return from another screen triggers at most
		// one retry or exit.
		if (returnedFromSettings) 
		{
		   	returnedFromSettings = false;
		   	if (hasStoragePermission) 
		   	{
                new SaveJobTask().execute();
		   	} 
		   	else 
		   	{
				onBackPressed();
		   	}
		}
	}
}
